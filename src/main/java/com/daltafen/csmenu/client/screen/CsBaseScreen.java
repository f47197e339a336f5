/*
 * Builds the shared top bar for the menu screens and the chip controls that subclasses place below
 * it. A subclass passes its own tab index to the constructor, calls addTabs during setup so that
 * tabX and tabW get filled, and calls renderBody and renderBar while drawing. renderBar also asks
 * the server for knives and inventory, at most once every five seconds, using
 * CsClientData.lastSync, which all screens share. It then draws the rank icon and the inventory
 * and trade badges from CsClientData. Tab clicks, mode chips and a click on the player head each
 * open another screen.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.RequestInventoryPacket;
import com.daltafen.csmenu.network.RequestKnivesPacket;
import com.daltafen.csmenu.network.TradeStatePacket;
import com.ixbevo.fpsmmenu.client.FpsmMapMenuScreen;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Общий скелет экранов меню: таббар с вкладками, тема, рендер фона+хедера, авто-синхронизация. */
public abstract class CsBaseScreen extends CsScaledScreen {

    // ── таббар ──
    public static final int BAR_HEIGHT = 56;
    /**
     * Colour of the 2-pixel line drawn directly under the bar.
     */
    private static final int ACCENT = 0xFFFFFFFF; // белый как акцент
    private static final int BAR_BG = 0xFF17171A;
    /**
     * The two ends of the gradient that renderBody stretches over the whole screen, top to bottom.
     */
    private static final int BODY_TOP = 0xF01C1F25;
    private static final int BODY_BOTTOM = 0xF00E1013;

    /**
     * Used both to draw the head and as its click area in m_6375_, so changing it moves both.
     */
    private static final int HEAD_SIZE = 32;
    private static final int HEAD_X = 16;     // левый отступ головы игрока
    private static final int TAB_GAP = 30;    // зазор между вкладками

    // индекс вкладки с иконкой
    private static final int LEADERS_INDEX = 4;
    private static final int LEADERS_SIZE = 32;

    /**
     * A label's position in this array is its tab index for activeTab, onTab and addTabs: 2 is the
     * centred play tab, 4 is drawn as an icon, and renderTradeBadge treats the last entry as the
     * trade tab.
     */
    private static final String[] TABS = {
        "tab.inventory", "tab.knives", "tab.play", "tab.upgrader", "tab.leaders", "tab.trade"
    };

    private static final ResourceLocation RANK_FONT = new ResourceLocation("kubejs", "ranks");

    /**
     * Filled by addTabs; tabW stays 0 for the leaders icon, and for every tab until addTabs runs,
     * and the badge methods check this to skip drawing.
     */
    private final int[] tabX = new int[TABS.length];
    private final int[] tabW = new int[TABS.length];
    protected final int activeTab;

    protected static final int MODE_ROW_H = 28;

    // высота глифа ранга в шрифте и желаемый размер иконки
    private static final float RANK_GLYPH_H = 10.0F;
    private static final float RANK_ICON_SIZE = 28.8F;

    protected CsBaseScreen(Component title, int activeTab) {
        super(title);
        this.activeTab = activeTab;
    }

