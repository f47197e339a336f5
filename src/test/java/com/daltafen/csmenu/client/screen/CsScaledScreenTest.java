package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Host;
import host.HostRun;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class CsScaledScreenTest {
    private final List<String> pressed = new ArrayList<>();

    /** A 960x540 layout with one chip at (600, 300). */
    private final CsScaledScreen screen = new CsScaledScreen(Component.m_237113_("t")) {
        @Override
        protected void m_7856_() {
            applyScale();
            m_142416_(new CsChipButton(600, 300, 60, 20, Component.m_237113_("chip"), false, b -> pressed.add("chip")));
        }
    };

    @Test
    void layoutIsScaledAndMouseLandsOnTheWidget() {
        Host.start().mc.m_91152_(screen);
        // The 640x360 GUI of the host lays out at 960x540.
        assertEquals(960, screen.f_96543_);
        assertEquals(540, screen.f_96544_);
        // The chip's own GUI units would miss it; its scaled place (x 2/3) hits it.
        HostRun.run("click 610 305", "release-mouse 610 305");
        assertEquals(List.of(), pressed);
        HostRun.run("click 410 205", "release-mouse 410 205");
        assertEquals(List.of("chip"), pressed);
    }

    @Test
    void scissorCutsAtTheScaledEdge() {
        Host.start().mc.m_91152_(screen);
        BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics gfx = new GuiGraphics(Host.get().mc, new MultiBufferSource.BufferSource(image, 2));
        // y 270 of 540 is the middle of the window: pixel row 360 of 720.
        CsScaledScreen.scissor(gfx, 0, 270, 960, 540);
        gfx.m_280509_(0, 0, 640, 360, 0xFFFFFFFF);
        gfx.m_280618_();
        assertEquals(0, image.getRGB(10, 350));
        assertEquals(0xFFFFFFFF, image.getRGB(10, 370));
    }
}
