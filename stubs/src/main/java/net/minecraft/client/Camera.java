// Stand-in for Minecraft's Camera (not the real class): first person at the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private boolean detached;

    public void setup(Entity entity, boolean detached) {
        this.entity = entity;
        this.detached = detached;
    }

    /** isDetached: third person */
    public boolean m_90594_() { return detached; }

    /** getPosition */
    public Vec3 m_90583_() {
        return entity == null ? Vec3.f_82478_ : entity.m_20182_().m_82520_(0, entity.m_20192_(), 0);
    }

}
