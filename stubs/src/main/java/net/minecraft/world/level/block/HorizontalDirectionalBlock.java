// Stand-in for Minecraft's HorizontalDirectionalBlock (not the real class): its facing property.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class HorizontalDirectionalBlock {
    /** FACING */
    public static final Property<Direction> f_54117_ = new Property<>("facing");
}