    /**
     * Вкладка «Играть» по центру, инвентарь и ножи слева от неё, обмен и апгрейдер справа;
     * вкладка рейтинга — иконкой в правом верхнем углу.
     * Ширина каждой вкладки зависит от текста.
     */
    protected void addTabs() {
        int[] widths = new int[TABS.length];
        for (int i = 0; i < TABS.length; i++) {
            // Each width is the m_92895_ result for the localized label plus 20 pixels.
            widths[i] = f_96547_.m_92895_(CsLang.t(TABS[i])) + 20;
        }
        // Example: with f_96543_ = 400 and widths[2] = 60, playX = 170.
        int playX = f_96543_ / 2 - widths[2] / 2;
        tabX[2] = playX;
        int x = playX - TAB_GAP;
        // Goes leftwards, so inventory sits next to play and knives further left; with widths 70
        // and 40: x = 140, tabX[0] = 70, x = 40, tabX[1] = 0.
        for (int idx : new int[]{0, 1}) {
            x -= widths[idx];
            tabX[idx] = x;
            x -= TAB_GAP;
        }
        x = playX + widths[2] + TAB_GAP;
        // Goes rightwards, trade first and then upgrader; tabX[4] is never set here.
        for (int idx : new int[]{5, 3}) {
            tabX[idx] = x;
            x += widths[idx] + TAB_GAP;
        }
        for (int i = 0; i < TABS.length; i++) {
            // Leaders gets no text button, so tabW[4] stays 0.
            if (i == LEADERS_INDEX) continue; // иконка вместо надписи
            final int index = i;
            tabW[i] = widths[i];
            m_142416_(new CsTabButton(tabX[i], 0, widths[i], BAR_HEIGHT,
                    Component.m_237113_(CsLang.t(TABS[i])), i == activeTab, btn -> onTab(index)));
        }
        // иконка рейтинга справа, по центру высоты баннера
        m_142416_(new CsLeaderboardButton(f_96543_ - HEAD_X - LEADERS_SIZE, (BAR_HEIGHT - LEADERS_SIZE) / 2,
                LEADERS_SIZE, Component.m_237113_(CsLang.t(TABS[LEADERS_INDEX])),
                activeTab == LEADERS_INDEX, btn -> onTab(LEADERS_INDEX)));
    }

    /** Отключает авто-синхронизацию с сервером и бейдж инвентаря. */
    protected boolean suppressSync() {
        // Returns false unless a subclass overrides it, so screens sync by default.
        return false;
    }

    /** Повторный клик по активной вкладке (кроме «Играть») ничего не делает. */
    protected void onTab(int index) {
        // Index 2 passes this check even when active, so clicking "Play" again opens a fresh
        // FpsmMapMenuScreen.
        if (index == activeTab && index != 2) return;
        SoundUtil.play(SoundUtil.CLICK);
        Minecraft mc = Minecraft.m_91087_();
        switch (index) {
            case 0 -> { if (activeTab != 0) mc.m_91152_(new CsInventoryScreen()); }
            case 1 -> mc.m_91152_(new CsKnivesScreen());
            // лобби — текущее (fpsm) меню-карта
            case 2 -> mc.m_91152_(new FpsmMapMenuScreen());
            case 3 -> mc.m_91152_(new CsUpgraderScreen());
            case 4 -> mc.m_91152_(new CsLeaderboardScreen());
            // Covers index 5 and any other value.
            default -> mc.m_91152_(new CsTradeScreen());
        }
    }

    // ───── общие примитивы переключателей (кейсы/контракты) ─────
    protected static final int CHIP_H = 18;
    private static final int CHIP_GAP = 6;
    private static final int CHIP_ROW_GAP = 6;

    private int chipWidth(String label) {
        // Each chip is at least 40 pixels wide, or the label width plus 20.
        return Math.max(40, f_96547_.m_92895_(label) + 20);
    }

    /** Сколько строк займёт раскладка чипов в ширину maxW (для скролла). */
    protected int chipRowCount(List<String> labels, int maxW) {
        // Starts at one row even for an empty list. Example: maxW 100 and three 40-wide chips give
        // x = 46, then 92, then a wrap, so 2 rows.
        int rows = 1, x = 0;
        for (String l : labels) {
            int w = chipWidth(l);
            // Same wrap rule as addChips, and the two must stay in step. The x > 0 check keeps an
            // over-wide first chip on the current row instead of adding an empty one.
            if (x > 0 && x + w > maxW) { rows++; x = 0; }
            x += w + CHIP_GAP;
        }
        return rows;
    }

