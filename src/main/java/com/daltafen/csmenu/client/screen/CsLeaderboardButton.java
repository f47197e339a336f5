package com.daltafen.csmenu.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Square leaderboard icon in the top bar: a three-step podium on an 11 by 11 cell grid. It has no
 * text of its own in the bar; its label is drawn under the icon while the mouse is over it.
 */
public class CsLeaderboardButton extends Button {

    /**
     * Pixel size of one icon cell: 11 * 2 = 22 pixels, as in CsIconButton.
     */
    private static final int U = 2;
    private final boolean active;

    public CsLeaderboardButton(int x, int y, int size, Component label, boolean active, Button.OnPress onPress) {
        super(x, y, size, size, label, onPress, f_252438_);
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
        if (active || hover) {
            gfx.m_280509_(x, y, x + f_93618_, y + f_93619_, active ? 0xFF343741 : 0xFF2A2C31);
        }
        int col = active || hover ? 0xFFFFFFFF : 0xFF9A9DA4;
        int ox = x + (f_93618_ - 11 * U) / 2;
        int oy = y + (f_93619_ - 11 * U) / 2;
        // podium: the middle step is the highest, the left one second, the right one third
        cells(gfx, ox, oy, col, 4, 2, 6, 9);
        cells(gfx, ox, oy, col, 1, 5, 3, 9);
        cells(gfx, ox, oy, col, 7, 7, 9, 9);
        // star on top of the middle step
        cells(gfx, ox, oy, active || hover ? 0xFFFFC53D : col, 5, 0, 5, 0);
        if (active) gfx.m_280509_(x + 4, y + f_93619_ - 2, x + f_93618_ - 4, y + f_93619_, 0xFFFFFFFF);

        if (hover) {
            Font font = Minecraft.m_91087_().f_91062_;
            int w = font.m_92852_(m_6035_()) + 10;
            // Right-aligned with the icon, so the label stays on screen at the right edge.
            int lx = x + f_93618_ - w;
            int ly = y + f_93619_ + 2;
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(0, 0, 400);
            gfx.m_280509_(lx, ly, lx + w, ly + 13, 0xF00E0F11);
            gfx.m_280614_(font, m_6035_(), lx + 5, ly + 3, 0xFFFFFFFF, false);
            gfx.m_280168_().m_85849_();
        }
    }

    // Fills the cell rectangle (c1,r1)..(c2,r2) of the icon grid, each cell U pixels square
    private static void cells(GuiGraphics gfx, int ox, int oy, int color, int c1, int r1, int c2, int r2) {
        gfx.m_280509_(ox + c1 * U, oy + r1 * U, ox + (c2 + 1) * U, oy + (r2 + 1) * U, color);
    }
}
