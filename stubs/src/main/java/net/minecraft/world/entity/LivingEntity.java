// Stand-in for Minecraft's LivingEntity (not the real class).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float health = 20f;

    public LivingEntity(Level level, UUID uuid, String name) { super(level, uuid, name); }

    public boolean m_5803_() { return false; }
    public boolean m_21255_() { return false; }
    public boolean m_21209_() { return false; }
    public boolean m_21224_() { return health <= 0; }
    /** onClimbable: the feet are in a ladder block. */
    public boolean m_6147_() { return level.m_8055_(m_20183_()).isLadder(); }
    public boolean m_6117_() { return false; }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND); }

    /** getItemInHand: a plain living entity holds nothing. */
    public ItemStack m_21120_(net.minecraft.world.InteractionHand hand) { return ItemStack.f_41583_; }

    /** getAttributeValue: no modifiers in the stand-in. */
    public double m_21133_(Attribute a) { return a.base; }

    /** getAttributeBaseValue */
    public double m_21172_(Attribute a) { return a.base; }

    /** hurt: LivingDamageEvent decides the final amount (server side only). */
    public boolean m_6469_(DamageSource src, float amount) {
        if (level.f_46443_) return false;
        LivingDamageEvent e = new LivingDamageEvent(this, src, amount);
        if (MinecraftForge.EVENT_BUS.post(e)) return false;
        health = Math.max(0f, health - e.getAmount());
        return true;
    }
}
