// Stand-in for FPSMatch's FPSMCore (not the real class): only what csmenu and fpsmmenu reach by name.
package com.ptcrys.fpsmatch.core;

import com.ptcrys.fpsmatch.core.map.BaseMap;
import com.ptcrys.fpsmatch.core.map.SpawnPointData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FPSMCore {
    private static final FPSMCore INSTANCE = new FPSMCore();

    /** The stand-in's own way to put a player into a match: player uuid -> map. */
    public final Map<UUID, BaseMap> playerMaps = new HashMap<>();
    /** The stand-in's maps by "<type>:<name>". */
    public final Map<String, BaseMap> maps = new HashMap<>();

    private FPSMCore() {
        // The maps the map menu lists, plainly: "cs" maps with the teams ct and t, "csdm" maps
        // without teams; each map's match-end point is its own spot on the flat floor.
        String[] cs = {"inferno", "anubis", "overpass", "train", "nuke", "tuscan", "office", "cobblestone",
                "ancient", "cache", "mirage", "sandstorm", "agency", "vertigo", "dust2", "hamburg"};
        for (int i = 0; i < cs.length; i++) addMap("cs", cs[i], List.of("ct", "t"), i);
        addMap("csdm", "aim2", List.of(), cs.length);
        addMap("csdm", "awpice", List.of(), cs.length + 1);
    }

    private void addMap(String type, String name, List<String> teams, int index) {
        BaseMap map = new BaseMap();
        map.teamNames = teams;
        map.gameType = type;
        map.matchEndTeleportPoint = new SpawnPointData(Level.f_46428_, 100.5 + 16 * index, 0.0, 100.5, 0f, 0f);
        maps.put(type + ":" + name, map);
    }

    public static FPSMCore getInstance() {
        return INSTANCE;
    }

    public Optional<BaseMap> getMapByTypeWithName(String type, String name) {
        return Optional.ofNullable(maps.get(type + ":" + name));
    }

    public Optional<BaseMap> getMapByPlayer(Player player) {
        return Optional.ofNullable(playerMaps.get(player.m_20148_()));
    }
}
