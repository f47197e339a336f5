/*
 * Shows a scrolling grid of knives from CsKnifeCatalog, optionally filtered to one group by a row
 * of chips, with unlocked knives listed before locked ones. Tiles are Button widgets that
 * refreshGrid rebuilds from the items list after any change to items, category, scroll offset or
 * selection; it adds only tiles that touch the viewport. Tile positions are derived from columns,
 * chipRows and scrollOffset, so those must be set before items are laid out. A left click equips a
 * knife by updating CsClientData.selectedKnife and sending EquipKnifePacket. A right click opens a
 * two-option Inspect/Trade menu, which the mouse handler checks before any widget sees the click.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SkinStacks;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.EquipKnifePacket;
import com.daltafen.csmenu.network.RequestKnivesPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Knives grid. The grid scrolls inside the viewport below the category chips.
 * Clicking an unlocked knife equips it; right-click opens Inspect / Trade.
 */
public class CsKnivesScreen extends CsBaseScreen {
    /**
     * Gradient colors for the tile box, top and bottom, in normal and hovered states.
     */
    private static final int BOX_TOP = 0xFF63666C;
    private static final int BOX_BOTTOM = 0xFF45474C;
    private static final int BOX_TOP_HOVER = 0xFF75787F;
    private static final int BOX_BOTTOM_HOVER = 0xFF55575D;
    // Category chip colors.
    private static final int CHIP_BG = 0xFF3A6A8A;
    private static final int CHIP_TEXT = 0xFF9EDBFF;
    private static final int TILE_BORDER_SELECTED = 0xFFFFFFFF;
    private static final int TEXT_MUTED = 0xFFA0A0A0;
    /**
     * Its alpha is below full, so the knife preview still shows through, dimmed, under the lock
     * text.
     */
    private static final int LOCK_OVERLAY = 0xB0101216;

    /**
     * Each tile has an 86 px box (BOX_H) with two text lines in the 30 px below it.
     */
    private static final int TILE_W = 128;
    private static final int TILE_H = 116;
    private static final int BOX_H = 86;
    /**
     * Base transform for the 3D preview; each knife multiplies the scale by its previewScale and
     * adds its own yaw and pitch offsets.
     */
    private static final float TILE_SCALE = 58.0f;
    private static final float TILE_YAW = -28.0f;
    private static final float TILE_PITCH = 12.0f;
    /**
     * Spacing between tiles, used both horizontally and vertically.
     */
    private static final int GAP = 12;
    private static final int GRID_PAD_TOP = 4;
    private static final int MARGIN_X = 20;
    private static final int BOTTOM_MARGIN = 20;

    /**
     * Tile index is the position in this list; it sets the tile's row and column and is passed to
     * click handlers.
     */
    private final List<KnifeItem> items = new ArrayList<>();
    private int columns = 6;
    private int category = 0; // 0 = All, else groups index + 1
    /**
     * chipLabels holds the "All" label followed by the groups in upper case, so chip index i > 0
     * maps to groups.get(i - 1).
     */
    private List<String> groups = new ArrayList<>();
    private List<String> chipLabels = new ArrayList<>();
    /**
     * Number of rows the chip block wraps to; viewportTop depends on it.
     */
    private int chipRows = 1;
    /**
     * Pixels scrolled down, kept within [0, maxScroll()].
     */
    private float scrollOffset = 0;
    // Right-click context menu on a tile.
    private static final int MENU_W = 150;
    private static final int MENU_OPT_H = 24;
    private boolean contextMenuOpen = false;
    private int contextMenuX, contextMenuY;
    /**
     * Captured when the menu opens, so rebuilding items while it is open does not change its
     * target.
     */
    private KnifeItem contextMenuItem;
    private long openedAt;

    /** Grid entry: catalog knife, its preview stack and its unlock state. */
    private record KnifeItem(CsKnifeCatalog.Knife knife, ItemStack stack, boolean unlocked) {
        int color() {
            return rarityColor(knife.unlockRank);
        }
    }

