// Stand-in for Minecraft's Item (not the real class).
package net.minecraft.world.item;

public class Item {
    /** getMaxStackSize */
    public int m_41459_() { return 64; }
}
