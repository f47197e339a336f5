/*
 * Checks NetworkHandler's two requests against the in-process server. sendToServer runs a command
 * line as the sending player, so a test command guarded by m_6761_(2) does nothing while Player is
 * missing from ops, and records Player once op status is back. sendTeleportToMatchEnd looks the
 * map up by type and name: cs:dust2 is not registered and leaves the player away from x 40.5,
 * while cs:inferno moves them to the x and z of its matchEndTeleportPoint.
 */
package com.ixbevo.fpsmmenu.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.ptcrys.fpsmatch.core.FPSMCore;
import com.ptcrys.fpsmatch.core.map.BaseMap;
import com.ptcrys.fpsmatch.core.map.SpawnPointData;

import host.Host;
import host.HostRun;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class NetworkHandlerTest {

    @Test
    void commandRunsAsTheSenderWithItsOwnPermission() {
        Host host = Host.start();
        List<String> ran = new ArrayList<>();
        // Registered directly on the host's server dispatcher, the command's only effect is the
        // name it adds to ran, which shows whether it ran and as whom.
        host.serverCommands.register(LiteralArgumentBuilder.<CommandSourceStack>literal("fpsmtest")
                .requires(s -> s.m_6761_(2))
                .executes(c -> {
                    ran.add(c.getSource().m_81375_().getScoreboardName());
                    return 1;
                }));
        try {
            host.ops.remove("Player");
            NetworkHandler.sendToServer("fpsmtest");
            HostRun.run("tick");
            assertEquals(List.of(), ran);
        } finally {
            host.ops.add("Player");
        }
        NetworkHandler.sendToServer("fpsmtest");
        HostRun.run("tick");
        assertEquals(List.of("Player"), ran);
    }

    @Test
    void teleportGoesToTheMapsMatchEndPoint() {
        Host host = Host.start();
        BaseMap map = new BaseMap();
        map.matchEndTeleportPoint = new SpawnPointData(
                ResourceKey.m_135785_(null, new ResourceLocation("overworld")), 40.5, 2.0, -7.5, 90f, 0f);
        // Only cs:inferno gets a map, so the dust2 request has nothing to teleport to.
        FPSMCore.getInstance().maps.put("cs:inferno", map);
        NetworkHandler.sendTeleportToMatchEnd("cs", "dust2");
        HostRun.run("tick");
        assertNotEquals(40.5, host.serverPlayer.m_20185_());
        NetworkHandler.sendTeleportToMatchEnd("cs", "inferno");
        HostRun.run("tick");
        assertEquals(40.5, host.serverPlayer.m_20185_());
        assertEquals(-7.5, host.serverPlayer.m_20189_());
    }
}
