package com.obtaren.mixin;

import com.obtaren.CrouchParams;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Slows the camera's eye-height smoothing in {@code Camera.tick} by replacing the 0.5 factor with 0.3.
 */
@Mixin(value = Camera.class, remap = false)
public abstract class CameraMixin {

    /**
     * With no ordinal given, every 0.5f float constant in tick returns 0.3f; the original is
     * ignored.
     */
    @ModifyConstant(method = "m_90565_()V", remap = false, constant = @Constant(floatValue = 0.5f))
    private float cs2$slowerEyeHeight(float original) {
        return CrouchParams.CAMERA_EYE_LERP;
    }
}
