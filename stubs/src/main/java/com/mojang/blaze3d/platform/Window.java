// Stand-in for Mojang's Window (not the real class): a fixed 1280x720 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final int GUI_SCALE = 2;

    /** getWidth */
    public int m_85441_() {
        return WIDTH;
    }

    /** getHeight */
    public int m_85442_() {
        return HEIGHT;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return WIDTH / GUI_SCALE;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return HEIGHT / GUI_SCALE;
    }

    /** getGuiScale */
    public double m_85449_() {
        return GUI_SCALE;
    }
}
