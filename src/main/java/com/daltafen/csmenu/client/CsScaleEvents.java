/*
 * Draws and routes mouse input for any screen implementing CsScaledScreen whose scale is not
 * exactly 1. Each handler cancels Forge's normal handling and calls the screen itself, with mouse
 * coordinates divided by the scale. Rendering also scales the pose stack by the same factor, so
 * drawing and hit-testing share one coordinate space. Other screens and screens at scale 1 pass
 * through untouched.
 */
package com.daltafen.csmenu.client;

import com.daltafen.csmenu.client.screen.CsScaledScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Применяет масштаб {@link CsScaledScreen} к рендеру и вводу мыши. */
@Mod.EventBusSubscriber(modid = "csmenu", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CsScaleEvents {

    private CsScaleEvents() {}

    private static float scaleOf(Object screen) {
        // Screens that are not CsScaledScreen count as 1, so every handler below returns early for
        // them.
        return screen instanceof CsScaledScreen s ? s.uiScale() : 1f;
    }

    /** Рендер: масштабируем матрицу → весь экран рисуется ×K. */
    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre e) {
        float k = scaleOf(e.getScreen());
        // This is an exact float comparison, so only a scale of exactly 1 skips the custom path.
        if (k == 1f) return;
        // Cancelling stops the default unscaled render, so the screen is not drawn a second time.
        e.setCanceled(true);
        GuiGraphics g = e.getGuiGraphics();
        // The push here and the pop below keep the scale from leaking into whatever is drawn after
        // this screen.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(k, k, 1f);
        // With k = 2 and the mouse at 300, the screen sees 150, truncated to an int, which matches
        // the scaled matrix.
        e.getScreen().m_88315_(g, (int) (e.getMouseX() / k), (int) (e.getMouseY() / k), e.getPartialTick());
        g.m_280168_().m_85849_();
    }

    /** Ввод: переводим координаты экрана в масштабированное пространство. */
    @SubscribeEvent
    public static void onPressed(ScreenEvent.MouseButtonPressed.Pre e) {
        float k = scaleOf(e.getScreen());
        if (k == 1f) return;
        e.setCanceled(true);
        e.getScreen().m_6375_(e.getMouseX() / k, e.getMouseY() / k, e.getButton());
    }

    @SubscribeEvent
    public static void onReleased(ScreenEvent.MouseButtonReleased.Pre e) {
        float k = scaleOf(e.getScreen());
        if (k == 1f) return;
        e.setCanceled(true);
        e.getScreen().m_6348_(e.getMouseX() / k, e.getMouseY() / k, e.getButton());
    }

    @SubscribeEvent
    public static void onDragged(ScreenEvent.MouseDragged.Pre e) {
        float k = scaleOf(e.getScreen());
        if (k == 1f) return;
        e.setCanceled(true);
        // The drag deltas are divided too, so a 10-pixel drag at k = 2 moves content 5 units.
        e.getScreen().m_7979_(e.getMouseX() / k, e.getMouseY() / k, e.getMouseButton(),
                e.getDragX() / k, e.getDragY() / k);
    }

    @SubscribeEvent
    public static void onScrolled(ScreenEvent.MouseScrolled.Pre e) {
        float k = scaleOf(e.getScreen());
        if (k == 1f) return;
        e.setCanceled(true);
        // Only the position is converted; the scroll delta is passed through unchanged.
        e.getScreen().m_6050_(e.getMouseX() / k, e.getMouseY() / k, e.getScrollDelta());
    }
}
