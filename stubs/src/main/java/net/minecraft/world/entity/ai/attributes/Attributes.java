// Stand-in for Minecraft's Attributes (not the real class).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute(0.1);
}
