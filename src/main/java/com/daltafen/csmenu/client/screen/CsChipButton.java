package com.daltafen.csmenu.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Flat switch chip: the selected chip is filled white with dark text, the others dark grey with
 * light text.
 */
public class CsChipButton extends Button {

    private final boolean selected;

    public CsChipButton(int x, int y, int w, int h, Component label, boolean selected, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, f_252438_);
        this.selected = selected;
    }

    /**
     * Left empty: the screens play their own sounds for a switch.
     */
    @Override
    public void m_7435_(SoundManager handler) {
    }

    @Override
    public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        boolean hover = m_274382_();
        int x = m_252754_(), y = m_252907_();
        int bg = selected ? 0xFFFFFFFF : (hover ? 0xFF343741 : 0xFF2A2C31);
        int text = selected ? 0xFF17171A : (hover ? 0xFFFFFFFF : 0xFFD0D3D8);
        gfx.m_280509_(x, y, x + f_93618_, y + f_93619_, bg);
        gfx.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, text);
    }
}
