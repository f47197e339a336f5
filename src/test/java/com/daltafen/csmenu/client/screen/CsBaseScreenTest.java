/*
 * Walks the main menu's tab bar: each tab opens its screen, and a click on the player's head goes
 * back to the main menu. The play tab opens the map menu. Labels come from `CsLang`, so the clicks
 * follow the current language.
 */
package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;
import com.ixbevo.fpsmmenu.client.FpsmMapMenuScreen;

import host.Host;
import host.HostRun;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CsBaseScreenTest {

    @Test
    void tabsOpenTheirScreensAndTheHeadReturnsToTheMainMenu() {
        // Key 77 is the key that `CsMainMenuScreenTest` uses to open the main menu.
        HostRun.run("key 77", "tick");
        // `LinkedHashMap` keeps the order of insertion, so the tabs are visited in a fixed order.
        Map<String, Class<?>> tabs = new LinkedHashMap<>();
        tabs.put("tab.inventory", CsInventoryScreen.class);
        tabs.put("tab.knives", CsKnivesScreen.class);
        tabs.put("tab.upgrader", CsUpgraderScreen.class);
        tabs.put("tab.leaders", CsLeaderboardScreen.class);
        tabs.put("tab.trade", CsTradeScreen.class);
        for (Map.Entry<String, Class<?>> tab : tabs.entrySet()) {
            CsScreens.click(CsLang.t(tab.getKey()), 0);
            assertInstanceOf(tab.getValue(), Host.get().mc.f_91080_);
            // The player's head: 32 square, 16 from the left, in the middle of the 56-high bar.
            CsScreens.clickAt(32, 28, 0);
            assertInstanceOf(CsMainMenuScreen.class, Host.get().mc.f_91080_);
        }
        CsScreens.click(CsLang.t("tab.play"), 0);
        assertInstanceOf(FpsmMapMenuScreen.class, Host.get().mc.f_91080_);
    }
}
