package com.daltafen.csmenu;

import com.daltafen.csmenu.client.screen.CsScaledScreen;

import host.Host;
import host.HostRun;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

/** Opens csmenu screens on the in-process host, reads the text they draw and presses their widgets. */
public final class CsScreens {
    private CsScreens() {}

    /** Opens the screen and runs a tick, so the server's answers to its requests arrive. */
    public static Screen open(Screen s) {
        Host.start().mc.m_91152_(s);
        HostRun.run("tick");
        return Host.get().mc.f_91080_;
    }

    /** Every string the open screen draws in one frame, without its formatting codes. */
    public static List<String> drawn() {
        List<String> out = new ArrayList<>();
        GuiGraphics gfx = new GuiGraphics(Host.get().mc, new MultiBufferSource.BufferSource(
                new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB), 2)) {
            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                out.add(text);
                return super.m_280056_(font, text, x, y, color, shadow);
            }

            @Override
            public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
                out.add(text.getString().replaceAll("\u00a7.", ""));
                return super.m_280614_(font, text, x, y, color, shadow);
            }
        };
        Host.get().mc.f_91080_.m_88315_(gfx, 0, 0, 0f);
        return out;
    }

    /** Clicks the middle of the open screen's widget with that label (after a frame, as a player would). */
    public static void press(String label) {
        drawn();
        Screen s = Host.get().mc.f_91080_;
        for (GuiEventListener l : new ArrayList<>(s.m_6702_())) {
            if (l instanceof AbstractWidget w && w.m_6035_().getString().equals(label)) {
                s.m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
                return;
            }
        }
        throw new AssertionError("no widget " + label + " on " + s.getClass().getSimpleName());
    }

    /** The middle of the open screen's widget with that label, in the screen's own (scaled) units. */
    public static double[] middle(String label) {
        drawn();
        Screen s = Host.get().mc.f_91080_;
        for (GuiEventListener l : new ArrayList<>(s.m_6702_())) {
            if (l instanceof AbstractWidget w && w.m_6035_().getString().equals(label)) {
                return new double[]{w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0};
            }
        }
        throw new AssertionError("no widget " + label + " on " + s.getClass().getSimpleName());
    }

    /** A click and release at x, y of the open screen's own units, sent as the console's mouse lines in GUI units. */
    public static void clickAt(double x, double y, int button) {
        float k = Host.get().mc.f_91080_ instanceof CsScaledScreen c ? c.uiScale() : 1f;
        String at = x * k + " " + y * k + " " + button;
        HostRun.run("click " + at, "release-mouse " + at);
    }

    /** Clicks the middle of the widget with that label through the console's mouse lines. */
    public static void click(String label, int button) {
        double[] m = middle(label);
        clickAt(m[0], m[1], button);
    }
}
