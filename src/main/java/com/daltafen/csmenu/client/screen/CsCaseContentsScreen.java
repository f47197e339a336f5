/*
 * Builds a scrollable grid of tiles listing every item a case can drop, and draws the rows with a
 * staggered grow-in. The constructor resolves each case item once into an Entry. Regular ids go
 * through the skin and gun lookups, "music:" ids go through the music catalog, and special items
 * go through the knife catalog, and any failed lookup drops the item. Init derives the column
 * count from the screen width, and that count drives the grid width, the row math in maxScroll and
 * each tile's position in render. Closing goes back to the parent screen, or to a new cases screen
 * when there is none.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SkinStacks;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsMusicCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Полный список предметов кейса. Редкость - цветная полоса, сверху оружие,
 * снизу название скина.
 */
public class CsCaseContentsScreen extends CsBaseScreen {

    /** Размер плитки. */
    private static final int TILE_W = 128, BOX_H = 86, TILE_H = BOX_H + 30, GAP = 12;
    private static final int MARGIN_X = 20, BOTTOM_MARGIN = 20;
    private static final int PAD_TOP = 4;
    private static final float TILE_SCALE = 58f, TILE_YAW = -28f, TILE_PITCH = 12f;

    private static final int BOX_TOP = 0xFF63666C, BOX_BOTTOM = 0xFF45474C;
    private static final int TEXT_MUTED = 0xFFA0A0A0;

    /** Одна плитка: уже готовый стек + чем подписана. */
    private record Entry(net.minecraft.world.item.ItemStack stack, String top, String bottom, int color, float scale, float yaw, float pitch, float roll, float offX, float offY, String kitId) {}

    private final CsCaseCatalog.Case def;
    private final Screen parent;
    private final List<Entry> entries = new ArrayList<>();
    private int columns = 1;
    private float scrollOffset = 0;
    private long openedAt;

    public CsCaseContentsScreen(CsCaseCatalog.Case def) { this(def, null); }
    public CsCaseContentsScreen(CsCaseCatalog.Case def, Screen parent) {
        super(Component.m_237113_(CsLang.t("case.contents.title")), parent == null ? 0 : 6);
        this.def = def; this.parent = parent; build();
    }

    /**
     * Runs once from the constructor, so the tile order is fixed: regular items in def.items()
     * order first, then all special items, which always end up at the bottom of the grid.
     */
    private void build() {
        for (CsCaseCatalog.Item it : def.items()) {
            // Music kits get the empty stack, so no model is drawn for them, and their kit id goes
            // in kitId. Render treats a non-empty kitId as the signal to draw cover art instead.
            if (it.skinId().startsWith("music:")) {
                CsMusicCatalog.Kit k = CsMusicCatalog.byId(it.skinId().substring("music:".length()));
                if (k == null) continue;
                entries.add(new Entry(ItemStack.f_41583_, "Music Kit", k.name(),
                        CsCaseCatalog.rarityColor(it.rarity()), 0, 0, 0, 0, 0, 0, k.id()));
                continue;
            }
            // Both lookups must succeed; if either returns null the item is skipped and gets no
            // blank tile.
            CsSkinCatalog.Skin s = CsSkinLookup.skin(it.skinId());
            CsSkinCatalog.Gun g = CsSkinLookup.gun(it.skinId());
            if (s == null || g == null) continue;
            entries.add(new Entry(SkinStacks.preview(g, s), g.label(), s.name(),
                    CsCaseCatalog.rarityColor(it.rarity()), TILE_SCALE * g.previewScale(), TILE_YAW, TILE_PITCH, 0, 0, 0, ""));
        }
        // Special items always take the "special" rarity colour. Their per-knife scale, angle,
        // roll and offsets are added onto the shared tile defaults.
        for (CsCaseCatalog.Item it : def.special()) {
            CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(it.knifeId());
            if (k == null) continue;
            entries.add(new Entry(SkinStacks.knife(k.id), "★ " + k.name, CsLang.t("case.special"),
                    CsCaseCatalog.rarityColor("special"), TILE_SCALE * k.previewScale,
                    TILE_YAW + k.yawAdd, TILE_PITCH + k.pitchAdd, k.roll, k.offX, k.offY, ""));
        }
    }

    private int viewportTop() { return 88; }
    private int viewportBottom() { return this.f_96544_ - BOTTOM_MARGIN; }
    private int gridWidth() { return columns * TILE_W + (columns - 1) * GAP; }
    private int gridStartX() { return this.f_96543_ / 2 - gridWidth() / 2; }
    /**
     * Rows use ceiling division: 10 entries in 4 columns give 3 rows and content 4 + 3*116 + 2*12
     * = 376 px. With a 200 px viewport the limit is 176, and it is 0 whenever the content fits.
     */
    private int maxScroll() {
        int rows = (entries.size() + columns - 1) / columns;
        int contentH = PAD_TOP + rows * TILE_H + Math.max(0, rows - 1) * GAP;
        return Math.max(0, contentH - (viewportBottom() - viewportTop()));
    }

