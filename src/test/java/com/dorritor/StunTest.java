/*
 * Drives the host console to deal damage or make the player fall, then reads the client-side stun
 * state kept in LocalMotion.S. An arrow hit stuns for MoveConfig's hitStunTicks and has worn off
 * 20 ticks later. Fall damage sent by command does not stun, but a real drop after a teleport
 * stuns with fallStunTicks and fallStunSlow unless fallStunEnabled is off. A hegrenade explosion
 * sets stunBlast, plays the ring sound and later stops it, and lowers the AMBIENT volume, leaving
 * MUSIC alone, until the ring ends.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.dorritor.client.LocalMotion;

import host.Host;
import host.HostRun;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.Test;

class StunTest {
    @Test
    void arrowGivesHitStun() {
        HostRun.run("tick 80", "/damage Player 2 minecraft:arrow", "tick 1");
        assertFalse(LocalMotion.S.stunBlast);
        // One tick has run since the hit, so the counter already sits one below hitStunTicks.
        assertEquals(MoveConfig.tuning().hitStunTicks - 1, LocalMotion.S.stunTicks);
        assertTrue(LocalMotion.S.stunFactor() < 1.0);
        HostRun.run("tick 20");
        assertEquals(1.0, LocalMotion.S.stunFactor());
    }

    @Test
    void fallGivesNoStunFromTheServer() {
        HostRun.run("tick 80", "/damage Player 2 minecraft:fall", "tick 1");
        assertEquals(0, LocalMotion.S.stunTicks);
    }

    @Test
    void aFallThatHurtsStunsUnlessDisabled() {
        LocalPlayer p = Host.start().player;
        HostRun.run("tick 80", "/tp 10.5 6 0.5", "tick 1");
        // Waits up to 40 ticks for m_20096_ to turn true, then runs one more tick before reading
        // the stun state.
        for (int i = 0; i < 40 && !p.m_20096_(); i++) HostRun.run("tick 1");
        HostRun.run("tick 1");
        assertEquals(MoveConfig.tuning().fallStunTicks, LocalMotion.S.stunTotal);
        assertEquals(MoveConfig.tuning().fallStunSlow, LocalMotion.S.stunSlow);
        assertTrue(LocalMotion.S.stunTicks > 0);
        // tuning() is shared by every test, so the flag is set back to true at the end.
        MoveConfig.tuning().fallStunEnabled = false;
        HostRun.run("tick 80", "/tp 10.5 6 0.5", "tick 40");
        assertEquals(0, LocalMotion.S.stunTicks);
        MoveConfig.tuning().fallStunEnabled = true;
    }

    @Test
    void grenadeBlastStunsDeafensAndRings() {
        List<String> out = HostRun.run("tick 80", "/damage Player 2 csgrenades:hegrenade_explosion", "tick 2");
        assertTrue(LocalMotion.S.stunBlast);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] play dorritor:ring master")), out.toString());
        double ambient = Minecraft.m_91087_().f_91066_.m_246669_(SoundSource.AMBIENT).m_231551_();
        assertTrue(ambient < 0.5, "volume lowered: " + ambient);
        assertEquals(1.0, Minecraft.m_91087_().f_91066_.m_246669_(SoundSource.MUSIC).m_231551_());
        out = HostRun.run("tick 70");
        assertTrue(out.contains("[sound] stop dorritor:ring"), out.toString());
        assertEquals(1.0, Minecraft.m_91087_().f_91066_.m_246669_(SoundSource.AMBIENT).m_231551_());
    }
}
