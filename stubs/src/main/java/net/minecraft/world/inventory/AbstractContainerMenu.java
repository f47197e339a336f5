// Stand-in for Minecraft's AbstractContainerMenu (not the real class): the host has no client
// inventory copy to sync, so broadcasting the changes does nothing.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** broadcastChanges */
    public void m_38946_() {}
}
