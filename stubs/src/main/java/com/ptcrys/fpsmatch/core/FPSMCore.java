// Stand-in for FPSMatch's FPSMCore (not the real class): only what csmenu and fpsmmenu reach by name.
package com.ptcrys.fpsmatch.core;

import com.ptcrys.fpsmatch.core.map.BaseMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class FPSMCore {
    private static final FPSMCore INSTANCE = new FPSMCore();

    /** The stand-in's own way to put a player into a match: player uuid -> map. */
    public final Map<UUID, BaseMap> playerMaps = new HashMap<>();
    /** The stand-in's maps by "<type>:<name>". */
    public final Map<String, BaseMap> maps = new HashMap<>();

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
