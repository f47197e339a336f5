/*
 * Client-side menu that lets the player pick a game mode and a difficulty tab, shows a grid of map
 * cards, and turns card button presses into server commands. m_7856_ and every mode or tab click
 * go through rebuild, which sets the UI scale and re-creates the widgets: the close button, the
 * mode row, and, in COMPETITIVE mode only, the sub-tabs and card buttons. Each frame, m_88315_
 * draws the background, then either the card decorations or the "soon" view, then the widgets,
 * then the sliding underlines. Button callbacks change activeMode or activeCategory and call
 * rebuild. Card buttons and card decorations both get their positions from cardBounds with the
 * same indices, so the two passes line up. Commands go out through NetworkHandler.
 */
package com.ixbevo.fpsmmenu.client;

import com.ixbevo.fpsmmenu.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

/**
 * FPSM-style "Maps" menu. Visual rules:
 *  - Mode switcher (top): [ Напарники ] [ Соревновательный ] [ Бой насмерть ]
 *  - Tab bar (second row): 3 sub-tabs only — Сложные / Средние / Лёгкие.
 *    Deathmatch maps are not listed in any tab.
 *  - Each tab shows ONLY its own category.
 */
public class FpsmMapMenuScreen extends Screen {

    // === Palette ===
    private static final int COLOR_BG_TOP = 0xFA0B0B10;
    private static final int COLOR_BG_BOTTOM = 0xFA050507;
    private static final int COLOR_CARD = 0xF0181822;
    /**
     * The alpha byte is low, so borders blend over the card fill, and fadeAlpha scales that alpha
     * down further during the entrance animation.
     */
    private static final int COLOR_CARD_BORDER = 0x33FFFFFF;
    private static final int COLOR_TEXT = 0xFFEDEDF2;
    private static final int COLOR_TEXT_HOVER = 0xFFCFCFD6;
    private static final int COLOR_TEXT_DIM = 0xFF9A9AA8;
    private static final int COLOR_GO = 0xFF3ECF6B;
    private static final int COLOR_GO_HOVER = 0xFF54E181;
    private static final int COLOR_BTN = 0xFF2A2A38;
    private static final int COLOR_BTN_HOVER = 0xFF383848;
    private static final int COLOR_TAB_BG = 0xFF17171F;
    private static final int COLOR_TAB_HOVER = 0xFF20202C;
    private static final int COLOR_NEW_BADGE = 0xFFFF3B6E;
    private static final int COLOR_XL_BADGE = 0xFF9B59B6;
    /**
     * Used for the mode underline whenever the active mode is not ready, in place of the mode's
     * accent colour.
     */
    private static final int COLOR_LOCKED_BAR = 0xFF5A5A66;

