/*
 * Checks that one downward wheel notch at 320,180 moves the hotbar value f_35977_ to 1 while
 * scrollJump is unset, and that after a TOML file with scrollJump = true is loaded into
 * MoveConfig.CLIENT_SPEC the same notch leaves that value at 1 and lifts m_20186_ above 0.3.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import host.HostRun;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.Test;

class ScrollJumpTest {
    @Test
    void wheelJumpsInsteadOfScrollingTheHotbarOnlyWhenSet() throws Exception {
        LocalPlayer p = Host.start().player;
        HostRun.run("tick 40", "scroll 320 180 -1", "tick 1");
        assertEquals(1, p.m_150109_().f_35977_, "without scrollJump the wheel scrolls the hotbar");
        assertEquals(0, p.m_20186_());

        Path cfg = Files.createTempFile("dorritor-client", ".toml");
        Files.writeString(cfg, "scrollJump = true\n");
        MoveConfig.CLIENT_SPEC.load(cfg);
        HostRun.run("scroll 320 180 -1", "tick 1");
        assertEquals(1, p.m_150109_().f_35977_);
        assertTrue(p.m_20186_() > 0.3, "jumped: " + p.m_20186_());
    }
}
