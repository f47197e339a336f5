// Stand-in for FPSMatch's BaseMap (not the real class): only the match flag csmenu reads, the match-end point fpsmmenu asks for, its game type and the teams the stand-in's /fpsm lets players join.
package com.ptcrys.fpsmatch.core.map;

import java.util.List;

public class BaseMap {
    public boolean isStart;
    /** The game type the map is of ("cs", "csdm"). */
    public String gameType;
    /** The stand-in's teams of this map (none for a map without teams). */
    public List<String> teamNames = List.of();
    /** Where a player goes when the match ends; null when the map has none. */
    public SpawnPointData matchEndTeleportPoint;

    public SpawnPointData getMatchEndTeleportPoint() {
        return matchEndTeleportPoint;
    }
}
