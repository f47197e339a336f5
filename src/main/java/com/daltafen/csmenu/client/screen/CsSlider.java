package com.daltafen.csmenu.client.screen;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Flat horizontal slider for a value from 0 to 1. A click or a drag moves the knob under the
 * mouse and reports each new value. A disabled slider is greyed out and ignores the mouse.
 */
public class CsSlider extends Button {

    private static final int KNOB_W = 6;

    private double value;
    private final DoubleConsumer onChange;

    public CsSlider(int x, int y, int w, int h, double value, boolean enabled, DoubleConsumer onChange) {
        super(x, y, w, h, Component.m_237119_(), b -> {}, f_252438_);
        this.value = Math.max(0.0, Math.min(1.0, value));
        this.onChange = onChange;
        this.f_93623_ = enabled;
    }

    /**
     * Left empty: a slider plays no click sound.
     */
    @Override
    public void m_7435_(SoundManager handler) {
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setFromMouse(mouseX);
    }

    private void setFromMouse(double mouseX) {
        // The knob's centre follows the mouse; its half width at either end maps to 0 and 1.
        double v = (mouseX - (m_252754_() + KNOB_W / 2.0)) / (f_93618_ - KNOB_W);
        v = Math.max(0.0, Math.min(1.0, v));
        if (v == value) return;
        value = v;
        onChange.accept(v);
    }

    @Override
    public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        boolean on = this.f_93623_;
        boolean hover = on && m_274382_();
        int x = m_252754_(), y = m_252907_();
        int cy = y + f_93619_ / 2;
        int kx = x + (int) Math.round(value * (f_93618_ - KNOB_W));
        // track, then the filled part up to the knob, then the knob
        gfx.m_280509_(x, cy - 2, x + f_93618_, cy + 2, 0xFF3A3D44);
        gfx.m_280509_(x, cy - 2, kx + KNOB_W / 2, cy + 2, on ? 0xFF5AB0E8 : 0xFF4A4C52);
        gfx.m_280509_(kx, y, kx + KNOB_W, y + f_93619_, on ? (hover ? 0xFFFFFFFF : 0xFFD0D3D8) : 0xFF5A5D64);
    }
}
