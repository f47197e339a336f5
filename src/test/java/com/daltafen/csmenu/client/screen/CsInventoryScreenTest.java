/*
 * Runs the inventory screen from the main menu: the new-item badge, filtering by gun, equipping a
 * skin on the server, and the inspect screen's turn, zoom, reset and escape. `tiles` reads the
 * labels of the item tiles, and `field` reads the inspect screen's private floats. Each step acts
 * on the screen that the previous step left open.
 */
package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.server.CsPlayerData;

import host.Host;
import host.HostRun;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class CsInventoryScreenTest {

    /**
     * Finds tiles by the simple class name `ItemTileButton`, and returns their labels in the
     * screen's order.
     */
    private static List<String> tiles(Screen s) {
        return s.m_6702_().stream().filter(w -> w.getClass().getSimpleName().equals("ItemTileButton"))
                .map(w -> ((AbstractWidget) w).m_6035_().getString()).toList();
    }

    /**
     * Reads a private `float` field; the cast fails if the field is of any other type.
     */
    private static float field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (float) f.get(o);
    }

    @Test
    void chipsFilterAClickEquipsInspectTurnsAndTheNewBadgeGoes() throws Exception {
        HostRun.run("/csinv give @s skin cs_glock_candy_apple", "key 77", "tick");
        // The skin just given shows a NEW badge on the main menu.
        assertTrue(CsScreens.drawn().contains("NEW"));
        CsScreens.click(CsLang.t("tab.inventory"), 0);
        Screen inv = Host.get().mc.f_91080_;
        assertInstanceOf(CsInventoryScreen.class, inv);
        assertTrue(tiles(inv).contains("USP-S"));

        CsScreens.click("Glock-18", 0);
        // Clicking the gun chip narrows the tiles to that gun and its one skin.
        assertEquals(List.of("Glock-18", "Candy Apple"), tiles(inv));
        Thread.sleep(50);
        // Only the tile's badge is left: the tab's went when the inventory opened.
        assertEquals(1, CsScreens.drawn().stream().filter("NEW"::equals).count());

        CsScreens.click("Candy Apple", 0);
        // Equipping is checked on the server side, under `csSkinByGun` with the gun's id.
        assertEquals("cs_glock_candy_apple",
                CsPlayerData.mainRoot(Host.get().serverPlayer).m_128469_("csSkinByGun").m_128461_("csgo:glock"));
        assertFalse(CsScreens.drawn().contains("NEW"));

        // Right-click opens the menu at the mouse; its first line is Inspect.
        double[] m = CsScreens.middle("Candy Apple");
        // Button 1 is the right click that opens the context menu.
        CsScreens.clickAt(m[0], m[1], 1);
        assertTrue(CsScreens.drawn().contains(CsLang.t("ctx.inspect")));
        // An offset of 20 and 12 from the menu's corner at the mouse lands on its first line,
        // Inspect.
        CsScreens.clickAt(m[0] + 20, m[1] + 12, 0);
        Screen inspect = Host.get().mc.f_91080_;
        assertInstanceOf(CsInspectScreen.class, inspect);
        assertTrue(CsScreens.drawn().contains("Candy Apple"));

        HostRun.run("click 320 180", "drag 320 180 20 0", "scroll 320 180 3");
        assertNotEquals(-28f, field(inspect, "yaw"));
        // Three scroll steps give a zoom of 1.3, which is 1 + 3 × 0.1.
        assertEquals(1.3f, field(inspect, "zoom"), 0.001f);
        HostRun.run("key 82");
        // Key 82 resets the view to yaw -28 and zoom 1.
        assertEquals(-28f, field(inspect, "yaw"));
        assertEquals(1f, field(inspect, "zoom"));
        HostRun.run("key 256");
        // Key 256 closes the inspect screen back to the same inventory instance.
        assertSame(inv, Host.get().mc.f_91080_);
    }
}
