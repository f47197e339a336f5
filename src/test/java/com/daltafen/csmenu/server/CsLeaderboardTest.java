/*
 * Checks that the leaderboard the server sends orders players by rank points, marks who is online,
 * and keeps a player who has left. Opening the leaderboard screen fills CsClientData.leaderboard,
 * lbMyPlace and lbMyPoints, which the test then reads.
 */
package com.daltafen.csmenu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltafen.csmenu.CsScreens;
import com.daltafen.csmenu.client.CsClientData;
import com.daltafen.csmenu.client.CsLang;
import com.daltafen.csmenu.client.screen.CsLeaderboardScreen;
import com.daltafen.csmenu.network.LeaderboardDataPacket;

import host.Host;
import host.HostRun;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CsLeaderboardTest {

    /**
     * Returns the zero-based row index of the named player in the last received board, or -1 when
     * the name is absent.
     */
    private static int place(String name) {
        List<LeaderboardDataPacket.Row> rows = CsClientData.leaderboard;
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).name().equals(name)) return i;
        return -1;
    }

    @Test
    void ranksSeenPlayersByPointsWithOnlineMarked() {
        HostRun.run("join Bob");
        ServerPlayer bob = Host.get().server.m_6846_().m_11255_("Bob");
        // Bob gets one point more than the host player, so Bob must be first.
        CsKnifeData.setRankPoints(bob, 1_000_000);
        CsKnifeData.setRankPoints(Host.get().serverPlayer, 999_999);
        CsScreens.open(new CsLeaderboardScreen());

        assertEquals(0, place("Bob"));
        assertEquals(1, place("Player"));
        assertTrue(CsClientData.leaderboard.get(0).online());
        // lbMyPlace counts from one: the host player's row index 1 is place 2.
        assertEquals(2, CsClientData.lbMyPlace);
        assertEquals(999_999, CsClientData.lbMyPoints);
        List<String> text = CsScreens.drawn();
        assertTrue(text.contains("Bob") && text.contains(CsLang.t("lb.online")));

        // Reopening the screen fetches the board again; Bob keeps his row and points but is no
        // longer online.
        HostRun.run("leave Bob");
        CsScreens.open(new CsLeaderboardScreen());
        assertEquals(0, place("Bob"));
        assertFalse(CsClientData.leaderboard.get(0).online());
        assertEquals(1_000_000, CsClientData.leaderboard.get(0).points());
        // Resets the host player's points so later tests start from zero.
        CsKnifeData.setRankPoints(Host.get().serverPlayer, 0);
    }
}
