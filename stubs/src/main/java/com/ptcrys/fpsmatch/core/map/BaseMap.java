// Stand-in for FPSMatch's BaseMap (not the real class): only the match flag csmenu reads, the match-end point fpsmmenu asks for, its game type and the players the stand-in's /fpsm puts on its teams.
package com.ptcrys.fpsmatch.core.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseMap {
    public boolean isStart;
    /** The game type the map is of ("cs", "csdm"). */
    public String gameType;
    /** The stand-in's teams of this map (none for a map without teams). */
    public List<String> teamNames = List.of();
    /** The stand-in's players of this map: player uuid -> team ("" when the map has no teams). */
    public final Map<UUID, String> playerTeams = new HashMap<>();
    /** Where a player goes when the match ends; null when the map has none. */
    public SpawnPointData matchEndTeleportPoint;

    public SpawnPointData getMatchEndTeleportPoint() {
        return matchEndTeleportPoint;
    }
}
