package com.daltafen.csmenu.client.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Рисует 3D-модель предмета (оружие со скином, нож, кейс) в GUI через игровой рендер
 * предметов.
 */
public final class SkinModelRenderer {

    /** Full brightness, the light value the GUI uses for models. */
    private static final int FULL_BRIGHT = 15728880;

    private SkinModelRenderer() {}

    /** Model centred on (x, y) at depth z; scale is pixels per block, angles in degrees. */
    public static void render(GuiGraphics gfx, ItemStack stack, float x, float y, float z,
                              float scale, float yaw, float pitch) {
        render(gfx, stack, x, y, z, scale, yaw, pitch, 0f, 0f, 0f);
    }

    /** As above, with a roll and an offset (in blocks) that centres the model. */
    public static void render(GuiGraphics gfx, ItemStack stack, float x, float y, float z,
                              float scale, float yaw, float pitch, float roll, float offX, float offY) {
        render(gfx, stack, x, y, z, scale, yaw, pitch, roll, offX, offY, yaw, pitch);
    }

    /**
     * restYaw and restPitch are the pose at which offX/offY centre the model. Turning away from
     * the rest pose turns the centred model about (x, y), so it stays in place while inspected.
     */
    public static void render(GuiGraphics gfx, ItemStack stack, float x, float y, float z,
                              float scale, float yaw, float pitch, float roll, float offX, float offY,
                              float restYaw, float restPitch) {
        if (stack.m_41619_()) return;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        // GUI y grows downwards, so y is flipped to stand the model upright.
        pose.m_85841_(scale, -scale, scale);
        // the turn away from the rest pose, about the centre
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(pitch - restPitch)));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(yaw - restYaw)));
        // the rest pose, with the offset that centres it
        pose.m_252880_(offX, offY, 0f);
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(restPitch)));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(restYaw)));
        pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(roll)));
        Lighting.m_84931_();
        try {
            mc.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, FULL_BRIGHT, OverlayTexture.f_118083_,
                    pose, gfx.m_280091_(), mc.f_91073_, 0);
            gfx.m_280262_();
        } finally {
            pose.m_85849_();
        }
    }
}
