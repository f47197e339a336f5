// Stand-in for Minecraft's CubeMap (not the real class): the panorama is 3D, so the stand-in draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class CubeMap {
    public CubeMap(ResourceLocation base) {}

    /** render */
    public void m_108849_(Minecraft mc, float pitch, float yaw, float alpha) {}
}
