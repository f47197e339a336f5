// Stand-in for Mojang's Window (not the real class): a 1280x720 window at GUI scale 2, resized by the
// host console's `window` line.
package com.mojang.blaze3d.platform;

public class Window {
    private static final int GUI_SCALE = 2;
    private int width = 1280;
    private int height = 720;

    /** The host's resize of the window (the game's framebuffer resize callback), in pixels. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int m_85441_() {
        return width;
    }

    /** getHeight */
    public int m_85442_() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return width / GUI_SCALE;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return height / GUI_SCALE;
    }

    /** getGuiScale */
    public double m_85449_() {
        return GUI_SCALE;
    }
}
