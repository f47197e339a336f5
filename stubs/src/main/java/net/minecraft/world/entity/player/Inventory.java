// Stand-in for Minecraft's Inventory (not the real class): 36 main slots (0..8 the hotbar), then
// 4 armour slots and the offhand, and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAIN = 36;
    private final ItemStack[] items = new ItemStack[MAIN + 5];
    /** selected */
    public int f_35977_;

    public Inventory() { Arrays.fill(items, ItemStack.f_41583_); }

    /** getContainerSize */
    public int m_6643_() { return items.length; }

    /** getItem */
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.f_41583_ : stack; }

    /**
     * add: tops up stacks of the same item and tag in the main slots, then fills empty main slots;
     * false when something is left over (the stack keeps what did not fit).
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            ItemStack cur = items[i];
            if (cur.m_41619_() || cur.m_41720_() != stack.m_41720_()
                    || !java.util.Objects.equals(cur.m_41783_(), stack.m_41783_())) continue;
            int move = Math.min(stack.m_41613_(), stack.m_41720_().m_41459_() - cur.m_41613_());
            if (move <= 0) continue;
            cur.m_41764_(cur.m_41613_() + move);
            stack.m_41774_(move);
        }
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            if (!items[i].m_41619_()) continue;
            int move = Math.min(stack.m_41613_(), stack.m_41720_().m_41459_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(move);
            items[i] = put;
            stack.m_41774_(move);
        }
        return stack.m_41619_();
    }
}