    @Override
    protected void m_7856_() {
        applyScale();
        openedAt = System.currentTimeMillis();
        // Each tile plus its gap takes 140 px, and one GAP is added back because the last column
        // has no trailing gap. For example, width 600 gives (600-40+12)/140 = 4 columns. The floor
        // of 1 keeps the division and modulo in render and maxScroll away from zero.
        columns = Math.max(1, (this.f_96543_ - MARGIN_X * 2 + GAP) / (TILE_W + GAP));
        this.m_169413_();
        addTabs();
        this.m_142416_(new CsIconButton(16, 54, 40, 28, CsIconButton.Icon.BACK,
                CsLang.t("tag.back"), false, b -> { SoundUtil.play("cs2lootbox:buttonclick"); m_7379_(); }));
    }

    @Override public boolean m_6050_(double mx, double my, double delta) {
        // One scroll notch moves 40 px, and the result is clamped to [0, maxScroll()].
        scrollOffset -= (float) (delta * 40.0);
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        return true;
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent != null ? parent : new CsCasesScreen());
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderBody(gfx);
        Font font = this.f_96547_;
        int gx = gridStartX();

        // Название кейса над сеткой.
        String title = CsLang.russian() ? def.nameRu() : def.nameEn();
        gfx.m_280614_(font, Component.m_237113_(title).m_130940_(ChatFormatting.BOLD), gx, 58, 0xFFFFFFFF, false);
        String esc = CsLang.t("case.contents.esc");
        gfx.m_280614_(font, Component.m_237113_(esc), gx + gridWidth() - font.m_92895_(esc), 58, TEXT_MUTED, false);

        int vTop = viewportTop(), vBot = viewportBottom();
        // Clips tile drawing to the viewport so tiles scrolled part-way out are cut at its edges.
        // The call just after the loop ends the clipping.
        CsScaledScreen.scissor(gfx, 0, vTop, this.f_96543_, vBot);

        for (int i = 0; i < entries.size(); i++) {
            int x = gx + (i % columns) * (TILE_W + GAP);
            int y = vTop + PAD_TOP + (i / columns) * (TILE_H + GAP) - (int) scrollOffset;
            // Skips tiles lying wholly above or below the viewport.
            if (y + TILE_H < vTop || y > vBot) continue;
            Entry e = entries.get(i);

            // Появляется staggered-анимацией по строкам.
            long row = i / columns;
            // Each row starts 40 ms after the one above and takes 180 ms to finish. At 200 ms
            // after opening, row 2 has 120 ms elapsed, so t is about 0.67 and the scale is 0.95.
            // Rows not yet due are not drawn at all.
            long elapsed = System.currentTimeMillis() - openedAt - row * 40;
            float t = Math.max(0f, Math.min(1f, elapsed / 180f));
            if (t <= 0f) continue;

            float scale = 0.85f + 0.15f * t;
            gfx.m_280168_().m_85836_();
            // Translate to the box centre, scale, then translate back, so the tile grows in place;
            // the pop after the labels undoes it.
            gfx.m_280168_().m_252880_(x + TILE_W / 2f, y + BOX_H / 2f, 0);
            gfx.m_280168_().m_85841_(scale, scale, 1f);
            gfx.m_280168_().m_252880_(-(x + TILE_W / 2f), -(y + BOX_H / 2f), 0);

            gfx.m_280024_(x, y, x + TILE_W, y + BOX_H, BOX_TOP, BOX_BOTTOM);
            // A 4 px strip in the rarity colour along the bottom of the box.
            gfx.m_280509_(x, y + BOX_H - 4, x + TILE_W, y + BOX_H, e.color());
            if (!e.kitId().isEmpty()) {
                CsMusicCatalog.Kit kit = CsMusicCatalog.byId(e.kitId());
                // The kit is fetched again by id; build only stored ids whose lookup returned a
                // kit.
                ResourceLocation cover = new ResourceLocation("cs2lootbox", kit.coverPath());
                int dh = 72;
                if (Minecraft.m_91087_().m_91098_().m_213713_(cover).isPresent()) {
                    // A found cover is drawn 72 px tall at its 256:198 aspect, which makes it 93
                    // px wide, centred. Otherwise a 50 px square generic icon is centred in the
                    // box above the strip.
                    int dw = Math.round(dh * 256f / 198f);
                    gfx.m_280411_(cover, x + (TILE_W - dw) / 2, y + 5, dw, dh, 0, 0, 256, 198, 256, 198);
                } else {
                    int ds = Math.round(dh * 0.7f);
                    gfx.m_280411_(new ResourceLocation("csmenu", "textures/item/music_kit.png"),
                            x + (TILE_W - ds) / 2, y + (BOX_H - 4 - ds) / 2, ds, ds, 0, 0, 16, 16, 16, 16);
                }
            }
            if (!e.stack().m_41619_()) {
                SkinModelRenderer.render(gfx, e.stack(), x + TILE_W / 2f, y + (BOX_H - 4) / 2f, BOX_H + 34f, e.scale(), e.yaw(), e.pitch(), e.roll(), e.offX(), e.offY());
            }

            // Both labels are cut to fit 118 px, leaving a margin inside the tile.
            int textW = TILE_W - 10;
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(e.top(), textW)).m_130940_(ChatFormatting.BOLD), x + 2, y + BOX_H + 7, 0xFFFFFFFF, false);
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(e.bottom(), textW)), x + 2, y + BOX_H + 19, TEXT_MUTED, false);
            gfx.m_280168_().m_85849_();
        }

        gfx.m_280618_();
        // Runs after the clipping ends, so the bar and the widgets drawn by super are not cut by
        // the viewport.
        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_7043_() { return false; }
}
