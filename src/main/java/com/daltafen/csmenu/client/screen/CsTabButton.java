package com.daltafen.csmenu.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Text tab of the menu's top bar. The active tab is drawn white with a white line under it, the
 * others grey, turning lighter on hover.
 */
public class CsTabButton extends Button {

    private static final int TEXT_ACTIVE = 0xFFFFFFFF;
    private static final int TEXT_HOVER = 0xFFD0D3D8;
    private static final int TEXT_IDLE = 0xFF9A9DA4;
    private static final int HOVER_BG = 0x14FFFFFF;

    private final boolean active;

    public CsTabButton(int x, int y, int w, int h, Component label, boolean active, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, f_252438_);
        this.active = active;
    }

    /**
     * Left empty: the screen plays its own click sound when it switches tabs.
     */
    @Override
    public void m_7435_(SoundManager handler) {
    }

    @Override
    public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        boolean hover = m_274382_();
        int x = m_252754_(), y = m_252907_();
        if (hover && !active) gfx.m_280509_(x, y, x + f_93618_, y + f_93619_, HOVER_BG);
        int color = active ? TEXT_ACTIVE : (hover ? TEXT_HOVER : TEXT_IDLE);
        // The font is 8 px high, so this centres the label vertically.
        gfx.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, color);
        if (active) {
            // A 2 px line 10 px above the bar's bottom edge, 6 px narrower than the tab on each side.
            int ly = y + f_93619_ - 10;
            gfx.m_280509_(x + 6, ly, x + f_93618_ - 6, ly + 2, TEXT_ACTIVE);
        }
    }
}
