// Stand-in for Minecraft's DamageTypeTags (not the real class): the tags the mods test, and which
// vanilla damage types carry them.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    /** IS_FALL */
    public static final TagKey<DamageType> f_268549_ = tag("is_fall");
    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = tag("is_fire");
    /** DAMAGES_HELMET */
    public static final TagKey<DamageType> f_268581_ = tag("damages_helmet");
    /** IS_EXPLOSION */
    public static final TagKey<DamageType> f_268415_ = tag("is_explosion");
    /** IS_PROJECTILE */
    public static final TagKey<DamageType> f_268524_ = tag("is_projectile");

    /**
     * Fixed here; in the game, tag files that data packs can change decide which types carry a
     * tag.
     */
    private static final Map<String, Set<TagKey<DamageType>>> VANILLA = Map.ofEntries(
            Map.entry("fall", Set.of(f_268549_)),
            Map.entry("stalagmite", Set.of(f_268549_)),
            Map.entry("in_fire", Set.of(f_268745_)),
            Map.entry("on_fire", Set.of(f_268745_)),
            Map.entry("lava", Set.of(f_268745_)),
            Map.entry("hot_floor", Set.of(f_268745_)),
            Map.entry("fireball", Set.of(f_268745_, f_268524_)),
            Map.entry("unattributed_fireball", Set.of(f_268745_, f_268524_)),
            Map.entry("explosion", Set.of(f_268415_)),
            Map.entry("player_explosion", Set.of(f_268415_)),
            Map.entry("fireworks", Set.of(f_268415_)),
            Map.entry("falling_anvil", Set.of(f_268581_)),
            Map.entry("falling_block", Set.of(f_268581_)),
            Map.entry("falling_stalactite", Set.of(f_268581_)),
            Map.entry("arrow", Set.of(f_268524_)),
            Map.entry("trident", Set.of(f_268524_)),
            Map.entry("mob_projectile", Set.of(f_268524_)),
            Map.entry("thrown", Set.of(f_268524_)),
            Map.entry("wither_skull", Set.of(f_268524_)));

    private static TagKey<DamageType> tag(String path) { return new TagKey<>(new ResourceLocation("minecraft", path)); }

    /** The tags of a damage type id: vanilla's for minecraft ids, none for any other id. */
    public static Set<TagKey<DamageType>> of(ResourceLocation id) {
        // Ids outside minecraft get no tags here, even where a data pack would tag them.
        return id.m_135827_().equals("minecraft") ? VANILLA.getOrDefault(id.m_135815_(), Set.of()) : new HashSet<>();
    }
}
