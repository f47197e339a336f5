/*
 * Drives the local player's movement once per client tick. onInput runs last among
 * MovementInputUpdateEvent handlers: it applies pending stuns, works out the run speed, then
 * either climbs a ladder or runs MoveCore.tick on the shared state S. It writes the resulting
 * velocity and empties the vanilla movement and jump input. onScroll only sets a flag that the
 * next onInput treats as a jump press. publish stores MotionData every tick and sends it to the
 * server only when it changed; both handlers do nothing unless isActive holds.
 */
package com.dorritor.client;

import com.dorritor.DorriTor;
import com.dorritor.MoveConfig;
import com.dorritor.WeaponSpeeds;
import com.dorritor.core.LadderMath;
import com.dorritor.core.MoveCore;
import com.dorritor.core.MoveState;
import com.dorritor.core.Tuning;
import com.dorritor.net.C2SMotion;
import com.dorritor.net.Net;
import com.dorritor.sync.MotionData;
import com.dorritor.sync.MotionRegistry;
import com.dorritor.sync.PendingStun;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * 本地玩家的物理驱动：每个客户端 tick 用 {@link MoveConfig#tuning()} 跑一次 {@link MoveCore#tick}，
 * 结果写回玩家的 delta movement（水平速度、起跳 vy、duck 加速、额外重力），
 * 并把本地 {@link MotionData} 发布到 {@link MotionRegistry} 与服务端。
 */
@Mod.EventBusSubscriber(modid = DorriTor.MODID, value = Dist.CLIENT)
public final class LocalMotion {
    private LocalMotion() {}

    private static final Logger LOG = LogUtils.getLogger();

    /** 本地玩家的运动状态。 */
    public static final MoveState S = new MoveState();

    /**
     * Reused every tick instead of reallocated; publish reads OUT.jump, so it must run after the
     * movement step.
     */
    private static final MoveCore.Input IN = new MoveCore.Input();
    private static final MoveCore.Result OUT = new MoveCore.Result();
    /** 跳离梯子后梯子不再抓住的 tick 数；爬过顶端后越过边缘的 tick 数。 */
    private static final int LADDER_COOLDOWN = 10, TOP_OUT_TICKS = 3;
    /**
     * prevJump is last tick's jump key, for edge detection; scrolled is a scroll jump waiting for
     * the next onInput; chain marks a jump made soon after landing.
     */
    private static boolean prevJump, scrolled, chain;
    private static float fall;
    /**
     * Last MotionData sent to the server; compared in publish to skip unchanged sends.
     */
    private static MotionData sent;
    private static int debugTicks;

    /** 物理正在驱动本地玩家：开启，且不在创造模式（除非 applyInCreative）。 */
    public static boolean isActive() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null && MoveConfig.enabled() && (!p.m_7500_() || MoveConfig.applyInCreative());
    }

    /** scrollJump：滚轮当作一次跳跃，不再切换快捷栏。 */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent e) {
        // The scroll is cancelled only when active, otherwise it keeps its vanilla effect.
        if (!MoveConfig.scrollJump() || !isActive()) return;
        scrolled = true;
        e.setCanceled(true);
    }

    /** 最后执行：读完本 tick 的输入后，由物理接管移动，清掉原版的加速与跳跃。 */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onInput(MovementInputUpdateEvent e) {
        if (!(e.getEntity() instanceof LocalPlayer p) || p != Minecraft.m_91087_().f_91074_ || !isActive()) return;
        Input in = e.getInput();
        Tuning t = MoveConfig.tuning();

        // 眩晕：服务端推来的命中/爆炸
        int stun = PendingStun.take();
        if (stun == PendingStun.HIT && t.hitStunEnabled) S.applyStun(t.hitStunTicks, t.hitStunSlow, false);
        // A blast starts Deafness even when the blast stun itself is switched off.
        if (stun == PendingStun.BLAST) {
            if (t.blastStunEnabled) S.applyStun(t.blastStunTicks, t.blastStunSlow, true);
            Deafness.start();
        }
        // 摔落眩晕：落地前累计的 fallDistance 超过 3 格 = 这次落地受了摔伤
        if (!p.m_20096_()) fall = p.f_19789_;
        else {
            if (fall > 3 && t.fallStunEnabled) S.applyStun(t.fallStunTicks, t.fallStunSlow, false);
            fall = 0;
        }
        if (S.stunTicks > 0) S.stunTicks--;

        // 跑速：武器表 × 总倍率 × 使用物品 × 属性 × 站姿
        double units = WeaponSpeeds.unitsFor(p.m_21205_()) * MoveConfig.speedScale();
        if (p.m_6117_()) units *= MoveConfig.usingItemMult();
        double ref = MoveConfig.unitsToBlocksPerTick(units);
        if (MoveConfig.respectAttribute()) ref *= p.m_21133_(Attributes.f_22279_) / p.m_21172_(Attributes.f_22279_);
        ref *= QuietWalkBridge.stance(p);
        double run = ref * S.stunFactor();

        boolean jumpDown = in.f_108572_ || scrolled;
        // Both opposing keys or neither give 0, otherwise forward or left give 1 and the other -1.
        IN.fwd = in.f_108568_ == in.f_108569_ ? 0 : in.f_108568_ ? 1 : -1;
        IN.left = in.f_108570_ == in.f_108571_ ? 0 : in.f_108570_ ? 1 : -1;
        // True only on the tick the key goes down; a scroll counts as one press because scrolled
        // is cleared right after.
        IN.jumpPressed = jumpDown && !prevJump;
        IN.jumpDown = jumpDown;
        prevJump = jumpDown;
        scrolled = false;
        IN.crouch = in.f_108573_;
        IN.yawDeg = p.m_146908_();
        IN.heightAbove = p.m_20186_() - S.baseY;
        // Remaining share of the stun, e.g. 5 of 20 ticks gives 0.25; 0 when not stunned.
        IN.stunFrac = S.stunTicks > 0 ? (double) S.stunTicks / S.stunTotal : 0;

        Vec3 d = p.m_20184_();
        boolean onGround = p.m_20096_();
        double vy = d.f_82480_;
        // Counted down before the check: set to 10 on the jump tick, it reaches 0 on the tenth
        // tick after, so the ladder is skipped for nine ticks.
        if (S.ladderCooldown > 0) S.ladderCooldown--;
        if (MoveConfig.laddersEnabled() && p.m_6147_() && S.ladderCooldown == 0) {
            // 梯子：沿视线爬，法线由方块朝向给出
            BlockState st = p.m_9236_().m_8055_(p.m_20183_());
            double yaw = st.m_61138_(HorizontalDirectionalBlock.f_54117_)
                    ? Math.toRadians(st.m_61143_(HorizontalDirectionalBlock.f_54117_).m_122435_()) : 0;
            // Normal of the ladder from its facing; a block without a facing uses yaw 0, giving
            // (0, 1).
            double nx = -Math.sin(yaw), nz = Math.cos(yaw);
            S.inLadder = !IN.jumpPressed;
            S.lastClimbY = p.m_20186_();
            // 爬过顶端时朝墙的方向越过边缘
            S.topOutX = -nx * t.ladderSpeed;
            S.topOutZ = -nz * t.ladderSpeed;
            if (IN.jumpPressed) {
                // 跳离：沿朝向推开，冷却期间梯子不再抓住
                S.ladderCooldown = LADDER_COOLDOWN;
                S.vx = nx * t.ladderJumpSpeed;
                S.vz = nz * t.ladderJumpSpeed;
                vy = t.ladderJumpUp;
            } else {
                double[] v = LadderMath.climb(IN.yawDeg, p.m_146909_(), IN.fwd, IN.left, nx, nz, t.ladderSpeed);
                S.vx = v[0];
                S.vz = v[2];
                vy = v[1]; // 原版在移动之后才扣重力，这一 tick 正好移动 v[1]
            }
        } else {
            // 离开梯子时还在上升 = 爬过了顶端
            if (S.inLadder && p.m_20186_() > S.lastClimbY) S.topOutTicks = TOP_OUT_TICKS;
            S.inLadder = false;
            // Read before MoveCore.tick changes it, so chain tells whether the player had been on
            // the ground fewer than jumpRepeatTicks ticks when jumping.
            int groundBefore = S.groundTicks;
            MoveCore.tick(S, t, IN, onGround, run, ref, vy, OUT);
            if (OUT.jump) {
                chain = S.wasOnGround && groundBefore < t.jumpRepeatTicks;
                S.baseY = p.m_20186_();
                vy = OUT.jumpVy;
            } else if (onGround && S.groundTicks > t.jumpRepeatTicks) {
                chain = false;
            }
            if (OUT.duckBoost != 0) vy = OUT.duckBoost;
            // Extra gravity is skipped on the jump tick so the jump vy stays whole.
            if (!onGround && !OUT.jump) vy -= t.extraGravity;
            if (S.topOutTicks > 0) {
                // 越过边缘：朝墙带过去，最后一 tick 停下
                S.vx = --S.topOutTicks > 0 ? S.topOutX : 0;
                S.vz = S.topOutTicks > 0 ? S.topOutZ : 0;
            }
        }
        p.m_20334_(S.vx, vy, S.vz);
        // 原版不再加速、不再起跳
        in.f_108567_ = 0;
        in.f_108566_ = 0;
        in.f_108572_ = false;

        publish(p, t, run);
        if (MoveConfig.debug() && ++debugTicks >= 20) {
            debugTicks = 0;
            LOG.info("[dorritor] speed {} u/s (run {} u/s)", Math.round(Math.hypot(S.vx, S.vz) * MoveConfig.unitsPerBlock() * 20),
                    Math.round(run * MoveConfig.unitsPerBlock() * 20));
        }
    }

    /** 本地 MotionData：写入注册表，变化时发给服务端。 */
    private static void publish(LocalPlayer p, Tuning t, double run) {
        int flags = 0;
        if (S.counterTicks > 0) flags |= MotionData.COUNTER_STRAFING;
        if (chain) flags |= MotionData.BHOP_CHAIN;
        if (S.inLadder) flags |= MotionData.ON_LADDER;
        // A jump while groundTicks is at most 1 counts as perfect.
        if (OUT.jump && S.groundTicks <= 1) flags |= MotionData.PERFECT_JUMP;
        if (S.stunTicks > 0) flags |= MotionData.STUNNED;
        // Land impact is reported only while landImpactTicks runs; the last value is 1 minus the
        // fatigue height scale.
        MotionData d = new MotionData((float) run, S.landImpactTicks > 0 ? (float) S.lastLandImpact : 0f, flags,
                (float) S.stunFactor(), (float) (1.0 - MoveCore.heightScale(MoveCore.fatigueLevel(S, t), t))).sanitized();
        MotionRegistry.put(p.m_20148_(), d);
        if (!d.sameAs(sent)) {
            sent = d;
            Net.CHANNEL.sendToServer(new C2SMotion(d));
        }
    }
}
