package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SkinStacks;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.data.CsSkinCatalog;
import com.daltafen.csmenu.data.CsSkinLookup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Read-only grid of every gun skin and special knife a case can yield. Guns are listed first, then
 * special items, each in catalog order.
 */
public class CsCaseContentsScreen extends CsBaseScreen {

    // Each entry is drawn as a dark card with the model on it and two text lines below.
    private static final int TILE_W = 128;
    private static final int BOX_H = 86;
    private static final int TILE_H = BOX_H + 30;
    private static final int GAP = 12;
    private static final int MARGIN_X = 20;
    private static final int BOTTOM_MARGIN = 20;
    private static final int PAD_TOP = 4;

    // --- Per-item view ---
    private static final float TILE_SCALE = 58f;
    private static final float TILE_YAW = -28f;
    private static final float TILE_PITCH = 12f;

    private static final int BOX_TOP = 0xFF63666C;
    private static final int BOX_BOTTOM = 0xFF45474C;
    private static final int TEXT_MUTED = 0xFFA0A0A0;

    /**
     * Each entry carries its own model transform, so knives can override the fixed gun view.
     */
    private record Entry(ItemStack stack, String top, String bottom, int color,
                         float scale, float yaw, float pitch, float roll,
                         float offX, float offY) {}

    private final CsCaseCatalog.Case def;
    private final List<Entry> entries = new ArrayList<>();
    private int columns = 1;
    private float scrollOffset = 0f;
    private long openedAt;

    public CsCaseContentsScreen(CsCaseCatalog.Case def) {
        super(Component.m_237113_(CsLang.t("case.contents.title")), 0);
        this.def = def;
        // Items whose skin or gun id does not resolve are dropped, so the grid can hold fewer
        // tiles than the case lists.
        for (CsCaseCatalog.Item it : def.items()) {
            CsSkinCatalog.Skin skin = CsSkinLookup.skin(it.skinId());
            CsSkinCatalog.Gun gun = CsSkinLookup.gun(it.skinId());
            if (skin == null || gun == null) continue;
            entries.add(new Entry(SkinStacks.preview(gun, skin),
                    gun.label(), skin.name(), CsCaseCatalog.rarityColor(it.rarity()),
                    TILE_SCALE * gun.previewScale(), TILE_YAW, TILE_PITCH, 0f, 0f, 0f));
        }
        // Special items use the knife preview, with per-knife angle, roll and offset values added
        // to the base view.
        for (CsCaseCatalog.Item it : def.special()) {
            CsKnifeCatalog.Knife k = CsKnifeCatalog.byId(it.knifeId());
            if (k == null) continue;
            entries.add(new Entry(SkinStacks.knife(k.id), "★ " + k.name, CsLang.t("case.special"),
                    CsCaseCatalog.rarityColor("special"),
                    TILE_SCALE * k.previewScale,
                    TILE_YAW + k.yawAdd, TILE_PITCH + k.pitchAdd, k.roll, k.offX, k.offY));
        }
    }

    private int viewportTop() { return 100; }
    private int viewportBottom() { return f_96544_ - BOTTOM_MARGIN; }

    private int gridWidth() { return columns * TILE_W + (columns - 1) * GAP; }
    private int gridStartX() { return f_96543_ / 2 - gridWidth() / 2; }

    private int maxScroll() {
        // Ceiling division: 7 entries in 3 columns give 3 rows.
        int rows = (entries.size() + columns - 1) / columns;
        // With 3 rows the content is 4 + 3*116 + 2*12 = 376 px tall. The max keeps an empty grid
        // from producing a negative gap term.
        int contentH = PAD_TOP + rows * TILE_H + Math.max(0, rows - 1) * GAP;
        return Math.max(0, contentH - (viewportBottom() - viewportTop()));
    }

    @Override
    protected void m_7856_() {
        applyScale();
        openedAt = System.currentTimeMillis();
        // Adding one GAP accounts for n tiles needing only n-1 gaps. A width of 500 gives (460 +
        // 12) / 140 = 3 columns, 408 px wide. There is always at least one column.
        columns = Math.max(1, ((f_96543_ - MARGIN_X * 2) + GAP) / (TILE_W + GAP));
        m_169413_();
        addTabs();
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each wheel unit moves 40 px, clamped so the grid cannot scroll past either end.
        scrollOffset -= (float) (delta * 40);
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        return true;
    }

    @Override
    public void m_7379_() {
        // Leaving this screen opens a fresh case list.
        Minecraft.m_91087_().m_91152_(new CsCasesScreen());
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderBody(gfx);
        Font font = f_96547_;
        int gx = gridStartX();
        String title = CsLang.russian() ? def.nameRu() : def.nameEn();
        gfx.m_280614_(font, Component.m_237113_(title).m_130940_(ChatFormatting.BOLD), gx, 70, 0xFFFFFFFF, false);
        String esc = CsLang.t("case.contents.esc");
        gfx.m_280614_(font, Component.m_237113_(esc), gx + gridWidth() - font.m_92895_(esc), 70, TEXT_MUTED, false);

        int top = viewportTop();
        int bottom = viewportBottom();
        CsScaledScreen.scissor(gfx, 0, top, f_96543_, bottom);

        for (int i = 0; i < entries.size(); i++) {
            int x = gx + (i % columns) * (TILE_W + GAP);
            int y = top + PAD_TOP + (i / columns) * (TILE_H + GAP) - (int) scrollOffset;
            // Tiles entirely above or below the clipped viewport are skipped.
            if (y + TILE_H < top || y > bottom) continue;
            Entry e = entries.get(i);
            // Each row starts its pop-in 40 ms after the previous one. Row 2 begins at 80 ms and
            // reaches full size at 260 ms. Tiles whose t is still 0 are not drawn.
            long elapsed = System.currentTimeMillis() - openedAt - (i / columns) * 40L;
            float t = Math.max(0f, Math.min(1f, elapsed / 180f));
            if (t <= 0f) continue;

            gfx.m_280168_().m_85836_();
            // Scales about the card centre, from 0.85 up to 1, so the card grows in place rather
            // than from its corner.
            gfx.m_280168_().m_252880_(x + TILE_W / 2f, y + BOX_H / 2f, 0);
            gfx.m_280168_().m_85841_(0.85f + 0.15f * t, 0.85f + 0.15f * t, 1f);
            gfx.m_280168_().m_252880_(-(x + TILE_W / 2f), -(y + BOX_H / 2f), 0);

            // Card background gradient.
            gfx.m_280024_(x, y, x + TILE_W, y + BOX_H, BOX_TOP, BOX_BOTTOM);
            // Rarity strip along the bottom edge of the card.
            gfx.m_280509_(x, y + BOX_H - 4, x + TILE_W, y + BOX_H, e.color());

            if (!e.stack().m_41619_()) {
                SkinModelRenderer.render(gfx, e.stack(), x + TILE_W / 2f, y + BOX_H / 2f - 2f,
                        120f, e.scale(), e.yaw(), e.pitch(), e.roll(), e.offX(), e.offY());
            }

            // Both labels are cut to the tile width minus a margin, so long names stay inside
            // their column.
            int textW = TILE_W - 10;
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(e.top(), textW))
                    .m_130940_(ChatFormatting.BOLD), x + 2, y + BOX_H + 7, 0xFFFFFFFF, false);
            gfx.m_280614_(font, Component.m_237113_(font.m_92834_(e.bottom(), textW)),
                    x + 2, y + BOX_H + 19, TEXT_MUTED, false);
            gfx.m_280168_().m_85849_();
        }
        gfx.m_280618_();

        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