    /** Переключатель «Предметы | Контракты» (по центру, под баннером). */
    protected void addModeSwitch(int activeMode) {
        String[] labels = {CsLang.t("mode.items"), CsLang.t("mode.contracts")};
        int[] w = new int[labels.length];
        // Starts with the gaps so that the total covers the whole row and the pair is centred
        // exactly.
        int total = CHIP_GAP * (labels.length - 1);
        for (int i = 0; i < labels.length; i++) {
            w[i] = f_96547_.m_92895_(labels[i]) + 28;
            total += w[i];
        }
        int x = f_96543_ / 2 - total / 2;
        int y = BAR_HEIGHT + 14;
        for (int i = 0; i < labels.length; i++) {
            final int idx = i;
            m_142416_(new CsChipButton(x, y, w[i], CHIP_H, Component.m_237113_(labels[i]),
                    i == activeMode, btn -> {
                // Clicking the chip that is already active does nothing; chip 0 opens inventory
                // and chip 1 opens contracts.
                if (idx != activeMode)
                    Minecraft.m_91087_().m_91152_(
                            idx == 0 ? new CsInventoryScreen() : new CsContractScreen());
            }));
            x += w[i] + CHIP_GAP;
        }
    }

    protected int chipBlockHeight(int rows) {
        // Example: rows = 2 gives 2 * 18 + 6 = 42.
        return rows * CHIP_H + (rows - 1) * CHIP_ROW_GAP;
    }

    /** Раскладывает чипы построчно в ширину maxW начиная с (startX, y). */
    protected void addChips(int startX, int maxW, int y, List<String> labels,
                            int selected, IntConsumer onSelect) {
        int x = 0, row = 0;
        for (int i = 0; i < labels.size(); i++) {
            int w = chipWidth(labels.get(i));
            // Same wrapping as chipRowCount, so the height computed there matches what is laid out
            // here.
            if (x > 0 && x + w > maxW) {
                row++;
                x = 0;
            }
            final int idx = i;
            m_142416_(new CsChipButton(startX + x, y + row * (CHIP_H + CHIP_ROW_GAP), w, CHIP_H,
                    Component.m_237113_(labels.get(i)), i == selected, b -> onSelect.accept(idx)));
            x += w + CHIP_GAP;
        }
    }

    protected void renderBody(GuiGraphics gfx) {
        gfx.m_280024_(0, 0, f_96543_, f_96544_, BODY_TOP, BODY_BOTTOM);
    }

    protected void renderBar(GuiGraphics gfx) {
        gfx.m_280509_(0, 0, f_96543_, BAR_HEIGHT, BAR_BG);
        // Fills from BAR_HEIGHT to BAR_HEIGHT + 2, right under the bar.
        gfx.m_280509_(0, BAR_HEIGHT, f_96543_, BAR_HEIGHT + 2, ACCENT);
        // голова игрока слева, по центру высоты баннера
        if (f_96541_ != null && f_96541_.f_91074_ != null)
            PlayerFaceRenderer.m_280354_(gfx,
                    f_96541_.f_91074_.m_108560_(), HEAD_X, (BAR_HEIGHT - HEAD_SIZE) / 2, HEAD_SIZE);
        // Called on every frame, so syncIfNeeded itself limits how often requests go out.
        syncIfNeeded();
        renderRank(gfx);
        renderInventoryBadge(gfx);
        renderTradeBadge(gfx);
    }

    /** Не чаще раза в 5 секунд запрашивает у сервера ножи и инвентарь. */
    private void syncIfNeeded() {
        if (suppressSync()) return;
        long now = System.currentTimeMillis();
        // lastSync is static in CsClientData, so switching screens does not start a new request
        // within 5 seconds. The stamp is set before sending, so both requests count as one
        // attempt.
        if (now - CsClientData.lastSync < 5000L) return;
        CsClientData.lastSync = now;
        CsNetwork.CHANNEL
                .sendToServer(new RequestKnivesPacket());
        CsNetwork.CHANNEL
                .sendToServer(new RequestInventoryPacket());
    }

