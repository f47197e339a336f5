/*
 * Measures the host player's movement under held keys: walking speed, friction braking, how
 * repeated jumps lose height, and that a landing pitches the camera down.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import com.dorritor.client.LocalMotion;

import host.Host;
import host.HostRun;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class MovementTest {
    /** Blocks moved in the last tick. */
    private static double speed(LocalPlayer p) { return Math.hypot(p.m_20185_() - p.f_19854_, p.m_20189_() - p.f_19856_); }

    @Test
    void walkingReachesKnifeSpeedAndFrictionBrakes() {
        HostRun.run("tick 40");
        LocalPlayer p = Host.start().player;
        HostRun.run("hold 87", "tick 40");
        // 250 / 45.0 / 20 is about 0.2778 blocks per tick, matched to within 0.002.
        assertEquals(250 / 45.0 / 20, speed(p), 0.002);
        HostRun.run("release 87", "tick 1");
        double braking = speed(p);
        // One tick after W is released the speed must already be between 0.1 and 0.25, and after
        // 20 more it must be zero.
        assertTrue(braking < 0.25 && braking > 0.1, "friction takes about a quarter a tick: " + braking);
        HostRun.run("tick 20");
        assertEquals(0, speed(p), 1e-6);
    }

    @Test
    void repeatedJumpsTireAndLandingDipsTheCamera() {
        LocalPlayer p = Host.start().player;
        HostRun.run("tick 40");
        double[] apex = new double[4];
        float dip = 0;
        for (int j = 0; j < 4; j++) {
            // Each jump taps space for one tick, then ticks until the player is grounded, at most
            // 40 ticks, tracking the highest y.
            HostRun.run("hold 32", "tick 1", "release 32");
            for (int i = 0; i < 40; i++) {
                HostRun.run("tick 1");
                apex[j] = Math.max(apex[j], p.m_20186_());
                if (p.m_20096_()) break;
            }
            // A camera-angle event is posted after each landing; the largest pitch seen records
            // the landing dip.
            ViewportEvent.ComputeCameraAngles cam = new ViewportEvent.ComputeCameraAngles(
                    Host.start().mc.f_91063_.m_109153_(), 1.0, 0f);
            MinecraftForge.EVENT_BUS.post(cam);
            dip = Math.max(dip, cam.getPitch());
        }
        assertEquals(1.25, apex[0], 0.05);
        // The first two jumps reach the same height; the third and fourth must each be more than
        // 0.1 lower than the one before.
        assertEquals(apex[0], apex[1], 1e-6, "two free jumps");
        assertTrue(apex[2] < apex[1] - 0.1 && apex[3] < apex[2] - 0.1, java.util.Arrays.toString(apex));
        assertTrue(dip > 0, "landing dips the view");
        assertTrue(LocalMotion.isActive());
    }
}
