// Stand-in for Minecraft's Property (not the real class).
package net.minecraft.world.level.block.state.properties;

public class Property<T> {
    private final String name;

    public Property(String name) { this.name = name; }

    public String m_61708_() { return name; }
}
