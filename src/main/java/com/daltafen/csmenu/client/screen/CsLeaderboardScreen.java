/*
 * Shows the server's leaderboard rows as a scrolling table under the tab bar, with the viewer's
 * place and points above it. Init clears the widgets, adds the tabs and sends a request. Render
 * sends another request whenever more than 10 seconds have passed since the last one. The rows are
 * read from CsClientData on every frame and drawn directly rather than as widgets, so
 * onDataUpdated only clamps the scroll and scrolling rebuilds nothing.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.LeaderboardDataPacket;
import com.daltafen.csmenu.network.RequestLeaderboardPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Leaderboard: every player the server has seen, ranked by rank points, with the viewer's own
 * place above the table. The rows come from the server and are re-requested while the screen is
 * shown.
 */
public class CsLeaderboardScreen extends CsBaseScreen {

    private static final int TABLE_W = 440;
    private static final int ROW_H = 16;
    private static final int BOTTOM_MARGIN = 20;
    private static final int ROW_BG = 0xFF2A2C31;
    private static final int ROW_BG_ALT = 0xFF25272C;
    private static final int ROW_BG_ME = 0xFF3A4A5E;
    private static final int TEXT_MUTED = 0xFFA0A0A0;
    private static final int ONLINE = 0xFF2FA84F;
    private static final int OFFLINE = 0xFF6A6D74;
    private static final int TAG_COLOR = 0xFF9EDBFF;

    private float scrollOffset = 0;
    private long lastRequest;

    public CsLeaderboardScreen() {
        super(Component.m_237113_(CsLang.t("lb.title")), 4);
    }

    /**
     * The table is 440 wide but keeps 20 pixels on each side. At width 960 it starts at 480 - 220
     * = 260; at width 400 it is 360 wide and starts at 20.
     */
    private int tableX() { return f_96543_ / 2 - Math.min(TABLE_W, f_96543_ - 40) / 2; }
    private int tableW() { return Math.min(TABLE_W, f_96543_ - 40); }
    private int headerY() { return BAR_HEIGHT + 34; }
    private int rowsTop() { return headerY() + ROW_H; }
    private int rowsBottom() { return f_96544_ - BOTTOM_MARGIN; }

    private int maxScroll() {
        // For example, 40 rows make 640 pixels; in a 400 pixel viewport the scroll limit is 240.
        return Math.max(0, CsClientData.leaderboard.size() * ROW_H - (rowsBottom() - rowsTop()));
    }

    @Override
    protected void m_7856_() {
        applyScale();
        m_169413_();
        addTabs();
        requestData();
    }

    private void requestData() {
        // Timestamp read by render for the 10 second refresh.
        lastRequest = System.currentTimeMillis();
        CsNetwork.CHANNEL.sendToServer(new RequestLeaderboardPacket());
    }

    /** New rows from the server. */
    public void onDataUpdated() {
        // The new list may be shorter than the old one, so the offset is clamped to the new limit.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves 40 pixels; no widgets depend on the scroll, so nothing is rebuilt.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (float) (delta * 40)));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Re-requests every 10 s while the screen is drawn, as the cases screen does.
        if (System.currentTimeMillis() - lastRequest > 10000) requestData();
        renderBody(gfx);
        Font font = f_96547_;
        int x = tableX(), w = tableW();

        // Nothing of the table is drawn until the first data has arrived.
        if (!CsClientData.lbLoaded) {
            gfx.m_280653_(font, Component.m_237113_(CsLang.t("lb.loading")),
                    f_96543_ / 2, (rowsTop() + rowsBottom()) / 2, TEXT_MUTED);
        } else {
            // The viewer's own place and points; place 0 means the server has no row for them.
            String me = CsClientData.lbMyPlace > 0
                    ? CsLang.t("lb.you", CsClientData.lbMyPlace, CsClientData.lbMyPoints)
                    : CsLang.t("lb.youNone", CsClientData.lbMyPoints);
            gfx.m_280653_(font, Component.m_237113_(me).m_130940_(ChatFormatting.BOLD),
                    f_96543_ / 2, BAR_HEIGHT + 14, 0xFFFFFFFF);

            // Column positions: with w = 440, points start 290 pixels into the table and status
            // 370.
            int cPlace = x + 6, cName = x + 36, cPoints = x + w - 150, cStatus = x + w - 70;
            gfx.m_280614_(font, Component.m_237113_("#"), cPlace, headerY() + 4, TEXT_MUTED, false);
            gfx.m_280614_(font, Component.m_237113_(CsLang.t("lb.player")), cName, headerY() + 4, TEXT_MUTED, false);
            gfx.m_280614_(font, Component.m_237113_(CsLang.t("lb.points")), cPoints, headerY() + 4, TEXT_MUTED, false);
            gfx.m_280614_(font, Component.m_237113_(CsLang.t("lb.status")), cStatus, headerY() + 4, TEXT_MUTED, false);

            List<LeaderboardDataPacket.Row> rows = CsClientData.leaderboard;
            if (rows.isEmpty()) {
                gfx.m_280653_(font, Component.m_237113_(CsLang.t("lb.empty")),
                        f_96543_ / 2, rowsTop() + 10, TEXT_MUTED);
            }
            // With no player this is null; equals(null) is false, so no row is highlighted.
            UUID myId = f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.m_20148_() : null;
            // Rows half scrolled out are clipped to the table area until the clip is released
            // after the loop.
            CsScaledScreen.scissor(gfx, 0, rowsTop(), f_96543_, rowsBottom());
            for (int i = 0; i < rows.size(); i++) {
                // Rows wholly outside the area are skipped; the place shown is the list position
                // plus one.
                int y = rowsTop() + i * ROW_H - (int) scrollOffset;
                if (y + ROW_H < rowsTop() || y > rowsBottom()) continue;
                LeaderboardDataPacket.Row r = rows.get(i);
                boolean mine = r.id().equals(myId);
                gfx.m_280509_(x, y, x + w, y + ROW_H, mine ? ROW_BG_ME : (i % 2 == 0 ? ROW_BG : ROW_BG_ALT));
                gfx.m_280614_(font, Component.m_237113_(String.valueOf(i + 1)), cPlace, y + 4, 0xFFFFFFFF, false);
                int nx = cName;
                if (!r.tag().isEmpty()) {
                    String tag = "[" + r.tag() + "] ";
                    gfx.m_280614_(font, Component.m_237113_(tag), nx, y + 4, TAG_COLOR, false);
                    // A tag moves the name right and narrows the room left for it before the
                    // points column.
                    nx += font.m_92895_(tag);
                }
                gfx.m_280614_(font, Component.m_237113_(font.m_92834_(r.name(), cPoints - nx - 6)),
                        nx, y + 4, 0xFFFFFFFF, false);
                // The rank name is derived from the points through the knife catalog's rank table.
                String pts = r.points() + "  " + CsKnifeCatalog.rankName(CsKnifeCatalog.rankIndex(r.points()));
                gfx.m_280614_(font, Component.m_237113_(font.m_92834_(pts, cStatus - cPoints - 6)),
                        cPoints, y + 4, 0xFFE8E8E8, false);
                // A 6 by 6 square, green when the player is online and grey when offline.
                gfx.m_280509_(cStatus, y + 5, cStatus + 6, y + 11, r.online() ? ONLINE : OFFLINE);
                gfx.m_280614_(font, Component.m_237113_(CsLang.t(r.online() ? "lb.online" : "lb.offline")),
                        cStatus + 10, y + 4, r.online() ? 0xFFE8E8E8 : TEXT_MUTED, false);
            }
            gfx.m_280618_();
        }

        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
