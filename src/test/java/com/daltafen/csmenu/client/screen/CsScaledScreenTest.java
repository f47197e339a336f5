package com.daltafen.csmenu.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsLang;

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
    void theMenuLaysOutAgainWhenTheWindowIsResized() {
        Host.start().mc.m_91152_(null);
        try {
            HostRun.run("key 77", "tick", "window 2560 1440");
            CsScaledScreen menu = (CsScaledScreen) Host.get().mc.f_91080_;
            // 1280x720 GUI units: 4/3 of the layout, so the screen is 960x540 again.
            assertEquals(960, menu.f_96543_);
            assertEquals(4 / 3f, menu.uiScale(), 1e-6f);
            // A small window holds the scale at 0.55: the layout widens to fill it.
            HostRun.run("window 800 600");
            assertEquals(0.55f, menu.uiScale());
            assertEquals(727, menu.f_96543_);
            CsScreens.click(CsLang.t("tab.knives"), 0);
            assertInstanceOf(CsKnivesScreen.class, Host.get().mc.f_91080_);
        } finally {
            HostRun.run("window 1280 720");
        }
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
