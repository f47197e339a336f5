/*
 * Shows one item stack enlarged in a panel over a darkened backdrop; dragging rotates it,
 * scrolling zooms it and R restores the starting pose. All three constructors funnel into the one
 * taking baseScale. The knife variant then stores the knife and shifts the starting yaw and pitch
 * by its adjustments, which the reset key and render read again. Init records the open time, and
 * openProgress turns elapsed time into an eased 0..1 value that drives the backdrop fade, the
 * panel grow-in and the model size.
 */
package com.daltafen.csmenu.client.screen;

import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.render.SkinModelRenderer;
import com.daltafen.csmenu.data.CsKnifeCatalog;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Close-up inspect of a single item on a dimmed background: drag to rotate,
 * scroll to zoom, R resets the pose.
 */
public class CsInspectScreen extends CsScaledScreen {

    /** Starting yaw of the close-up — tilted, not face-on. */
    private static final float START_YAW = -28f;
    /** Starting downward look angle. */
    private static final float START_PITCH = 12f;
    private static final float BASE_SCALE = 150f;

    private final Screen parent;
    private final ItemStack stack;
    private final String gunLabel, skinName;
    private final int color;
    private final float baseScale;
    /** Non-null when showing a knife — per-knife presentation tuning. */
    private CsKnifeCatalog.Knife knife;

    /**
     * Yaw and pitch are in degrees; zoom multiplies the model scale and stays within 0.4 to 2.5.
     */
    private float yaw = START_YAW, pitch = START_PITCH, zoom = 1f;
    private long openedAt;

    /** Knife close-up — per-knife presentation tuning (scale/yaw/pitch). */
    public CsInspectScreen(Screen parent, ItemStack stack, String gunTitle, String skinName, int color, CsKnifeCatalog.Knife knife) {
        this(parent, stack, gunTitle, skinName, color, BASE_SCALE);
        // Knife is set only here, after delegating, so it is null for the other two constructors
        // and every later use checks for that.
        this.knife = knife;
        this.yaw = START_YAW + knife.yawAdd;
        this.pitch = START_PITCH + knife.pitchAdd;
    }

    public CsInspectScreen(Screen parent, ItemStack stack, String gunTitle, String skinName, int color) {
        this(parent, stack, gunTitle, skinName, color, BASE_SCALE);
    }

    public CsInspectScreen(Screen parent, ItemStack stack, String gunTitle, String skinName, int color, float baseScale) {
        super(Component.m_237113_(CsLang.t("inspect.title")));
        this.parent = parent;
        this.stack = stack;
        this.gunLabel = gunTitle;
        this.skinName = skinName;
        this.color = color;
        this.baseScale = baseScale;
    }

    @Override
    protected void m_7856_() {
        applyScale();
        openedAt = System.currentTimeMillis();
    }

    /** 0→1 ease-out: what the open zoom animation has reached so far. */
    private float openProgress() {
        float t = Math.min(1f, (System.currentTimeMillis() - openedAt) / 180f);
        // Eases over 180 ms; halfway, t = 0.5 gives 1 - 0.25 = 0.75.
        return 1f - (1f - t) * (1f - t);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) {
            // Left-drag turns 0.85 degrees per pixel. Pitch is clamped to ±80 while yaw is left
            // unbounded.
            yaw += (float) (dragX * 0.85);
            pitch = Math.max(-80, Math.min(80, pitch - (float) (dragY * 0.85)));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each scroll notch changes zoom by 0.1 within the same 0.4 to 2.5 range.
        zoom = Math.max(0.4f, Math.min(2.5f, zoom + (float) (delta * 0.1)));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 82 is the GLFW key code for R.
        if (keyCode == 82) { // R resets rotation and zoom
            this.yaw = START_YAW + (knife != null ? knife.yawAdd : 0f);
            this.pitch = START_PITCH + (knife != null ? knife.pitchAdd : 0f);
            this.zoom = 1f;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        float t = openProgress();
        // Background fades in with the open animation.
        int bgAlpha = (int) (242f * t);
        // Alpha climbs to 242 of 255 over the open animation, on a near-black colour.
        gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, (bgAlpha << 24) | 0x060608);

        int cx = this.f_96543_ / 2;
        // The panel is at most 440x290, shrinking to keep 40 px each side and 150 px of height
        // free, and its top never rises above y=50.
        int boxW = Math.min(440, this.f_96543_ - 80);
        int boxH = Math.min(290, this.f_96544_ - 150);
        int boxX = cx - boxW / 2;
        int boxY = Math.max(50, this.f_96544_ / 2 - boxH / 2 - 20);
        // Open animation: panel grows from ~0.9 to 1.0 and finally settles.
        gfx.m_280168_().m_85836_();
        float scale = 0.9f + 0.1f * t;
        gfx.m_280168_().m_252880_(cx, boxY + boxH / 2f, 0);
        gfx.m_280168_().m_85841_(scale, scale, 1f);
        gfx.m_280168_().m_252880_(-cx, -(boxY + boxH / 2f), 0);
        gfx.m_280024_(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF63666C, 0xFF3A3C41);
        // Color is ORed with an opaque alpha, so callers pass plain RGB.
        gfx.m_280509_(boxX, boxY + boxH - 4, boxX + boxW, boxY + boxH, 0xFF000000 | color);
        gfx.m_280168_().m_85849_();
        // The labels are drawn after the pose is popped, so they do not scale with the panel.
        int textY = boxY + boxH + 14;
        gfx.m_280653_(this.f_96547_, Component.m_237113_(gunLabel).m_130940_(ChatFormatting.BOLD), cx, textY, 0xFFFFFFFF);
        gfx.m_280653_(this.f_96547_, Component.m_237113_(skinName), cx, textY + 14, 0xFF000000 | color);
        gfx.m_280653_(this.f_96547_, Component.m_237113_(CsLang.t("inspect.hint")), cx, this.f_96544_ - 22, 0xFF807F80);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);

        // The model is drawn after super's widgets, so it sits on top of them.
        if (t > 0.3f) { // the model is drawn only once the panel is mostly open
            float mul = knife != null ? knife.previewScale : 1f;
            float roll = knife != null ? knife.roll : 0f, ox = knife != null ? knife.offX : 0f, oy = knife != null ? knife.offY : 0f;
            // Size is baseScale times the knife multiplier, zoom and t, so the model appears at
            // just over 0.3 of its full size. The starting yaw and pitch are passed alongside the
            // current ones.
            SkinModelRenderer.render(gfx, stack, cx, boxY + (boxH - 4) / 2f, 200f, baseScale * mul * zoom * t, yaw, pitch, roll, ox, oy,
                    START_YAW + (knife != null ? knife.yawAdd : 0f), START_PITCH + (knife != null ? knife.pitchAdd : 0f));
        }
    }

    @Override public boolean m_7043_() { return false; }
}
