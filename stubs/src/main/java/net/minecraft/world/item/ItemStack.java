// Stand-in for Minecraft's ItemStack (not the real class): an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() { return item == Items.f_41852_ || count <= 0; }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int c) { count = c; }

    /** is */
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    /** shrink */
    public void m_41774_(int n) { count -= n; }
    /** getHoverName: the registry id of the item */
    public Component m_41786_() {
        return Component.m_237113_(String.valueOf(net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(m_41720_())));
    }
    /** use: the other mods' items (cases, knives, guns) do nothing on use in the host. */
    public ItemStack m_41682_(Level level, Player player, InteractionHand hand) { return this; }
    /** getTag */
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** copy */
    public ItemStack m_41777_() {
        ItemStack s = new ItemStack(item, count);
        s.tag = tag == null ? null : tag.m_6426_();
        return s;
    }
}
