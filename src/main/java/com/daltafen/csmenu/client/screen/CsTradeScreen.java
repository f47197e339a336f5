package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.network.TradeStatePacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Trade tab. This version holds no trade protocol: the screen shows the trade state the client
 * has (CsClientData.trade) and the knife offered from the knives menu, under a title marked
 * "soon" the way the main menu marks its unfinished buttons.
 */
public class CsTradeScreen extends CsBaseScreen {

    private static final int PANEL_W = 300;
    private static final int PANEL_BG = 0xFF2A2C31;
    private static final int TEXT_MUTED = 0xFFA0A0A0;

    /** The knife last offered from the knives menu ("k:" + knife id); "" for none. */
    private static String offered = "";

    public CsTradeScreen() {
        super(Component.m_237113_(CsLang.t("tab.trade")), 5);
    }

    /** Context menu "Trade": remembers the item and opens the trade tab. */
    public static void offerFromMenu(String item) {
        offered = item == null ? "" : item;
        Minecraft.m_91087_().m_91152_(new CsTradeScreen());
    }

    /** What the screen shows for the offered knife. */
    private static String offeredName() {
        CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(offered.substring(2));
        return "★ " + (k == null ? offered.substring(2) : k.name);
    }

    @Override
    protected void m_7856_() {
        applyScale();
        m_169413_();
        addTabs();
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderBody(gfx);
        Font font = f_96547_;
        int cx = f_96543_ / 2, x = cx - PANEL_W / 2, y = BAR_HEIGHT + 20;
        gfx.m_280509_(x, y, x + PANEL_W, y + 164, PANEL_BG);
        gfx.m_280653_(font, Component.m_237113_(CsLang.t("tab.trade") + " · " + CsLang.t("card.soon"))
                .m_130940_(ChatFormatting.BOLD), cx, y + 10, 0xFFFFFFFF);
        gfx.m_280653_(font, Component.m_237113_(CsLang.t("trade.unavailable")), cx, y + 24, TEXT_MUTED);

        // Trade state as the server last sent it; this version sends none.
        TradeStatePacket tr = CsClientData.trade;
        String state;
        if (tr == null) state = CsLang.t("trade.none");
        else if (tr.inSession) state = CsLang.t("trade.inSession");
        else if (!tr.incoming.isEmpty()) state = CsLang.t("trade.incoming", String.join(", ", tr.incoming));
        else state = CsLang.t("trade.none");
        gfx.m_280614_(font, Component.m_237113_(CsLang.t("trade.state")), x + 12, y + 48, TEXT_MUTED, false);
        gfx.m_280614_(font, Component.m_237113_(font.m_92834_(state, PANEL_W - 24)), x + 12, y + 60, 0xFFE8E8E8, false);

        gfx.m_280614_(font, Component.m_237113_(CsLang.t("trade.offer")), x + 12, y + 88, TEXT_MUTED, false);
        if (offered.isEmpty()) {
            gfx.m_280614_(font, Component.m_237113_(CsLang.t("trade.noOffer")), x + 12, y + 100, 0xFFE8E8E8, false);
        } else {
            gfx.m_280509_(x + 12, y + 100, x + 15, y + 128, CsCaseCatalog.rarityColor("special"));
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(offeredName(), PANEL_W - 36))
                    .m_130940_(ChatFormatting.BOLD), x + 20, y + 104, 0xFFFFFFFF, false);
            gfx.m_280614_(font, Component.m_237113_(CsLang.t("trade.offerHint")), x + 20, y + 117, TEXT_MUTED, false);
        }

        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
