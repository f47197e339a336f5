// Stand-in for Minecraft's IntegratedServer (not the real class).
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private boolean published;

    /** isPublished: opened to the network with /publish. */
    public boolean m_6992_() { return published; }

    public void publish() { published = true; }
}
