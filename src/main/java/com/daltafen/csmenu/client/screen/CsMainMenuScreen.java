/*
 * Draws a menu screen with a panorama or fallback background, a draggable character model, a
 * player card showing name, clan tag, face, rank icon and rank progress, and an animated popup
 * opened by clicking the card. Three fields drive the popup: popup, closing and anim. openPopup
 * only sets flags, and the next render call rebuilds widgets through pendingRebuild. updateAnim
 * advances anim every frame and, when a close finishes, resets popup to NONE and rebuilds. Popup
 * widgets are registered for input but drawn by hand inside a scaled transform, so the mouse
 * position is remapped for hover. Saved tags are sanitized and sent to the server, and music
 * changes write CsClientSettings and mark it dirty.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsClientSettings;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.CsMenuBackground;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.client.render.CsCharacterRenderer;
import com.daltafen.csmenu.data.CsClanTagRules;
import com.daltafen.csmenu.data.CsKnifeCatalog;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.SetClanTagPacket;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Главное меню CS с персонажем. Клик по карточке открывает всплывашку: профиль/тег/музыка/цвет. */
public class CsMainMenuScreen extends CsBaseScreen {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Static, so after one failed character render the model stays hidden for every later instance
     * of this screen.
     */
    private static boolean renderFailed;
    /**
     * Static tuner state persists across screen instances; while tuner is set, keys edit
     * CsCharacterRenderer.V entries and tunerSel indexes them.
     */
    private static boolean tuner;
    private static int tunerSel;

    /**
     * Passed to the character renderer; dragging subtracts dragX * 0.85 and R resets it to 0.
     */
    private float yaw = 0f;
    /**
     * Set only by an unconsumed left press below the bar, cleared on left release or when a popup
     * is opened or closed.
     */
    private boolean dragging;

    private enum Popup { NONE, MAIN, TAG, MUSIC }

    private static final ResourceLocation RANK_FONT = new ResourceLocation("kubejs", "ranks");
    /**
     * Nominal glyph height: a requested icon size is divided by this, so size 16 draws the glyph
     * at 1.6x.
     */
    private static final float RANK_GLYPH_H = 10f;

    private static final int CARD_W = 48;
    private static final int CARD_H = 72;
    private static final int POP_W = 190;
    private static final int POP_H = 128;
    /**
     * Height of the icon strip along the popup's bottom edge; hover labels sit just above it.
     */
    private static final int POP_BTN_H = 34;

    private Popup popup = Popup.NONE;
    /**
     * Non-null only while the TAG popup's widgets exist; rebuild resets it.
     */
    private EditBox tagBox;
    private boolean pendingRebuild;
    private final List<AbstractWidget> popWidgets = new ArrayList<>();
    /**
     * Stays nonzero while switching between MAIN, TAG and MUSIC, so the slide plays only on the
     * first open and on close.
     */
    private float anim; // 0..1 анимация открытия/закрытия
    private boolean closing;
    /**
     * 0 means no frame yet, which makes the first animation step use dt = 0.
     */
    private long lastNanos;

    public CsMainMenuScreen() {
        super(Component.m_237113_("CS Menu"), 2);
    }

    @Override
    protected void m_7856_() {
        applyScale();
        // Rebuilding here recreates the current popup's widgets too, so re-initialising keeps an
        // open popup intact.
        rebuild();
    }

    /**
     * Clears the pending flag first, drops all popup widgets and tagBox, then re-adds the tabs
     * plus the widget set for the current popup; NONE gets tabs only.
     */
    private void rebuild() {
        pendingRebuild = false;
        m_169413_();
        m_7522_(null);
        popWidgets.clear();
        tagBox = null;
        addTabs();
        if (popup == Popup.MAIN) addPopupMainButtons();
        else if (popup == Popup.TAG) addPopupTagWidgets();
        else if (popup == Popup.MUSIC) addPopupMusicWidgets();
    }

    /** Добавляет виджет всплывашки: клики обрабатывает экран, рисуется вручную. */
    private void addPopupWidget(AbstractWidget w) {
        // popWidgets is the list that render and renderHoverLabel iterate.
        popWidgets.add(w);
        m_7787_(w);
    }

