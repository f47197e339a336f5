package com.obtaren.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Makes {@code LivingEntity.m_6147_()} (onClimbable) report false inside TACZ's
 * {@code InnerThirdPersonManager.setRotationAnglesHead}, so its third-person pose setup runs the same
 * while the player is climbing. Other uses of the check are not affected.
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.client.animation.third.InnerThirdPersonManager", remap = false)
public abstract class TaczLadderPoseMixin {

    /**
     * With require = 0, a missing method or call leaves TACZ's check unchanged instead of failing
     * to load.
     */
    @Redirect(method = "setRotationAnglesHead", remap = false, require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;m_6147_()Z",
                    remap = false))
    private static boolean cs2$ignoreClimbing(LivingEntity entity) {
        // The entity is ignored, and climbing always reads as false here.
        return false;
    }
}
