// Stand-in for Minecraft's DamageSource (not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    /**
     * One entity only; the game also keeps a direct entity apart.
     */
    private final Entity attacker;

    public DamageSource(Holder<DamageType> type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** typeHolder */
    public Holder<DamageType> m_269150_() { return type; }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203334_().tags().contains(tag); }

    /** getEntity: the attacker */
    public Entity m_7639_() { return attacker; }
}
