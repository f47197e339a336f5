// Stand-in for Minecraft's Items (not the real class): vanilla air.
package net.minecraft.world.item;

public class Items {
    /** AIR */
    public static final Item f_41852_ = new Item();
}