    private boolean popupActive() {
        // A closing popup still draws, but input already treats it as gone.
        return popup != Popup.NONE && !closing;
    }

    private void openPopup(Popup p) {
        // NONE only starts a close when a popup is active, so a second NONE during a close does
        // nothing. Any other value cancels a running close, switches immediately and defers widget
        // creation to the next render, keeping the current anim.
        dragging = false;
        if (p == Popup.NONE) {
            if (popupActive()) closing = true;
            return;
        }
        closing = false;
        popup = p;
        pendingRebuild = true;
    }

    /**
     * Card is centred horizontally with its top 62 px above the feet line.
     */
    private int cardX() { return f_96543_ / 2 - CARD_W / 2; }
    private int cardY() { return feetY() - 62; }
    /**
     * Popup sits 10 px right of the card, clamped to stay 8 px inside the right edge; its bottom
     * lines up with the card's bottom but its top never goes above 64. Example at 480x270: cardX
     * 216, popX min(274, 282) = 274; feet 222, cardY 160, popY max(64, 104) = 104.
     */
    private int popX() { return Math.min(cardX() + CARD_W + 10, f_96543_ - POP_W - 8); }
    private int popY() { return Math.max(64, cardY() + CARD_H - POP_H); }

    /**
     * Both hit tests use half-open rectangles: the right and bottom edges are outside.
     */
    private boolean inCard(double mx, double my) {
        return mx >= cardX() && mx < cardX() + CARD_W && my >= cardY() && my < cardY() + CARD_H;
    }

    private boolean inPopup(double mx, double my) {
        return mx >= popX() && mx < popX() + POP_W && my >= popY() && my < popY() + POP_H;
    }

    /** Ряд иконок в нижнюю часть всплывашки. */
    private void addStrip(CsIconButton.Icon[] icons, String[] labels, boolean[] soon, Runnable[] actions) {
        int n = icons.length;
        // Buttons share POP_W evenly; all but the last are 1 px narrower to leave a gap, and the
        // last takes the remainder so the strip spans exactly POP_W. With 4 icons bw = 47, three
        // buttons are 46 wide and the last is 190 - 141 = 49.
        int bw = POP_W / n;
        int y = popY() + POP_H - POP_BTN_H;
        for (int i = 0; i < n; i++) {
            final int idx = i;
            int w = i < n - 1 ? bw - 1 : POP_W - bw * (n - 1);
            addPopupWidget(new CsIconButton(popX() + i * bw, y, w, POP_BTN_H,
                    icons[i], labels[i], soon[i], b -> {
                // Buttons flagged soon ignore clicks, which is why their action slots may be null.
                if (soon[idx]) return;
                actions[idx].run();
            }));
        }
    }

    private void addPopupMainButtons() {
        // Shows the muted icon when music is disabled or the volume is below 0.01.
        boolean on = CsClientSettings.musicEnabled && CsClientSettings.musicVolume >= 0.01f;
        addStrip(
                new CsIconButton.Icon[]{CsIconButton.Icon.PROFILE, CsIconButton.Icon.TAG, on ? CsIconButton.Icon.MUSIC : CsIconButton.Icon.MUSIC_OFF, CsIconButton.Icon.COLOR},
                new String[]{CsLang.t("card.btn.profile") + " · " + CsLang.t("card.soon"), CsLang.t("card.btn.tag"), CsLang.t("card.btn.music"), CsLang.t("card.btn.color") + " · " + CsLang.t("card.soon")},
                new boolean[]{true, false, false, true},
                new Runnable[]{null, () -> {
                    SoundUtil.play("cs2lootbox:buttonclick");
                    openPopup(Popup.TAG);
                }, () -> {
                    SoundUtil.play("cs2lootbox:buttonclick");
                    openPopup(Popup.MUSIC);
                }, null});
    }

