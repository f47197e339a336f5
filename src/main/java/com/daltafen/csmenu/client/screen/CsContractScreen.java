/*
 * Lets the player pick owned skins of one tier and send them to the server as a contract.
 * rebuildTiles fills the tile list from the catalog and the client's unlocked skins.
 * refreshWidgets then rebuilds every widget and creates tile buttons only for tiles that overlap
 * the scrolling viewport, so a change of tier, scroll or data runs them in that order. The picked
 * id list is shared by the tile buttons, the footer line and both action buttons. onSign sends a
 * copy of it and sets waiting until onResult clears it. Tile positions are recomputed from columns
 * and scrollOffset on each call, never stored.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SkinStacks;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsContractRules;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;
import com.daltafen.csmenu.network.ContractPacket;
import com.daltafen.csmenu.network.ContractResultPacket;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.RequestInventoryPacket;
import com.daltafen.csmenu.server.CsContractService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Contracts (mode 1 of the inventory tab): pick owned skins of one rarity, as many as
 * CsContractRules requires, and trade them for one skin of the next rarity, or covert ones for a
 * knife. The server checks the contract and answers with ContractResultPacket.
 */
public class CsContractScreen extends CsBaseScreen {

    private static final int BOX_TOP = 0xFF63666C;
    private static final int BOX_BOTTOM = 0xFF45474C;
    private static final int BOX_TOP_HOVER = 0xFF75787F;
    private static final int BOX_BOTTOM_HOVER = 0xFF55575D;
    private static final int TILE_BORDER_SELECTED = 0xFFFFFFFF;
    private static final int TEXT_MUTED = 0xFFA0A0A0;
    private static final int OK = 0xFF55FF55;
    private static final int ERR = 0xFFFF5555;

    private static final int TILE_W = 128;
    private static final int TILE_H = 100;
    private static final int BOX_H = 72;
    private static final float TILE_SCALE = 50f;
    private static final float TILE_YAW = -28f;
    private static final float TILE_PITCH = 12f;
    private static final int GAP = 12;
    private static final int MARGIN_X = 20;
    private static final int CHIPS_Y = 98;
    private static final int FOOTER_H = 64;

    /**
     * The preview stack is made once in rebuildTiles and reused by every frame that draws the
     * tile.
     */
    private record Tile(CsSkinCatalog.Gun gun, CsSkinCatalog.Skin skin, ItemStack stack) {}

    private final List<Tile> tiles = new ArrayList<>();
    /** Picked skin ids, in the order they were picked. */
    private final List<String> picked = new ArrayList<>();
    /**
     * Filled in init from TIER_KEYS; a chip's index is the tier number handed to onTier.
     */
    private List<String> chipLabels = new ArrayList<>();
    /**
     * Index into TIER_KEYS for the selected chip; only skins of this tier become tiles.
     */
    private int tier = 0;
    /**
     * Set in init and kept at least 1, so the divisions and modulo in tileX, tileY and maxScroll
     * never see zero.
     */
    private int columns = 1;
    /**
     * Pixels scrolled, held in 0..maxScroll() by every writer.
     */
    private float scrollOffset = 0;
    /**
     * True from onSign until onResult; it disables signing and shows the loading line in place of
     * the result.
     */
    private boolean waiting = false;
    private String resultText = "";
    private int resultColor = OK;

    public CsContractScreen() {
        super(Component.m_237113_(CsLang.t("mode.contracts")), 0);
    }

    /**
     * The grid starts 14 pixels under the tier chips; CHIP_H comes from the base screen.
     */
    private int viewportTop() { return CHIPS_Y + CHIP_H + 14; }
    private int viewportBottom() { return f_96544_ - FOOTER_H; }
    private int gridWidth() { return columns * TILE_W + (columns - 1) * GAP; }
    /**
     * Centres the grid: at width 960 with 6 columns, gridWidth is 6*128 + 5*12 = 828, so it starts
     * at 480 - 414 = 66.
     */
    private int gridStartX() { return f_96543_ / 2 - gridWidth() / 2; }
    private int tileX(int i) { return gridStartX() + (i % columns) * (TILE_W + GAP); }
    /**
     * Tiles scrolled past the top get a y above viewportTop; the caller skips or clips them.
     */
    private int tileY(int i) { return viewportTop() + (i / columns) * (TILE_H + GAP) - (int) scrollOffset; }

    private int maxScroll() {
        // Rows rounded up, then the content height less the viewport height. For example, 7 tiles
        // in 3 columns make 3 rows, so 3*100 + 2*12 = 324; with a 300 pixel viewport the limit is
        // 24.
        int rows = (tiles.size() + columns - 1) / columns;
        int contentH = rows * TILE_H + Math.max(0, rows - 1) * GAP;
        return Math.max(0, contentH - (viewportBottom() - viewportTop()));
    }

