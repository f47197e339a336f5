// Stand-in for Forge's LogicalSide (not the real enum).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }

}
