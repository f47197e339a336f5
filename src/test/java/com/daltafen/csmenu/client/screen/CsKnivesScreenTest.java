/*
 * Checks the knives screen: an unlocked knife is equipped on the server, a locked one is refused
 * with a sound and leaves the choice as it was, and inspect opens for a locked knife too. Escape
 * from inspect then returns to the same knives screen.
 */
package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.server.CsKnifeData;

import host.Host;
import host.HostRun;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class CsKnivesScreenTest {

    @Test
    void aClickEquipsAnUnlockedKnifeALockedOneIsRefusedAndInspectOpens() {
        HostRun.run("key 77", "tick");
        CsScreens.click(CsLang.t("tab.knives"), 0);
        Screen knives = Host.get().mc.f_91080_;
        assertInstanceOf(CsKnivesScreen.class, knives);

        // Rank 0 unlocks the CS:S knife; the push dagger needs the next rank.
        CsScreens.click("CS:S Knife", 0);
        assertEquals("cs2_wt:css", CsKnifeData.selected(Host.get().serverPlayer));
        // Clearing the output leaves only what the locked click prints to search.
        Host.OUTPUT.clear();
        CsScreens.click("Push Dagger", 0);
        assertTrue(Host.OUTPUT.stream().anyMatch(l -> l.startsWith("[sound] play cs2lootbox:menu_invalid")));
        // The refused click leaves the knife chosen before it still selected.
        assertEquals("cs2_wt:css", CsKnifeData.selected(Host.get().serverPlayer));

        double[] m = CsScreens.middle("Push Dagger");
        CsScreens.clickAt(m[0], m[1], 1);
        // Inspect is allowed even for a knife that is still locked.
        CsScreens.clickAt(m[0] + 20, m[1] + 12, 0);
        assertInstanceOf(CsInspectScreen.class, Host.get().mc.f_91080_);
        assertTrue(CsScreens.drawn().contains("Push Dagger"));
        HostRun.run("key 256");
        assertSame(knives, Host.get().mc.f_91080_);
    }
}
