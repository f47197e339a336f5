/*
 * Checks LocomotionLayer's poses through PlayerAnimationAccess. Walking with key 87 held swings
 * the left leg's x rotation through more than 0.7 over 15 ticks, and after release both legs rest
 * at -0.02. On a separate client player, Bob, moved by hand, the range of the left leg's swing
 * grows with speed. A MotionData flagged ON_LADDER in MotionRegistry raises the right arm below
 * -1.9.
 */
package com.obtaren.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.dorritor.sync.MotionData;
import com.dorritor.sync.MotionRegistry;
import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import host.Host;
import host.HostRun;
import net.minecraft.client.player.AbstractClientPlayer;
import org.junit.jupiter.api.Test;

class LocomotionTest {
    /**
     * Reads the x of the ROTATION transform for one named part of p's current pose.
     */
    private static float rot(AbstractClientPlayer p, String part) {
        return PlayerAnimationAccess.pose(p, 1f).get(part).get(TransformType.ROTATION).getX();
    }

    @Test
    void walkingStridesTheLegsAndStandingRests() {
        Host h = Host.start();
        assertInstanceOf(LocomotionLayer.class,
                PlayerAnimationAccess.getPlayerAssociatedData(h.player).get(LocomotionLayer.ID));
        HostRun.run("hold 87", "tick 40");
        float min = 9, max = -9;
        for (int i = 0; i < 15; i++) {
            HostRun.run("tick 1");
            float x = h.pose.get("leftLeg").get(TransformType.ROTATION).getX();
            min = Math.min(min, x);
            max = Math.max(max, x);
        }
        HostRun.run("release 87", "tick 40");
        assertTrue(max - min > 0.7f, "stride " + min + ".." + max);
        assertEquals(-0.02f, h.pose.get("leftLeg").get(TransformType.ROTATION).getX(), 1e-4);
        assertEquals(-0.02f, h.pose.get("rightLeg").get(TransformType.ROTATION).getX(), 1e-4);
    }

    /** Range of the left thigh over the last 40 of 80 ticks walking forward at v blocks a tick. */
    private static float stride(AbstractClientPlayer p, double v) {
        float min = 9, max = -9;
        // Each step moves p along z by v with y pinned to 0 and then ticks the animation; the
        // first 40 steps only let the swing settle before its range is measured.
        for (int i = 0; i < 80; i++) {
            p.m_6034_(p.m_20185_(), 0, p.m_20189_() + v);
            PlayerAnimationAccess.tick(p);
            if (i < 40) continue;
            min = Math.min(min, rot(p, "leftLeg"));
            max = Math.max(max, rot(p, "leftLeg"));
        }
        return max - min;
    }

    @Test
    void strideFollowsTheSpeedAndDorritorsLadderRaisesTheArms() {
        AbstractClientPlayer bob = new AbstractClientPlayer(Host.start().mc.f_91073_, UUID.randomUUID(), "Bob");
        float slow = stride(bob, 0.1), fast = stride(bob, 0.2);
        // The expected range is 2 * 0.55 * 0.1 / 0.3125 = 0.352, linear in v, so the 0.2 walk
        // should measure about twice that, 0.704.
        assertEquals(2 * 0.55f * 0.1f / 0.3125f, slow, 0.02f);
        assertEquals(2 * slow, fast, 0.04f);

        assertTrue(rot(bob, "rightArm") > -0.5f);
        // The entry is removed straight after the ten ticks so the shared registry holds nothing
        // for Bob; no tick runs before the arm is read, so the last pose computed with the entry
        // is still in place.
        MotionRegistry.put(bob.m_20148_(), new MotionData(0.3125f, 0f, MotionData.ON_LADDER, 1f, 0f));
        for (int i = 0; i < 10; i++) PlayerAnimationAccess.tick(bob);
        MotionRegistry.remove(bob.m_20148_());
        assertTrue(rot(bob, "rightArm") < -1.9f, "climbing arms: " + rot(bob, "rightArm"));
    }
}
