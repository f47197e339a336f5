/*
 * Lists the player's cases as a scrollable, centered grid of tiles, each with a spinning case
 * model, name, vault and inventory counts, and buttons to open, view contents or withdraw. Case
 * data comes from the server: init and a ten-second timer in render send a request, and
 * onDataUpdated rebuilds the owned list when a reply lands in CsClientData. Tile positions depend
 * on columns and scrollOffset, so button widgets are rebuilt whenever either changes, while
 * drawing is redone every frame. A hidden tuner shares the static model-view values with every
 * instance.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.SoundUtil;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsCaseCatalog;
import com.daltafen.csmenu.network.CasesDataPacket;
import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.OpenCasePacket;
import com.daltafen.csmenu.network.RequestCasesPacket;
import com.daltafen.csmenu.network.WithdrawCasePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

@SuppressWarnings("null")
public class CsCasesScreen extends CsBaseScreen {

    private static final int TILE_W = 150;
    private static final int BOX_H = 100;
    /**
     * Below the box are three label lines (7, 20, 32) and two button rows (150 and 174 from the
     * tile top); the last row ends at 192, inside the 194 height.
     */
    private static final int TILE_H = BOX_H + 94;
    private static final int GAP = 16;
    private static final int MARGIN_X = 20;
    private static final int BOTTOM_MARGIN = 28;
    private static final int PAD_TOP = 4;

    // Tuned model view (adjustable with the in-screen tuner)
    private static final String[] CV_NAMES = {"scale", "yaw", "pitch", "offY"};
    /**
     * Read by every tile's model render each frame; the tuner edits these in place, so changes
     * show immediately and last for the whole session.
     */
    private static final float[] CV = {96f, 20f, -9f, 0.18f};
    private static final float[] CV_STEP = {2f, 5f, 1f, 0.02f};
    private static boolean tuner = false;
    private static int tunerSel = 0;

    private static final int BOX_TOP = 0xFF63666C;
    private static final int BOX_BOTTOM = 0xFF45474C;
    private static final int TEXT_MUTED = 0xFFA0A0A0;
    private static final int STRIP = 0xFFFFAE39;

    /**
     * Pairs a catalog definition, which holds names and id, with the server's per-case counts.
     */
    private record Owned(CsCaseCatalog.Case def, CasesDataPacket.Entry e) {}

    private final List<Owned> owned = new ArrayList<>();
    private final Map<String, ItemStack> stacks = new HashMap<>();
    private int columns = 1;
    private float scrollOffset = 0f;
    private long openedAt;
    private long lastRequest;
    private long msgAt;

    public CsCasesScreen() {
        super(Component.m_237113_(CsLang.t("mode.cases")), 0);
    }

    private int viewportTop() { return 106; }
    private int viewportBottom() { return f_96544_ - BOTTOM_MARGIN; }
    /**
     * Centers the grid on the columns actually filled, so two cases on a four-column screen are
     * centered as a two-wide grid.
     */
    private int usedColumns() { return Math.max(1, Math.min(columns, owned.size())); }
    private int gridWidth() { return usedColumns() * TILE_W + (usedColumns() - 1) * GAP; }
    private int gridStartX() { return f_96543_ / 2 - gridWidth() / 2; }
    private int tileX(int i) { return gridStartX() + (i % columns) * (TILE_W + GAP); }
    /**
     * Row step is TILE_H + GAP = 210, shifted up by the scroll amount; tileX still uses the full
     * column count, so wrapping matches maxScroll.
     */
    private int tileY(int i) { return viewportTop() + PAD_TOP + (i / columns) * (TILE_H + GAP) - (int) scrollOffset; }

    private int maxScroll() {
        if (owned.isEmpty()) return 0;
        // Ceiling division: 5 cases in 2 columns gives 3 rows.
        int rows = (owned.size() + columns - 1) / columns;
        // With 3 rows this is 4 + 582 + 32 = 618; on a 400-high screen the viewport is 266 high,
        // so the scroll limit is 352.
        int contentH = PAD_TOP + rows * TILE_H + (rows - 1) * GAP;
        return Math.max(0, contentH - (viewportBottom() - viewportTop()));
    }

    @Override
    protected void m_7856_() {
        applyScale();
        openedAt = System.currentTimeMillis();
        // Fits as many 150-wide tiles with 16 gaps as the width minus both margins allows; width
        // 500 gives (460 + 16) / 166 = 2, never less than 1.
        columns = Math.max(1, ((f_96543_ - MARGIN_X * 2) + GAP) / (TILE_W + GAP));
        rebuildOwned();
        // More columns may mean fewer rows, which would leave the old offset past the end.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        refreshWidgets();
        // Widgets are built before the reply arrives, from whatever data the client already holds;
        // onDataUpdated rebuilds them once it does.
        requestData();
    }

    private void requestData() {
        // Stamped before sending so render waits another ten seconds rather than sending again
        // every frame.
        lastRequest = System.currentTimeMillis();
        CsNetwork.CHANNEL.sendToServer(new RequestCasesPacket());
    }

    /** Called when new cases data has arrived. */
    public void onDataUpdated() {
        rebuildOwned();
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        // The message clock restarts only when there is a message, so an empty reply leaves an
        // older message's timer alone.
        if (!CsClientData.casesMessage.isEmpty()) msgAt = System.currentTimeMillis();
        refreshWidgets();
    }

    /** Cases that the player owns at least one of, in catalog order. */
    private void rebuildOwned() {
        owned.clear();
        for (CsCaseCatalog.Case def : CsCaseCatalog.CASES) {
            for (CasesDataPacket.Entry e : CsClientData.cases) {
                // Only the first entry with any() true is used per catalog case; server entries
                // with no catalog match never appear.
                if (e.caseId().equals(def.id()) && e.any()) {
                    owned.add(new Owned(def, e));
                    break;
                }
            }
        }
    }

    /** (Re)build interactive widgets for the owned cases. Run only when structure or
     *  scroll position changes, never per frame. */
    private void refreshWidgets() {
        // Rebuilds from scratch: clears, then adds the tabs, the mode switch and each tile's
        // buttons, so repeated calls do not stack duplicates.
        m_169413_();
        addTabs();
        addModeSwitch(1);
        int top = viewportTop(), bottom = viewportBottom();
        for (int i = 0; i < owned.size(); i++) {
            Owned o = owned.get(i);
            int x = tileX(i), y = tileY(i);
            int r1 = y + BOX_H + 50;
            int r2 = y + BOX_H + 74;
            int half = (TILE_W - 4) / 2;
            // A button row is added only if it lies wholly between the viewport's top and bottom;
            // half-visible rows get no button until scrolling brings them fully in.
            if (r1 >= top && r1 + 20 <= bottom) {
                m_142416_(new CsActionButton(x, r1, TILE_W, 20,
                        Component.m_237113_(CsLang.t("case.open")), true,
                        () -> canOpen(o), b -> onOpen(o)));
            }
            if (r2 >= top && r2 + 18 <= bottom) {
                m_142416_(new CsActionButton(x, r2, half, 18,
                        Component.m_237113_(CsLang.t("case.contents")), false,
                        () -> true, b -> onContents(o)));
                // Each half is 73 wide, so the second button starts 4 pixels right of the first
                // and ends flush with the tile's right edge.
                m_142416_(new CsActionButton(x + half + 4, r2, half, 18,
                        Component.m_237113_(CsLang.t("case.withdraw")), false,
                        () -> canWithdraw(o), b -> onWithdraw(o)));
            }
        }
    }

    // Enabled state is polled by the buttons.
    private static boolean canOpen(Owned o) {
        // Vault and inventory are pooled: one case anywhere plus one key anywhere is enough to
        // open.
        return o.e().vaultCases() + o.e().invCases() > 0 && o.e().vaultKeys() + o.e().invKeys() > 0;
    }

    private static boolean canWithdraw(Owned o) {
        // Withdrawing needs both a case and a key in the vault itself; inventory copies do not
        // count.
        return Math.min(o.e().vaultCases(), o.e().vaultKeys()) > 0;
    }

    private void onOpen(Owned o) {
        SoundUtil.play("cs2lootbox:menu_accept");
        CsNetwork.CHANNEL.sendToServer(new OpenCasePacket(o.def().id()));
    }

    private void onWithdraw(Owned o) {
        SoundUtil.play("cs2lootbox:buttonclick");
        CsNetwork.CHANNEL.sendToServer(new WithdrawCasePacket(o.def().id(), 1));
    }

    private void onContents(Owned o) {
        SoundUtil.play("cs2lootbox:buttonclick");
        Minecraft.m_91087_().m_91152_(new CsCaseContentsScreen(o.def()));
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        float before = scrollOffset;
        // Each wheel step moves 40 pixels; a positive delta scrolls toward the top.
        scrollOffset -= (float) (delta * 40);
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
        // Buttons sit at scroll-dependent positions, so they are rebuilt only when the clamped
        // offset actually moved.
        if (scrollOffset != before) refreshWidgets();
        return true;
    }

    private ItemStack stackOf(String caseId) {
        // Looks up the item kubejs:<id>_case once per id; a missing or air item is cached as the
        // empty stack too, so the lookup is not repeated and render skips the model.
        return stacks.computeIfAbsent(caseId, id -> {
            Item it = ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("kubejs", id + "_case"));
            return it != null && it != Items.f_41852_ ? new ItemStack(it) : ItemStack.f_41583_;
        });
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        if (System.currentTimeMillis() - lastRequest > 10000) requestData();

        renderBody(gfx);
        Font font = f_96547_;
        int top = viewportTop(), bottom = viewportBottom();

        if (owned.isEmpty()) {
            // Before the first reply there is no data, so a loading text is shown instead of the
            // empty-list text.
            String text = CsClientData.casesLoaded ? CsLang.t("cases.empty") : CsLang.t("lb.loading");
            gfx.m_280653_(font, Component.m_237113_(text), f_96543_ / 2, (top + bottom) / 2, TEXT_MUTED);
        } else {
            // --- Case blocks in viewport ---
            CsScaledScreen.scissor(gfx, 0, top, f_96543_, bottom);
            for (int i = 0; i < owned.size(); i++) {
                int x = tileX(i), y = tileY(i);
                // Tiles wholly above or below the viewport are skipped; partly visible ones are
                // drawn and clipped.
                if (y + TILE_H < top || y > bottom) continue;
                Owned o = owned.get(i);

                // Each row starts its pop-in 40 ms after the one above and grows over 180 ms; row
                // 2 begins at 80 ms and reaches full size at 260 ms.
                long elapsed = System.currentTimeMillis() - openedAt - (i / columns) * 40L;
                float t = Math.max(0f, Math.min(1f, elapsed / 180f));
                if (t <= 0f) continue;
                gfx.m_280168_().m_85836_();
                gfx.m_280168_().m_252880_(x + TILE_W / 2f, y + BOX_H / 2f, 0);
                // Scales around the box center from 0.85 to 1 as t goes from 0 to 1.
                gfx.m_280168_().m_85841_(0.85f + 0.15f * t, 0.85f + 0.15f * t, 1f);
                gfx.m_280168_().m_252880_(-(x + TILE_W / 2f), -(y + BOX_H / 2f), 0);

                gfx.m_280024_(x, y, x + TILE_W, y + BOX_H, BOX_TOP, BOX_BOTTOM);
                gfx.m_280509_(x, y + BOX_H - 4, x + TILE_W, y + BOX_H, STRIP);

                ItemStack stack = stackOf(o.def().id());
                if (!stack.m_41619_()) {
                    SkinModelRenderer.render(gfx, stack, x + TILE_W / 2f, y + BOX_H / 2f - 2f,
                            120f, CV[0], CV[1], CV[2], 0f, 0f, CV[3]);
                }

                // Labels below the box: name, vault counts, inventory counts
                String name = CsLang.russian() ? o.def().nameRu() : o.def().nameEn();
                gfx.m_280614_(font, Component.m_237113_(font.m_92834_(name, TILE_W - 4))
                        .m_130940_(ChatFormatting.BOLD), x + 2, y + BOX_H + 7, 0xFFFFFFFF, false);
                gfx.m_280614_(font, Component.m_237113_(CsLang.t("case.vault",
                        o.e().vaultCases(), o.e().vaultKeys())), x + 2, y + BOX_H + 20, TEXT_MUTED, false);
                gfx.m_280614_(font, Component.m_237113_(CsLang.t("case.inv",
                        o.e().invCases(), o.e().invKeys())), x + 2, y + BOX_H + 32, TEXT_MUTED, false);
                // Pops the per-tile transform pushed above, so the next tile starts from an
                // unscaled matrix.
                gfx.m_280168_().m_85849_();
            }
            gfx.m_280618_();
        }

        // Status message
        String key = CsClientData.casesMessage;
        // The message stays for four seconds after the reply that carried it, green on success and
        // red otherwise.
        if (!key.isEmpty() && System.currentTimeMillis() - msgAt < 4000) {
            gfx.m_280653_(font, Component.m_237113_(CsLang.t(key)),
                    f_96543_ / 2, f_96544_ - 16, CsClientData.casesOk ? 0xFF55FF55 : 0xFFFF5555);
        }

        if (tuner) renderTuner(gfx);
        renderBar(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    private void renderTuner(GuiGraphics gfx) {
        int x = 16, y = 116;
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0, 0, 300f); // поверх модели
        gfx.m_280509_(x - 6, y - 6, x + 120, y + CV_NAMES.length * 11 + 22, 0xC0000000);
        for (int i = 0; i < CV_NAMES.length; i++) {
            boolean sel = i == tunerSel;
            gfx.m_280056_(f_96547_, (sel ? "> " : "  ") + CV_NAMES[i] + " "
                    + String.format(Locale.ROOT, "%.2f", CV[i]), x, y + i * 11,
                    sel ? 0xFFFFFFFF : 0xFF9A9DA4, false);
        }
        gfx.m_280056_(f_96547_, "Up/Down  Left/Right  C", x, y + CV_NAMES.length * 11 + 4, 0xFF6A6D74, false);
        gfx.m_280168_().m_85849_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (tuner) {
            int n = CV_NAMES.length;
            // Adding n - 1 instead of subtracting 1 keeps the index non-negative, so Up on the
            // first entry wraps to the last.
            if (keyCode == 265) { tunerSel = (tunerSel + n - 1) % n; return true; }
            if (keyCode == 264) { tunerSel = (tunerSel + 1) % n; return true; }
            if (keyCode == 263 || keyCode == 262) {
                // One modifier scales the step by 5, the other by 0.2, the first winning if both
                // are held; yaw's step of 5 thus moves 25, 1 or 5.
                float k = m_96638_() ? 5f : (m_96639_() ? 0.2f : 1f);
                CV[tunerSel] += (keyCode == 262 ? 1f : -1f) * k * CV_STEP[tunerSel];
                return true;
            }
            // Builds a line such as scale=96.00, yaw=20.00, pitch=-9.00, offY=0.18 with a fixed
            // locale so decimals always use a dot.
            if (keyCode == 67) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < CV_NAMES.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(CV_NAMES[i]).append('=').append(
                            String.format(Locale.ROOT, "%.2f", CV[i]));
                }
                if (f_96541_ != null) f_96541_.f_91068_.m_90911_(sb.toString());
                return true;
            }
        }
        // Keys the tuner does not handle, or any key while it is off, go to the base screen.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running rather than pausing while this screen is open.
        return false;
    }
}
