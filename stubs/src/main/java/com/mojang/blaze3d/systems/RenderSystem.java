// Stand-in for Mojang's RenderSystem (not the real class): only the members the mods call; the painter always blends.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void defaultBlendFunc() {}
}
