/*
 * Keeps a back-carried gun attached to the player's torso by wrapping TACZ's renderGun in a
 * matched pair of injections: HEAD pushes the pose stack and RETURN pops it. Between them, the
 * torso transform is applied only when the entity is a client player whose animation data holds a
 * LocomotionLayer; otherwise the pushed pose is left unchanged. Two static fields are shared
 * across all calls: one limits logging to a single message, and the other paces debug output.
 */
package com.obtaren.mixin;

import com.obtaren.client.LocomotionLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes TACZ's back-carried gun follow the player's torso: at the start of {@code renderGun} the pose
 * stack is pushed and transformed by the player's {@link LocomotionLayer} torso transform, and it is
 * popped again when {@code renderGun} returns.
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.client.renderer.other.HumanoidOffhandRender", remap = false)
public abstract class TaczBackGunMixin {

    /**
     * Both injections target this descriptor, so the push and the pop apply to the same method;
     * handler parameters must match it, followed by CallbackInfo.
     */
    private static final String RENDER_GUN = "renderGun(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V";

    /**
     * Shared by the success and failure branches, so only whichever outcome happens first is
     * logged.
     */
    private static boolean logged;
    private static int debugCounter;

    @Inject(method = RENDER_GUN, at = @At("HEAD"),
            remap = false, require = 0)
    private static void cs2$attachToTorso(LivingEntity entity, PoseStack poseStack,
                                          MultiBufferSource buffer, int light, CallbackInfo ci) {
        // Pushed before any check, so the RETURN pop has a match even after an early return or a
        // caught exception.
        poseStack.m_85836_();
        try {
            if (!(entity instanceof AbstractClientPlayer player)) return;
            IAnimation anim = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LocomotionLayer.ID);
            if (!(anim instanceof LocomotionLayer layer)) return;

            layer.applyTorsoTransform(poseStack, Minecraft.m_91087_().m_91296_());

            // Because of short-circuiting, the counter advances only for the local player, logging
            // on its 120th, 240th and later renders.
            if (player == Minecraft.m_91087_().f_91074_ && ++debugCounter % 120 == 0) {
                LogUtils.getLogger().info("[obtaren] back-gun torso: {}", layer.debugTorso());
            }
            if (!logged) { logged = true; LogUtils.getLogger().info("[obtaren] TACZ back-gun follows torso"); }
        } catch (Throwable t) {
            if (!logged) {
                logged = true;
                LogUtils.getLogger().warn("[obtaren] failed to attach TACZ back gun to torso", t);
            }
        }
    }

    @Inject(method = RENDER_GUN, at = @At("RETURN"), remap = false, require = 0)
    private static void cs2$detach(LivingEntity entity, PoseStack poseStack,
                                   MultiBufferSource buffer, int light, CallbackInfo ci) {
        poseStack.m_85849_();
    }
}
