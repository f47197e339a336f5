/*
 * Shows the player's gun skins as a scrollable grid of animated tiles: one default tile per gun,
 * then a tile for each catalog skin that the client data lists as unlocked, optionally filtered to
 * one gun by a chip row. rebuildItems fills the item list from CsSkinCatalog and CsClientData.
 * refreshGrid then recreates every widget from that list and the current scroll, so both run again
 * whenever the category, scroll or data changes. Left-clicking a tile equips it locally and
 * through an EquipSkinPacket. Right-clicking opens a two-row menu whose first row opens
 * CsInspectScreen.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SkinStacks;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.EquipSkinPacket;
import com.daltafen.csmenu.network.RequestInventoryPacket;
import com.daltafen.csmenu.network.SeenSkinPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class CsInventoryScreen extends CsBaseScreen {

    private static final int DEFAULT_COLOR = 0xFFB0C3D9;

    private static final int BOX_TOP = 0xFF63666C;
    private static final int BOX_BOTTOM = 0xFF45474C;
    private static final int BOX_TOP_HOVER = 0xFF75787F;
    private static final int BOX_BOTTOM_HOVER = 0xFF55575D;
    private static final int CHIP_BG = 0xFF3A6A8A;
    private static final int CHIP_TEXT = 0xFF9EDBFF;
    private static final int TILE_BORDER_SELECTED = 0xFFFFFFFF;
    private static final int TEXT_NORMAL = 0xFFE8E8E8;
    private static final int TEXT_MUTED = 0xFFA0A0A0;

    private static final int TILE_W = 128;
    private static final int TILE_H = 116;
    private static final int BOX_H = 86;

    /**
     * When false, tiles draw no item model, only the box, the colour strip and the text.
     */
    private static final boolean USE_3D_TILES = true;

    private static final float TILE_SCALE = 58f;
    private static final float TILE_YAW = -28f;
    private static final float TILE_PITCH = 12f;

    private static final float ICON_SCALE = 4.0f;

    private static final int GAP = 12;
    private static final int GRID_PAD_TOP = 4;
    private static final int MARGIN_X = 20;
    private static final int NEW_BG = 0xFF2FA84F;
    private static final int BOTTOM_MARGIN = 20;
    private static final int MENU_W = 150;
    private static final int MENU_OPT_H = 24;

    private record GridItem(CsSkinCatalog.Gun gun, CsSkinCatalog.Skin skin, ItemStack stack) {
        boolean isDefault() {
            return skin == null;
        }

        int color() {
            return skin == null ? DEFAULT_COLOR : skin.color();
        }
    }

    private final List<GridItem> items = new ArrayList<>();

    private int columns = 6;
    private float scrollOffset = 0;
    /**
     * Counts from the last rebuild. unlockedShown == 0 shows the empty hint below the
     * defaultsShown default tiles.
     */
    private int unlockedShown = 0;
    private int defaultsShown = 0;
    /**
     * 0 means all guns; n > 0 selects GUNS entry n - 1. This matches the chip index because chip 0
     * is the "all" label.
     */
    private int category = 0;
    private List<String> chipLabels = new ArrayList<>();
    private int chipRows = 1;

    private boolean contextMenuOpen = false;
    private int contextMenuX, contextMenuY;
    /**
     * Captured when the menu opens, so Inspect acts on that item even if the list is rebuilt in
     * the meantime.
     */
    private GridItem contextMenuItem;

    /**
     * Start time for the staggered row animation in openProgress.
     */
    private long openedAt;

    public CsInventoryScreen() {
        super(Component.m_237113_(CsLang.t("inv.title")), 0);
    }

    private void rebuildItems() {
        items.clear();
        defaultsShown = 0;

        // Category 1 maps to GUNS index 0; null means no filter.
        String onlyGun = category > 0 ? CsSkinCatalog.GUNS.get(category - 1).gunId() : null;

        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS) {
            if (onlyGun != null && !g.gunId().equals(onlyGun)) continue;
            // Default tiles are all added first, so they fill the top rows and unlocked skins
            // follow them.
            items.add(new GridItem(g, null, SkinStacks.preview(g, null)));
            defaultsShown++;
        }

        unlockedShown = 0;
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS) {
            if (onlyGun != null && !g.gunId().equals(onlyGun)) continue;
            for (CsSkinCatalog.Skin s : g.skins()) {
                if (!CsClientData.unlockedSkins.contains(s.id())) continue;
                items.add(new GridItem(g, s, SkinStacks.preview(g, s)));
                unlockedShown++;
            }
        }

        // Clamps after the list changes, because a shorter list can lower maxScroll below the
        // current offset.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    private int viewportTop() {
        // 98 is the y where the chips are placed, as in refreshGrid. The grid begins below the
        // chip block plus a 14-pixel gap.
        return 98 + chipBlockHeight(chipRows) + 14;
    }

    private int gridWidth() {
        return columns * TILE_W + (columns - 1) * GAP;
    }

    private int viewportBottom() {
        return f_96544_ - BOTTOM_MARGIN;
    }

    private int gridStartX() {
        int totalWidth = columns * TILE_W + (columns - 1) * GAP;
        return f_96543_ / 2 - totalWidth / 2;
    }

    private int tileX(int index) {
        // With 6 columns, index 7 lands in column 1, at gridStartX + 140.
        return gridStartX() + (index % columns) * (TILE_W + GAP);
    }

    private int tileY(int index) {
        int row = index / columns;
        // Row 1 sits at viewportTop + 4 + 128 minus the scroll, so scrolling moves every tile up
        // by the same amount.
        return viewportTop() + GRID_PAD_TOP + row * (TILE_H + GAP) - (int) scrollOffset;
    }

    private int maxScroll() {
        // Ceiling division: 13 items in 6 columns is 3 rows. contentHeight = 4 + 3·116 + 2·12 =
        // 376, and anything above the viewport height can be scrolled.
        int rows = (items.size() + columns - 1) / columns;
        int contentHeight = GRID_PAD_TOP + rows * TILE_H + Math.max(0, rows - 1) * GAP;
        return Math.max(0, contentHeight - (viewportBottom() - viewportTop()));
    }

    private float openProgress(int rowIndex) {
        // Each row starts 35 ms after the one above and grows over 160 ms. The value is clamped to
        // 0..1 and eased out: t = 0.5 gives 0.75.
        long elapsed = System.currentTimeMillis() - openedAt - rowIndex * 35L;
        float t = Math.max(0, Math.min(1, elapsed / 160f));
        return 1 - (1 - t) * (1 - t);
    }

    private int hitTile(double mx, double my) {
        // Tiles scrolled under the chips or off the bottom still have coordinates, so points
        // outside the viewport are rejected first.
        if (my < viewportTop() || my > viewportBottom()) return -1;
        for (int i = 0; i < items.size(); i++) {
            int x = tileX(i);
            int y = tileY(i);
            if (mx >= x && mx <= x + TILE_W && my >= y && my <= y + TILE_H) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void m_7856_() {
        applyScale();
        openedAt = System.currentTimeMillis();
        int available = f_96543_ - 2 * MARGIN_X;
        // n tiles need n·128 + (n - 1)·12 pixels, hence the + GAP. Width 900 leaves 860 available,
        // and 872 / 140 gives 6 columns; at least 1 is kept.
        columns = Math.max(1, (available + GAP) / (TILE_W + GAP));

        chipLabels = new ArrayList<>();
        chipLabels.add(CsLang.t("chip.all"));
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS) {
            chipLabels.add(g.label());
        }
        // Computed before rebuildItems, because viewportTop, and so maxScroll and the clamp,
        // depend on the chip row count.
        chipRows = chipRowCount(chipLabels, gridWidth());

        rebuildItems();
        refreshGrid();

        // Clears the inventory badge, sends a SeenSkinPacket with an empty id, then asks the
        // server for the inventory; onDataUpdated redraws when data changes.
        CsClientData.inventoryBadge = false;
        CsNetwork.CHANNEL.sendToServer(new SeenSkinPacket(""));
        CsNetwork.CHANNEL.sendToServer(new RequestInventoryPacket());
    }

    public void onDataUpdated() {
        rebuildItems();
        refreshGrid();
    }

    private void refreshGrid() {
        // Rebuilds all widgets from scratch, so tile buttons carry positions for the current
        // scroll; this runs after every scroll step.
        m_169413_();
        addTabs();
        addModeSwitch(0);
        addChips(gridStartX(), gridWidth(), 98, chipLabels, category, this::onCategory);
        for (int i = 0; i < items.size(); i++) {
            int x = tileX(i);
            int y = tileY(i);
            // Only tiles wholly outside the viewport are skipped; partly visible ones are added
            // and clipped by the scissor in their render.
            if (y + TILE_H < viewportTop() || y > viewportBottom()) continue;
            m_142416_(new ItemTileButton(x, y, i, items.get(i)));
        }
    }

    private void onCategory(int index) {
        // Picking the current chip does nothing. Switching resets the scroll so the new list
        // starts at the top.
        if (index == category) return;
        category = index;
        scrollOffset = 0;
        SoundUtil.play("cs2lootbox:buttonclick", 0.35f);
        rebuildItems();
        refreshGrid();
    }

    private void markSeen(String skinId) {
        // Sends a packet only when the id is still marked new, so later clicks on the same tile
        // send nothing. The set is replaced with an edited copy, not changed in place.
        if (!CsClientData.newSkins.contains(skinId)) return;
        Set<String> copy = new HashSet<>(CsClientData.newSkins);
        copy.remove(skinId);
        CsClientData.newSkins = copy;
        CsNetwork.CHANNEL.sendToServer(new SeenSkinPacket(skinId));
    }

    private static String selectedSkinId(String gunId) {
        return CsClientData.selectedByGun.getOrDefault(gunId, "");
    }

    private void onLeftClickTile(int index) {
        GridItem item = items.get(index);
        String gunId = item.gun().gunId();
        // An empty id means the default skin: selectedSkinId returns "" for guns without an entry,
        // and equipping the default removes the key.
        String skinId = item.isDefault() ? "" : item.skin().id();
        if (!skinId.isEmpty()) markSeen(skinId);
        // Clicking the already-equipped tile stops here, after marking it seen, with no sound and
        // no packet.
        if (selectedSkinId(gunId).equals(skinId)) return;

        Map<String, String> copy = new HashMap<>(CsClientData.selectedByGun);
        if (skinId.isEmpty()) copy.remove(gunId);
        else copy.put(gunId, skinId);
        CsClientData.selectedByGun = copy;

        SoundUtil.play(skinId.isEmpty() ? "cs2lootbox:buttonclick" : "cs2lootbox:menu_accept");
        CsNetwork.CHANNEL.sendToServer(new EquipSkinPacket(gunId, skinId));
        refreshGrid();
    }

    private void openContextMenu(int index, int mouseX, int mouseY) {
        contextMenuOpen = true;
        contextMenuItem = items.get(index);
        // Pulls the menu left and up so it fits on screen; there is no lower bound at 0.
        contextMenuX = Math.min(mouseX, f_96543_ - MENU_W - 4);
        contextMenuY = Math.min(mouseY, f_96544_ - 2 * MENU_OPT_H - 4);
    }

    private void onInspect(GridItem item) {
        String skinName = item.isDefault() ? CsLang.t("skin.default") : item.skin().name();
        if (!item.isDefault()) markSeen(item.skin().id());
        SoundUtil.play("cs2lootbox:csgo_ui_crate_item_scroll", 0.4f);
        Minecraft.m_91087_().m_91152_(
                new CsInspectScreen(this, item.stack(), item.gun().label(), skinName, item.color()));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // 40 pixels per wheel unit, subtracted so a positive delta scrolls toward the top, then
        // clamped to 0..maxScroll.
        scrollOffset -= (float) (delta * 40);
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        refreshGrid();
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the menu is open every click is consumed. Only the first MENU_OPT_H pixels, the
        // Inspect row, do anything; a click anywhere else, the Trade row included, just closes it.
        if (contextMenuOpen) {
            if (mouseX >= contextMenuX && mouseX <= contextMenuX + MENU_W
                    && mouseY >= contextMenuY && mouseY <= contextMenuY + MENU_OPT_H) {
                GridItem item = contextMenuItem;
                contextMenuOpen = false;
                onInspect(item);
                return true;
            }
            contextMenuOpen = false;
            return true;
        }
        // Right button on a tile opens the menu at the cursor instead of passing the click on.
        if (button == 1) {
            int hit = hitTile(mouseX, mouseY);
            if (hit >= 0) {
                SoundUtil.play("cs2lootbox:buttonclick", 0.35f);
                openContextMenu(hit, (int) mouseX, (int) mouseY);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderBody(gfx);

        if (unlockedShown == 0) {
            int defaultRows = (defaultsShown + columns - 1) / columns;
            // Placed 6 pixels below the default rows: 3 defaults in 6 columns is 1 row, so hintY =
            // viewportTop + 4 + 128 - scroll + 6.
            int hintY = viewportTop() + GRID_PAD_TOP + defaultRows * (TILE_H + GAP) - (int) scrollOffset + 6;
            if (hintY > viewportTop() && hintY < viewportBottom()) {
                gfx.m_280653_(f_96547_, Component.m_237113_(
                                category == 0 ? CsLang.t("inv.empty") : CsLang.t("inv.emptyGun")),
                        f_96543_ / 2, hintY, TEXT_MUTED);
            }
        }
        renderBar(gfx);
        // Widgets, including the tiles, draw after the body and bar; the scrollbar is drawn over
        // them.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        renderScrollbar(gfx);

        if (contextMenuOpen) {
            gfx.m_280168_().m_85836_();
            // Pushed to z 600 so the menu covers the tile models and the NEW badges at z 300.
            gfx.m_280168_().m_252880_(0, 0, 600);
            renderContextMenu(gfx, mouseX, mouseY);
            gfx.m_280168_().m_85849_();
        }
    }

    private void renderScrollbar(GuiGraphics gfx) {
        int max = maxScroll();
        if (max <= 0) return;
        int trackTop = viewportTop();
        int trackH = viewportBottom() - viewportTop();
        int x = f_96543_ - 10;
        gfx.m_280509_(x, trackTop, x + 4, trackTop + trackH, 0xFF25272C);
        int contentH = trackH + max;
        // The thumb shrinks with content: a 300-pixel track and max 200 give 300·300/500 = 180
        // pixels, never less than 24.
        int thumbH = Math.max(24, trackH * trackH / contentH);
        // Moves the thumb by the scrolled fraction: half of max puts it halfway down the free
        // track.
        int thumbY = trackTop + (int) ((trackH - thumbH) * (scrollOffset / max));
        gfx.m_280509_(x, thumbY, x + 4, thumbY + thumbH, 0xFF8A8D94);
    }

    private void renderContextMenu(GuiGraphics gfx, int mouseX, int mouseY) {
        int x = contextMenuX, y = contextMenuY;
        gfx.m_280509_(x - 1, y - 1, x + MENU_W + 1, y + 2 * MENU_OPT_H + 1, 0xFF6A6D74);
        gfx.m_280509_(x, y, x + MENU_W, y + 2 * MENU_OPT_H, 0xFF2B2D31);

        boolean overInspect = mouseX >= x && mouseX <= x + MENU_W && mouseY >= y && mouseY <= y + MENU_OPT_H;
        if (overInspect) gfx.m_280509_(x, y, x + MENU_W, y + MENU_OPT_H, 0xFF3E4148);

        gfx.m_280614_(f_96547_, Component.m_237113_(CsLang.t("ctx.inspect")), x + 10, y + 8, 0xFFFFFFFF, false);
        gfx.m_280614_(f_96547_, Component.m_237113_(CsLang.t("ctx.trade")), x + 10, y + MENU_OPT_H + 8, 0xFF707070,
                false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private class ItemTileButton extends Button {
        private final int index;
        private final GridItem item;

        ItemTileButton(int x, int y, int index, GridItem item) {
            super(x, y, TILE_W, TILE_H, Component.m_237113_(item.isDefault() ? item.gun().label() : item.skin().name()),
                    b -> onLeftClickTile(index), f_252438_);
            this.index = index;
            this.item = item;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Ignores clicks outside the viewport, so the part of a tile hidden under the chips
            // does not react.
            if (mouseY < viewportTop() || mouseY > viewportBottom()) return false;
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            boolean hovered = m_274382_() && mouseY >= viewportTop() && mouseY <= viewportBottom();
            String current = selectedSkinId(item.gun().gunId());
            // The default tile is selected when the gun has no stored skin; any other tile is
            // selected when its skin id matches.
            boolean selected = item.isDefault() ? current.isEmpty() : current.equals(item.skin().id());
            float t = openProgress(index / columns);
            // Rows whose animation has not started yet draw nothing.
            if (t <= 0) return;

            // Clips drawing to the viewport; the matching call after the final pop ends the clip.
            CsScaledScreen.scissor(gfx, 0, viewportTop(), f_96543_, viewportBottom());
            gfx.m_280168_().m_85836_();
            // Scales about the box centre: move the centre to the origin, scale from 0.85 up to 1
            // as t grows, then move back.
            gfx.m_280168_().m_252880_(m_252754_() + f_93618_ / 2f, m_252907_() + BOX_H / 2f, 0);
            gfx.m_280168_().m_85841_(0.85f + 0.15f * t, 0.85f + 0.15f * t, 1f);
            gfx.m_280168_().m_252880_(-(m_252754_() + f_93618_ / 2f), -(m_252907_() + BOX_H / 2f), 0);

            gfx.m_280024_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + BOX_H,
                    hovered ? BOX_TOP_HOVER : BOX_TOP, hovered ? BOX_BOTTOM_HOVER : BOX_BOTTOM);
            if (selected) {
                // Four 2-pixel bars just outside the box form the selection outline.
                gfx.m_280509_(m_252754_() - 2, m_252907_() - 2, m_252754_() + f_93618_ + 2, m_252907_(),
                        TILE_BORDER_SELECTED);
                gfx.m_280509_(m_252754_() - 2, m_252907_() + BOX_H, m_252754_() + f_93618_ + 2,
                        m_252907_() + BOX_H + 2, TILE_BORDER_SELECTED);
                gfx.m_280509_(m_252754_() - 2, m_252907_(), m_252754_(), m_252907_() + BOX_H, TILE_BORDER_SELECTED);
                gfx.m_280509_(m_252754_() + f_93618_, m_252907_(), m_252754_() + f_93618_ + 2, m_252907_() + BOX_H,
                        TILE_BORDER_SELECTED);
            }
            // 4-pixel strip along the bottom of the box in the item colour, DEFAULT_COLOR for
            // default tiles.
            gfx.m_280509_(m_252754_(), m_252907_() + BOX_H - 4, m_252754_() + f_93618_, m_252907_() + BOX_H,
                    item.color());

            if (!item.stack().m_41619_()) {
                if (USE_3D_TILES) {
                    // Model centred horizontally, 41 pixels below the tile top, sized by
                    // TILE_SCALE times the gun's previewScale.
                    SkinModelRenderer.render(gfx, item.stack(), m_252754_() + f_93618_ / 2f,
                            m_252907_() + 41f, 120f, TILE_SCALE * item.gun().previewScale(),
                            TILE_YAW, TILE_PITCH);
                }
            }

            Font font = Minecraft.m_91087_().f_91062_;
            if (!item.isDefault() && CsClientData.newSkins.contains(item.skin().id())) {
                int bw = font.m_92895_("NEW") + 8;
                gfx.m_280168_().m_85836_();
                // Lifted to z 300 so the badge draws over the 3D model.
                gfx.m_280168_().m_252880_(0, 0, 300);
                gfx.m_280509_(m_252754_() + 4, m_252907_() + 4, m_252754_() + 4 + bw, m_252907_() + 16, NEW_BG);
                gfx.m_280614_(font, Component.m_237113_("NEW").m_130940_(ChatFormatting.BOLD),
                        m_252754_() + 8, m_252907_() + 6, 0xFFFFFFFF, false);
                gfx.m_280168_().m_85849_();
            }

            int textW = f_93618_ - 10;
            // Names are cut to the tile width minus 10 pixels; the default tile's second line uses
            // the translated default label uncut.
            String top = font.m_92834_(item.gun().label(), textW);
            String bottom = item.isDefault() ? CsLang.t("skin.default") : font.m_92834_(item.skin().name(), textW);
            gfx.m_280614_(font, Component.m_237113_(top).m_130940_(ChatFormatting.BOLD),
                    m_252754_() + 2, m_252907_() + BOX_H + 7, 0xFFFFFFFF, false);
            gfx.m_280614_(font, Component.m_237113_(bottom), m_252754_() + 2, m_252907_() + BOX_H + 19,
                    TEXT_MUTED, false);

            gfx.m_280168_().m_85849_();
            gfx.m_280618_();
        }
    }
}
