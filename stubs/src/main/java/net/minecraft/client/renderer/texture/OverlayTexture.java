// Stand-in for Minecraft's OverlayTexture (not the real class): only the members the mods call.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY */
    public static final int f_118083_ = 655360;
}