    private void addPopupMusicWidgets() {
        // Settings are loaded before the slider reads the current volume and enabled flag.
        CsClientSettings.ensureLoaded();
        boolean enabled = CsClientSettings.musicEnabled;
        addPopupWidget(new CsSlider(popX() + 12, popY() + 58, 126, 16,
                CsClientSettings.musicVolume, enabled, v -> {
                    // Each slider change writes the volume and marks settings dirty.
                    CsClientSettings.musicVolume = (float) v;
                    CsClientSettings.markDirty();
                }));
        addStrip(
                new CsIconButton.Icon[]{enabled ? CsIconButton.Icon.MUSIC : CsIconButton.Icon.MUSIC_OFF, CsIconButton.Icon.BACK},
                new String[]{CsLang.t(enabled ? "music.on" : "music.off"), CsLang.t("tag.back")},
                new boolean[]{false, false},
                new Runnable[]{() -> {
                    CsClientSettings.musicEnabled = !CsClientSettings.musicEnabled;
                    CsClientSettings.markDirty();
                    // Re-opening MUSIC schedules a rebuild so the icon, label and slider pick up
                    // the new enabled state; anim is untouched, so nothing slides.
                    openPopup(Popup.MUSIC);
                }, () -> {
                    SoundUtil.play("cs2lootbox:buttonclick");
                    openPopup(Popup.MAIN);
                }});
    }

    private void addPopupTagWidgets() {
        int fx = popX() + 12;
        int fy = popY() + 56;
        int fw = POP_W - 24;
        // Placed inside the frame that renderPopupPanel draws at the same fx, fy; the 12-character
        // limit matches the counter's "/12".
        tagBox = new EditBox(f_96547_, fx + 6, fy + 7, fw - 40, 10, Component.m_237119_());
        tagBox.m_94182_(false);
        tagBox.m_94199_(12);
        tagBox.m_94153_(t -> {
            // Rejects the whole edit if any character fails CsClanTagRules.allowed; empty text
            // passes.
            for (int i = 0; i < t.length(); i++) if (!CsClanTagRules.allowed(t.charAt(i))) return false;
            return true;
        });
        tagBox.m_257771_(Component.m_237113_(CsLang.t("tag.placeholder")).m_130940_(ChatFormatting.DARK_GRAY));
        // Pre-filled with the current tag and focused, so typing goes straight into it.
        tagBox.m_94144_(CsClientData.myClanTag());
        addPopupWidget(tagBox);
        m_7522_(tagBox);
        tagBox.m_93692_(true);

        addStrip(
                new CsIconButton.Icon[]{CsIconButton.Icon.CHECK, CsIconButton.Icon.CROSS, CsIconButton.Icon.BACK},
                new String[]{CsLang.t("tag.save"), CsLang.t("tag.clear"), CsLang.t("tag.back")},
                new boolean[]{false, false, false},
                new Runnable[]{() -> saveTag(tagBox.m_94155_()), () -> saveTag(""), () -> {
                    SoundUtil.play("cs2lootbox:buttonclick");
                    openPopup(Popup.MAIN);
                }});
    }

    private void saveTag(String raw) {
        // Only the sanitized form reaches the server; the popup then returns to MAIN, not NONE.
        CsNetwork.CHANNEL.sendToServer(new SetClanTagPacket(CsClanTagRules.sanitize(raw)));
        SoundUtil.play("cs2lootbox:menu_accept", 0.4f);
        openPopup(Popup.MAIN);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Forwards each call to the tag box while the TAG widgets exist.
        if (tagBox != null) tagBox.m_94120_();
    }

    /**
     * Feet line, 48 px above the bottom; card, light, shadow and character all hang off it.
     */
    private int feetY() { return f_96544_ - 48; }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Runs before drawing so widgets scheduled by openPopup exist before super draws and
        // popWidgets are rendered.
        if (pendingRebuild) rebuild();
        updateAnim();
        // Панорама с параллаксом от мыши; без неё - обычный фон
        float px = ((float) mouseX / f_96543_ - 0.5f) * 2f;
        float py = ((float) mouseY / f_96544_ - 0.5f) * 2f;
        boolean hasScene = CsMenuBackground.draw(gfx, f_96543_, f_96544_, px, py);
        if (hasScene) {
            // With a scene, a vertical gradient darkens it instead of drawing the plain body.
            gfx.m_280024_(0, 0, f_96543_, f_96544_, 0x28000000, 0x70000000);
        } else {
            renderBody(gfx);
        }