    /** Иконка текущего ранга справа от головы — по очкам ранга. */
    private void renderRank(GuiGraphics gfx) {
        // The index from rankIndex is used directly in RANK_ICONS, so it has to stay inside that
        // array.
        int idx = CsKnifeCatalog.rankIndex(CsClientData.rankPoints);
        Component icon = Component.m_237113_(CsKnifeCatalog.RANK_ICONS[idx])
                .m_130938_(s -> s.m_131150_(RANK_FONT));
        float scale = RANK_ICON_SIZE / RANK_GLYPH_H;
        float x = HEAD_X + HEAD_SIZE + 12;
        // Push, move to the bar's vertical centre, scale, draw, then pop, so the scaling does not
        // leak into later drawing; the y of -4 lifts the glyph by about 11.5 pixels after scaling.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, BAR_HEIGHT / 2f, 0);
        gfx.m_280168_().m_85841_(scale, scale, 1);
        gfx.m_280614_(f_96547_, icon, 0, -4, 0xFFFFFFFF, false);
        gfx.m_280168_().m_85849_();
    }

    /** Бейдж «NEW» над кнопкой Инвентаря, пока там есть непросмотренное. */
    private static final int NEW_BG = 0xFF2FA84F;

    private void renderInventoryBadge(GuiGraphics gfx) {
        // Hidden on the inventory tab itself and before addTabs has filled tabW.
        if (suppressSync() || !CsClientData.inventoryBadge || activeTab == 0 || tabW[0] == 0) return;
        float s = 0.75F;
        // Text is drawn at 0.75 scale, so the box is the scaled "NEW" width plus 3 pixels of
        // padding on each side.
        int w = (int) (f_96547_.m_92895_("NEW") * s) + 6;
        // Places the badge's right edge 4 pixels past the tab's right edge, over its top corner.
        int x = tabX[0] + tabW[0] - w + 4, y = 7;
        gfx.m_280509_(x, y, x + w, y + 10, NEW_BG);
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x + 3, y + 1.5f, 0);
        gfx.m_280168_().m_85841_(s, s, 1);
        gfx.m_280614_(f_96547_, Component.m_237113_("NEW").m_130940_(ChatFormatting.BOLD),
                0, 0, 0xFFFFFFFF, false);
        gfx.m_280168_().m_85849_();
    }

    /** Бейдж обмена: зелёная точка во время сессии обмена, красная цифра входящих заявок. */
    private void renderTradeBadge(GuiGraphics gfx) {
        int idx = TABS.length - 1;
        TradeStatePacket tr = CsClientData.trade;
        // Nothing is drawn until trade state has arrived, on the trade tab itself, or before
        // layout.
        if (tr == null || activeTab == idx || tabW[idx] == 0) return;
        String label;
        int color;
        // An active session takes priority over the count of incoming requests; with neither, no
        // badge.
        if (tr.inSession) {
            label = "●";
            color = 0xFF2FA84F;
        } else if (!tr.incoming.isEmpty()) {
            label = String.valueOf(tr.incoming.size());
            color = 0xFFD93A3A;
        } else {
            return;
        }
        float s = 0.75F;
        int w = (int) (f_96547_.m_92895_(label) * s) + 6;
        // Same corner placement and scaling as the inventory badge.
        int x = tabX[idx] + tabW[idx] - w + 4, y = 7;
        gfx.m_280509_(x, y, x + w, y + 10, color);
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x + 3, y + 1.5f, 0);
        gfx.m_280168_().m_85841_(s, s, 1);
        gfx.m_280614_(f_96547_, Component.m_237113_(label).m_130940_(ChatFormatting.BOLD),
                0, 0, 0xFFFFFFFF, false);
        gfx.m_280168_().m_85849_();
    }

    /** Клик по голове — возврат в главное меню (кроме вкладки «Играть»). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // headY = (56 - 32) / 2 = 12, the same spot renderBar draws the head in.
        int headY = (BAR_HEIGHT - HEAD_SIZE) / 2;
        if (button == 0 && mouseX >= HEAD_X && mouseX <= HEAD_X + HEAD_SIZE
                && mouseY >= headY && mouseY <= headY + HEAD_SIZE && activeTab != 2) {
            SoundUtil.play(SoundUtil.CLICK);
            Minecraft.m_91087_().m_91152_(new CsMainMenuScreen());
            return true;
        }
        // Any other click goes to the normal handling so the tab and chip buttons still receive
        // it.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
