// Stand-in for Minecraft's SoundType (not the real class): the step sound of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType(SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.stone.step")));

    private final SoundEvent step;

    public SoundType(SoundEvent step) { this.step = step; }

    /** getStepSound */
    public SoundEvent m_56776_() { return step; }
}
