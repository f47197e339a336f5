package com.daltafen.csmenu.client.screen;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Экран, свёрстанный под 960x540: масштаб считается от размера окна так же, как в
 * FpsmMapMenuScreen, а CsScaleEvents применяет его к рендеру и вводу мыши.
 */
public abstract class CsScaledScreen extends Screen {

    private static final float BASE_W = 960f;
    private static final float BASE_H = 540f;
    private static final float MIN_UI_SCALE = 0.55f;
    private static final float MAX_UI_SCALE = 1.50f;

    /** 1 = без масштабирования. */
    private float uiScale = 1f;

    protected CsScaledScreen(Component title) {
        super(title);
    }

    public float uiScale() {
        return uiScale;
    }

    /**
     * Считает масштаб по текущему окну и переводит ширину и высоту экрана в масштабированные
     * единицы. Вызывается в начале init, до раскладки виджетов.
     */
    protected void applyScale() {
        // The GUI size is read from the window, not from width/height, so a second call in the
        // same init does not scale twice.
        Window window = Minecraft.m_91087_().m_91268_();
        int guiW = window.m_85445_();
        int guiH = window.m_85446_();
        // The same rule as FpsmMapMenuScreen: the smaller of the two ratios, held to 0.55..1.5.
        // At 640x360 this gives 0.667, so the screen lays out in 960x540.
        float scale = Math.min(guiW / BASE_W, guiH / BASE_H);
        uiScale = Math.max(MIN_UI_SCALE, Math.min(MAX_UI_SCALE, scale));
        f_96543_ = Math.round(guiW / uiScale);
        f_96544_ = Math.round(guiH / uiScale);
    }

    /**
     * Scissor в координатах экрана, открытого сейчас: GuiGraphics режет в неотмасштабированных
     * GUI-единицах, поэтому края умножаются на его масштаб.
     */
    public static void scissor(GuiGraphics gfx, int x1, int y1, int x2, int y2) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        float k = screen instanceof CsScaledScreen s ? s.uiScale() : 1f;
        // Rounded outwards, so a scaled edge never cuts off a pixel row of the content.
        gfx.m_280588_((int) Math.floor(x1 * k), (int) Math.floor(y1 * k),
                (int) Math.ceil(x2 * k), (int) Math.ceil(y2 * k));
    }
}
