// Stand-in for Minecraft's PlayerFaceRenderer (not the real class): the face and hat of a skin texture.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {

    /** draw: the 8x8 face and the hat layer of a 64x64 skin */
    public static void m_280354_(GuiGraphics gfx, ResourceLocation skin, int x, int y, int size) {
        gfx.m_280411_(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        gfx.m_280411_(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
    }
}
