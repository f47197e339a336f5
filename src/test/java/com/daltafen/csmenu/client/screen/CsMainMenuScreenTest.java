package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsClientSettings;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.server.CsPlayerData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;
import host.HostRun;

import java.lang.reflect.Field;
import java.nio.file.Files;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CsMainMenuScreenTest {
    private Screen menu;

    /** The menu key on a world without a screen, as a player opens it. */
    @BeforeEach
    void openByKey() {
        Host.start().mc.m_91152_(null);
        HostRun.run("key 77", "tick");
        menu = Host.get().mc.f_91080_;
        assertInstanceOf(CsMainMenuScreen.class, menu);
    }

    /** The popup slides in on wall-clock time: a few frames with real time between them. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            HostRun.run("tick");
        }
    }

    /** A click on the card (48x72, centred, its top 110 above the bottom) opens the popup. */
    private void openCard() throws InterruptedException {
        CsScreens.clickAt(menu.f_96543_ / 2.0, menu.f_96544_ - 110 + 36, 0);
        settle();
    }

    @Test
    void tagPopupTakesAllowedTextSavesClearsAndGoesBack() throws Exception {
        openCard();
        CsScreens.click(CsLang.t("card.btn.tag"), 0);
        settle();
        HostRun.run("type ab c!D_1234567890xyz");
        assertTrue(CsScreens.drawn().contains("12/12"));
        HostRun.run("key 257");
        settle();
        assertEquals("abc!D_123456", CsPlayerData.clanTag(Host.get().serverPlayer));
        assertTrue(CsScreens.drawn().contains("[abc!D_123456] Player"));

        CsScreens.click(CsLang.t("card.btn.tag"), 0);
        settle();
        CsScreens.click(CsLang.t("tag.clear"), 0);
        settle();
        assertEquals("", CsPlayerData.clanTag(Host.get().serverPlayer));
        assertTrue(CsScreens.drawn().contains("Player"));

        // Escape: from the tag popup back to the card's popup (its rank line), then closed.
        CsScreens.click(CsLang.t("card.btn.tag"), 0);
        settle();
        HostRun.run("key 256");
        settle();
        assertTrue(CsScreens.drawn().contains("0 / 100"));
        HostRun.run("key 256");
        settle();
        assertFalse(CsScreens.drawn().contains("0 / 100"));
        assertInstanceOf(CsMainMenuScreen.class, Host.get().mc.f_91080_);
    }

    @Test
    void musicSliderAndToggleAreSaved() throws Exception {
        openCard();
        CsScreens.click(CsLang.t("card.btn.music"), 0);
        settle();
        boolean enabled = CsClientSettings.musicEnabled;
        float volume = CsClientSettings.musicVolume;
        try {
            changeAndSave(enabled);
        } finally {
            // The file outlives this test class: the next ones start from the settings they found.
            CsClientSettings.musicEnabled = enabled;
            CsClientSettings.musicVolume = volume;
            CsClientSettings.markDirty();
            HostRun.run("tick 20");
        }
    }

    private void changeAndSave(boolean enabled) throws Exception {
        CsSlider slider = (CsSlider) menu.m_6702_().stream().filter(w -> w instanceof CsSlider).findFirst().orElseThrow();
        // The knob's middle follows the mouse: 3 (half the knob) + 0.75 of the 120 left.
        CsScreens.clickAt(slider.m_252754_() + 3 + 0.75 * (slider.m_5711_() - 6), slider.m_252907_() + 8, 0);
        assertEquals(0.75f, CsClientSettings.musicVolume, 0.001f);
        assertTrue(CsScreens.drawn().contains("75%"));
        CsScreens.click(CsLang.t(enabled ? "music.on" : "music.off"), 0);
        assertEquals(!enabled, CsClientSettings.musicEnabled);

        HostRun.run("tick 20");
        JsonObject saved = JsonParser.parseString(Files.readString(
                FMLPaths.CONFIGDIR.get().resolve("csmenu_client.json"))).getAsJsonObject();
        assertEquals(0.75f, saved.get("musicVolume").getAsFloat(), 0.001f);
        assertEquals(!enabled, saved.get("musicEnabled").getAsBoolean());
    }

    @Test
    void draggingTurnsTheModelAndRResetsIt() throws Exception {
        Field yaw = CsMainMenuScreen.class.getDeclaredField("yaw");
        yaw.setAccessible(true);
        HostRun.run("click 200 200", "drag 200 200 40 0", "release-mouse 240 200");
        // 40 GUI units are 60 of the 960-wide layout; the model turns 0.85 degrees a unit.
        assertEquals(-51f, (float) yaw.get(menu), 0.01f);
        HostRun.run("key 82");
        assertEquals(0f, (float) yaw.get(menu));
    }
}
