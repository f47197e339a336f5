// Stand-in for Minecraft's AbstractTexture (not the real class): only the members the mods call.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {

    /** setFilter: the painter draws textures without filtering, so it changes nothing */
    public void m_117960_(boolean blur, boolean mipmap) {}
}