    public CsKnivesScreen() {
        super(Component.m_237113_(CsLang.t("knives.title")), 1);
    }

    /** Rank-tier color, from grey for the lowest tiers up to gold. */
    private static int rarityColor(int unlockRank) {
        // Tiers by rank: for example, rank 5 fails the first test (<= 3) and lands in the second
        // (<= 7); anything above 16 gets the last color.
        if (unlockRank <= 3) return 0xFFB0C3D9;
        if (unlockRank <= 7) return 0xFF4B69FF;
        if (unlockRank <= 11) return 0xFF8847FF;
        if (unlockRank <= 14) return 0xFFD32EE6;
        if (unlockRank <= 16) return 0xFFEB4B4B;
        return 0xFFFFD700;
    }

    /** Unlocked iff the rank-point tier is reached or the server granted the knife. */
    private static boolean isUnlocked(CsKnifeCatalog.Knife k, int rankIdx) {
        // Either condition is enough, so a server-granted knife shows as unlocked even above the
        // player's rank.
        return k.unlockRank <= rankIdx || CsClientData.unlockedKnives.contains(k.id);
    }

    /** Unlocked knives first, locked after (preserving catalog order within each group). */
    private void rebuildItems() {
        items.clear();
        int rankIdx = CsKnifeCatalog.rankIndex(CsClientData.rankPoints);
        List<KnifeItem> locked = new ArrayList<>();
        // Category 0 leaves onlyGroup null, which means no filter; for example, category 2 keeps
        // only knives of groups.get(1).
        String onlyGroup = category > 0 ? groups.get(category - 1) : null;
        for (CsKnifeCatalog.Knife k : CsKnifeCatalog.ALL) {
            if (onlyGroup != null && !k.group.equals(onlyGroup)) continue;
            boolean unlocked = isUnlocked(k, rankIdx);
            KnifeItem item = new KnifeItem(k, SkinStacks.knife(k.id), unlocked);
            // Locked knives are collected separately and appended afterwards, so each half keeps
            // catalog order.
            if (unlocked) items.add(item); else locked.add(item);
        }
        items.addAll(locked);
        // Must run after items is rebuilt, because maxScroll depends on the item count.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset)); // content may have shrunk
    }

    // ---- layout accessors: viewport scrolls between the category row and the bottom edge ----
    private int viewportTop() { return 58 + chipBlockHeight(chipRows) + 14; }
    private int gridWidth() { return columns * TILE_W + (columns - 1) * GAP; }
    private int viewportBottom() { return f_96544_ - BOTTOM_MARGIN; }
    /**
     * Centers the grid: with 6 columns the width is 6*128 + 5*12 = 828, so on a 1000 px screen it
     * starts at 500 - 414 = 86.
     */
    private int gridStartX() { int totalWidth = columns * TILE_W + (columns - 1) * GAP; return f_96543_ / 2 - totalWidth / 2; }
    private int tileX(int index) { return gridStartX() + (index % columns) * (TILE_W + GAP); }
    /**
     * Row is index / columns; subtracting scrollOffset moves every tile up as the grid scrolls.
     */
    private int tileY(int index) { return viewportTop() + GRID_PAD_TOP + (index / columns) * (TILE_H + GAP) - (int) scrollOffset; }
    private int maxScroll() {
        // Ceiling division: 13 items in 6 columns make 3 rows, so contentHeight = 4 + 3*116 + 2*12
        // = 376; in a 300 px viewport that allows 76 px of scroll. An empty list gives 0 rows and
        // a height of 4.
        int rows = (items.size() + columns - 1) / columns;
        int contentHeight = GRID_PAD_TOP + rows * TILE_H + Math.max(0, rows - 1) * GAP;
        return Math.max(0, contentHeight - (viewportBottom() - viewportTop()));
    }

