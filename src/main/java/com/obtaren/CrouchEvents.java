package com.obtaren;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * No bus or side is given, so this listens on the Forge game bus on both client and server. The
 * crouch box is then resized on both sides.
 */
@Mod.EventBusSubscriber(modid = ObtaRenMod.MODID)
public final class CrouchEvents {

    private CrouchEvents() {
    }

    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        // Only the crouching pose is resized. Every other pose keeps whatever size the event
        // already holds.
        if (event.getPose() != Pose.CROUCHING) {
            return;
        }
        // Non-player entities that crouch keep their vanilla size.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        // Scale relative to the vanilla crouch size, so other size modifiers are kept,
        // and replace the vanilla crouch height with the one derived from the leg pose.
        EntityDimensions current = event.getNewSize();
        // heightScale is 1 when nothing else changed the crouch size. If another modifier gave
        // 0.75, the scale is 0.5 and the result is about 0.64.
        float heightScale = current.f_20378_ / CrouchParams.VANILLA_CROUCH_HEIGHT;
        float eyeScale = event.getNewEyeHeight() / CrouchParams.VANILLA_CROUCH_EYE_HEIGHT;

        event.setNewSize(EntityDimensions.m_20395_(
                current.f_20377_,
                CrouchParams.CROUCH_HEIGHT * heightScale));
        // The eye height gets its own ratio, so height and eye modifiers are carried over
        // independently.
        event.setNewEyeHeight(CrouchParams.CROUCH_EYE_HEIGHT * eyeScale);
    }
}
