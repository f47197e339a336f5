// Stand-in for Minecraft's Player (not the real class).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    public Player(Level level, UUID uuid, String name) { super(level, uuid, name); }

    public Abilities m_150110_() { return abilities; }

    private final Inventory inventory = new Inventory();
    /** inventoryMenu */
    public final net.minecraft.world.inventory.InventoryMenu f_36095_ = new net.minecraft.world.inventory.InventoryMenu();
    /** containerMenu */
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_ = f_36095_;

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getGameProfile */
    public com.mojang.authlib.GameProfile m_36316_() { return new com.mojang.authlib.GameProfile(name); }

    /** getItemInHand: the main hand is the selected hotbar slot, the offhand slot 40. */
    @Override
    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return inventory.m_8020_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40);
    }

    public boolean m_7500_() { return abilities.f_35937_; }

    /** sendSystemMessage */
    public void m_213846_(Component message) {}

    public String getScoreboardName() { return name; }

    @Override
    public EntityDimensions m_6972_(Pose p) {
        // Every pose but crouching is 0.6 by 1.8 here; the game makes swimming, gliding and spin
        // attacks 0.6 tall, and sleeping and dying 0.2 by 0.2.
        return p == Pose.CROUCHING ? EntityDimensions.m_20395_(0.6f, 1.5f) : EntityDimensions.m_20395_(0.6f, 1.8f);
    }

    /** The standing eye heights of vanilla: 1.62 standing, 1.27 crouching. */
    @Override
    protected float eyeHeight(Pose p, EntityDimensions d) { return p == Pose.CROUCHING ? 1.27f : 1.62f; }
}
