/*
 * Static accessors for other mods: each one looks up the player's MotionData in MotionRegistry by
 * the player's UUID and returns a single value from it.
 */
package com.dorritor.api;

import com.dorritor.sync.MotionData;
import com.dorritor.sync.MotionRegistry;

import net.minecraft.world.entity.player.Player;

/** 给其它模组用的只读 API。 */
public final class CsMotion {
    private CsMotion() {}
    /**
     * Every accessor below goes through this lookup, so they all behave the same way for a player
     * who has no registry entry.
     */
    public static MotionData get(Player p) { return MotionRegistry.get(p.m_20148_()); }
    public static float maxGroundSpeed(Player p) { return get(p).maxGroundSpeed(); }
    public static boolean counterStrafing(Player p) { return get(p).counterStrafing(); }
    public static float landImpact(Player p) { return get(p).landImpact(); }
    public static boolean bhopChain(Player p) { return get(p).bhopChain(); }
    public static boolean onLadder(Player p) { return get(p).onLadder(); }
    public static float animSpeed(Player p) { return get(p).animSpeed(); }
    public static float fatigue(Player p) { return get(p).fatigue(); }
    public static boolean stunned(Player p) { return get(p).stunned(); }
}