        int cx = f_96543_ / 2;
        int feet = feetY();
        if (!hasScene) drawLight(gfx, cx, feet);
        drawShadow(gfx, cx, feet, 70, 10);
        // Character height scales with screen height at 32%.
        renderCharacter(gfx, cx, feet, f_96544_ * 0.32f);

        renderCard(gfx, mouseX, mouseY);

        if (tuner) renderTuner(gfx);
        String st = CsMenuBackground.status;
        // Status text is shown only when it is neither empty nor "ok".
        if (!st.isEmpty() && !"ok".equals(st)) {
            gfx.m_280056_(f_96547_, "panorama: " + st, 12, f_96544_ - 14, 0xFFFF5555, false);
        }
        renderBar(gfx);

        // Всплывашка - последней, поверх всего, с анимацией выезда
        gfx.m_280168_().m_85836_();
        // Everything drawn after this is lifted to z 400, above the card's z 300.
        gfx.m_280168_().m_252880_(0, 0, 400);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        if (popup != Popup.NONE && anim > 0f) {
            float e = ease(anim);
            // Scale runs from 0.88 to 1 and the panel slides in from 14 px left, both pivoting on
            // the popup's bottom-left corner. At anim 0.5, ease gives 0.875, so s = 0.985 and the
            // offset is 1.75 px.
            float s = 0.88f + 0.12f * e;
            float p0x = popX(), p0y = popY() + POP_H, ax = p0x - 14f * (1f - e);
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(ax, p0y, 0);
            gfx.m_280168_().m_85841_(s, s, 1f);
            gfx.m_280168_().m_252880_(-p0x, -p0y, 0);
            renderPopupPanel(gfx);
            // Мышь в масштабированное пространство панели - для подсветки кнопок
            int mx = (int) (p0x + (mouseX - ax) / s);
            int my = (int) (p0y + (mouseY - p0y) / s);
            for (AbstractWidget w : popWidgets) w.m_88315_(gfx, mx, my, partialTick);
            // Hover labels are hidden during the close animation.
            if (!closing) renderHoverLabel(gfx);
            gfx.m_280168_().m_85849_();
        }
        gfx.m_280168_().m_85849_();
    }

    private String playerName() {
        // Empty name when no player is available.
        return f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.m_36316_().getName() : "";
    }

    /** [TAG] Ник: тег серым, ник жирным. */
    private MutableComponent nameLine(String tag) {
        MutableComponent line = Component.m_237113_("");
        // Tag prefix appears only for a non-empty tag.
        if (!tag.isEmpty()) line.m_7220_(Component.m_237113_("[" + tag + "] ").m_130940_(ChatFormatting.GRAY));
        line.m_7220_(Component.m_237113_(playerName()).m_130940_(ChatFormatting.BOLD));
        return line;
    }

    /** Ширина иконки ранга при заданной высоте. */
    private float rankIconWidth(int idx, float size) {
        Component icon = Component.m_237113_(CsKnifeCatalog.RANK_ICONS[idx])
                .m_130938_(s -> s.m_131150_(RANK_FONT));
        // Font width of the glyph scaled by size / RANK_GLYPH_H, the same factor drawRankIcon
        // uses.
        return f_96547_.m_92852_(icon) * size / RANK_GLYPH_H;
    }

    /** Шеврон ранга размером size, центр на (cx, cy). Возвращает ширину. */
    private float drawRankIcon(GuiGraphics gfx, int idx, float cx, float cy, float size) {
        Component icon = Component.m_237113_(CsKnifeCatalog.RANK_ICONS[idx])
                .m_130938_(s -> s.m_131150_(RANK_FONT));
        float k = size / RANK_GLYPH_H;
        float w = f_96547_.m_92852_(icon) * k;
        gfx.m_280168_().m_85836_();
        // Translates so the scaled glyph is centred on cx; drawing at y = -4 in glyph units puts
        // its middle near cy.
        gfx.m_280168_().m_252880_(cx - w / 2f, cy, 0);
        gfx.m_280168_().m_85841_(k, k, 1f);
        gfx.m_280614_(f_96547_, icon, 0, -4, 0xFFFFFFFF, false);
        gfx.m_280168_().m_85849_();
        return w;
    }

    /** Доля заполнения полосы до следующего ранга. На последнем ранге - полная. */
    private static float rankProgress(int points) {
        // On the last rank the bar is full; otherwise it is points mod POINTS_PER_RANK over
        // POINTS_PER_RANK, so a value exactly on a boundary gives 0 and one point below gives (P -
        // 1) / P.
        if (CsKnifeCatalog.rankIndex(points) >= CsKnifeCatalog.RANKS.length - 1) return 1f;
        return (points % CsKnifeCatalog.POINTS_PER_RANK) / (float) CsKnifeCatalog.POINTS_PER_RANK;
    }

    private void drawBar(GuiGraphics gfx, int x, int y, int w, int h, float frac) {
        gfx.m_280509_(x, y, x + w, y + h, 0xFF3A3D44);
        // Fraction is clamped to 0..1 before rounding; a width of 0 draws only the track.
        int fw = Math.round(w * Math.max(0f, Math.min(1f, frac)));
        if (fw > 0) gfx.m_280509_(x, y, x + fw, y + h, 0xFF5AB0E8);
    }

    /** [TAG] Ник над карточкой; в карточке лицо игрока, иконка ранга и полоса до следующего ранга. */
    private void renderCard(GuiGraphics gfx, int mouseX, int mouseY) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        int x0 = cardX(), y0 = cardY();
        // No hover highlight while a popup is active.
        boolean hover = !popupActive() && inCard(mouseX, mouseY);
        int points = CsClientData.rankPoints;
        int idx = CsKnifeCatalog.rankIndex(points);

        gfx.m_280168_().m_85836_();
        // Lifted to z 300 so the card draws over the character model.
        gfx.m_280168_().m_252880_(0, 0, 300);

        MutableComponent line = nameLine(CsClientData.myClanTag());
        int lw = f_96547_.m_92852_(line);
        int cx = f_96543_ / 2;
        // Name backdrop pads the text by 6 px each side; lw / 2 is integer division, so odd widths
        // lose a pixel.
        gfx.m_280509_(cx - lw / 2 - 6, y0 - 17, cx + lw / 2 + 6, y0 - 3, 0x80000000);
        gfx.m_280614_(f_96547_, line, cx - lw / 2, y0 - 14, 0xFFFFFFFF, true);

        gfx.m_280509_(x0, y0, x0 + CARD_W, y0 + CARD_H,
                hover ? 0xE02F3238 : 0xD01E2024);
        // разделитель: сверху лицо игрока, снизу ранг и полоса
        gfx.m_280509_(x0, y0 + 40, x0 + CARD_W, y0 + 41, 0x40FFFFFF);
        int ax = x0 + 8, ay = y0 + 4;
        // White 32 px square behind a 28 px face inset by 2 forms a 2 px frame.
        gfx.m_280509_(ax, ay, ax + 32, ay + 32, 0xFFFFFFFF);
        PlayerFaceRenderer.m_280354_(gfx, f_96541_.f_91074_.m_108560_(), ax + 2, ay + 2, 28);

        // Below the divider at y0 + 40, the 16 px rank icon is centred at y0 + 52 and a 3 px bar
        // sits at y0 + 63, 8 px in from each side.
        drawRankIcon(gfx, idx, x0 + CARD_W / 2f, y0 + 40 + 1 + 11, 16f);
        drawBar(gfx, x0 + 8, y0 + 40 + 1 + 22, CARD_W - 16, 3, rankProgress(points));

        if (hover) {
            // Hover outline from four 1 px white strips along the card edges.
            gfx.m_280509_(x0, y0, x0 + CARD_W, y0 + 1, 0xFFFFFFFF);
            gfx.m_280509_(x0, y0 + CARD_H - 1, x0 + CARD_W, y0 + CARD_H, 0xFFFFFFFF);
            gfx.m_280509_(x0, y0, x0 + 1, y0 + CARD_H, 0xFFFFFFFF);
            gfx.m_280509_(x0 + CARD_W - 1, y0, x0 + CARD_W, y0 + CARD_H, 0xFFFFFFFF);
        }
        gfx.m_280168_().m_85849_();
    }

    /** Содержимое всплывашки: лицо, ник, разделитель и блок текущего режима (кнопки рисуются отдельно). */
    private void renderPopupPanel(GuiGraphics gfx) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        int px = popX(), py = popY();

        gfx.m_280509_(px - 1, py - 1, px + POP_W + 1, py + POP_H + 1, 0xFF3A3D44);
        gfx.m_280509_(px, py, px + POP_W, py + POP_H, 0xFF232529);

        PlayerFaceRenderer.m_280354_(gfx, f_96541_.f_91074_.m_108560_(), px + 12, py + 8, 30);
        // In TAG mode the header previews the sanitized typed text live instead of the saved tag.
        String shown = popup == Popup.TAG && tagBox != null
                ? CsClanTagRules.sanitize(tagBox.m_94155_()) : CsClientData.myClanTag();
        MutableComponent name = nameLine(shown);
        float avail = POP_W - 62f;
        // Name is scaled to fit the 128 px right of the face, capped at 1.15; Math.max(1, ...)
        // keeps an empty name from dividing by zero. A 160 px name gives 0.8, a 60 px name gives
        // 1.15.
        float k = Math.min(1.15f, avail / Math.max(1, f_96547_.m_92852_(name)));
        gfx.m_280168_().m_85836_();
        // Centres the 8 * k tall text vertically within the 30 px face row.
        gfx.m_280168_().m_252880_(px + 12 + 38, py + 8 + (30f - 8f * k) / 2f, 0);
        gfx.m_280168_().m_85841_(k, k, 1f);
        gfx.m_280614_(f_96547_, name, 0, 0, 0xFFFFFFFF, false);
        gfx.m_280168_().m_85849_();

        gfx.m_280509_(px + 12, py + 44, px + POP_W - 12, py + 45, 0xFF34363B);

        if (popup == Popup.MAIN) {
            int points = CsClientData.rankPoints;
            int idx = CsKnifeCatalog.rankIndex(points);
            int iy = py + 50;
            // Icon width is measured first so the points text and bar start 10 px to its right.
            float iw = rankIconWidth(idx, 20f);
            drawRankIcon(gfx, idx, px + 12 + iw / 2f, iy + 12, 20f);
            int bx = px + 12 + Math.round(iw) + 10;
            boolean max = idx >= CsKnifeCatalog.RANKS.length - 1;
            // Shows points against the next rank's threshold, (idx + 1) * POINTS_PER_RANK; on the
            // last rank only the points.
            String num = max ? String.valueOf(points) : points + " / " + (idx + 1) * CsKnifeCatalog.POINTS_PER_RANK;
            gfx.m_280056_(f_96547_, num, bx, iy + 2, 0xFF9A9DA4, false);
            drawBar(gfx, bx, iy + 15, px + POP_W - 12 - bx, 4, rankProgress(points));
        } else if (popup == Popup.MUSIC) {
            // Volume percent is right-aligned and greyed when music is disabled.
            String pct = Math.round(CsClientSettings.musicVolume * 100f) + "%";
            boolean enabled = CsClientSettings.musicEnabled;
            int col = enabled ? 0xFFFFFFFF : 0xFF5A5D64;
            gfx.m_280056_(f_96547_, pct,
                    px + POP_W - 12 - f_96547_.m_92895_(pct), py + 62, col, false);
        } else if (popup == Popup.TAG) {
            int fx = px + 12, fy = py + 56, fw = POP_W - 24;
            boolean focused = tagBox != null && tagBox.m_93696_();
            // Frame border is white while the tag box is focused; the counter shows the raw,
            // unsanitized length.
            gfx.m_280509_(fx, fy, fx + fw, fy + 24, focused ? 0xFFFFFFFF : 0xFF5A5D64);
            gfx.m_280509_(fx + 1, fy + 1, fx + fw - 1, fy + 23, 0xFF15171A);
            String cnt = (tagBox != null ? tagBox.m_94155_().length() : 0) + "/12";
            gfx.m_280056_(f_96547_, cnt, fx + fw - 6 - f_96547_.m_92895_(cnt), fy + 8, 0xFF6A6D74, false);
        }
    }

    /** Подсказка над кнопкой под курсором. */
    private void renderHoverLabel(GuiGraphics gfx) {
        for (AbstractWidget c : popWidgets) {
            // Only the first hovered icon button gets a label, centred over it and clamped 2 px
            // inside the popup.
            if (c instanceof CsIconButton b && b.m_274382_()) {
                String t = b.label();
                int w = f_96547_.m_92895_(t) + 10;
                int x = Math.max(popX() + 2, Math.min(b.m_252754_() + b.m_5711_() / 2 - w / 2,
                        popX() + POP_W - w - 2));
                int y = popY() + POP_H - POP_BTN_H - 15;
                gfx.m_280509_(x, y, x + w, y + 13, 0xF00E0F11);
                gfx.m_280056_(f_96547_, t, x + 5, y + 3, 0xFFFFFFFF, false);
                return;
            }
        }
    }

    /** Анимация всплывашки: ease-out выезд за 0.2 с, сворачивание за 0.14 с. */
    private void updateAnim() {
        long now = System.nanoTime();
        // Frame time is capped at 0.05 s so a stall does not jump the animation. At 60 fps opening
        // adds about 0.083 per frame (12 frames) and closing removes about 0.119 (9 frames).
        float dt = lastNanos == 0 ? 0f : Math.min(0.05f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        // With no popup only the timestamp advances.
        if (popup == Popup.NONE) return;
        if (closing) {
            anim -= dt / 0.14f;
            if (anim <= 0f) {
                anim = 0f;
                closing = false;
                // Finishing a close clears popup and rebuilds at once, removing the popup widgets
                // from input.
                popup = Popup.NONE;
                rebuild();
            }
        } else {
            anim = Math.min(1f, anim + dt / 0.20f);
        }
    }

    private static float ease(float a) {
        float k = 1f - a;
        // Cubic ease-out: ease(0.5) = 1 - 0.125 = 0.875.
        return 1f - k * k * k;
    }

    private void renderCharacter(GuiGraphics gfx, int cx, int feet, float scale) {
        // After one failure the static flag skips rendering for good, so the error is logged once.
        if (renderFailed || f_96541_ == null || f_96541_.f_91074_ == null) return;
        try {
            CsCharacterRenderer.render(gfx, cx, feet, scale, yaw);
        } catch (Throwable t) {
            renderFailed = true;
            LOGGER.error("[csmenu] Не удалось отрисовать персонажа в меню", t);
        }
    }

    private void drawLight(GuiGraphics gfx, int cx, int feet) {
        int top = 58;
        for (int i = 0; i < 6; i++) {
            // Six stacked gradients from y 58 to the feet, with half-widths 120 down to 30 in
            // steps of 18; alpha accumulates toward the centre.
            int hw = 120 - i * 18;
            gfx.m_280024_(cx - hw, top, cx + hw, feet, 0x00FFFFFF, 0x0AFFFFFF);
        }
    }

    /** Мягкая овальная тень под ногами. */
    private void drawShadow(GuiGraphics gfx, int cx, int feet, int rx, int ry) {
        for (int dy = -ry; dy <= ry; dy++) {
            // Each row of the ellipse gets half-width rx * sqrt(1 - (dy/ry)^2) and alpha 0x70
            // scaled by the same factor. With rx 70, ry 10, dy 5: f = 0.75, hw = 60, alpha 84.
            float f = 1f - (dy / (float) ry) * (dy / (float) ry);
            int hw = (int) (rx * Math.sqrt(f));
            int a = (int) (0x70 * f);
            gfx.m_280509_(cx - hw, feet + dy, cx + hw, feet + dy + 1, (a << 24));
        }
    }

    private void renderTuner(GuiGraphics gfx) {
        String[] names = CsCharacterRenderer.NAMES;
        float[] v = CsCharacterRenderer.V;
        int x = 16, y = 70;
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0, 0, 300);
        gfx.m_280509_(x - 6, y - 6, x + 130, y + names.length * 11 + 22, 0xC0000000);
        for (int i = 0; i < names.length; i++) {
            boolean sel = i == tunerSel;
            // Selected entry is marked with "> "; values use Locale.ROOT so the decimal separator
            // is always a dot.
            String line = (sel ? "> " : "  ") + names[i] + " "
                    + String.format(Locale.ROOT, "%.2f", v[i]);
            gfx.m_280056_(f_96547_, line, x, y + i * 11, sel ? 0xFFFFFFFF : 0xFF9A9DA4, false);
        }
        gfx.m_280056_(f_96547_, "Up/Down  Left/Right  G  C", x, y + names.length * 11 + 4, 0xFF6A6D74, false);
        gfx.m_280168_().m_85849_();
    }

    private String tunerString() {
        // Builds "name=value" pairs joined by ", ", in NAMES order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CsCharacterRenderer.NAMES.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(CsCharacterRenderer.NAMES[i]).append('=')
                    .append(String.format(Locale.ROOT, "%.2f", CsCharacterRenderer.V[i]));
        }
        return sb.toString();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (popupActive()) {
            if (keyCode == 256) { // ESC - возврат в MAIN или закрытие поп-апа
                // While a popup is active, remaining keys go to super, so the tag box still
                // receives typing.
                openPopup(popup == Popup.MAIN ? Popup.NONE : Popup.MAIN);
                return true;
            }
            if (popup == Popup.TAG && (keyCode == 257 || keyCode == 335)) {
                saveTag(tagBox != null ? tagBox.m_94155_() : "");
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        if (tuner) {
            int n = CsCharacterRenderer.NAMES.length;
            switch (keyCode) {
                // Adding n - 1 instead of subtracting 1 keeps the modulo non-negative, wrapping
                // index 0 to n - 1.
                case 265 -> { tunerSel = (tunerSel + n - 1) % n; return true; }
                case 264 -> { tunerSel = (tunerSel + 1) % n; return true; }
                case 262, 263 -> {
                    // The step for the selected entry comes from STEP, multiplied by 5 or 0.2
                    // depending on the two modifier checks.
                    float k = m_96638_() ? 5f : (m_96639_() ? 0.2f : 1f);
                    float dir = keyCode == 262 ? 1f : -1f;
                    CsCharacterRenderer.V[tunerSel] += dir * k * CsCharacterRenderer.STEP[tunerSel];
                    return true;
                }
                case 67 -> { if (f_96541_ != null) f_96541_.f_91068_.m_90911_(tunerString()); return true; }
                case 71 -> { CsCharacterRenderer.V[3] += 180f; return true; }
            }
        }
        // R resets the rotation whenever no popup is active, including in tuner mode.
        if (keyCode == 82) { yaw = 0f; return true; } // R - сброс разворота модели
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks on the bar above BAR_HEIGHT skip the popup logic and reach the tabs. Inside the
        // panel, clicks are forwarded only once anim exceeds 0.6; outside, the popup closes and
        // the click is consumed.
        if (popupActive() && mouseY >= BAR_HEIGHT) {
            if (inPopup(mouseX, mouseY)) {
                // пока панель выезжает, клики по ней глушатся
                if (anim > 0.6f) super.m_6375_(mouseX, mouseY, button);
                return true;
            }
            openPopup(Popup.NONE);
            return true;
        }
        // клик по карточке открывает поп-ап (закрытие - повторный клик / ESC / мимо)
        if (!popupActive() && button == 0 && mouseY >= BAR_HEIGHT && inCard(mouseX, mouseY)) {
            openPopup(Popup.MAIN);
            return true;
        }
        if (closing && inPopup(mouseX, mouseY)) return true; // блокируем клики во время сворачивания
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // An unconsumed left press below the bar starts rotating the model.
        if (button == 0 && mouseY > BAR_HEIGHT) { dragging = true; return true; }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // Dragging 100 px right turns the model by -85.
            yaw -= (float) (dragX * 0.85);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
}
