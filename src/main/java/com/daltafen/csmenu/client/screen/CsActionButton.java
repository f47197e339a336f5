package com.daltafen.csmenu.client.screen;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Flat action button. A primary button is green, a secondary one dark grey. Whether it can be
 * pressed is asked of the supplier on every frame and on every click, so it follows the data
 * without the screen rebuilding it.
 */
public class CsActionButton extends Button {

    private final boolean primary;
    private final BooleanSupplier enabled;

    public CsActionButton(int x, int y, int w, int h, Component label, boolean primary,
                          BooleanSupplier enabled, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, f_252438_);
        this.primary = primary;
        this.enabled = enabled;
        this.f_93623_ = enabled.getAsBoolean();
    }

    /**
     * Left empty: the press handlers play their own sounds.
     */
    @Override
    public void m_7435_(SoundManager handler) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Polled again here, since a click can arrive before the next frame.
        this.f_93623_ = enabled.getAsBoolean();
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.f_93623_ = enabled.getAsBoolean();
        boolean on = this.f_93623_;
        boolean hover = on && m_274382_();
        int bg;
        int text;
        if (!on) {
            bg = 0xFF1F2024;
            text = 0xFF5A5D64;
        } else if (primary) {
            bg = hover ? 0xFF3BC160 : 0xFF2FA84F;
            text = 0xFFFFFFFF;
        } else {
            bg = hover ? 0xFF343741 : 0xFF2A2C31;
            text = hover ? 0xFFFFFFFF : 0xFFD0D3D8;
        }
        int x = m_252754_(), y = m_252907_();
        gfx.m_280509_(x, y, x + f_93618_, y + f_93619_, bg);
        gfx.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, text);
    }
}
