package com.daltafen.csmenu.client.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.joml.Quaternionf;

/**
 * Рисует локального игрока в главном меню через игровой рендер сущностей. Поза — по
 * значениям V, которые можно подстроить тюнером (NAMES, STEP).
 */
public final class CsCharacterRenderer {

    /** Names of the tuner values, in the order of V and STEP. */
    public static final String[] NAMES = {"offX", "offY", "size", "yaw", "pitch"};
    /**
     * Tuned pose: screen offset in pixels, size multiplier, turn and tilt in degrees. The tuner
     * edits these in place.
     */
    public static final float[] V = {0f, 0f, 1f, 0f, 0f};
    /** Tuner step of each value. */
    public static final float[] STEP = {1f, 1f, 0.02f, 5f, 1f};

    /** Full brightness, the light value the GUI uses for models. */
    private static final int FULL_BRIGHT = 15728880;

    private CsCharacterRenderer() {}

    /**
     * Draws the player standing with its feet at (cx, feet). scale is pixels per block, yaw is the
     * extra turn in degrees from dragging.
     */
    public static void render(GuiGraphics gfx, int cx, int feet, float scale, float yaw) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // The player's own rotations are replaced for the draw, so the model faces the viewer
        // whatever way the player looks in the world, and restored afterwards.
        float bodyRot = player.f_20883_;
        float headRot = player.f_20885_;
        float yRot = player.m_146908_();
        float xRot = player.m_146909_();
        player.f_20883_ = 180f;
        player.f_20885_ = 180f;
        player.m_146922_(180f);
        player.m_146926_(0f);

        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        float s = scale * V[2];
        pose.m_252880_(cx + V[0], feet + V[1], 100f);
        // GUI y grows downwards: the negative z scale and the half turn about z stand the model
        // upright and facing the screen.
        pose.m_85841_(s, s, -s);
        pose.m_252781_(new Quaternionf().rotationZ((float) Math.PI));
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(V[4])));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(V[3] + yaw)));
        Lighting.m_166384_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        dispatcher.m_114468_(false);
        try {
            dispatcher.m_114384_(player, 0.0, 0.0, 0.0, 0f, 1f, pose, gfx.m_280091_(), FULL_BRIGHT);
            gfx.m_280262_();
        } finally {
            dispatcher.m_114468_(true);
            pose.m_85849_();
            Lighting.m_84931_();
            player.f_20883_ = bodyRot;
            player.f_20885_ = headRot;
            player.m_146922_(yRot);
            player.m_146926_(xRot);
        }
    }
}
