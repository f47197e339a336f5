/*
 * Walks the host player into a two-block ladder and checks climbing, standing still on it, jumping
 * off and climbing over the top.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import com.dorritor.core.LadderMath;

import host.Host;
import host.HostRun;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.Test;

class LadderTest {
    @Test
    void climbHoldsStillJumpsOffAndTopsOut() {
        LocalPlayer p = Host.start().player;
        HostRun.run("tick 40", "/tp 0.5 0 0.5", "/setblock 0 0 2 minecraft:ladder[facing=north]",
                "/setblock 0 1 2 minecraft:ladder[facing=north]", "look 0 -60", "hold 87", "tick 8");
        double y = p.m_20186_();
        HostRun.run("tick 1");
        // The expected step for one tick, from LadderMath.climb with the look set above and the
        // configured ladder speed; index 1 is compared to the change in y.
        double up = LadderMath.climb(0, -60, 1, 0, 0, -1, MoveConfig.tuning().ladderSpeed)[1];
        assertEquals(up, p.m_20186_() - y, 1e-9, "the climb moves by what LadderMath gives");
        HostRun.run("release 87", "tick 1");
        y = p.m_20186_();
        HostRun.run("tick 10");
        assertEquals(y, p.m_20186_(), 1e-9, "no drift with no key");

        // A jump while on the ladder must leave the player on the ground at y 0 with z below 1.5.
        HostRun.run("hold 32", "tick 1", "release 32", "tick 20");
        assertTrue(p.m_20096_() && p.m_20186_() == 0 && p.m_20189_() < 1.5, "pushed off the ladder: " + p.m_20182_());

        HostRun.run("hold 87");
        // Climbs for at most 40 ticks, stopping once y reaches 2; the player must then stand at y
        // 2 with z between 2.3 and 3.
        for (int i = 0; i < 40 && p.m_20186_() < 2; i++) HostRun.run("tick 1");
        HostRun.run("release 87", "tick 10");
        assertEquals(2.0, p.m_20186_(), 1e-9, "topped out onto the ladder");
        assertTrue(p.m_20096_() && p.m_20189_() > 2.3 && p.m_20189_() < 3, "over the edge: " + p.m_20182_());
    }
}
