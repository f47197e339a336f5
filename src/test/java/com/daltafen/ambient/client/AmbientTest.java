/*
 * Drives the ambient-sound client feature through console lines run by `HostRun`, and checks the
 * printed chat and `[sound]` lines. Each test starts from `freshPackAndSources`: a sound folder
 * holding known files, an empty source store that is not remote, and stopped playback. It covers
 * the file list, the distance rules for playing and fading, each way of adding a source, saving
 * and reloading edits, sound commands and error replies, the muting of other players' gun sounds,
 * and a guest holding the host's list read-only. `has` matches substrings, so the assertions pin
 * phrases rather than whole lines.
 */
package com.daltafen.ambient.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import com.google.gson.Gson;

import host.Host;
import host.HostRun;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AmbientTest {
    /**
     * Returns the lines the host printed while running these console lines, and each test checks
     * them.
     */
    private static List<String> run(String... lines) { return HostRun.run(lines); }

    /**
     * Matches a substring anywhere in any line, so one line can satisfy several checks.
     */
    private static boolean has(List<String> out, String part) { return out.stream().anyMatch(l -> l.contains(part)); }

    @BeforeEach
    void freshPackAndSources() throws Exception {
        Host.start();
        Path dir = SoundPack.soundsDir();
        Files.createDirectories(dir);
        for (String f : new String[]{"mono_tone.ogg", "stereo_wind.ogg"}) {
            try (InputStream in = AmbientTest.class.getResourceAsStream("/ambient/" + f)) {
                Files.copy(in, dir.resolve(f), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // A copy of the mono file under a name with a space and capitals, which the file list has
        // to flag as a bad name.
        Files.copy(dir.resolve("mono_tone.ogg"), dir.resolve("Bad Name.ogg"), StandardCopyOption.REPLACE_EXISTING);
        // Removing the saved file before `load` leaves the store empty, so ids such as `loop_1`
        // and `path_1` start counting again in every test.
        Files.deleteIfExists(SourceStore.file());
        SourceStore.clearRemote();
        SourceStore.load();
        run("/ambient stop", "/ambient rescan");
    }

    @Test
    void filesShowsChannelsAndLoadStateAndBadNames() throws Exception {
        // The pack's `sounds.json` is emptied, so `mono_tone` shows as not loaded until a rescan
        // and 5 ticks register it again.
        Files.writeString(SoundPack.dir().resolve("assets/cscambient/sounds.json"), "{}");
        Minecraft.m_91087_().m_91391_();
        List<String> out = run("/ambient files");
        assertTrue(has(out, "mono_tone §72 КБ · §aмоно §c[не загружен"), out.toString());
        out = run("/ambient rescan", "tick 5", "/ambient files");
        assertTrue(has(out, "mono_tone §72 КБ · §aмоно") && !has(out, "не загружен"), out.toString());
        assertTrue(has(out, "stereo_wind §73 КБ · §eстерео"));
        assertTrue(has(out, "Bad Name §72 КБ · §cплохое имя") && !has(out, "unexpected error"));
    }

    @Test
    void loopPlaysNearAndStopsWhenMovedFar() {
        List<String> out = run("/ambient add loop cscambient:mono_tone 0.8 16", "tick 30");
        assertTrue(has(out, "[sound] play cscambient:mono_tone ambient"), out.toString());
        // Moves the source 100 blocks away on two axes, far outside its radius of 16, so it stops
        // and does not start again.
        out = run("/ambient set loop_1 pos ~100 ~ ~100", "tick 30");
        assertTrue(has(out, "[sound] stop cscambient:mono_tone") && !has(out, "[sound] play"), out.toString());
    }

    @Test
    void loopFadesOutWhenThePlayerWalksAway() {
        // With a fade of 0.5, stepping 30 away gives no stop after 5 ticks but does give one
        // within the next 10.
        run("/ambient add loop cscambient:mono_tone 0.8 16", "/ambient set loop_1 fade 0.5", "tick 5");
        Host h = Host.start();
        h.player.m_6034_(h.player.m_20185_() + 30, h.player.m_20186_(), h.player.m_20189_());
        List<String> out = run("tick 5");
        assertFalse(has(out, "[sound] stop"), "fading, not cut");
        assertTrue(has(run("tick 10"), "[sound] stop cscambient:mono_tone"));
        // Reverses the +30 made above, so the shared host player goes back to where it stood.
        h.player.m_6034_(h.player.m_20185_() - 30, h.player.m_20186_(), h.player.m_20189_());
    }

    @Test
    void eachAddKindMakesItsSourceAndPlays() {
        List<String> out = run("/ambient add random cscambient:mono_tone 1 1", "/ambient add path mono_tone 4 1 1",
                "/ambient point path_1 ~10 ~ ~", "/ambient add bed cscambient:stereo_wind 0.5 0.2",
                "/ambient add auto stereo_wind", "tick 25");
        // The store keeps the order of the adds; the `auto` add ends up as a `loop`.
        assertEquals("random path bed loop", String.join(" ", SourceStore.all().stream().map(s -> s.type).toList()));
        // After one `point` command the path holds two points.
        assertEquals(2, SourceStore.find("path_1").points.size());
        assertEquals(0.2f, SourceStore.find("wind_1").indoor);
        long plays = out.stream().filter(l -> l.startsWith("[sound] play cscambient:")).count();
        // At least one play for each of the four sources within 25 ticks.
        assertTrue(plays >= 4, out.toString());
        assertTrue(has(out, "[sound] play cscambient:stereo_wind ambient vol=0.02"), "bed plays at the listener, fading in");
    }

    @Test
    void editsAreSavedAndReadBackAfterARestart() {
        // The second `addsound` of `stereo_wind` must not add it twice: after `mono_tone` is
        // deleted only that one sound is left. The `random` source is added and removed in the
        // same run, so it is never saved.
        run("/ambient add loop cscambient:mono_tone 0.8 16", "/ambient add path cscambient:mono_tone 4 5 9",
                "/ambient point path_1 ~5 ~ ~", "/ambient point path_1 ~9 ~ ~", "/ambient unpoint path_1",
                "/ambient set loop_1 volume 0.5", "/ambient set loop_1 interval 30 10",
                "/ambient set loop_1 area 0 0 20 20", "/ambient set loop_1 enabled false",
                "/ambient addsound loop_1 stereo_wind", "/ambient addsound loop_1 stereo_wind",
                "/ambient delsound loop_1 mono_tone", "/ambient rename loop_1 river",
                "/ambient add random cscambient:mono_tone 1 2", "/ambient remove rnd_1");
        // Reading the file again stands in for a restart, so every assertion below checks what was
        // saved, not what is in memory.
        SourceStore.load();
        Source s = SourceStore.find("river");
        assertEquals(List.of("cscambient:stereo_wind"), s.sounds);
        assertEquals(0.5f, s.volume);
        assertFalse(s.enabled);
        // `interval 30 10` was given as maximum first and is stored as min 10 and max 30.
        assertEquals(10, s.minSec);
        assertEquals(30, s.maxSec);
        // Each corner is shifted by 0.5, so 0 0 20 20 is stored as 0.5 0.5 20.5 20.5.
        assertArrayEquals(new double[]{0.5, 0.5, 20.5, 20.5}, s.area);
        // Two points added and one removed leave two points.
        assertEquals(2, SourceStore.find("path_1").points.size());
        assertNull(SourceStore.find("rnd_1"));
        // A renamed source is found only by its new id.
        assertNull(SourceStore.find("loop_1"));

        List<String> out = run("/ambient list", "/ambient list riv", "/ambient near 10", "/ambient info river",
                "/ambient play path_1", "/ambient play river");
        assertTrue(has(out, "источников: 2 (клик") && has(out, "§friver §7loop · stereo_wind") && has(out, "§cвыкл"));
        assertTrue(has(out, "фильтр «riv»"));
        // `path_1` sits at 0.0 blocks, so it is inside the radius of 10.
        assertTrue(has(out, "рядом (радиус 10.0)") && has(out, "§fpath_1 §7path · 0.0 бл."), out.toString());
        assertTrue(has(out, "§friver §7(loop, §cвыкл§7, minecraft:overworld)"));
        assertTrue(has(out, "path_1: проигрываю") && has(out, "[sound] play cscambient:mono_tone"));
        // A loop source is not played on request; the command reports that it plays by itself.
        assertTrue(has(out, "river (loop) играет сам"));
    }

    @Test
    void soundsPreviewStopReloadDebugAliasAndErrors() {
        run("/ambient add loop cscambient:mono_tone 0.8 16", "tick 2");
        List<String> out = run("/ambient sounds", "/ambient sounds tone 2");
        assertTrue(has(out, "§fcustom §7— 2 файлов, 2 групп") && has(out, "«tone»: 1 групп, стр. 1/1"), out.toString());
        out = run("/ambient preview mono_tone", "/ambient previewstop");
        assertTrue(has(out, "[sound] play cscambient:mono_tone master vol=0.60") && has(out, "▶ §fmono_tone"));
        out = run("/ambient stop", "/ambient reload");
        assertTrue(has(out, "[sound] stop cscambient:mono_tone") && has(out, "конфиг перечитан: источников 1"));
        // The particle count goes up only while debug markers are drawn, between `/ambient debug`
        // and `/amb debug`.
        int before = Minecraft.m_91087_().f_91073_.particles;
        out = run("/ambient debug", "tick 10", "/amb debug");
        assertTrue(has(out, "§aвключены") && has(out, "§cвыключены"));
        assertTrue(Minecraft.m_91087_().f_91073_.particles > before, "markers drawn");
        out = run("/amb add loop nothing", "/ambient preview cscambient:zzz", "/amb info nope", "/ambient sounds zzz");
        // A name with no namespace is read as `minecraft:` before it is looked up.
        assertTrue(has(out, "нет такого звука: §fminecraft:nothing") && has(out, "нет такого звука: §fcscambient:zzz"));
        assertTrue(has(out, "нет источника «nope»") && has(out, "по «zzz» ничего нет"));
        // None of the failed commands created a source, so only the loop from the start of this
        // test is left.
        assertEquals(1, SourceStore.all().size());
    }

    @Test
    void otherPlayersGunSoundsAreMutedButOwnAndReloadsAreNot() {
        run("join Bob");
        // Another player's bolt sound is dropped, but that player's reload sound and the local
        // player's own bolt sound still play.
        assertFalse(has(run("gun Bob tacz:ak47_bolt"), "[sound] play"));
        assertTrue(has(run("gun Bob tacz:ak47_reload_empty"), "[sound] play tacz:ak47_reload_empty player "));
        assertTrue(has(run("gun Player tacz:ak47_bolt"), "[sound] play tacz:ak47_bolt player "));
        // Output from this index on holds only what the direct play below prints.
        int from = Host.OUTPUT.size();
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(SoundEvent.m_262824_(new ResourceLocation("tacz:ak47_bolt")),
                SoundSource.PLAYERS, 1f, 1f, RandomSource.m_216327_(), 5, 0, 5));
        // A plain `SimpleSoundInstance` with the same sound id is passed through; only the gun
        // mod's own sound instances are filtered.
        assertTrue(Host.OUTPUT.get(from).startsWith("[sound] play tacz:ak47_bolt player "), "not TaCZ's instance: untouched");
        run("leave Bob");
    }

    @Test
    void guestHoldsTheHostsListReadOnlyAndTheHostSendsIt() {
        Source h = new Source();
        h.id = "host_src";
        // A `SourceList` that arrives over the network makes the store remote and holds the host's
        // sources.
        Sync.handle(new Sync.SourceList(new Gson().toJson(List.of(h))), () -> new NetworkEvent.Context(null));
        assertTrue(SourceStore.isRemote());
        List<String> out = run("/ambient list", "/ambient set host_src volume 0.5", "/ambient sync");
        assertTrue(has(out, "(от хоста, только чтение)") && has(out, "только чтение): править может только хост"));
        assertTrue(has(out, "приходят от хоста"));
        // The refused `set` left the volume at 1.
        assertEquals(1f, SourceStore.find("host_src").volume);
        SourceStore.clearRemote();

        // With the world not published there is no one to send to.
        assertTrue(has(run("/ambient sync"), "раздавать некому"));
        out = run("/publish", "join Bob", "/ambient sync", "/ambient add loop cscambient:mono_tone");
        // Bob gets exactly three `SourceList` sends over the join, the sync and the add, and the
        // host player gets none.
        assertEquals(3, out.stream().filter(l -> l.equals("[to Bob] SourceList")).count(), out.toString());
        assertFalse(has(out, "[to Player]"));
        run("leave Bob");
    }
}
