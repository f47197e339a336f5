// Stand-in for Minecraft's RenderType (not the real class): the GUI fill type, as GuiGraphics passes it.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI = new RenderType();

    /** gui */
    public static RenderType m_285907_() {
        return GUI;
    }
}
