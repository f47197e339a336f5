// Stand-in for FPSMatch's BaseMap (not the real class): only the match flag csmenu reads and the match-end point fpsmmenu asks for.
package com.ptcrys.fpsmatch.core.map;

public class BaseMap {
    public boolean isStart;
    /** Where a player goes when the match ends; null when the map has none. */
    public SpawnPointData matchEndTeleportPoint;

    public SpawnPointData getMatchEndTeleportPoint() {
        return matchEndTeleportPoint;
    }
}