    /**
     * Reads the language code on every call. Any code not starting with "en" gets Russian text,
     * and any exception while reading it also falls back to Russian.
     */
    private static boolean isRussianClient() {
        try {
            String lang = Minecraft.m_91087_().f_91066_.f_92075_.toLowerCase(Locale.ROOT);
            return !lang.startsWith("en");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Each call re-checks the language. Labels drawn at render time follow a language change at
     * once, while button texts built in rebuild follow it only on the next rebuild.
     */
    private static String tr(String ru, String en) {
        return isRussianClient() ? ru : en;
    }

    // === Mode switcher ===
    private enum Mode {
        /**
         * The accent colour is only used for the mode underline. ready only controls the "soon"
         * suffix and the underline colour; rebuild and render test for COMPETITIVE directly, not
         * for ready.
         */
        WINGMAN(0xFF4DA3FF, false),
        COMPETITIVE(0xFFFF7A1A, true),
        DEATHMATCH(0xFFE0555A, false);

        final int accent;
        final boolean ready;

        Mode(int accent, boolean ready) {
            this.accent = accent;
            this.ready = ready;
        }

        /**
         * The default branch covers COMPETITIVE.
         */
        String label() {
            switch (this) {
                case WINGMAN -> {
                    return tr("Напарники", "Wingman");
                }
                case DEATHMATCH -> {
                    return tr("Бой насмерть", "Deathmatch");
                }
                default -> {
                    return tr("Соревновательный", "Competitive");
                }
            }
        }
    }

    /**
     * Fixes the left-to-right order of the mode buttons; addModeButtons lays them out by walking
     * this array.
     */
    private static final Mode[] MODE_ORDER = {Mode.WINGMAN, Mode.COMPETITIVE, Mode.DEATHMATCH};

    // === Categories ===
    private enum Category {
        /**
         * The colour fills the selected tab, the sub-tab underline, each card's top stripe and the
         * tinted placeholder image.
         */
        HARD(0xFFFF4D4D),
        MEDIUM(0xFFFFB23F),
        EASY(0xFF3ECF6B),
        DM(0xFF4DA3FF);

        final int color;

        Category(int color) {
            this.color = color;
        }

        /**
         * The DM label is the same text in both languages because it falls into the default
         * branch.
         */
        String label() {
            switch (this) {
                case HARD -> {
                    return tr("Сложные карты", "Hard maps");
                }
                case MEDIUM -> {
                    return tr("Средние карты", "Medium maps");
                }
                case EASY -> {
                    return tr("Лёгкие карты", "Easy maps");
                }
                default -> {
                    return tr("Deathmatch", "Deathmatch");
                }
            }
        }
    }

    /**
     * Only these three categories get tabs. activeCategory starts at HARD and is only reassigned
     * from this array, so DM entries never reach the card grid.
     */
    private static final Category[] TAB_ORDER = {
            Category.HARD, Category.MEDIUM, Category.EASY
    };

    /**
     * id goes into the texture path and the commands, and gameType is the first command argument.
     * hasTeams picks the three-button or two-button layout, and locked draws a greyed card with no
     * buttons.
     */
    private record MapEntry(
            String id, String label, String gameType,
            boolean hasTeams, Category category, boolean isNew, boolean isLarge,
            boolean locked
    ) {}

    /**
     * Within a category, declaration order is grid order. Locked entries are counted too, so the
     * tab counts are HARD 8, MEDIUM 4 and EASY 4.
     */
    private static final MapEntry[] MAPS = {
            new MapEntry("inferno", "Inferno", "cs", true, Category.HARD, false, false, false),
            new MapEntry("anubis", "Anubis", "cs", true, Category.HARD, false, false, false),
            new MapEntry("overpass", "Overpass", "cs", true, Category.HARD, false, false, false),
            new MapEntry("train", "Train", "cs", true, Category.HARD, false, false, false),
            new MapEntry("nuke", "Nuke", "cs", true, Category.HARD, false, false, false),
            new MapEntry("tuscan", "Tuscan", "cs", true, Category.HARD, false, false, false),
            new MapEntry("office", "Office", "cs", true, Category.HARD, false, true, false),
            new MapEntry("cobblestone", "Cobblestone", "cs", true, Category.HARD, true, false, false),

            new MapEntry("ancient", "Ancient", "cs", true, Category.MEDIUM, false, false, false),
            new MapEntry("cache", "Cache", "cs", true, Category.MEDIUM, false, false, false),
            new MapEntry("mirage", "Mirage", "cs", true, Category.MEDIUM, false, false, false),
            new MapEntry("sandstorm", "Sandstorm", "cs", true, Category.MEDIUM, false, false, true),

            new MapEntry("agency", "Agency", "cs", true, Category.EASY, false, false, false),
            new MapEntry("vertigo", "Vertigo", "cs", true, Category.EASY, false, false, false),
            new MapEntry("dust2", "Dust II", "cs", true, Category.EASY, false, false, false),
            new MapEntry("hamburg", "Hamburg", "cs", true, Category.EASY, false, false, true),

            new MapEntry("aim2", "Awp Lego", "csdm", false, Category.DM, false, false, false),
            new MapEntry("awpice", "Awp Ice", "csdm", false, Category.DM, false, false, false),
    };

    // === Layout constants ===
    private static final int CARD_W = 160;
    /**
     * At scale 1 the card is 160x150. Its inner width of 160-2*8=144 with IMG_H 81 gives a 144x81
     * image area, which is the 16:9 shape of the 1920x1080 blit region.
     */
    private static final int CARD_H = 150;
    private static final int GRID_GAP = 16;
    /**
     * Rows hold up to four cards; cardBounds centres a shorter last row on its own.
     */
    private static final int COLS = 4;
    // Content zone sits below the two-row header (mode tabs at y=18, sub-tabs at y=54).
    private static final int CONTENT_TOP = 92;
    /**
     * Space kept free below the grid; the watermark is drawn inside it.
     */
    private static final int BOTTOM_MARGIN = 30;
    private static final int IMG_H = 81;
    private static final int PAD = 8;
    /**
     * Buttons are anchored PAD above the card bottom: at scale 1, btnY = cardY + 150 - 8 - 22 =
     * cardY + 120.
     */
    private static final int BTN_H = 22;
    // Header geometry: mode row, then sub-tab row; also used for underline alignment.
    private static final int MODE_TAB_Y = 18;
    private static final int MODE_TAB_H = 20;
    /**
     * Mode buttons have no padding, since their width is exactly the text width, so this gap alone
     * separates them.
     */
    private static final int MODE_TAB_GAP = 36;
    private static final int SUB_TAB_Y = 54;
    private static final int SUB_TAB_H = 22;

    // === State ===
    private Mode activeMode = Mode.COMPETITIVE;
    /**
     * rebuild never resets this, so the chosen tab survives leaving COMPETITIVE mode and coming
     * back.
     */
    private Category activeCategory = Category.HARD;

    // === Responsive scaling ===
    // Reference design is 960x540. The UI scale follows the smaller of the
    // width/height ratios to that size and is clamped to [MIN_UI_SCALE, MAX_UI_SCALE].
    private static final float BASE_W = 960f;
    private static final float BASE_H = 540f;
    /**
     * Example: a 1920x1080 window gives min(2.0, 2.0) = 2.0, clamped to 1.5. A 640x540 window
     * gives min(0.667, 1.0) = 0.667. A 480x540 window gives 0.5, raised to 0.55.
     */
    private static final float MIN_UI_SCALE = 0.55f;
    private static final float MAX_UI_SCALE = 1.50f;

    /** UI scale for the current window: 1.0 at the base 960x540, >1 when the window
        is larger, < 1 when it's smaller. Driven by the more restrictive axis so
        everything fits on screen. */
    private float uiScale = 1.0f;

    /** Scale a base pixel size into the current UI, rounding to whole pixels. */
    private int s(int base) {
        // Example: s(22) at scale 0.55 is round(12.1) = 12, and at scale 1.5 it is 33.
        return Math.round(base * uiScale);
    }

    /** Width of a string at the current UI scale. */
    private int sw(String text) {
        // Measures the unscaled width with f_96547_ and then scales it. This matches
        // drawScaledCentered/drawScaledLeft, which draw at base size under a scale transform.
        return Math.round(this.f_96547_.m_92895_(text) * uiScale);
    }

    // === Animation ===
    private long lastFrameNanos = System.nanoTime();
    /**
     * Reset by rebuild. Both renderCardDecorations and renderComingSoon measure their fade-in from
     * this time.
     */
    private long contentSwitchNanos = System.nanoTime(); // drives the card entrance animation

    // Smooth sliding underline under the mode row.
    private float modeUnderlineX, modeUnderlineW;
    private float modeUnderlineTargetX, modeUnderlineTargetW;
    /**
     * On the first build the current values snap to the target. Later rebuilds only move the
     * target, so the render loop slides the bar instead of jumping.
     */
    private boolean modeUnderlineInit = false;

    // Smooth sliding underline under the active sub-tab.
    private float subUnderlineX, subUnderlineW;
    private float subUnderlineTargetX, subUnderlineTargetW;
    /**
     * Set only once sub-tabs have been built, which happens the first time COMPETITIVE mode is
     * rebuilt.
     */
    private boolean subUnderlineInit = false;

    public FpsmMapMenuScreen() {
        super(Component.m_237113_("FPSM"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // rebuild runs after the superclass m_7856_ has finished.
        rebuild();
    }

    /** Recomputes layout scale and rebuilds all widgets. Called on init and on mode/tab switches. */
    private void rebuild() {
        // This must come first, because every s() and sw() call below and each button's stored
        // uiScale read this field.
        this.uiScale = computeUiScale();
        m_169413_();
        contentSwitchNanos = System.nanoTime(); // replay entrance animation after any change/resize
        addCloseButton();
        addModeButtons();
        // Only COMPETITIVE gets tabs and cards; other modes keep only the close and mode buttons.
        if (activeMode == Mode.COMPETITIVE) {
            addSubTabButtons();
            addMapButtons();
        }
        // When the active mode is not yet released we render a plain "coming soon"
        // view instead of any buttons — only the close X + mode tabs stay clickable.
    }

    /** Picks the UI scale from the CURRENT window size (no breakpoints), clamped to
        sane limits. */
    private float computeUiScale() {
        // The horizontal extent f_96543_ is divided by a float, so the ratio is not truncated.
        float byWidth = this.f_96543_ / BASE_W;
        float byHeight = this.f_96544_ / BASE_H;
        float scale = Math.min(byWidth, byHeight);
        // The inner min caps the scale at 1.5 and the outer max lifts it to 0.55.
        return Math.max(MIN_UI_SCALE, Math.min(MAX_UI_SCALE, scale));
    }

    // ===== Scaled text drawing helpers =====

    private static void drawScaledCentered(GuiGraphics gfx, Font font,
                                           String text, float centerX, float topY, int color, float scale) {
        // The text is drawn at the origin after translate and scale, so it lands at centerX/topY
        // and grows with the scale. The surrounding push and pop keep the transform from leaking
        // into later draws.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(centerX, topY, 0f);
        gfx.m_280168_().m_85841_(scale, scale, 1f);
        gfx.m_280137_(font, text, 0, 0, color);
        gfx.m_280168_().m_85849_();
    }

    private static void drawScaledLeft(GuiGraphics gfx, Font font,
                                       String text, float x, float y, int color, float scale) {
        // Same pattern as drawScaledCentered, except x is the left edge of the text.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(x, y, 0f);
        gfx.m_280168_().m_85841_(scale, scale, 1f);
        gfx.m_280056_(font, text, 0, 0, color, false);
        gfx.m_280168_().m_85849_();
    }

    // ===== Buttons =====

    private void addCloseButton() {
        int w = s(22);
        int h = s(22);
        // The button's right edge sits s(34 - 22) = s(12) from the window's right edge, the same
        // inset as its top.
        int x = this.f_96543_ - s(34);
        int y = s(12);
        this.m_142416_(new PillButton(x, y, w, h, "✕",
                COLOR_BTN, COLOR_BTN_HOVER, COLOR_TEXT_DIM, false,
                uiScale, b -> {
                    playClick();
                    m_7379_();
                }));
    }

    /** Top-row mode switcher centered horizontally. */
    private void addModeButtons() {
        int[] widths = new int[MODE_ORDER.length];
        int totalW = 0;
        for (int i = 0; i < MODE_ORDER.length; i++) {
            // Widths are measured on the suffixed text, so a "(soon)" label makes its button
            // wider.
            widths[i] = sw(modeText(MODE_ORDER[i]));
            totalW += widths[i];
        }
        int gap = s(MODE_TAB_GAP);
        totalW += gap * (MODE_ORDER.length - 1);

        // Centres the whole row. Example at scale 1: with text widths 80, 110 and 120, totalW =
        // 310 + 2*36 = 382, so a 960-wide window starts at x = 289.
        int x = (this.f_96543_ - totalW) / 2;
        int y = s(MODE_TAB_Y);
        int h = s(MODE_TAB_H);

        for (int i = 0; i < MODE_ORDER.length; i++) {
            final Mode m = MODE_ORDER[i];
            int w = widths[i];
            boolean selected = (m == activeMode);
            if (selected) {
                // Only the selected mode records the underline target; render then slides the bar
                // toward it.
                modeUnderlineTargetX = x;
                modeUnderlineTargetW = w;
            }
            this.m_142416_(new ModeButton(x, y, w, h, modeText(m), m, selected, uiScale,
                    b -> {
                        // Clicking the mode that is already active does nothing: no sound and no
                        // rebuild.
                        if (activeMode != m) {
                            playModeSwitch();
                            activeMode = m;
                            rebuild();
                        }
                    }));
            x += w + gap;
        }

        if (!modeUnderlineInit) {
            modeUnderlineX = modeUnderlineTargetX;
            modeUnderlineW = modeUnderlineTargetW;
            modeUnderlineInit = true;
        }
    }

    private String modeText(Mode m) {
        // Example: a not-ready WINGMAN shows "Wingman (soon)" on an English client.
        return m.ready ? m.label() : m.label() + " (" + tr("скоро", "soon") + ")";
    }

    /** Second-row sub-tab buttons centered horizontally, each showing count. */
    private void addSubTabButtons() {
        int gap = s(8);
        int[] widths = new int[TAB_ORDER.length];
        String[] texts = new String[TAB_ORDER.length];
        int totalW = 0;
        for (int i = 0; i < TAB_ORDER.length; i++) {
            // Text is the label, two spaces and the count, for example "Hard maps  8". The width
            // adds 26 base px of padding around the text.
            texts[i] = TAB_ORDER[i].label() + "  " + countInCategory(TAB_ORDER[i]);
            widths[i] = sw(texts[i]) + s(26);
            totalW += widths[i];
        }
        totalW += gap * (TAB_ORDER.length - 1);

        // Centred the same way as the mode row, using the per-tab gap of s(8).
        int x = (this.f_96543_ - totalW) / 2;
        int y = s(SUB_TAB_Y);
        int h = s(SUB_TAB_H);

        for (int i = 0; i < TAB_ORDER.length; i++) {
            final Category c = TAB_ORDER[i];
            int w = widths[i];
            String text = texts[i];
            boolean selected = (c == activeCategory);
            if (selected) {
                subUnderlineTargetX = x;
                subUnderlineTargetW = w;
            }
            this.m_142416_(new TabButton(x, y, w, h, text, c, selected, uiScale, b -> {
                // Re-clicking the active tab is ignored, so the entrance animation does not
                // replay.
                if (activeCategory != c) {
                    playClick();
                    activeCategory = c;
                    rebuild();
                }
            }));
            x += w + gap;
        }

        if (!subUnderlineInit) {
            subUnderlineX = subUnderlineTargetX;
            subUnderlineW = subUnderlineTargetW;
            subUnderlineInit = true;
        }
    }

    private void addMapButtons() {
        // The list follows MAPS order, so index i here matches the index renderCardDecorations
        // uses for the same card.
        List<MapEntry> maps = mapsInCategory(activeCategory);
        int cardW = s(CARD_W);
        int cardH = s(CARD_H);
        int pad = s(PAD);
        int btnH = s(BTN_H);

        for (int i = 0; i < maps.size(); i++) {
            MapEntry map = maps.get(i);
            // i still advances for locked maps, so they keep their grid slot and the later cards
            // stay aligned with their decorations.
            if (map.locked()) continue; // locked cards rendered but no buttons
            int[] pos = cardBounds(i, maps.size());
            int cardX = pos[0];
            int cardY = pos[1];
            // Buttons share the bottom strip of the card: cardH - pad - btnH below the card top.
            int btnY = cardY + cardH - pad - btnH;
            int innerX = cardX + pad;
            int innerW = cardW - pad * 2;

            if (map.hasTeams()) {
                int gap = s(4);
                // Example at scale 1: innerW = 144, gap = 4, so btnW = (144 - 8) / 3 = 45. CT sits
                // at innerX, GO at +49 and T at +98; integer division leaves 1 px unused on the
                // right.
                int btnW = (innerW - gap * 2) / 3;
                this.m_142416_(new PillButton(innerX, btnY, btnW, btnH, "CT",
                        COLOR_BTN, COLOR_BTN_HOVER, COLOR_TEXT, false, uiScale,
                        b -> joinTeam(map, "ct")));
                this.m_142416_(new PillButton(innerX + btnW + gap, btnY, btnW, btnH,
                        tr("СТАРТ", "GO"), COLOR_GO, COLOR_GO_HOVER, 0xFF072B12,
                        false, uiScale, b -> startMatch(map)));
                this.m_142416_(new PillButton(innerX + (btnW + gap) * 2, btnY, btnW, btnH, "T",
                        COLOR_BTN, COLOR_BTN_HOVER, COLOR_TEXT, false, uiScale,
                        b -> joinTeam(map, "t")));
            } else {
                int gap = s(6);
                // Example at scale 1: btnW = (144 - 6) / 2 = 69, so JOIN is at innerX and GO at
                // innerX + 75.
                int btnW = (innerW - gap) / 2;
                this.m_142416_(new PillButton(innerX, btnY, btnW, btnH, tr("ВОЙТИ", "JOIN"),
                        COLOR_BTN, COLOR_BTN_HOVER, COLOR_TEXT, false, uiScale,
                        b -> joinNoTeam(map)));
                this.m_142416_(new PillButton(innerX + btnW + gap, btnY, btnW, btnH,
                        tr("СТАРТ", "GO"), COLOR_GO, COLOR_GO_HOVER, 0xFF072B12, false, uiScale,
                        b -> startMatch(map)));
            }
        }
    }

    private List<MapEntry> mapsInCategory(Category c) {
        List<MapEntry> out = new ArrayList<>();
        // Keeps declaration order. A category with no entries returns an empty list, and the
        // callers' loops then draw nothing.
        for (MapEntry m : MAPS) if (m.category() == c) out.add(m);
        return out;
    }

    private int[] cardBounds(int index, int total) {
        int cardW = s(CARD_W);
        int cardH = s(CARD_H);
        int gap = s(GRID_GAP);
        int contentTop = s(CONTENT_TOP);
        int bottomMargin = s(BOTTOM_MARGIN);

        // Example for HARD (8 maps) at scale 1 in a 960x540 window: index 5 gives row 1, col 1.
        int row = index / COLS;
        int col = index % COLS;

        // ceil turns a partly filled row into a full row. Continuing the example, 8 maps give rows
        // = 2 and gridH = 2*150 + 16 = 316.
        int rows = (int) Math.ceil(total / (double) COLS);
        int gridH = rows * cardH + (rows - 1) * gap;
        int availableH = this.f_96544_ - contentTop - bottomMargin;
        // availableH = 540 - 92 - 30 = 418, so startY = 92 + 51 = 143. When the grid is taller
        // than the space, max(0, …) pins it to contentTop and it runs past the bottom margin
        // instead of above the header.
        int startY = contentTop + Math.max(0, (availableH - gridH) / 2);

        // Continuing the example: itemsInRow = min(4, 8 - 4) = 4, rowW = 4*160 + 3*16 = 688, and
        // rowStartX = (960 - 688) / 2 = 136.
        int itemsInRow = Math.min(COLS, total - row * COLS);
        int rowW = itemsInRow * cardW + (itemsInRow - 1) * gap;
        int rowStartX = (this.f_96543_ - rowW) / 2;

        // Result for index 5: x = 136 + 176 = 312, y = 143 + 166 = 309.
        int x = rowStartX + col * (cardW + gap);
        int y = startY + row * (cardH + gap);
        return new int[]{x, y};
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
        long now = System.nanoTime();
        // dt is capped at 0.1 s, so a long gap between frames moves the underline at most one
        // bounded step instead of snapping it.
        float dt = Math.min(0.1f, (now - lastFrameNanos) / 1_000_000_000f);
        lastFrameNanos = now;

        // Animate underlines (mode row + active sub-tab).
        modeUnderlineX = approach(modeUnderlineX, modeUnderlineTargetX, dt, 20f);
        modeUnderlineW = approach(modeUnderlineW, modeUnderlineTargetW, dt, 20f);
        // The sub-tab underline is frozen while another mode is shown and resumes from where it
        // was.
        if (activeMode == Mode.COMPETITIVE) {
            subUnderlineX = approach(subUnderlineX, subUnderlineTargetX, dt, 22f);
            subUnderlineW = approach(subUnderlineW, subUnderlineTargetW, dt, 22f);
        }

        // Background first, so everything else paints over it.
        gfx.m_280024_(0, 0, this.f_96543_, this.f_96544_, COLOR_BG_TOP, COLOR_BG_BOTTOM);

        if (activeMode == Mode.COMPETITIVE) {
            renderCardDecorations(gfx, now);
        } else {
            renderComingSoon(gfx, now);
        }

        renderWatermark(gfx);
        // The superclass render draws the widgets over the card decorations. The underlines come
        // after it so they stay visible over button backgrounds.
        super.m_88315_(gfx, mouseX, mouseY, partialTicks);

        // Draw underlines on top (over normal button background).
        renderModeUnderline(gfx);
        if (activeMode == Mode.COMPETITIVE) {
            renderSubUnderline(gfx);
        }
    }

    private void renderModeUnderline(GuiGraphics gfx) {
        // The bar sits s(3) below the mode row's bottom edge.
        int y = s(MODE_TAB_Y) + s(MODE_TAB_H) + s(3);
        int thickness = Math.max(1, s(2));
        // A not-ready mode shows the grey bar instead of its accent colour.
        int barColor = activeMode.ready ? activeMode.accent : COLOR_LOCKED_BAR;
        gfx.m_280509_((int) modeUnderlineX, y, (int) (modeUnderlineX + modeUnderlineW),
                y + thickness, barColor);
    }

    private void renderSubUnderline(GuiGraphics gfx) {
        int y = s(SUB_TAB_Y) + s(SUB_TAB_H) + s(1);
        int thickness = Math.max(1, s(2));
        gfx.m_280509_((int) subUnderlineX, y, (int) (subUnderlineX + subUnderlineW),
                y + thickness, activeCategory.color);
    }

    /** Draws the card backgrounds, images, badges and labels behind the map buttons. */
    private void renderCardDecorations(GuiGraphics gfx, long now) {
        List<MapEntry> maps = mapsInCategory(activeCategory);
        // Seconds since the last rebuild; every card's fade is measured from this.
        float elapsed = (now - contentSwitchNanos) / 1_000_000_000f;

        int cardW = s(CARD_W);
        int cardH = s(CARD_H);
        int pad = s(PAD);
        int imgH = s(IMG_H);
        int btnH = s(BTN_H);
        // The max(1, …) keeps the border and stripe at least one pixel thick whatever the scale
        // rounds to.
        int border = Math.max(1, s(1));
        int stripe = Math.max(1, s(2));

        for (int i = 0; i < maps.size(); i++) {
            MapEntry map = maps.get(i);
            int[] pos = cardBounds(i, maps.size());
            int x = pos[0];
            int y = pos[1];

            // Per-card entrance animation: staggered fade-in on entry.
            float delay = i * 0.02f;
            // Cards are staggered by 0.02 s each and each fades over 0.22 s; for example, card 7
            // starts at 0.14 s and is fully shown at 0.36 s.
            float t = clamp01((elapsed - delay) / 0.22f);
            // Ease-out quadratic: t = 0.5 gives e = 0.75, so the fade is fast at first and slows
            // near the end.
            float e = 1f - (1f - t) * (1f - t); // ease-out quad

            gfx.m_280509_(x, y, x + cardW, y + cardH, fadeAlpha(COLOR_CARD, e));
            // Borders are drawn on the top, left and right edges only.
            gfx.m_280509_(x, y, x + cardW, y + border, fadeAlpha(COLOR_CARD_BORDER, e));
            gfx.m_280509_(x, y, x + border, y + cardH, fadeAlpha(COLOR_CARD_BORDER, e));
            gfx.m_280509_(x + cardW - border, y, x + cardW, y + cardH, fadeAlpha(COLOR_CARD_BORDER, e));
            // The stripe is inset s(6) from each side and is grey for locked maps.
            gfx.m_280509_(x + s(6), y, x + cardW - s(6), y + stripe,
                    fadeAlpha(map.locked() ? COLOR_TEXT_DIM : map.category().color, e));

            int imgX = x + pad;
            int imgY = y + pad;
            int imgW = cardW - pad * 2;

            if (map.locked()) {
                // The dark overlay starts below the stripe and inside the borders, so the stripe
                // and borders stay visible.
                gfx.m_280509_(x + border, y + stripe, x + cardW - border, y + cardH - border,
                        fadeAlpha(0xB0000000, e));
                gfx.m_280509_(imgX, imgY, imgX + imgW, imgY + imgH,
                        fadeAlpha(0xFF0A0A0D, e));
                String soonBig = tr("СКОРО", "SOON");
                drawScaledCentered(gfx, this.f_96547_, soonBig,
                        imgX + imgW / 2.0f, imgY + imgH / 2.0f - s(5),
                        fadeAlpha(COLOR_TEXT_DIM, e), uiScale * 1.4f);
                drawScaledCentered(gfx, this.f_96547_, map.label(),
                        x + cardW / 2.0f, imgY + imgH + s(8), fadeAlpha(COLOR_TEXT_DIM, e), uiScale);
                int btnY = y + cardH - pad - btnH;
                fillRounded(gfx, x + pad, btnY, cardW - pad * 2, btnH,
                        fadeAlpha(COLOR_TAB_HOVER, e), Math.max(1, s(3)));
                // Centres the "SOON" text vertically in the fake button by treating the text as 8
                // base px tall.
                drawScaledCentered(gfx, this.f_96547_, soonBig,
                        x + cardW / 2.0f, btnY + (btnH - 8.0f * uiScale) / 2.0f, fadeAlpha(COLOR_TEXT_DIM, e), uiScale);
                // Locked cards skip the texture, the badges and the normal label.
                continue;
            }

            // For example, id "inferno" resolves to fpsmmenu:textures/gui/maps/inferno.png.
            ResourceLocation tex = new ResourceLocation("fpsmmenu",
                    "textures/gui/maps/" + map.id().toLowerCase(Locale.ROOT) + ".png");
            // Checked for every unlocked card on every frame; a missing texture or a lookup error
            // falls through to the placeholder.
            if (hasTexture(tex)) {
                // The full 1920x1080 source region is stretched into imgW x imgH, which keeps the
                // shape at 16:9 at scale 1.
                gfx.m_280411_(tex, imgX, imgY, imgW, imgH, 0, 0, 1920, 1080, 1920, 1080);
            } else {
                gfx.m_280509_(imgX, imgY, imgX + imgW, imgY + imgH,
                        fadeAlpha(withAlpha(map.category().color, 85), e));
                // The placeholder shows the upper-cased first character of the label at twice the
                // UI scale.
                String initial = map.label().substring(0, 1).toUpperCase(Locale.ROOT);
                drawScaledCentered(gfx, this.f_96547_, initial,
                        imgX + imgW / 2.0f, imgY + imgH / 2.0f - s(8),
                        fadeAlpha(0x99FFFFFF, e), uiScale * 2.0f);
            }

            // Badges.
            if (map.isNew()) {
                String badge = tr("НОВОЕ", "NEW");
                // The badge is the text width plus s(10); text is drawn s(5) in from the left,
                // leaving equal padding on both sides.
                int bw = sw(badge) + s(10);
                int bh = s(12);
                int bx = imgX + s(6);
                int by = imgY + s(6);
                gfx.m_280509_(bx, by, bx + bw, by + bh, fadeAlpha(COLOR_NEW_BADGE, e));
                drawScaledLeft(gfx, this.f_96547_, badge, bx + s(5), by + s(2), fadeAlpha(0xFFFFFFFF, e), uiScale);
            }
            if (map.isLarge()) {
                String badge = "XL";
                int bw = sw(badge) + s(10);
                int bh = s(12);
                // The XL badge is right-aligned with the same s(6) inset that NEW uses on the
                // left, so both can appear together.
                int bx = imgX + imgW - bw - s(6);
                int by = imgY + s(6);
                gfx.m_280509_(bx, by, bx + bw, by + bh, fadeAlpha(COLOR_XL_BADGE, e));
                drawScaledLeft(gfx, this.f_96547_, badge, bx + s(5), by + s(2), fadeAlpha(0xFFFFFFFF, e), uiScale);
            }

            int labelY = imgY + imgH + s(8);
            drawScaledCentered(gfx, this.f_96547_, map.label(),
                    x + cardW / 2.0f, labelY, fadeAlpha(COLOR_TEXT, e), uiScale);
        }
    }

    /** "Coming soon" view shown instead of cards when the active mode is unreleased. */
    private void renderComingSoon(GuiGraphics gfx, long now) {
        float elapsed = (now - contentSwitchNanos) / 1_000_000_000f;
        // A single fade over 0.25 s with no stagger, replayed by each rebuild.
        float t = clamp01(elapsed / 0.25f);
        float e = 1f - (1f - t) * (1f - t);

        int cx = this.f_96543_ / 2;
        // The vertical centre of the content zone: at scale 1 and height 540 it is 92 + (540 - 92
        // - 30) / 2 = 301.
        int cy = s(CONTENT_TOP) + (this.f_96544_ - s(CONTENT_TOP) - s(BOTTOM_MARGIN)) / 2;

        String big = tr("СКОРО", "SOON");
        drawScaledCentered(gfx, this.f_96547_, big, cx, cy - s(24), fadeAlpha(COLOR_TEXT_DIM, e), uiScale * 2.4f);

        // Any mode other than WINGMAN that reaches this view gets the deathmatch text.
        String sub = activeMode == Mode.WINGMAN
                ? tr("Режим «Напарники» ещё в разработке", "Wingman mode is still in development")
                : tr("Режим «Бой насмерть» скоро вернётся", "Deathmatch mode is coming back soon");
        drawScaledCentered(gfx, this.f_96547_, sub, cx, cy + s(10), fadeAlpha(COLOR_TEXT_DIM, e), uiScale);
    }

    private void renderWatermark(GuiGraphics gfx) {
        String text = "Enjoy <3";
        int w = sw(text);
        int x = this.f_96543_ - w - s(10);
        int y = this.f_96544_ - s(16);
        // Right-aligned s(10) from the edge, inside the bottom margin.
        drawScaledLeft(gfx, this.f_96547_, text, x, y, 0x552F80FF, uiScale);
    }

    /** Filled rectangle with notched corners (two overlapping rects). */
    private static void fillRounded(GuiGraphics gfx, int x, int y, int w, int h, int color, int r) {
        // Non-positive sizes draw nothing.
        if (w <= 0 || h <= 0) return;
        // r is capped at half the shorter side. Example: w = 144, h = 22, r = 3 draws a 138x22
        // column and a 144x16 band, leaving each 3x3 corner empty.
        r = Math.min(r, Math.min(w, h) / 2);
        // center column
        gfx.m_280509_(x + r, y, x + w - r, y + h, color);
        // full-width middle band
        gfx.m_280509_(x, y + r, x + w, y + h - r, color);
    }

    /** Replaces alpha in an ARGB color. */
    private static int withAlpha(int rgb, int alpha) {
        // Any existing alpha in rgb is discarded; alpha is expected to be in 0..255.
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    /** Multiplies the alpha of an ARGB color by t (0..1). */
    private static int fadeAlpha(int argb, float t) {
        t = clamp01(t);
        // Uses an unsigned shift so a high alpha byte does not come out negative.
        int a = (argb >>> 24) & 0xFF;
        // Example: alpha 0xF0 = 240 with t = 0.5 becomes 120, while the RGB bits stay unchanged.
        int newA = Math.round(a * t);
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /** Exponential ease towards target: returns the new value. */
    private static float approach(float current, float target, float dt, float speed) {
        // k is 1 - e^(-speed*dt); it is 0 when dt is 0 and approaches 1 for large dt, so the value
        // never overshoots the target.
        float k = 1f - (float) Math.exp(-speed * dt);
        return current + (target - current) * k;
    }

    private static int countInCategory(Category c) {
        int n = 0;
        // Locked entries are counted, so the number on a tab can exceed the number of playable
        // cards.
        for (MapEntry m : MAPS) if (m.category() == c) n++;
        return n;
    }

    private static boolean hasTexture(ResourceLocation loc) {
        try {
            // Any exception from the lookup counts as missing, which makes render draw the
            // placeholder.
            return Minecraft.m_91087_().m_91098_().m_213713_(loc).isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    // Custom-drawn buttons with a short press flash.

    private abstract static class FlashButton extends Button {
        /**
         * Length in seconds of the shrink and flash after a press.
         */
        private static final float FLASH_DURATION = 0.16f;
        /**
         * Long.MIN_VALUE marks a button that has never been pressed, so pressFlash returns 0 for
         * it.
         */
        private long pressStartNanos = Long.MIN_VALUE;
        protected final float uiScale;

        FlashButton(int x, int y, int w, int h, String text, float uiScale, Button.OnPress onPress) {
            super(x, y, w, h, Component.m_237113_(text), onPress, Button.f_252438_);
            this.uiScale = uiScale;
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            // The time is stored before super runs, so the flash is already set when the press
            // handler executes.
            pressStartNanos = System.nanoTime();
            super.m_5716_(mouseX, mouseY);
        }

        @Override
        public void m_7435_(SoundManager handler) {
            // Vanilla click sound suppressed; the press handlers play their own sounds.
        }

        protected float pressFlash() {
            if (pressStartNanos == Long.MIN_VALUE) return 0f;
            float elapsed = (System.nanoTime() - pressStartNanos) / 1_000_000_000f;
            if (elapsed >= FLASH_DURATION) return 0f;
            // Linear fade: 0.08 s after the press it returns 0.5.
            return 1f - (elapsed / FLASH_DURATION);
        }

        protected void pushPressTransform(GuiGraphics gfx) {
            // At the moment of the press the button is drawn at 95% size, growing back to 100%
            // over FLASH_DURATION.
            float scale = 1f - 0.05f * pressFlash();
            float cx = m_252754_() + m_5711_() / 2f;
            float cy = m_252907_() + m_93694_() / 2f;
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(cx, cy, 0f);
            gfx.m_280168_().m_85841_(scale, scale, 1f);
            // Translating to the centre, scaling and translating back makes the shrink happen
            // around the button's centre instead of its corner. This push is closed by the
            // m_85849_ call at the end of each subclass's m_87963_.
            gfx.m_280168_().m_252880_(-cx, -cy, 0f);
        }

        protected void drawPressOverlay(GuiGraphics gfx) {
            float flash = pressFlash();
            if (flash <= 0f) return;
            // White overlay whose alpha goes from 70 down to 0 as the flash fades.
            int overlay = (Math.round(flash * 70) << 24) | 0x00FFFFFF;
            gfx.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + m_5711_(), m_252907_() + m_93694_(), overlay);
        }

        protected void drawButtonText(GuiGraphics gfx, String text, int color) {
            // Treats the text as 8 base px tall so it is centred vertically at the current scale.
            float topY = m_252907_() + (m_93694_() - 8.0f * uiScale) / 2.0f;
            drawScaledCentered(gfx, Minecraft.m_91087_().f_91062_, text,
                    m_252754_() + m_5711_() / 2.0f, topY, color, uiScale);
        }
    }

    private static class PillButton extends FlashButton {
        private final int baseColor;
        private final int hoverColor;
        private final int textColor;
        private final boolean hoverSound;
        /**
         * Tracks the hover state from the previous frame, so the hover sound fires only when
         * hovering starts, not every frame.
         */
        private boolean prevHovered = false;

        PillButton(int x, int y, int w, int h, String text,
                   int baseColor, int hoverColor, int textColor, boolean hoverSound,
                   float uiScale,
                   Button.OnPress onPress) {
            super(x, y, w, h, text, uiScale, onPress);
            this.baseColor = baseColor;
            this.hoverColor = hoverColor;
            this.textColor = textColor;
            this.hoverSound = hoverSound;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            if (hoverSound && this.f_93622_ && !prevHovered) {
                playHoverTick();
            }
            prevHovered = this.f_93622_;

            pushPressTransform(gfx);
            int color = this.f_93622_ ? hoverColor : baseColor;
            // The corner radius scales with the UI and is at least 1 px.
            int r = Math.max(1, Math.round(3 * uiScale));
            fillRounded(gfx, m_252754_(), m_252907_(), m_5711_(), m_93694_(), color, r);
            drawButtonText(gfx, this.m_6035_().getString(), textColor);
            drawPressOverlay(gfx);
            // Closes the transform opened by pushPressTransform.
            gfx.m_280168_().m_85849_();
        }
    }

    private static class TabButton extends FlashButton {
        private final Category category;
        private final boolean selected;

        TabButton(int x, int y, int w, int h, String text, Category category,
                  boolean selected, float uiScale, Button.OnPress onPress) {
            super(x, y, w, h, text, uiScale, onPress);
            this.category = category;
            this.selected = selected;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            pushPressTransform(gfx);
            // The selected tab is filled with its category colour and uses dark text so it stays
            // readable.
            int bg = selected ? category.color
                    : (this.f_93622_ ? COLOR_TAB_HOVER : COLOR_TAB_BG);
            // Tabs use a radius of 4 base px, against 3 for pill buttons.
            int r = Math.max(1, Math.round(4 * uiScale));
            fillRounded(gfx, m_252754_(), m_252907_(), m_5711_(), m_93694_(), bg, r);

            int textColor = selected ? 0xFF0A0A0A
                    : (this.f_93622_ ? COLOR_TEXT_HOVER : COLOR_TEXT);
            drawButtonText(gfx, this.m_6035_().getString(), textColor);
            drawPressOverlay(gfx);
            gfx.m_280168_().m_85849_();
        }
    }

    private static class ModeButton extends FlashButton {
        @SuppressWarnings("unused")
        private final Mode mode;
        private final boolean selected;

        ModeButton(int x, int y, int w, int h, String text, Mode mode,
                   boolean selected, float uiScale, Button.OnPress onPress) {
            super(x, y, w, h, text, uiScale, onPress);
            this.mode = mode;
            this.selected = selected;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Mode buttons have no background; only the text colour shows state, and the screen's
            // underline marks the active mode.
            pushPressTransform(gfx);
            int color;
            if (selected) {
                color = COLOR_TEXT;
            } else if (this.f_93622_) {
                color = COLOR_TEXT_HOVER;
            } else {
                color = COLOR_TEXT_DIM;
            }
            drawButtonText(gfx, this.m_6035_().getString(), color);
            drawPressOverlay(gfx);
            gfx.m_280168_().m_85849_();
        }
    }

    // === Sounds ===

    private static void playClick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // All three sounds use the same event and differ only in volume and pitch; nothing
            // plays without a local player.
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 1.0f, 1.0f);
        }
    }

    private static void playHoverTick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Quiet and high-pitched, for hover ticks.
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.22f, 1.7f);
        }
    }

    private static void playModeSwitch() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Lower pitch than playClick, so a mode switch sounds different from a tab click.
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.9f, 0.75f);
        }
    }

    // === Command dispatch ===

    /** Forwards a server command through the mod's network channel; needs a local player. */
    private void sendCommand(String command) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        NetworkHandler.sendToServer(command);
    }

    private void joinTeam(MapEntry map, String team) {
        playClick();
        // Example: the CT button on Inferno sends "fpsm map modify cs inferno team teams ct
        // players @p join".
        String command = String.format(
                "fpsm map modify %s %s team teams %s players @p join",
                map.gameType(), map.id(), team);
        sendCommand(command);
        // The teleport request follows the join command and carries the same gameType and id.
        NetworkHandler.sendTeleportToMatchEnd(map.gameType(), map.id());
        // Called with null after both requests have been sent.
        Minecraft.m_91087_().m_91152_(null);
    }

    private void joinNoTeam(MapEntry map) {
        playClick();
        String command = String.format(
                "fpsm map modify %s %s team join @p",
                map.gameType(), map.id());
        sendCommand(command);
        NetworkHandler.sendTeleportToMatchEnd(map.gameType(), map.id());
        Minecraft.m_91087_().m_91152_(null);
    }

    private void startMatch(MapEntry map) {
        playClick();
        // Example: GO on Dust II sends "fpsm map modify cs dust2 debug start". Unlike the join
        // handlers, no teleport request follows.
        String command = String.format(
                "fpsm map modify %s %s debug start",
                map.gameType(), map.id());
        sendCommand(command);
        Minecraft.m_91087_().m_91152_(null);
    }
}
