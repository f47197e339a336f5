/*
 * Draws a flat button whose face is a small pixel-art icon, built from filled rectangles on an
 * 11-by-11 grid of U-pixel cells centred in the button. The render override picks the background
 * shade from hover, then a switch on the icon passes a fixed set of cell rectangles to cells,
 * which turns grid coordinates into pixels. A button marked soon never shows hover and draws most
 * shapes in a muted grey, with the COLOR swatches made translucent.
 */
package com.daltafen.csmenu.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public class CsIconButton extends Button {

    public enum Icon { PROFILE, TAG, COLOR, CHECK, CROSS, BACK, MUSIC, MUSIC_OFF }

    /**
     * Pixel size of one grid cell; the grid spans cells 0 to 10, so at 2 the icon is 22 pixels
     * square.
     */
    private static final int U = 2;
    private final Icon icon;
    /**
     * When true, hover is ignored and the icon is dimmed.
     */
    private final boolean soon;
    private final String label;

    public CsIconButton(int x, int y, int w, int h, Icon icon, String label, boolean soon, Button.OnPress onPress) {
        super(x, y, w, h, Component.m_237113_(label), onPress, f_252438_);
        this.icon = icon;
        this.soon = soon;
        this.label = label;
    }

    /**
     * Overridden with an empty body, so the base class behaviour for this SoundManager callback
     * does not run for these buttons.
     */
    @Override
    public void m_7435_(SoundManager handler) {
    }

    public String label() {
        return label;
    }

    @Override
    public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Forced false for soon buttons, so neither the background nor the icon brightens under
        // the mouse.
        boolean hover = !soon && m_274382_();
        gfx.m_280509_(m_252754_(), m_252907_(),
                m_252754_() + f_93618_, m_252907_() + f_93619_,
                hover ? 0xFF343741 : 0xFF2A2C31);

        int size = 11 * U;
        // Centres the icon: a 40-pixel-wide button gives ox = x + (40 - 22) / 2 = x + 9. An odd
        // remainder loses half a pixel to integer division.
        int ox = m_252754_() + (f_93618_ - size) / 2;
        int oy = m_252907_() + (f_93619_ - size) / 2;

        int col = soon ? 0xFF4A4C52 : (hover ? 0xFFFFFFFF : 0xFFD0D3D8);
        // Alpha byte used only by the COLOR swatches; 0x55 makes them translucent when soon.
        int a = soon ? 0x55 : 0xFF;

        switch (icon) {
            case PROFILE -> {
                cells(gfx, ox, oy, col, 4, 1, 5, 1);
                cells(gfx, ox, oy, col, 3, 2, 6, 3);
                cells(gfx, ox, oy, col, 4, 4, 5, 4);
                cells(gfx, ox, oy, col, 2, 6, 7, 6);
                cells(gfx, ox, oy, col, 1, 7, 8, 9);
            }
            case TAG -> {
                cells(gfx, ox, oy, col, 1, 1, 1, 9);
                cells(gfx, ox, oy, col, 2, 1, 3, 1);
                cells(gfx, ox, oy, col, 2, 9, 3, 9);
                cells(gfx, ox, oy, col, 9, 1, 9, 9);
                cells(gfx, ox, oy, col, 7, 1, 8, 1);
                cells(gfx, ox, oy, col, 7, 9, 8, 9);
                cells(gfx, ox, oy, col, 4, 4, 6, 6);
            }
            case COLOR -> {
                // Shifting the alpha into the top byte gives, when not soon, 0xFF << 24 | 0xE5484D
                // = 0xFFE5484D.
                cells(gfx, ox, oy, (a << 24) | 0xE5484D, 1, 1, 4, 4);
                cells(gfx, ox, oy, (a << 24) | 0x46A758, 6, 1, 9, 4);
                cells(gfx, ox, oy, (a << 24) | 0x3E63DD, 1, 6, 4, 9);
                cells(gfx, ox, oy, (a << 24) | 0xFFC53D, 6, 6, 9, 9);
            }
            case CHECK -> {
                int c = soon ? col : 0xFF5FD068;
                // Each point starts a segment two cells tall, so the stroke is 2 cells thick. It
                // runs down from (1,5) to (3,7), then up to (9,1).
                int[][] pts = { {1,5},{2,6},{3,7},{4,6},{5,5},{6,4},{7,3},{8,2},{9,1} };
                for (int[] p : pts) {
                    cells(gfx, ox, oy, c, p[0], p[1], p[0], p[1] + 1);
                }
            }
            case CROSS -> {
                int c = soon ? col : 0xFFE5666B;
                // One cell on each diagonal per step: i = 1 fills (1,1) and (9,1), i = 5 fills
                // (5,5) twice.
                for (int i = 1; i <= 9; i++) {
                    cells(gfx, ox, oy, c, i, i, i, i);
                    cells(gfx, ox, oy, c, 10 - i, i, 10 - i, i);
                }
                // Adds the cell beside each diagonal cell so both strokes are two cells wide.
                for (int i = 1; i <= 8; i++) {
                    cells(gfx, ox, oy, c, i + 1, i, i + 1, i);
                    cells(gfx, ox, oy, c, 9 - i, i, 9 - i, i);
                }
            }
            case MUSIC, MUSIC_OFF -> {
                cells(gfx, ox, oy, col, 1, 4, 3, 6);
                cells(gfx, ox, oy, col, 4, 3, 4, 7);
                cells(gfx, ox, oy, col, 5, 2, 5, 8);
                cells(gfx, ox, oy, col, 6, 1, 6, 9);
                // MUSIC adds three cells right of the shared shape. MUSIC_OFF instead draws five
                // cells in an X at columns 8 to 10, which stay red even when soon.
                if (icon == Icon.MUSIC) {
                    cells(gfx, ox, oy, col, 8, 3, 8, 3);
                    cells(gfx, ox, oy, col, 9, 4, 9, 6);
                    cells(gfx, ox, oy, col, 8, 7, 8, 7);
                } else {
                    int red = 0xFFE5666B;
                    cells(gfx, ox, oy, red, 8, 4, 8, 4);
                    cells(gfx, ox, oy, red, 10, 4, 10, 4);
                    cells(gfx, ox, oy, red, 9, 5, 9, 5);
                    cells(gfx, ox, oy, red, 8, 6, 8, 6);
                    cells(gfx, ox, oy, red, 10, 6, 10, 6);
                }
            }
            case BACK -> {
                cells(gfx, ox, oy, col, 1, 5, 9, 5);
                cells(gfx, ox, oy, col, 2, 4, 2, 4);
                cells(gfx, ox, oy, col, 2, 6, 2, 6);
                cells(gfx, ox, oy, col, 3, 3, 3, 3);
                cells(gfx, ox, oy, col, 3, 7, 3, 7);
                cells(gfx, ox, oy, col, 4, 2, 4, 2);
                cells(gfx, ox, oy, col, 4, 8, 4, 8);
            }
        }
    }

    // Fills the cell rectangle (c1,r1)..(c2,r2) of the icon grid, each cell U pixels square
    private static void cells(GuiGraphics gfx, int ox, int oy, int color, int c1, int r1, int c2, int r2) {
        // The right and bottom edges use c2 + 1 and r2 + 1, so both ranges are inclusive. For
        // example, columns 3 to 6 fill 4 cells, which is 8 pixels at U = 2.
        gfx.m_280509_(ox + c1 * U, oy + r1 * U,
                ox + (c2 + 1) * U, oy + (r2 + 1) * U, color);
    }
}
