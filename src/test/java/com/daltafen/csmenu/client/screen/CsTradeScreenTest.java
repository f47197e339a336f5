/*
 * Drives the trade screen through two entry points: the trade tab on the inventory screen, and a
 * right-click then left-click on a knife tile in the knives screen. Each path is checked by the
 * class of the current screen and by the text it draws, and the clicked tile's label must be the
 * name of a catalog knife.
 */
package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.data.CsKnifeCatalog;

import host.Host;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class CsTradeScreenTest {

    @Test
    void theTabAndTheKnifeMenuOpenTheTradeScreen() {
        CsScreens.open(new CsInventoryScreen());
        CsScreens.press(CsLang.t("tab.trade"));
        assertInstanceOf(CsTradeScreen.class, Host.get().mc.f_91080_);
        List<String> text = CsScreens.drawn();
        assertTrue(text.contains(CsLang.t("trade.unavailable")) && text.contains(CsLang.t("trade.none")));

        Screen knives = CsScreens.open(new CsKnivesScreen());
        CsScreens.drawn();
        AbstractWidget tile = (AbstractWidget) knives.m_6702_().stream()
                .filter(w -> w.getClass().getSimpleName().equals("KnifeTileButton")).findFirst().orElseThrow();
        // The click point sits 10 units inside the tile's top-left corner so it lands on the tile.
        int x = tile.m_252754_() + 10, y = tile.m_252907_() + 10;
        // Button 1, the right button, is pressed first; button 0 then goes 10 right and 24 + 6 =
        // 30 below that point, where the test expects the entry that opens the trade screen.
        knives.m_6375_(x, y, 1);
        knives.m_6375_(x + 10, y + 24 + 6, 0);
        assertInstanceOf(CsTradeScreen.class, Host.get().mc.f_91080_);
        String name = tile.m_6035_().getString();
        assertTrue(CsScreens.drawn().contains("★ " + name));
        assertTrue(CsKnifeCatalog.ALL.stream().anyMatch(k -> k.name.equals(name)));
    }
}