    /** Eased row-by-row reveal after the screen opens. */
    private float openProgress(int rowIndex) {
        // Each row starts 35 ms after the one above it and takes 160 ms, so row 2 begins animating
        // at 70 ms.
        long elapsed = System.currentTimeMillis() - openedAt - rowIndex * 35L;
        float t = Math.max(0f, Math.min(1f, elapsed / 160f));
        // Quadratic ease-out: t = 0.5 gives 0.75, so tiles grow quickly at first and then settle.
        return 1f - (1f - t) * (1f - t);
    }

    /** Tile under the cursor within the viewport, or -1. */
    private int hitTile(double mx, double my) {
        // Points outside the viewport are rejected, so tiles scrolled under the chips cannot be
        // hit.
        if (my < viewportTop() || my > viewportBottom()) return -1;
        // Scans every item, off-screen ones included; the first tile containing the point wins.
        for (int i = 0; i < items.size(); i++) {
            int x = tileX(i), y = tileY(i);
            if (mx >= x && mx <= x + TILE_W && my >= y && my <= y + TILE_H) return i;
        }
        return -1;
    }

    @Override
    protected void m_7856_() {
        applyScale();
        openedAt = System.currentTimeMillis();
        // GAP is added to the available width because the last column has no trailing gap: a width
        // of 1000 gives 960 available, and 972 / 140 = 6 columns; there is at least one.
        int available = f_96543_ - MARGIN_X * 2;
        columns = Math.max(1, (available + GAP) / (TILE_W + GAP));
        groups = CsKnifeCatalog.groups();
        chipLabels = new ArrayList<>();
        chipLabels.add(CsLang.t("chip.all"));
        for (String g : groups) chipLabels.add(g.toUpperCase(Locale.ROOT));
        // chipRows must be set before rebuildItems, because viewportTop and maxScroll read it.
        chipRows = chipRowCount(chipLabels, gridWidth());
        rebuildItems();
        refreshGrid();
        // The grid has already been built from cached CsClientData, so it appears before the
        // server answers this request.
        CsNetwork.CHANNEL.sendToServer(new RequestKnivesPacket());
    }

    /** Fresh unlock state from the server: rerender the grid. */
    public void onDataUpdated() {
        rebuildItems();
        refreshGrid();
    }

    private void refreshGrid() {
        // Widgets are rebuilt from scratch on each call: tabs, then chips, then visible tiles.
        m_169413_();
        addTabs();
        addChips(gridStartX(), gridWidth(), 58, chipLabels, category, this::onCategory);
        for (int i = 0; i < items.size(); i++) {
            int tx = tileX(i), ty = tileY(i);
            // Tiles only partly inside the viewport are still added; rendering clips them with a
            // scissor.
            if (ty + TILE_H < viewportTop() || ty > viewportBottom()) continue; // scrolled out of view
            m_142416_(new KnifeTileButton(tx, ty, i, items.get(i)));
        }
    }

    private void onCategory(int index) {
        // Clicking the active chip does nothing and keeps the current scroll position.
        if (index == category) return;
        category = index;
        scrollOffset = 0; // scroll positions were for the old grid
        SoundUtil.play("cs2lootbox:buttonclick", 0.35f);
        rebuildItems();
        refreshGrid();
    }

    private void onLeftClickTile(int index) {
        KnifeItem item = items.get(index);
        if (!item.unlocked()) {
            SoundUtil.play("cs2lootbox:menu_invalid", 0.4f);
            return;
        }
        String id = item.knife().id;
        // Re-selecting the equipped knife plays no sound and sends no packet.
        if (CsClientData.selectedKnife.equals(id)) return; // already equipped
        // Set locally before the server confirms, so the selected border appears as soon as the
        // grid is redrawn.
        CsClientData.selectedKnife = id; // optimistic update
        SoundUtil.play("cs2lootbox:menu_accept");
        CsNetwork.CHANNEL.sendToServer(new EquipKnifePacket(id));
        refreshGrid();
    }

