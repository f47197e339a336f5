/*
 * Checks the client music: the lobby track and its commands, fading the track out when music is
 * turned off, and muting the game's own music. The three tests run in a fixed order and share the
 * host, the settings and the playing track. Test 2 relies on the lobby track that test 1 started.
 */
package com.daltafen.csmenu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.HostRun;

import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order is required: test 2 expects the lobby track from test 1 to still be playing when it
 * turns music off.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CsMusicTest {

    @Test
    @Order(1)
    void lobbyMusicPlaysAndTheCommandsReport() {
        Host.start();
        // Music on at half volume, whatever an earlier run left in csmenu_client.json.
        CsClientSettings.ensureLoaded();
        CsClientSettings.musicEnabled = true;
        CsClientSettings.musicVolume = 0.5f;
        // `/cssilhouette` flips this setting, so the value before the flip decides the expected
        // state and message.
        boolean silhouette = CsClientSettings.hudSilhouette;
        List<String> out = HostRun.run("tick 40", "/csmusic", "/cshud", "/cssilhouette");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] play csmenu:music.lobby master ")), out::toString);
        assertTrue(out.contains("[chat] csmusic: матч не идёт (данные сервера), музыка вкл, громкость 50%, трек играет, громкость 25%"), out::toString);
        assertTrue(out.contains("[chat] режим 'cs':"), out::toString);
        assertEquals(!silhouette, CsClientSettings.hudSilhouette);
        assertTrue(out.contains("[chat] csmenu: силуэты в HUD матча " + (silhouette ? "выключены" : "включены")), out::toString);
        // A second toggle restores the silhouette setting for later tests.
        HostRun.run("/cssilhouette", "tick 20");
    }

    @Test
    @Order(2)
    void turningMusicOffFadesTheLobbyTrackAndStartsNoOther() {
        // Sixty ticks with music off let the lobby track fade to a stop; the flag is set back
        // right after the run.
        CsClientSettings.musicEnabled = false;
        List<String> out = HostRun.run("tick 60", "/csmusic");
        CsClientSettings.musicEnabled = true;
        assertTrue(out.contains("[sound] stop csmenu:music.lobby"), out::toString);
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[sound] play")), out::toString);
        assertTrue(out.contains("[chat] csmusic: матч не идёт (данные сервера), музыка выкл, громкость 50%, трек нет"), out::toString);
    }

    @Test
    @Order(3)
    void vanillaMusicIsMutedInTheWorld() {
        HostRun.run("tick");
        int from = Host.OUTPUT.size();
        play("minecraft", "music.game", SoundSource.MUSIC);
        play("minecraft", "ui.button.click", SoundSource.MASTER);
        play("csmenu", "music.lobby", SoundSource.MUSIC);
        List<String> out = Host.OUTPUT.subList(from, Host.OUTPUT.size());
        // `music.game` in the MUSIC category is dropped, while a MASTER click and the mod's own
        // music in the MUSIC category pass. Each line is cut at ` vol=` so the volume does not
        // affect the comparison.
        assertEquals(List.of("[sound] play minecraft:ui.button.click master", "[sound] play csmenu:music.lobby music"),
                out.stream().map(l -> l.substring(0, l.indexOf(" vol="))).toList());
    }

    private static void play(String ns, String path, SoundSource source) {
        Host.get().mc.m_91106_().m_120367_(new SimpleSoundInstance(SoundEvent.m_262824_(new ResourceLocation(ns, path)),
                source, 1f, 1f, RandomSource.m_216327_(), 0, 0, 0));
    }
}
