// Stand-in for Minecraft's ClientLevel (not the real class).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel() { super(true); }

    public List<AbstractClientPlayer> m_6907_() { return players; }

    @Override public MinecraftServer m_7654_() { return null; }

    /** Particles added so far: the host example draws none. */
    public int particles;

    /** addParticle */
    public void m_7106_(net.minecraft.core.particles.ParticleOptions type, double x, double y, double z,
                        double dx, double dy, double dz) { particles++; }
}
