// Stand-in for Minecraft's DamageType (not the real record): the vanilla damage type tags it has.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {}