    /** Right-click tile: context menu with Inspect and Trade. */
    private void openContextMenu(int index, int mouseX, int mouseY) {
        contextMenuOpen = true;
        contextMenuItem = items.get(index);
        // Clamps the menu so its full width and both options, plus a 4 px margin, stay on screen.
        contextMenuX = Math.min(mouseX, f_96543_ - MENU_W - 4);
        contextMenuY = Math.min(mouseY, f_96544_ - MENU_OPT_H * 2 - 4);
    }

    private void onInspect(KnifeItem item) {
        SoundUtil.play("cs2lootbox:csgo_ui_crate_item_scroll", 0.4f);
        // Passes this screen to CsInspectScreen together with the same name, group line and rarity
        // color the tile shows.
        Minecraft.m_91087_().m_91152_(new CsInspectScreen(this, item.stack(),
                item.knife().name, CsLang.t("knife.prefix") + item.knife().group, item.color(), item.knife()));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each unit of delta moves 40 px; for example, a delta of -1 adds 40 to the offset.
        scrollOffset -= (float) (delta * 40); // scroll-down (negative delta) reveals lower rows
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        // Needed after every scroll because which tiles exist depends on the offset.
        refreshGrid(); // drop the tiles that just scrolled out, add the newly revealed ones
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the menu is open, this branch consumes every click, so chips and tiles receive
        // none.
        if (contextMenuOpen) {
            // A click on the boundary y + MENU_OPT_H counts as Inspect (<=); the Trade band starts
            // strictly below it.
            if (mouseX >= contextMenuX && mouseX <= contextMenuX + MENU_W && mouseY >= contextMenuY && mouseY <= contextMenuY + MENU_OPT_H) {
                KnifeItem item = contextMenuItem; contextMenuOpen = false; onInspect(item); return true;
            }
            if (mouseX >= contextMenuX && mouseX <= contextMenuX + MENU_W && mouseY > contextMenuY + MENU_OPT_H && mouseY <= contextMenuY + MENU_OPT_H * 2) {
                KnifeItem item = contextMenuItem; contextMenuOpen = false;
                SoundUtil.play("cs2lootbox:buttonclick");
                // Knife trade offers use the id with a "k:" prefix.
                CsTradeScreen.offerFromMenu("k:" + item.knife().id);
                return true;
            }
            contextMenuOpen = false; return true; // click outside the menu closes it
        }
        // Right clicks are hit-tested here; a right click that misses every tile falls through to
        // the superclass.
        if (button == 1) {
            int hit = hitTile(mouseX, mouseY);
            if (hit >= 0) { SoundUtil.play("cs2lootbox:buttonclick", 0.35f); openContextMenu(hit, (int) mouseX, (int) mouseY); return true; }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Draw order: body and bar, then widgets, then the scrollbar, and the context menu last.
        renderBody(gfx);
        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick); // widgets; tiles clipped to the viewport
        renderScrollbar(gfx);
        if (contextMenuOpen) {
            // Keep the context menu above the tile previews it overlaps.
            gfx.m_280168_().m_85836_();
            // Z 600 places the menu above tile content, which is drawn at z 120 (preview) and z
            // 300 (lock overlay).
            gfx.m_280168_().m_252880_(0, 0, 600);
            renderContextMenu(gfx, mouseX, mouseY);
            gfx.m_280168_().m_85849_();
        }
    }

