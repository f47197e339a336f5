// Stand-in for Minecraft's BlockState (not the real class): the flat world holds air above y=0, and
// the ladders that /setblock places.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

public class BlockState {
    public static final BlockState AIR = new BlockState(true, null);
    public static final BlockState FLOOR = new BlockState(false, null);
    private final boolean air;
    private final Direction facing;

    private BlockState(boolean air, Direction facing) {
        this.air = air;
        this.facing = facing;
    }

    /** minecraft:ladder[facing=...] */
    public static BlockState ladder(Direction facing) { return new BlockState(false, facing); }

    /** Forge's isLadder: the ladder is the one climbable block here. */
    public boolean isLadder() { return facing != null; }

    /** hasProperty: a ladder has its facing; the floor and air have none. */
    public boolean m_61138_(net.minecraft.world.level.block.state.properties.Property<?> p) {
        return facing != null && p == HorizontalDirectionalBlock.f_54117_;
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(net.minecraft.world.level.block.state.properties.Property<T> p) {
        if (!m_61138_(p)) throw new IllegalArgumentException("Cannot get property " + p.m_61708_() + " as it does not exist");
        return (T) facing;
    }

    /** getSoundType: the flat world's floor sounds like stone. */
    public net.minecraft.world.level.block.SoundType m_60827_() { return net.minecraft.world.level.block.SoundType.f_56742_; }
    /** isAir */
    public boolean m_60795_() { return air; }
}
