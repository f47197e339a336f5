// Stand-in for Forge's IKeyConflictContext (not the real interface).
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