    /** Owned skins of the chosen tier, in catalog order. */
    private void rebuildTiles() {
        tiles.clear();
        for (CsSkinCatalog.Gun g : CsSkinCatalog.GUNS) {
            for (CsSkinCatalog.Skin s : g.skins()) {
                // Skips skins of another tier and skins the client does not hold.
                if (CsContractRules.tierOf(s) != tier || !CsClientData.unlockedSkins.contains(s.id())) continue;
                tiles.add(new Tile(g, s, SkinStacks.preview(g, s)));
            }
        }
        // A skin that left the inventory leaves the contract too.
        picked.removeIf(id -> !CsClientData.unlockedSkins.contains(id));
        // The tile count may have shrunk, so the old offset is clamped to the new limit.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    @Override
    protected void m_7856_() {
        applyScale();
        // Columns that fit between the side margins; one trailing GAP is added back because the
        // last column has none. At width 960: (960 - 40 + 12) / 140 = 6.
        columns = Math.max(1, (f_96543_ - MARGIN_X * 2 + GAP) / (TILE_W + GAP));
        chipLabels = new ArrayList<>();
        for (String key : CsContractRules.TIER_KEYS) chipLabels.add(CsLang.t(key));
        rebuildTiles();
        refreshWidgets();
        // Until the answer arrives through onDataUpdated, the tiles come from the inventory
        // already cached on the client.
        CsNetwork.CHANNEL.sendToServer(new RequestInventoryPacket());
    }

    /** Called by the inventory data handler. */
    public void onDataUpdated() {
        rebuildTiles();
        refreshWidgets();
    }

    /** The server's answer; fresh inventory and knife data come before a success. */
    public void onResult(ContractResultPacket p) {
        // Cleared for both outcomes, so the sign button works again after an error.
        waiting = false;
        if (p.ok) {
            picked.clear();
            String name;
            if (p.kind == CsContractService.KIND_KNIFE) {
                CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(p.resultId);
                // An id missing from the knife catalog is shown raw.
                name = "★ " + (k == null ? p.resultId : k.name);
            } else {
                CsSkinCatalog.Skin s = CsSkinLookup.skin(p.resultId);
                CsSkinCatalog.Gun g = CsSkinLookup.gun(p.resultId);
                name = s == null || g == null ? p.resultId : g.label() + " | " + s.name();
            }
            resultText = CsLang.t("contract.got", name);
            resultColor = OK;
            SoundUtil.play("cs2lootbox:menu_accept");
        } else {
            // On failure the server's message is used as a language key.
            resultText = CsLang.t(p.message);
            resultColor = ERR;
            SoundUtil.play("cs2lootbox:menu_invalid", 0.4f);
        }
        // Rebuilt so that skins used up by the contract drop out of the grid and the pick list.
        rebuildTiles();
        refreshWidgets();
    }

    private void refreshWidgets() {
        // Removes every widget and adds them again. Tile buttons exist only for tiles inside the
        // viewport, which is why scrolling calls this too.
        m_169413_();
        addTabs();
        addModeSwitch(1);
        addChips(gridStartX(), gridWidth(), CHIPS_Y, chipLabels, tier, this::onTier);
        for (int i = 0; i < tiles.size(); i++) {
            int y = tileY(i);
            // A tile wholly above or below the viewport gets no button.
            if (y + TILE_H < viewportTop() || y > viewportBottom()) continue;
            m_142416_(new TileButton(tileX(i), y, tiles.get(i)));
        }
        // The buttons sit 26 pixels below the top of the footer, under the summary line drawn at
        // 6.
        int cx = f_96543_ / 2, y = f_96544_ - FOOTER_H + 26;
        m_142416_(new CsActionButton(cx - 124, y, 160, 22, Component.m_237113_(CsLang.t("contract.sign")), true,
                () -> !waiting && !picked.isEmpty(), b -> onSign()));
        m_142416_(new CsActionButton(cx + 44, y, 80, 22, Component.m_237113_(CsLang.t("contract.clear")), false,
                () -> !picked.isEmpty(), b -> {
            SoundUtil.play("cs2lootbox:buttonclick");
            picked.clear();
        }));
    }

    private void onTier(int index) {
        // Reselecting the current chip does nothing, so no sound is played and the picks are kept.
        if (index == tier) return;
        tier = index;
        scrollOffset = 0;
        // Picks from the old tier are dropped, since pickedTier reads the tier of the first pick.
        picked.clear();
        SoundUtil.play("cs2lootbox:buttonclick", 0.35f);
        rebuildTiles();
        refreshWidgets();
    }

    private void onTile(Tile t) {
        SoundUtil.play("cs2lootbox:buttonclick", 0.35f);
        // The id is appended, and the picking order is the order sent to the server.
        picked.add(t.skin().id());
        // Clears the last result once a new pick begins.
        resultText = "";
    }

    /** Sends the picked skins as they are; the server says what is wrong with them. */
    private void onSign() {
        if (waiting || picked.isEmpty()) return;
        waiting = true;
        resultText = "";
        SoundUtil.play("cs2lootbox:menu_accept");
        // A new list goes into the packet, so later clearing of picked does not change what was
        // sent.
        CsNetwork.CHANNEL.sendToServer(new ContractPacket(new ArrayList<>(picked)));
    }

    /** Tier of the picked skins (that of the first), or the chosen chip when none are picked. */
    private int pickedTier() {
        if (picked.isEmpty()) return tier;
        // Clamped at 0 so it can safely index TIER_KEYS and REQUIRED.
        return Math.max(0, CsContractRules.tierOf(CsSkinLookup.skin(picked.get(0))));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves 40 pixels. Widgets are rebuilt because tile buttons exist only for
        // visible rows.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (float) (delta * 40)));
        refreshWidgets();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderBody(gfx);
        Font font = f_96547_;
        int cx = f_96543_ / 2;
        if (tiles.isEmpty()) {
            gfx.m_280653_(font, Component.m_237113_(CsLang.t("contract.empty")),
                    cx, (viewportTop() + viewportBottom()) / 2, TEXT_MUTED);
        }
        // For example, with picks of tier 0 the line reads the count against REQUIRED[0] and names
        // TIER_KEYS[1] as the reward; at TOP_TIER or above it names a knife.
        int pt = pickedTier();
        String reward = pt >= CsContractRules.TOP_TIER ? CsLang.t("contract.toKnife")
                : CsLang.t("contract.toSkin", CsLang.t(CsContractRules.TIER_KEYS[pt + 1]));
        String line = CsLang.t("contract.picked", picked.size(), CsContractRules.REQUIRED[pt],
                CsLang.t(CsContractRules.TIER_KEYS[pt])) + " · " + reward;
        int fy = f_96544_ - FOOTER_H + 6;
        gfx.m_280653_(font, Component.m_237113_(line), cx, fy, 0xFFE8E8E8);
        // While a contract is pending, the loading text takes the result line's place.
        if (waiting) {
            gfx.m_280653_(font, Component.m_237113_(CsLang.t("lb.loading")), cx, f_96544_ - 12, TEXT_MUTED);
        } else if (!resultText.isEmpty()) {
            gfx.m_280653_(font, Component.m_237113_(resultText).m_130940_(ChatFormatting.BOLD),
                    cx, f_96544_ - 12, resultColor);
        }
        renderBar(gfx);
        // The base render draws the widgets last, over the body and the footer text.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private class TileButton extends Button {
        private final Tile tile;

        TileButton(int x, int y, Tile tile) {
            super(x, y, TILE_W, TILE_H, Component.m_237113_(tile.skin().name()), b -> onTile(tile), f_252438_);
            this.tile = tile;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // A partly visible tile's button reaches under the chips or the footer; clicks landing
            // there are refused.
            if (mouseY < viewportTop() || mouseY > viewportBottom()) return false;
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Hover counts only inside the viewport, matching the click check above.
            boolean hovered = m_274382_() && mouseY >= viewportTop() && mouseY <= viewportBottom();
            boolean selected = picked.contains(tile.skin().id());
            int x = m_252754_(), y = m_252907_();
            // Clips a partly scrolled tile to the viewport; the clip is released at the end of
            // this method.
            CsScaledScreen.scissor(gfx, 0, viewportTop(), f_96543_, viewportBottom());
            gfx.m_280024_(x, y, x + f_93618_, y + BOX_H,
                    hovered ? BOX_TOP_HOVER : BOX_TOP, hovered ? BOX_BOTTOM_HOVER : BOX_BOTTOM);
            if (selected) {
                // Four rectangles form a 2 pixel white frame just outside the box.
                gfx.m_280509_(x - 2, y - 2, x + f_93618_ + 2, y, TILE_BORDER_SELECTED);
                gfx.m_280509_(x - 2, y + BOX_H, x + f_93618_ + 2, y + BOX_H + 2, TILE_BORDER_SELECTED);
                gfx.m_280509_(x - 2, y, x, y + BOX_H, TILE_BORDER_SELECTED);
                gfx.m_280509_(x + f_93618_, y, x + f_93618_ + 2, y + BOX_H, TILE_BORDER_SELECTED);
            }
            // A 4 pixel strip along the bottom of the box, coloured with the skin's colour.
            gfx.m_280509_(x, y + BOX_H - 4, x + f_93618_, y + BOX_H, tile.skin().color());
            // An empty preview stack draws no model, only the box and the text.
            if (!tile.stack().m_41619_()) {
                SkinModelRenderer.render(gfx, tile.stack(), x + f_93618_ / 2f, y + 34f, 120f,
                        TILE_SCALE * tile.gun().previewScale(), TILE_YAW, TILE_PITCH);
            }
            Font font = Minecraft.m_91087_().f_91062_;
            int textW = f_93618_ - 10;
            // Gun and skin names are cut to the tile width less 10 pixels.
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(tile.gun().label(), textW))
                    .m_130940_(ChatFormatting.BOLD), x + 2, y + BOX_H + 6, 0xFFFFFFFF, false);
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(tile.skin().name(), textW)),
                    x + 2, y + BOX_H + 17, TEXT_MUTED, false);
            gfx.m_280618_();
        }
    }
}
