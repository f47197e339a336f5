// Stand-in for Minecraft's BlockState (not the real class): the flat world holds air above y=0.
package net.minecraft.world.level.block.state;

public class BlockState {
    public static final BlockState AIR = new BlockState(true);
    public static final BlockState FLOOR = new BlockState(false);
    private final boolean air;

    private BlockState(boolean air) { this.air = air; }

    /** hasProperty: the flat world's blocks have none. */
    public boolean m_61138_(net.minecraft.world.level.block.state.properties.Property<?> p) { return false; }

    /** getValue */
    public <T> T m_61143_(net.minecraft.world.level.block.state.properties.Property<T> p) {
        throw new IllegalArgumentException("Cannot get property " + p.m_61708_() + " as it does not exist");
    }

    /** getSoundType: the flat world's floor sounds like stone. */
    public net.minecraft.world.level.block.SoundType m_60827_() { return net.minecraft.world.level.block.SoundType.f_56742_; }
    /** isAir */
    public boolean m_60795_() { return air; }
}
