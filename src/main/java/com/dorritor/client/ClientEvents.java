/*
 * Client-only visual tweaks driven by client ticks and render events. At the end of each tick,
 * eligible players' body yaw is snapped to their view, and the landing dip decays and may be
 * raised again from LocalMotion.S.landFall, which is consumed as it is read. A render Pre and Post
 * pair swaps body yaw to the interpolated head yaw for one draw and then puts it back. The camera
 * angle event adds the interpolated dip to pitch, and logout resets the registry, local motion and
 * dip.
 */
package com.dorritor.client;

import com.dorritor.DorriTor;
import com.dorritor.MoveConfig;
import com.dorritor.sync.MotionRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端视觉层：
 * - 身体朝向跟随视角；
 * - 落地下视：按落差给短暂的 pitch 压头。
 */
@Mod.EventBusSubscriber(modid = DorriTor.MODID, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    /** 落地下视瞬态角度（度，正 = 低头），落地触发、每 tick 衰减。 */
    private static float dip, dipO;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // 只改身体朝向，头仍由原版驱动。
        if (MoveConfig.bodyFollowsView()) for (AbstractClientPlayer p : mc.f_91073_.m_6907_()) followView(p, p == mc.f_91074_);

        // 落地下视：落差越大压头越深，每 tick 强衰减快速回弹。
        dipO = dip;
        // Strong decay: a dip of 8° becomes 4.4°, then 2.42°, then 1.33°, so it is mostly gone
        // within a few ticks.
        dip *= 0.55f;
        if (LocalMotion.isActive()) {
            // 每次读取即清零（单次触发）。
            double fall = LocalMotion.S.landFall;
            LocalMotion.S.landFall = 0.0;
            if (fall > 0.2) {
                // 落差转成压头度数，封顶 8°。
                float peak = (float) Math.min(8.0, 0.8 + fall * 5.5);
                // Math.max keeps an ongoing deeper dip from being cut short by a smaller landing.
                dip = Math.max(dip, peak * (float) MoveConfig.landingDip());
            }
        }
    }

    /** 只给正常站立/蹲伏的玩家改身体朝向。乘骑、睡眠、鞘翅、游泳等状态保持原版。 */
    private static boolean shouldFollow(AbstractClientPlayer p) {
        if (p.m_20159_() || p.m_5803_() || p.m_21255_() || p.m_6069_() || p.m_21209_() || p.m_21224_()) return false;
        Pose pose = p.m_20089_();
        return pose == Pose.STANDING || pose == Pose.CROUCHING;
    }

    /** 本地玩家用自身 yaw，其他玩家用头部 yaw。 */
    private static void followView(AbstractClientPlayer p, boolean local) {
        if (!shouldFollow(p)) return;
        if (local) {
            // Current and previous body values are both overwritten so the renderer has no old
            // body angle to swing back from.
            p.f_20883_ = p.m_146908_();
            p.f_20884_ = p.f_19859_;
        } else {
            p.f_20883_ = p.f_20885_;
            p.f_20884_ = p.f_20886_;
        }
    }

    /** 渲染前临时把身体朝向设为插值后的头部朝向；本轮 Post 还原。 */
    private static boolean savedForThisRender;
    private static float sBody, sBodyO;

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderPre(RenderLivingEvent.Pre<?, ?> e) {
        // Reset on every Pre, so a Post for an entity that was not changed restores nothing.
        savedForThisRender = false;
        LivingEntity le = e.getEntity();
        if (le instanceof AbstractClientPlayer p && MoveConfig.bodyFollowsView() && shouldFollow(p)) {
            // One saved slot is shared by all entities; this relies on each Pre being followed by
            // its own Post before the next entity's Pre.
            sBody = p.f_20883_;
            sBodyO = p.f_20884_;
            savedForThisRender = true;
            // Interpolates between the previous and current head yaw by the partial tick, giving
            // the head angle at this exact frame.
            float follow = Mth.m_14189_(e.getPartialTick(), p.f_20886_, p.f_20885_);
            p.f_20883_ = follow;
            // Setting both the current and previous body yaw to the same value makes the
            // renderer's own interpolation land exactly on follow.
            p.f_20884_ = follow;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPost(RenderLivingEvent.Post<?, ?> e) {
        if (!savedForThisRender) return;
        savedForThisRender = false;
        if (e.getEntity() instanceof AbstractClientPlayer p) {
            p.f_20883_ = sBody;
            p.f_20884_ = sBodyO;
        }
    }

    /** 落地下视：叠加到视角 pitch（度）。镜头分离（第三人称）时不生效。 */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (e.getCamera().m_90594_()) return;
        float d = Mth.m_14179_((float) e.getPartialTick(), dipO, dip);
        // The small threshold stops pitch from being touched once the dip has decayed to almost
        // nothing.
        if (d > 1.0e-3f) e.setPitch(e.getPitch() + d);
    }

    /** 断线时清空运动表、本地运动状态与落地下视。 */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        MotionRegistry.clear();
        LocalMotion.S.resetMotion();
        dipO = 0.0f; dip = 0.0f;
    }
}
