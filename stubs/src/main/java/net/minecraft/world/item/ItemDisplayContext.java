// Stand-in for Minecraft's ItemDisplayContext (not the real enum): only the values the mods use.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
