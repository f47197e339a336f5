/*
 * Checks the mod's crouch on both the client and the server player. Holding key 340 for two ticks
 * sets f_108573_ on the client player's f_108618_ and keeps the vanilla sneak key up. Both players
 * then have Pose.CROUCHING with CrouchParams' height and eye height, and releasing the key
 * restores a height of 1.8 and an eye height of 1.62. Pressing only the vanilla sneak key for a
 * tick leaves the player standing. CrouchEvents.onEntitySize keeps another modifier's scale on a
 * player and leaves a non-player entity's size alone.
 */
package com.obtaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import host.Host;
import host.HostRun;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import org.junit.jupiter.api.Test;

class CrouchTest {
    @Test
    void crouchKeyGivesTheCrouchBoxOnBothSides() {
        Host h = Host.start();
        HostRun.run("hold 340", "tick 2");
        assertTrue(h.player.f_108618_.f_108573_);
        assertFalse(h.mc.f_91066_.f_92091_.m_90857_(), "the vanilla sneak key is released");
        for (Player p : new Player[] {h.player, h.serverPlayer}) {
            assertEquals(Pose.CROUCHING, p.m_20089_());
            assertEquals(CrouchParams.CROUCH_HEIGHT, p.m_20206_(), 1e-5);
            assertEquals(CrouchParams.CROUCH_EYE_HEIGHT, p.m_20192_(), 1e-5);
        }
        HostRun.run("release 340", "tick 1");
        assertEquals(1.8f, h.serverPlayer.m_20206_(), 1e-6);
        assertEquals(1.62f, h.player.m_20192_(), 1e-6);
    }

    @Test
    void vanillaSneakAloneDoesNotCrouch() {
        Host h = Host.start();
        h.mc.f_91066_.f_92091_.m_7249_(true);
        HostRun.run("tick 1");
        h.mc.f_91066_.f_92091_.m_7249_(false);
        assertFalse(h.player.f_108618_.f_108573_);
        assertEquals(Pose.STANDING, h.player.m_20089_());
    }

    @Test
    void otherSizeModifiersAreKeptAndOtherEntitiesUntouched() {
        // The event comes in at half scale (height 0.75, eye height 1.27/2), so the handler must
        // put in the crouch height and eye height at that same half scale and keep the width of
        // 0.5.
        EntityEvent.Size e = new EntityEvent.Size(Host.start().serverPlayer, Pose.CROUCHING, null,
                EntityDimensions.m_20395_(0.5f, 0.75f), 1.27f / 2);
        CrouchEvents.onEntitySize(e);
        assertEquals(0.5f, e.getNewSize().f_20377_);
        assertEquals(CrouchParams.CROUCH_HEIGHT / 2, e.getNewSize().f_20378_, 1e-5);
        assertEquals(CrouchParams.CROUCH_EYE_HEIGHT / 2, e.getNewEyeHeight(), 1e-5);

        EntityDimensions vanilla = EntityDimensions.m_20395_(0.6f, 1.5f);
        EntityEvent.Size other = new EntityEvent.Size(new Entity(null, UUID.randomUUID(), "mob"), Pose.CROUCHING,
                null, vanilla, 1.27f);
        CrouchEvents.onEntitySize(other);
        // assertSame shows that, for a non-player entity, the handler does not even replace the
        // dimensions object.
        assertSame(vanilla, other.getNewSize());
    }
}