    /** Draw-only scrollbar whenever the grid overflows the viewport. */
    private void renderScrollbar(GuiGraphics gfx) {
        int max = maxScroll();
        // The scrollbar is drawn only when content overflows.
        if (max <= 0) return;
        int trackTop = viewportTop(), trackH = viewportBottom() - viewportTop();
        int x = f_96543_ - 10;
        gfx.m_280509_(x, trackTop, x + 4, trackTop + trackH, 0xFF25272C);
        int contentH = trackH + max;
        // The thumb is proportional to visible/total height: trackH 300 and max 76 give a content
        // height of 376 and a thumb of 300*300/376 = 239, with a minimum of 24.
        int thumbH = Math.max(24, trackH * trackH / contentH);
        // The thumb position follows the scroll fraction: an offset of 38 out of 76 puts it
        // halfway through the free 61 px, at trackTop + 30.
        int thumbY = trackTop + (int) ((trackH - thumbH) * (scrollOffset / max));
        gfx.m_280509_(x, thumbY, x + 4, thumbY + thumbH, 0xFF8A8D94);
    }

    private void renderContextMenu(GuiGraphics gfx, int mouseX, int mouseY) {
        int x = contextMenuX, y = contextMenuY;
        // Draws a 1 px border rectangle first, then the fill inside it.
        gfx.m_280509_(x - 1, y - 1, x + MENU_W + 1, y + MENU_OPT_H * 2 + 1, 0xFF6A6D74);
        gfx.m_280509_(x, y, x + MENU_W, y + MENU_OPT_H * 2, 0xFF2B2D31);
        // These hover bounds match the click bounds in the mouse handler and must stay in sync
        // with them.
        boolean overInspect = mouseX >= x && mouseX <= x + MENU_W && mouseY >= y && mouseY <= y + MENU_OPT_H;
        if (overInspect) gfx.m_280509_(x, y, x + MENU_W, y + MENU_OPT_H, 0xFF3E4148);
        gfx.m_280614_(f_96547_, Component.m_237113_(CsLang.t("ctx.inspect")), x + 10, y + 8, 0xFFFFFFFF, false);
        boolean overTrade = mouseX >= x && mouseX <= x + MENU_W && mouseY > y + MENU_OPT_H && mouseY <= y + MENU_OPT_H * 2;
        if (overTrade) gfx.m_280509_(x, y + MENU_OPT_H, x + MENU_W, y + MENU_OPT_H * 2, 0xFF3E4148);
        gfx.m_280614_(f_96547_, Component.m_237113_(CsLang.t("ctx.trade")), x + 10, y + MENU_OPT_H + 8, 0xFFFFFFFF, false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * One button per visible item; its press handler equips via onLeftClickTile using the stored
     * index.
     */
    private class KnifeTileButton extends Button {
        private final int index;
        private final KnifeItem item;

        KnifeTileButton(int x, int y, int index, KnifeItem item) {
            super(x, y, TILE_W, TILE_H, Component.m_237113_(item.knife().name), btn -> onLeftClickTile(index), f_252438_);
            this.index = index;
            this.item = item;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Outside the viewport = scrolled away or behind the chips/tabs: never clickable.
            if (mouseY < viewportTop() || mouseY > viewportBottom()) return false;
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Hover highlighting counts only while the cursor is inside the viewport, matching the
            // click rule above.
            boolean hovered = m_274382_() && mouseY >= viewportTop() && mouseY <= viewportBottom();
            boolean selected = item.unlocked() && CsClientData.selectedKnife.equals(item.knife().id);
            float t = openProgress(index / columns); // row reveal on open
            // Returns before the scissor and matrix push, so nothing is left to undo for rows not
            // yet revealed.
            if (t <= 0f) return; // row hasn't been revealed on open yet
            // Paired with the last call in this method, which every path past this point reaches.
            CsScaledScreen.scissor(gfx, 0, viewportTop(), f_96543_, viewportBottom()); // no tile pokes above/below the viewport

            // Popped near the end of the method, after the text is drawn.
            gfx.m_280168_().m_85836_();
            // Small scale animation around the tile center
            gfx.m_280168_().m_252880_(m_252754_() + f_93618_ / 2.0f, m_252907_() + BOX_H / 2.0f, 0);
            gfx.m_280168_().m_85841_(0.85f + 0.15f * t, 0.85f + 0.15f * t, 1.0f);
            gfx.m_280168_().m_252880_(-(m_252754_() + f_93618_ / 2.0f), -(m_252907_() + BOX_H / 2.0f), 0);

            gfx.m_280024_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + BOX_H,
                    hovered ? BOX_TOP_HOVER : BOX_TOP, hovered ? BOX_BOTTOM_HOVER : BOX_BOTTOM);
            // Four 2 px strips frame only the box, not the text below it.
            if (selected) {
                gfx.m_280509_(m_252754_() - 2, m_252907_() - 2, m_252754_() + f_93618_ + 2, m_252907_(), TILE_BORDER_SELECTED);
                gfx.m_280509_(m_252754_() - 2, m_252907_() + BOX_H, m_252754_() + f_93618_ + 2, m_252907_() + BOX_H + 2, TILE_BORDER_SELECTED);
                gfx.m_280509_(m_252754_() - 2, m_252907_(), m_252754_(), m_252907_() + BOX_H, TILE_BORDER_SELECTED);
                gfx.m_280509_(m_252754_() + f_93618_, m_252907_(), m_252754_() + f_93618_ + 2, m_252907_() + BOX_H, TILE_BORDER_SELECTED);
            }
            // A 4 px rarity strip along the bottom of the box.
            gfx.m_280509_(m_252754_(), m_252907_() + BOX_H - 4, m_252754_() + f_93618_, m_252907_() + BOX_H, item.color());

            // An empty stack skips the 3D preview and leaves just the box and text.
            if (!item.stack().m_41619_()) {
                // The model is centered horizontally, 41 px down the box, at depth 120; the
                // knife's own roll and offsets fine-tune it.
                SkinModelRenderer.render(gfx, item.stack(),
                        m_252754_() + f_93618_ / 2.0f, m_252907_() + 41.0f, 120.0f,
                        TILE_SCALE * item.knife().previewScale,
                        TILE_YAW + item.knife().yawAdd, TILE_PITCH + item.knife().pitchAdd,
                        item.knife().roll, item.knife().offX, item.knife().offY);
            }

            Font font = Minecraft.m_91087_().f_91062_;
            if (!item.unlocked()) {
                // Pushed to z 300, so the overlay and lock text draw over the 3D model.
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(0, 0, 300);
                gfx.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + BOX_H, LOCK_OVERLAY);
                gfx.m_280653_(font, Component.m_237113_(CsLang.t("knife.locked")).m_130940_(ChatFormatting.BOLD),
                        m_252754_() + f_93618_ / 2, m_252907_() + BOX_H / 2 - 10, 0xFFE8E8E8);
                // the rank required to unlock (truncated first — long ranks would overflow the tile)
                String need = font.m_92834_(CsKnifeCatalog.rankName(item.knife().unlockRank), f_93618_ - 10);
                gfx.m_280653_(font, Component.m_237113_(need),
                        m_252754_() + f_93618_ / 2, m_252907_() + BOX_H / 2 + 4, TEXT_MUTED);
                gfx.m_280168_().m_85849_();
            }
            // Leaves a 5 px margin on each side: 128 - 10 = 118 px for each text line.
            int textW = f_93618_ - 10;
            String top = font.m_92834_(item.knife().name, textW);
            String bottom = font.m_92834_(CsLang.t("knife.prefix") + item.knife().group, textW);
            // The name is bold, and greyed out when the knife is locked.
            gfx.m_280614_(font, Component.m_237113_(top).m_130940_(ChatFormatting.BOLD),
                    m_252754_() + 2, m_252907_() + BOX_H + 7, item.unlocked() ? 0xFFFFFFFF : 0xFF8A8A8A, false);
            gfx.m_280614_(font, Component.m_237113_(bottom),
                    m_252754_() + 2, m_252907_() + BOX_H + 19, TEXT_MUTED, false);

            // Matches the push made before the scale animation.
            gfx.m_280168_().m_85849_();

            gfx.m_280618_();
        }
    }
}
