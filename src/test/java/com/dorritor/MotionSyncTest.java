/*
 * Checks that after the host player takes arrow damage, Bob, a second joined player, is sent an
 * S2CMotion packet, and that the server's motion data shows the player stunned with a ground speed
 * cap below the walking speed of 250 / 45 / 20 blocks per tick.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.dorritor.api.CsMotion;
import com.dorritor.sync.MotionData;

import host.Host;
import host.HostRun;
import org.junit.jupiter.api.Test;

class MotionSyncTest {
    @Test
    void joinedPlayerReceivesTheLocalMotion() {
        List<String> out = HostRun.run("join Bob", "tick 80", "/damage Player 1 minecraft:arrow", "tick 2");
        assertTrue(out.contains("[to Bob] S2CMotion"), out.toString());
        MotionData d = CsMotion.get(Host.start().serverPlayer);
        assertTrue(d.stunned());
        assertTrue(d.maxGroundSpeed() < 250 / 45.0 / 20);
        HostRun.run("leave Bob");
    }
}
