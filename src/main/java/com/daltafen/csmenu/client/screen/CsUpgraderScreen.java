/*
 * Builds the upgrader from two lists of picks: the stake list holds unlocked skins and knives that
 * are stakeable, and the target list holds every skin plus the knives the player cannot yet use,
 * sorted by value. The player toggles stakes, picks one target and sets coins with a slider; the
 * shown chance is CsUpgradeRules.chance over the stake value (coins times coinValue plus picked
 * values) and the target value. The stake set, target, coins and scroll offsets are shared by the
 * lists, the row buttons and the widgets. After any data change rebuildLists must run before
 * refreshWidgets, because the widgets are built from the pruned lists and clamped scroll values.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsUpgradeRules;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.RequestInventoryPacket;
import com.daltafen.csmenu.network.RequestKnivesPacket;
import com.daltafen.csmenu.network.RequestUpgradeDataPacket;
import com.daltafen.csmenu.network.UpgradePacket;
import com.daltafen.csmenu.network.UpgradeResultPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Upgrader: the owned skins and stakeable knives on the left, the targets on the right, the
 * chance, the coins and the Upgrade button in the middle. The values and the rules come from the
 * server; the chance follows CsUpgradeRules, the same rule the server rolls.
 */
public class CsUpgraderScreen extends CsBaseScreen {

    /**
     * Each row takes ROW_H + ROW_GAP = 22 px, the pitch used by both maxScroll and addList.
     */
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 2;
    private static final int MARGIN_X = 20;
    private static final int BOTTOM_MARGIN = 20;
    private static final int ROW_BG = 0xFF3A3C41;
    private static final int ROW_BG_HOVER = 0xFF4A4D54;
    private static final int ROW_BG_SELECTED = 0xFF5A6B7E;
    private static final int TEXT_MUTED = 0xFFA0A0A0;
    private static final int WIN = 0xFF55FF55;
    private static final int LOSS = 0xFFFF5555;

    /** One list entry: a skin or a knife, with its name, rarity colour and value. */
    private record Pick(String id, boolean knife, String name, int color, int value) {}

    private final List<Pick> stakeItems = new ArrayList<>();
    private final List<Pick> targetItems = new ArrayList<>();
    /** Chosen stake ids, in the order they were picked. */
    private final Set<String> stake = new LinkedHashSet<>();
    /**
     * "" means no target, which makes chance() 0 and canUpgrade false.
     */
    private String target = "";
    /**
     * Coins put into the stake, kept between 0 and coinCap() by rebuildLists and the slider
     * callback.
     */
    private int coins = 0;
    /**
     * Scroll offsets in pixels, always clamped to 0..maxScroll of their list.
     */
    private float stakeScroll = 0;
    private float targetScroll = 0;
    /**
     * True from sending an UpgradePacket until onResult; while set, canUpgrade is false so
     * onUpgrade returns early.
     */
    private boolean waiting = false;
    private String resultText = "";
    private int resultColor = WIN;
    /**
     * When the last result arrived; the render shows resultText for 6000 ms after it.
     */
    private long resultAt;

    public CsUpgraderScreen() {
        super(Component.m_237113_(CsLang.t("upgrade.title")), 3);
    }

    /**
     * A third of the width inside the margins, capped at 220: at width 500 it is 460 * 34 / 100 =
     * 156, at width 800 the 258 is capped to 220.
     */
    private int colW() { return Math.min(220, (f_96543_ - MARGIN_X * 2) * 34 / 100); }
    private int leftX() { return MARGIN_X; }
    private int rightX() { return f_96543_ - MARGIN_X - colW(); }
    private int listTop() { return BAR_HEIGHT + 30; }
    private int listBottom() { return f_96544_ - BOTTOM_MARGIN; }

    /**
     * For 30 rows the content is 660 px; with a 400 px list area the scroll can go to 260. A list
     * that fits gives 0.
     */
    private int maxScroll(List<Pick> list) {
        int content = list.size() * (ROW_H + ROW_GAP);
        return Math.max(0, content - (listBottom() - listTop()));
    }

    /**
     * The smaller of maxCoins and the player's coins, never below 0.
     */
    private int coinCap() {
        return Math.max(0, Math.min(CsClientData.maxCoins, CsClientData.coins));
    }

    /**
     * An id with no value from the server counts as 0.
     */
    private static int skinValue(String id) { return CsClientData.skinValues.getOrDefault(id, 0); }
    private static int knifeValue(String id) { return CsClientData.knifeValues.getOrDefault(id, 0); }

