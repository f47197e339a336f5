/*
 * Checks the order of the rules in ServerEvents.classify for one player, using damage sources
 * built from a bare id by src. A hegrenade explosion id with no entity gives 1. Fall, lava,
 * falling anvil and explosion give -1 even when another player caused them. Bullet-like ids and
 * arrows with no entity give 0. A player attack gives 0 from a second player and -1 from the
 * player itself. Generic damage with no entity gives -1.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

class ServerEventsTest {
    /**
     * Builds a source whose DamageType name and tag both come from id alone; by is the causing
     * entity and may be null.
     */
    private static DamageSource src(String id, Entity by) {
        ResourceLocation rl = new ResourceLocation(id);
        return new DamageSource(Holder.of(ResourceKey.m_135785_(null, rl), new DamageType(rl.m_135815_(), DamageTypeTags.of(rl))), by);
    }

    @Test
    void classifyFollowsTheRuleOrder() {
        ServerPlayer me = Host.start().serverPlayer;
        // The second player lets the player-attack cases tell damage from someone else apart from
        // self-inflicted damage; the leave line at the end removes it again.
        ServerPlayer bob = Host.start().join("Attacker");
        assertEquals(1, ServerEvents.classify(me, src("csgrenades:hegrenade_explosion_2", null)));
        for (String id : new String[]{"minecraft:fall", "minecraft:lava", "minecraft:falling_anvil", "minecraft:explosion"})
            assertEquals(-1, ServerEvents.classify(me, src(id, bob)), id);
        assertEquals(0, ServerEvents.classify(me, src("tacz:bullet", null)));
        assertEquals(0, ServerEvents.classify(me, src("mymod:bullet_hit", null)));
        assertEquals(0, ServerEvents.classify(me, src("minecraft:arrow", null)));
        assertEquals(0, ServerEvents.classify(me, src("minecraft:player_attack", bob)));
        assertEquals(-1, ServerEvents.classify(me, src("minecraft:player_attack", me)));
        assertEquals(-1, ServerEvents.classify(me, src("minecraft:generic", null)));
        host.Host.line("leave Attacker");
    }
}
