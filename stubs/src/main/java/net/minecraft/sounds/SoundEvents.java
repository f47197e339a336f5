// Stand-in for Minecraft's SoundEvents (not the real class): only the sounds the mods play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** UI_BUTTON_CLICK */
    public static final Holder<SoundEvent> f_12490_ =
            Holder.of(null, SoundEvent.m_262824_(new ResourceLocation("ui.button.click")));
}