    private static boolean knifeAvailable(CsKnifeCatalog.Knife k) {
        return k.unlockRank <= CsKnifeCatalog.rankIndex(CsClientData.rankPoints)
                || CsClientData.unlockedKnives.contains(k.id);
    }

    /** Mirrors CsKnifeData.isStakeable: dropped to the player but not yet opened by rank. */
    private static boolean knifeStakeable(CsKnifeCatalog.Knife k) {
        return k.unlockRank > CsKnifeCatalog.rankIndex(CsClientData.rankPoints)
                && CsClientData.unlockedKnives.contains(k.id);
    }

    /**
     * A stakeable knife is in unlockedKnives, so knifeAvailable is true for it and it never shows
     * up as a target as well.
     */
    private void rebuildLists() {
        stakeItems.clear();
        targetItems.clear();
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS) {
            for (CsSkinCatalog.Skin s : g.skins()) {
                Pick p = new Pick(s.id(), false, g.label() + " | " + s.name(), s.color(), skinValue(s.id()));
                if (CsClientData.unlockedSkins.contains(s.id())) stakeItems.add(p);
                targetItems.add(p);
            }
        }
        int knifeColor = CsCaseCatalog.rarityColor("special");
        for (CsKnifeCatalog.Knife k : CsKnifeCatalog.ALL) {
            Pick p = new Pick(k.id, true, "★ " + k.name, knifeColor, knifeValue(k.id));
            if (knifeStakeable(k)) stakeItems.add(p);
            // A knife the player already has cannot be won again.
            if (!knifeAvailable(k)) targetItems.add(p);
        }
        // Only the target list is sorted; the stake list keeps catalog order.
        targetItems.sort(Comparator.comparingInt(Pick::value));
        // What left the inventory leaves the stake; a target that is gone is dropped.
        stake.removeIf(id -> stakeItems.stream().noneMatch(p -> p.id().equals(id)));
        if (targetItems.stream().noneMatch(p -> p.id().equals(target))) target = "";
        // Pulls the coins down when the cap fell, for example after the server took spent coins.
        coins = Math.min(coins, coinCap());
        stakeScroll = Math.max(0, Math.min(maxScroll(stakeItems), stakeScroll));
        targetScroll = Math.max(0, Math.min(maxScroll(targetItems), targetScroll));
    }

    @Override
    protected void m_7856_() {
        applyScale();
        rebuildLists();
        refreshWidgets();
        // Until the upgrade data is loaded, the chance area shows the loading text and canUpgrade
        // stays false.
        CsNetwork.CHANNEL.sendToServer(new RequestUpgradeDataPacket());
        CsNetwork.CHANNEL.sendToServer(new RequestInventoryPacket());
        CsNetwork.CHANNEL.sendToServer(new RequestKnivesPacket());
    }

    /** New values, inventory or knives from the server. */
    public void onDataUpdated() {
        rebuildLists();
        refreshWidgets();
    }

    /** The server's answer to an Upgrade. The fresh inventory and knife data come before it. */
    public void onResult(UpgradeResultPacket p) {
        // Cleared first so the Upgrade button can be used again whatever the outcome.
        waiting = false;
        resultAt = System.currentTimeMillis();
        // Not ok means the request was refused: the stake and coins stay as they were and only the
        // message key is shown.
        if (!p.ok) {
            resultText = CsLang.t(p.messageKey);
            resultColor = LOSS;
            SoundUtil.play("cs2lootbox:menu_invalid", 0.4f);
        } else {
            String name = nameOf(p.targetId);
            resultText = CsLang.t(p.win ? "upgrade.win" : "upgrade.lose", name);
            resultColor = p.win ? WIN : LOSS;
            SoundUtil.play(p.win ? "cs2lootbox:menu_accept" : "cs2lootbox:menu_invalid");
            // The stake is spent either way.
            stake.clear();
            coins = 0;
        }
        // Rebuilding drops spent items using the fresh inventory and knife data that came before
        // this result.
        rebuildLists();
        refreshWidgets();
    }

    /**
     * Looks in the targets first, then the stakes, and falls back to the raw id.
     */
    private String nameOf(String id) {
        for (Pick p : targetItems) if (p.id().equals(id)) return p.name();
        for (Pick p : stakeItems) if (p.id().equals(id)) return p.name();
        return id;
    }

    /**
     * Summed in long; for example 10 coins at coinValue 50 plus one picked skin worth 300 gives
     * 800.
     */
    private long stakeValue() {
        long v = (long) coins * CsClientData.coinValue;
        for (Pick p : stakeItems) if (stake.contains(p.id())) v += p.value();
        return v;
    }

    /**
     * 0 when there is no target or it is not in the list.
     */
    private int targetValue() {
        for (Pick p : targetItems) if (p.id().equals(target)) return p.value();
        return 0;
    }

    /** The chance the rule gives the current stake and target; 0 without either. */
    private float chance() {
        // With stake 800 against target 1000 and edge 0.05 the rule gives 0.76, then clamped to
        // minChance..maxChance.
        if (target.isEmpty()) return 0f;
        return CsUpgradeRules.chance(stakeValue(), targetValue(), CsClientData.edge,
                CsClientData.minChance, CsClientData.maxChance);
    }

    /**
     * Needs some stake, either items or coins, besides a target and loaded data.
     */
    private boolean canUpgrade() {
        return !waiting && CsClientData.upgradeDataLoaded && !target.isEmpty()
                && (!stake.isEmpty() || coins > 0);
    }

    /**
     * Every widget is rebuilt from current state, so it runs after each scroll and data change.
     */
    private void refreshWidgets() {
        m_169413_();
        addTabs();
        addList(stakeItems, leftX(), stakeScroll, true);
        addList(targetItems, rightX(), targetScroll, false);
        int cx = f_96543_ / 2, w = 160;
        int cap = coinCap();
        m_142416_(new CsSlider(cx - w / 2, BAR_HEIGHT + 134, w, 16,
                cap == 0 ? 0 : (double) coins / cap, cap > 0, v -> coins = (int) Math.round(v * coinCap())));
        m_142416_(new CsActionButton(cx - w / 2, BAR_HEIGHT + 164, w, 24,
                Component.m_237113_(CsLang.t("upgrade.go")), true, this::canUpgrade, b -> onUpgrade()));
    }

    /** Only rows fully inside the list area get a button, so a scroll rebuilds them. */
    private void addList(List<Pick> list, int x, float scroll, boolean isStake) {
        for (int i = 0; i < list.size(); i++) {
            // Row position shifted up by the scroll; rows cut by either edge are skipped, not
            // clipped.
            int y = listTop() + i * (ROW_H + ROW_GAP) - (int) scroll;
            if (y < listTop() || y + ROW_H > listBottom()) continue;
            m_142416_(new RowButton(x, y, list.get(i), isStake));
        }
    }

    private void onPick(Pick p, boolean isStake) {
        SoundUtil.play("cs2lootbox:buttonclick", 0.35f);
        if (isStake) {
            // A toggle: remove returns false when the id was not staked, and then it is added.
            if (!stake.remove(p.id())) stake.add(p.id());
        } else {
            // Clicking the chosen target again clears it.
            target = target.equals(p.id()) ? "" : p.id();
        }
        // Any new pick hides the previous result message.
        resultText = "";
    }

    private void onUpgrade() {
        if (!canUpgrade()) return;
        // Items go out in stake list order split by the knife flag, not in the order they were
        // picked.
        List<String> skins = new ArrayList<>();
        List<String> knives = new ArrayList<>();
        for (Pick p : stakeItems) {
            if (!stake.contains(p.id())) continue;
            if (p.knife()) knives.add(p.id()); else skins.add(p.id());
        }
        // Set before sending so the button is off while the roll is pending.
        waiting = true;
        resultText = "";
        SoundUtil.play("cs2lootbox:menu_accept");
        CsNetwork.CHANNEL.sendToServer(new UpgradePacket(skins, knives, coins, target));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The column under the mouse scrolls 40 px per wheel step; outside both columns nothing
        // scrolls and false is returned.
        if (mouseX >= leftX() && mouseX <= leftX() + colW()) {
            stakeScroll = Math.max(0, Math.min(maxScroll(stakeItems), stakeScroll - (float) (delta * 40)));
        } else if (mouseX >= rightX() && mouseX <= rightX() + colW()) {
            targetScroll = Math.max(0, Math.min(maxScroll(targetItems), targetScroll - (float) (delta * 40)));
        } else {
            return false;
        }
        // Needed because rows only exist for positions visible at the current scroll.
        refreshWidgets();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderBody(gfx);
        Font font = f_96547_;
        int headY = BAR_HEIGHT + 12;
        gfx.m_280614_(font, Component.m_237113_(CsLang.t("upgrade.stake")).m_130940_(ChatFormatting.BOLD),
                leftX(), headY, 0xFFFFFFFF, false);
        gfx.m_280614_(font, Component.m_237113_(CsLang.t("upgrade.target")).m_130940_(ChatFormatting.BOLD),
                rightX(), headY, 0xFFFFFFFF, false);
        if (stakeItems.isEmpty()) {
            gfx.m_280614_(font, Component.m_237113_(CsLang.t("upgrade.noStake")),
                    leftX(), listTop() + 6, TEXT_MUTED, false);
        }

        int cx = f_96543_ / 2;
        if (!CsClientData.upgradeDataLoaded) {
            gfx.m_280653_(font, Component.m_237113_(CsLang.t("lb.loading")), cx, BAR_HEIGHT + 40, TEXT_MUTED);
        } else {
            // Locale.ROOT keeps a dot as decimal mark: a chance of 0.76 prints as "76.00%".
            String pct = String.format(Locale.ROOT, "%.2f%%", chance() * 100f);
            // The calls around the text place it at (cx, BAR_HEIGHT + 34) scaled 2 by 2, which is
            // why it is drawn at 0, 0.
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(cx, BAR_HEIGHT + 34, 0);
            gfx.m_280168_().m_85841_(2f, 2f, 1f);
            gfx.m_280653_(font, Component.m_237113_(pct).m_130940_(ChatFormatting.BOLD), 0, 0, 0xFFFFFFFF);
            gfx.m_280168_().m_85849_();
            gfx.m_280653_(font, Component.m_237113_(CsLang.t("upgrade.chance")), cx, BAR_HEIGHT + 22, TEXT_MUTED);
        }
        gfx.m_280653_(font, Component.m_237113_(CsLang.t("upgrade.stakeValue", stakeValue())),
                cx, BAR_HEIGHT + 68, TEXT_MUTED);
        gfx.m_280653_(font, Component.m_237113_(CsLang.t("upgrade.targetValue", targetValue())),
                cx, BAR_HEIGHT + 82, TEXT_MUTED);
        gfx.m_280653_(font, Component.m_237113_(CsLang.t("upgrade.coins", coins, coinCap(), CsClientData.coins)),
                cx, BAR_HEIGHT + 120, 0xFFE8E8E8);
        // While rolling, the result line is replaced by the rolling text.
        if (waiting) {
            gfx.m_280653_(font, Component.m_237113_(CsLang.t("upgrade.rolling")), cx, BAR_HEIGHT + 198, TEXT_MUTED);
        } else if (!resultText.isEmpty() && System.currentTimeMillis() - resultAt < 6000) {
            gfx.m_280653_(font, Component.m_237113_(resultText).m_130940_(ChatFormatting.BOLD),
                    cx, BAR_HEIGHT + 198, resultColor);
        }

        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Reads stake and target from the screen when drawn, so selection shows without rebuilding the
     * row.
     */
    private class RowButton extends Button {
        private final Pick pick;
        private final boolean isStake;

        RowButton(int x, int y, Pick pick, boolean isStake) {
            // The button's press handler sends the click to onPick with this row's pick and side.
            super(x, y, colW(), ROW_H, Component.m_237113_(pick.name()), b -> onPick(pick, isStake), f_252438_);
            this.pick = pick;
            this.isStake = isStake;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Stake rows are selected when in the stake set, target rows when they match the
            // single target.
            boolean selected = isStake ? stake.contains(pick.id()) : target.equals(pick.id());
            int x = m_252754_(), y = m_252907_();
            gfx.m_280509_(x, y, x + f_93618_, y + f_93619_,
                    selected ? ROW_BG_SELECTED : (m_274382_() ? ROW_BG_HOVER : ROW_BG));
            // A 3 px rarity stripe on the left edge.
            gfx.m_280509_(x, y, x + 3, y + f_93619_, pick.color());
            Font font = f_96547_;
            String value = String.valueOf(pick.value());
            int vw = font.m_92895_(value);
            // The name is cut to leave room for the value plus 18 px of padding; the value is
            // right-aligned 6 px from the edge.
            String name = font.m_92834_(pick.name(), f_93618_ - vw - 18);
            gfx.m_280614_(font, Component.m_237113_(name), x + 8, y + 6, 0xFFFFFFFF, false);
            gfx.m_280614_(font, Component.m_237113_(value), x + f_93618_ - vw - 6, y + 6, TEXT_MUTED, false);
        }
    }
}
