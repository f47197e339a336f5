// Stand-in for Minecraft's InventoryMenu (not the real class).
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
