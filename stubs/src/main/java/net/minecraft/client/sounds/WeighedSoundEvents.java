// Stand-in for Minecraft's WeighedSoundEvents (not the real class): a sound event that a loaded
// sounds.json defines.
package net.minecraft.client.sounds;

import net.minecraft.resources.ResourceLocation;

public class WeighedSoundEvents {
    private final ResourceLocation location;

    public WeighedSoundEvents(ResourceLocation location) { this.location = location; }

    @Override public String toString() { return "WeighedSoundEvents{" + location + "}"; }
}
