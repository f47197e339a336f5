/*
 * Drives a procedural player animation layer for the PlayerAnimator library, covering gait,
 * crouch, airborne, landing, braking and ladder poses for legs, arms, head and torso. tick() runs
 * once per client tick and steps each Prev/Cur signal pair toward a target by a fixed amount. At
 * render time compute(t) interpolates those pairs and fills the per-part fields, which
 * get3DTransform and applyTorsoTransform then read, so compute must run before those fields are
 * used in a frame. applyFacing may overwrite the player's body and head yaw, and restoreFacing
 * writes the saved values back. The layer also retimes a TaCZ upper-body animation and detects a
 * held gun by reflection.
 */
package com.obtaren.client;

import com.obtaren.CrouchParams;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

/**
 * Always reports active and leaves setupAnim empty, so all per-frame work happens when the
 * transform hooks call compute.
 */
public class LocomotionLayer implements IAnimation {

    public static final ResourceLocation ID = new ResourceLocation("obtaren", "locomotion");
    /**
     * Gait and ladder phases are counted in cycles, so they are multiplied by this to get radians.
     */
    private static final float TWO_PI = (float) (Math.PI * 2.0);

    /** TaCZ 上半身动画在 PlayerAnimationAccess 注册表里的 id；我们给它挂一个速度修正器。 */
    private static final ResourceLocation TACZ_UPPER_ID =
            new ResourceLocation("tacz", "loop_upper_animation");

    private final AbstractClientPlayer player;

    /**
     * In each Prev/Cur pair, Prev keeps the value from the previous tick so compute can
     * interpolate by partial tick, and Cur is moved by approach; most pairs stay in 0..1.
     */
    private float crouchPrev, crouchCur;
    private float airPrev, airCur;
    private float armPrev, armCur;
    private float itemPrev, itemCur;

    /**
     * Smoothed world-space direction of horizontal motion. It is not renormalised after approach,
     * so its length can drop below 1 during a turn.
     */
    private float dirXPrev, dirX;
    private float dirZPrev, dirZ;

    private float landPrev, landCur;

    /**
     * brakeCur runs 0..1, while brakeSide and brakeFwd are only ever -1, 0 or +1.
     */
    private float brakePrev, brakeCur;
    private float brakeSide, brakeFwd;

    /**
     * Last tick's horizontal displacement, used as the previous velocity when testing for a brake.
     */
    private double pvx, pvz;

    /**
     * Largest downward displacement per tick during the current airborne stretch; only the
     * fallback landing estimate uses it.
     */
    private float fallMax;
    private boolean wasAir;

    /**
     * Updated only on the ground, so it stays frozen through a jump and picks which leg takes the
     * leading air pose.
     */
    private boolean leadLeft = true;

    /**
     * Until the first tick runs, there is no last position; seeding it then makes the first delta
     * zero instead of a jump from the origin.
     */
    private boolean posInit;
    private double lastX, lastY, lastZ;

    /**
     * Counts ticks only so the logging runs once every 20.
     */
    private int ticks;

    private float quietPrev, quietCur;

    /** TaCZ 上半身动画层 + 我们给它加的速度修正器（懒接入，见 syncTaczUpper）。 */
    private ModifierLayer<?> taczUpperLayer;
    /**
     * The layer instance is kept so a replaced TaCZ layer can be detected by identity and given
     * its own modifier.
     */
    private SpeedModifier taczUpperSpeed;
    private float taczUpperSpeedCur = 1.0F;
    /**
     * Degrees, or NaN when the block has no facing. It is written only while on a ladder, so it
     * keeps its last value after leaving.
     */
    private float ladderYaw = Float.NaN;
    // 攀爬时临时改写玩家身体/头部朝向，渲染后由 restoreFacing 还原。
    private boolean facingOverridden;
    /**
     * Current and previous body and head yaw, saved by applyFacing and written back by
     * restoreFacing.
     */
    private float savedBody, savedBodyO, savedHead, savedHeadO;

    private final MoveBridge.State mv = new MoveBridge.State();

    private float rPrev, rCur;
    private float phasePrev, phaseCur;

    /** 梯子：0~1 混入、攀爬相位及其插值快照。 */
    private float ladderPrev, ladderCur;
    private float ladderPhPrev, ladderPhCur;

    // 各部件参数：在 compute 里填一次，各钩子只读这些字段。
    private float lean;       // 身体俯仰（绕 X）
    private float drop;       // 躯干竖直下沉量
    private float hipZ;       // 蹲姿下胯心的 Z 偏移
    private float crouchP;    // 平滑蹲强度
    private float armP;       // 空手/非枪强度 smooth(armCur)：持枪时为 0
    private float itemP;      // 手持物 smooth(itemCur)：0 空手 → 1 持物
    private float bodyRoll;   // 身体滚动角（绕 Z）
    private float ladderL;    // 梯子混入 0~1
    private float ladderPh;   // 梯子攀爬相位（插值后）
    private float legsToWall; // 攀爬时双腿绕 Y 转向梯面的角度
    private float armSwing;   // 行走摆臂相位 cos∈[-1,1]
    private float armBreath;  // 站定呼吸摆
    private float armAir;     // 腾空强度 0~1
    private float armLand;    // 落地缓冲 0~1
    private float armRun;     // 跑动强度 min(1,r)（呼吸摆随跑动淡出）
    /**
     * Last values seen by the torso hooks; only debugTorso and the back-gun twist read them.
     */
    private final float[] torsoPos = new float[3];
    private final float[] torsoRot = new float[3];
    private boolean torsoPosSeen, torsoRotSeen;
    private float torsoTwist; // 躯干传入的 Y 旋转(rad)，供背枪补偿（见 applyTorsoTransform）
    private final float[] legTh = new float[2]; // 大腿前后摆角
    private final float[] legKnee = new float[2]; // 膝弯角（PlayerAnim bend 即此值）
    private final float[] legRoll = new float[2]; // 绕模型 Z 的侧滚
    private final float[] legYaw = new float[2]; // 绕模型 Y 的外展
    private final float[] legStance = new float[2]; // 站距（X 方向外展偏移）
    /**
     * Static, so it is shared by every layer. holdGunResolved is set before the lookup, so a
     * failed lookup is never retried and holdsGun keeps returning false.
     */
    private static Method holdGunMethod;
    private static boolean holdGunResolved;

    public LocomotionLayer(AbstractClientPlayer player) {
        this.player = player;
    }

    /** 想蹲（潜行意图且未在骑乘）。 */
    private boolean wantsCrouch() {
        return player.m_6047_() && !player.m_20159_();
    }

    /** 主手持枪。通过反射调用 TaCZ 的 IGun.mainhandHoldGun；没装 TaCZ 或调用失败返回 false。 */
    private boolean holdsGun() {
        // The lookup is attempted only when the tacz mod is loaded; otherwise holdGunMethod stays
        // null.
        if (!holdGunResolved) {
            holdGunResolved = true;
            if (ModList.get().isLoaded("tacz")) {
                try {
                    Class<?> gunClass = Class.forName("com.tacz.guns.api.item.IGun");
                    holdGunMethod = gunClass.getMethod("mainhandHoldGun", LivingEntity.class);
                } catch (Throwable ignored) {
                    holdGunMethod = null;
                }
            }
        }
        if (holdGunMethod == null) {
            return false;
        }
        try {
            // The method is invoked as static with null as the receiver. Any exception, including
            // a failed cast of the result, yields false.
            return (boolean) holdGunMethod.invoke(null, player);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** 每 client tick 调用一次：推进各平滑信号，渲染时按 tickDelta 插值。 */
    public void tick() {
        ticks++;

        // Must run first, because the ladder, brake and landing steps below read fields of mv.
        MoveBridge.read(player, mv);

        crouchPrev = crouchCur;
        // A step of 1/6 takes six ticks for a full 0-to-1 transition.
        crouchCur = approach(crouchCur, wantsCrouch() ? 1.0f : 0.0f, 1.0f / 6.0f);

        boolean onGround = player.m_20096_();
        boolean air = !onGround && !player.m_20069_() && !player.m_150110_().f_35935_;
        airPrev = airCur;
        // A step of 1/3 finishes the transition in three ticks.
        airCur = approach(airCur, air ? 1.0f : 0.0f, 0.33333334f);

        // 持枪时手臂交给枪动画，空手/非枪时由本层驱动。
        armPrev = armCur;
        // A step of 0.2 moves arm control over five ticks.
        armCur = approach(armCur, holdsGun() ? 0.0f : 1.0f, 0.2f);
        // 梯子：dorritor 报告爬梯，或原版可攀爬且不在地面。
        ladderPrev = ladderCur;
        // && binds tighter: either dorritor's ladder flag, or vanilla climbable while airborne.
        boolean onLadderRaw = mv.onLadder || player.m_6147_() && !player.m_20096_();
        // A step of 0.25 fades the ladder pose in or out over four ticks.
        ladderCur = approach(ladderCur, onLadderRaw ? 1.0f : 0.0f, 0.25f);
        // 梯面朝向：取所在方块 FACING 的反向；方块无该属性时为 NaN。
        if (onLadderRaw) {
            BlockState lst = player.m_9236_().m_8055_(player.m_20183_());
            ladderYaw = lst.m_61138_(HorizontalDirectionalBlock.f_54117_)
                    ? lst.m_61143_(HorizontalDirectionalBlock.f_54117_).m_122424_().m_122435_()
                    : Float.NaN;
        }
        // 主手持物强度
        itemPrev = itemCur;
        // Tracks whether the main hand is empty, reaching 0 or 1 within five ticks.
        itemCur = approach(itemCur, player.m_21205_().m_41619_() ? 0.0f : 1.0f, 0.2f);

        double px = player.m_20185_();
        double py = player.m_20186_();
        double pz = player.m_20189_();
        // On the first tick the last position is seeded, so dx, dy and dz come out as zero.
        if (!posInit) {
            lastX = px;
            lastY = py;
            lastZ = pz;
            posInit = true;
        }
        double dx = px - lastX;
        double dz = pz - lastZ;
        double dy = py - lastY;
        lastX = px;
        lastY = py;
        lastZ = pz;
        // Horizontal distance moved this tick, in blocks.
        double speed = Math.sqrt(dx * dx + dz * dz);

        // 水平速度按固定上限归一化。
        rPrev = rCur;
        // Normalised by a fixed maximum ground speed and capped at 1.3. At 1.5 times that maximum
        // the target is 1.3, and starting from 0 with a step of 0.25 it takes six ticks to reach
        // it.
        rCur = approach(rCur, (float) Math.min(1.3, speed / CrouchParams.FALLBACK_MAX_GROUND_SPEED), 0.25f);

        phasePrev = phaseCur;
        if (!air) {
            // One gait cycle per GAIT_CYCLE_BLOCKS of horizontal distance. The phase is frozen
            // while airborne.
            phaseCur += (float) (speed / CrouchParams.GAIT_CYCLE_BLOCKS);
        }
        // 相位过大时整圈回绕（cos(2πph) 对整数偏移不变），避免 float 精度损失。
        if (phaseCur > 1000.0f) { phaseCur -= 1000.0f; phasePrev -= 1000.0f; }

        // 安静移动：缩小步幅。
        quietPrev = quietCur;
        // Shortens the stride over five ticks while the player is moving quietly.
        quietCur = approach(quietCur, QuietBridge.isQuiet(player) ? 1.0f : 0.0f, 0.2f);

        // 按移动速度调整 TaCZ 上半身动画播放速度。
        syncTaczUpper((float) speed);

        // 梯子攀爬相位：按竖直位移累积。
        ladderPhPrev = ladderPhCur;
        if (onLadderRaw) {
            // dy is signed, so climbing down runs the ladder phase backwards.
            ladderPhCur += (float) (dy / CrouchParams.LADDER_CYCLE_BLOCKS); // 每 0.9 格一周
        }

        // 身体前向/侧向单位向量
        float yaw = player.f_20883_ * 0.017453292f;
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double lx = Math.cos(yaw);
        double lz = Math.sin(yaw);

        // 急停：本 tick 相对上次速度的减速占比超过 0.45 才触发，并记录侧向/前向。
        brakePrev = brakeCur;
        // If the previous speed is 0.08 or less, or the player is airborne, the displacement test
        // is skipped.
        double prevSpeed = Math.sqrt(pvx * pvx + pvz * pvz);
        boolean braked = false;
        if (prevSpeed > 0.08 && !air) {
            double along = (dx * pvx + dz * pvz) / prevSpeed;
            // The share of the previous speed lost along the old direction. Moving 0.05 after 0.2
            // gives (0.2 - 0.05) / 0.2 = 0.75, and reversing makes along negative, so the result
            // clamps to 1.
            float trigger = (float) Math.min(1.0, Math.max(0.0, (prevSpeed - along) / prevSpeed));
            if (trigger > CrouchParams.BRAKE_THRESHOLD) {
                brakeCur = Math.max(brakeCur, trigger);
                // Cosines of the previous direction with the side and forward axes. A magnitude
                // above 0.3 records its sign; anything smaller records 0.
                float ps = (float) ((pvx * lx + pvz * lz) / prevSpeed);
                float pf = (float) ((pvx * fx + pvz * fz) / prevSpeed);
                brakeSide = Math.abs(ps) > 0.3f ? Math.signum(ps) : 0f;
                brakeFwd = Math.abs(pf) > 0.3f ? Math.signum(pf) : 0f;
                braked = true;
            }
        }
        // dorritor 报告反向急停：刹车拉满；上面没触发时补记方向。
        if (mv.counterStrafing && !air) {
            // Directions are recomputed only when the brake is still weak and there was some
            // motion, which keeps the divisor away from zero.
            if (brakeCur < 0.5f && prevSpeed > 0.03) {
                float ps = (float) ((pvx * lx + pvz * lz) / prevSpeed);
                float pf = (float) ((pvx * fx + pvz * fz) / prevSpeed);
                brakeSide = Math.abs(ps) > 0.3f ? Math.signum(ps) : 0f;
                brakeFwd = Math.abs(pf) > 0.3f ? Math.signum(pf) : 0f;
            }
            brakeCur = 1.0f;
            braked = true;
        }
        if (!braked) {
            // Without a new trigger the brake falls linearly, from 1 to 0 in BRAKE_TICKS ticks.
            brakeCur = Math.max(0.0f, brakeCur - (1.0f / CrouchParams.BRAKE_TICKS));
        }
        // Must come after both brake checks, because they read pvx and pvz as the previous tick's
        // motion.
        pvx = dx;
        pvz = dz;

        // 运动方向单位向量（世界坐标）。
        dirXPrev = dirX;
        dirZPrev = dirZ;
        // Below 0.01 blocks per tick the direction is held, because dividing by so small a speed
        // would give a noisy unit vector.
        if (speed > 0.01) {
            float ux = (float) (dx / speed);
            float uz = (float) (dz / speed);
            // 几乎为零向量时直接赋值；否则逐步逼近。
            if (dirX * dirX + dirZ * dirZ < 0.25f) {
                dirX = ux;
                dirZ = uz;
            } else {
                dirX = approach(dirX, ux, 0.35f);
                dirZ = approach(dirZ, uz, 0.35f);
            }
        }

        // 前脚：随相位 cos 符号切换。
        if (!air) {
            // The leading leg is the left one in the half of the cycle where cos is non-negative.
            leadLeft = Math.cos(TWO_PI * phaseCur) >= 0.0;
        }

        // 落地缓冲：有 dorritor 时用其落地冲击（bhop 归零），否则按下落速度峰值估算。
        landPrev = landCur;
        if (mv.present) {
            // The impact acts as a floor every tick while it is reported, and it decays at 0.125
            // per tick once it drops. fallMax and wasAir are kept current so the fallback branch
            // starts clean if dorritor goes away.
            landCur = Math.max(Math.max(0.0f, landCur - 0.125f), mv.bhop ? 0.0f : mv.landImpact);
            // The max above still leaves decaying landing residue, so a bhop clears it outright.
            if (mv.bhop) landCur = 0.0f;
            fallMax = 0.0f;
            wasAir = air;
        } else {
            boolean landed = false;
            if (air) {
                // -dy is positive while falling, so the peak fall speed is recorded.
                fallMax = Math.max(fallMax, (float) (-dy));
                wasAir = true;
            } else if (wasAir) {
                wasAir = false;
                if (fallMax > 0.1f) {
                    // Maps the peak fall per tick to a strength. 0.35 gives 0.5, 0.14 gives 0.2,
                    // which is raised to 0.3, and 0.7 or more gives 1.
                    landCur = Mth.m_14036_(fallMax / 0.7f, 0.3f, 1.0f);
                    landed = true;
                }
                fallMax = 0.0f;
            }
            // Skipping the decay on the landing tick keeps the new value at full strength for one
            // tick.
            if (!landed) {
                landCur = Math.max(0.0f, landCur - 0.125f);
            }
        }

        // 调试（每秒一次，仅本机玩家）
        if (ticks % 20 == 0 && player == Minecraft.m_91087_().f_91074_) {
            LogUtils.getLogger().info(
                    "[obtaren] r={} phase={} dirX={} dirZ={} air={} crouch={} arm={} brake={} gun={} | "
                            + "move: present={} max={} counter={} land={} bhop={} ladder={}",
                    rCur, phaseCur, dirX, dirZ, airCur, crouchCur, armCur, brakeCur, holdsGun(),
                    mv.present, mv.maxGround, mv.counterStrafing, mv.landImpact, mv.bhop, mv.onLadder);
            // 梯子诊断
            if (mv.onLadder || player.m_6147_() || ladderCur > 0f) {
                LogUtils.getLogger().info(
                        "[obtaren] ladder: dorritor={} vanillaClimbable={} onGround={} ladderCur={} ladderYaw={} phase={}",
                        mv.onLadder, player.m_6147_(), player.m_20096_(), ladderCur, ladderYaw, ladderPhCur);
            }
        }
    }

    /**
     * 按移动速度调整 TaCZ loop_upper_animation 的播放速度。
     * 取到的层实例变了就重新挂一个 SpeedModifier。
     * 速度 = 步频 / 基准（蹲姿 1.0，其它 1.43），夹在 0.2..2.0。
     */
    private void syncTaczUpper(float speed) {
        // Every step sits inside the try, so any failure leaves the TaCZ layer's current speed
        // untouched.
        try {
            var data = PlayerAnimationAccess.getPlayerAssociatedData(player);
            IAnimation layer = data.get(TACZ_UPPER_ID);
            if (!(layer instanceof ModifierLayer<?> mod)) {
                return;
            }
            // A new layer instance gets a fresh modifier starting at 1.0, but taczUpperSpeedCur
            // carries over, so the next tick sets it from the running value.
            if (mod != taczUpperLayer) {
                taczUpperLayer = mod;
                taczUpperSpeed = new SpeedModifier(1.0f);
                mod.addModifierLast(taczUpperSpeed);
            }
            // 静止或很慢时保持 1.0，移动时按速度调速。
            float target = 1.0f;
            if (speed > 0.04f) {
                // Blocks per tick divided by blocks per cycle, times 20 ticks per second. At 0.2
                // blocks per tick this gives 4 / GAIT_CYCLE_BLOCKS cycles per second.
                float hz = speed / CrouchParams.GAIT_CYCLE_BLOCKS * 20.0f; // 步频
                float ref = crouchCur > 0.5f ? CrouchParams.TACZ_CROUCH_UPPER_REF_HZ : CrouchParams.TACZ_UPPER_REF_HZ;
                target = Mth.m_14036_(hz / ref, 0.2f, 2.0f);
            }
            // Changes by at most 0.15 per tick, so a jump from 1.0 to 2.0 takes seven ticks.
            taczUpperSpeedCur = approach(taczUpperSpeedCur, target, 0.15f);
            taczUpperSpeed.speed = taczUpperSpeedCur;
        } catch (Throwable ignored) {
            // 失败时保留 TaCZ 自带速度
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setupAnim(float tickDelta) {
        // 参数在 get3DTransform 里按需计算。
    }

    /**
     * Moves v toward target by at most step and lands exactly on target once within reach.
     * approach(0, 1, 0.25) gives 0.25, and approach(0.9, 1, 0.25) gives 1.
     */
    private static float approach(float v, float target, float step) {
        float diff = target - v;
        return Math.abs(diff) <= step ? target : v + Math.signum(diff) * step;
    }

    /**
     * Smoothstep on the input clamped to 0..1. It maps 0.25 to 0.15625 and 0.5 to 0.5, with zero
     * slope at both ends.
     */
    private static float smooth(float raw) {
        raw = Math.max(0.0f, Math.min(1.0f, raw));
        return raw * raw * (3.0f - 2.0f * raw);
    }

    /**
     * Not clamped, so t outside 0..1 extrapolates.
     */
    private static float lerp(float x, float y, float t) {
        return x + (y - x) * t;
    }

    private void compute(float t) {
        // 梯子优先：蹲和空中按 (1-ladder) 让位。
        float ladder = smooth(lerp(ladderPrev, ladderCur, t));
        // Crouch and air are both scaled by (1 - ladder), so at full ladder both vanish and the
        // ladder targets take over.
        float c = smooth(lerp(crouchPrev, crouchCur, t)) * (1f - ladder);
        float a = smooth(lerp(airPrev, airCur, t)) * (1f - ladder);
        ladderL = ladder;
        ladderPh = lerp(ladderPhPrev, ladderPhCur, t);
        float yawR = Mth.m_14189_(t, player.f_20884_, player.f_20883_) * 0.017453292f;
        float ddx = lerp(dirXPrev, dirX, t);
        float ddz = lerp(dirZPrev, dirZ, t);
        // Projects the interpolated motion direction onto the body's forward and side axes.
        // Walking straight ahead gives fwdF near 1 and strF near 0.
        float fwdF = (float) (ddx * -Math.sin(yawR) + ddz * Math.cos(yawR));
        float strF = (float) (ddx * Math.cos(yawR) + ddz * Math.sin(yawR));
        float land = lerp(landPrev, landCur, t);
        float landEff = land * (1f - c); // 蹲姿下不叠加落地下压
        // Brake is suppressed while crouched or airborne.
        float b = smooth(lerp(brakePrev, brakeCur, t)) * (1f - c) * (1f - a);
        crouchP = c;
        armP = smooth(lerp(armPrev, armCur, t));
        itemP = smooth(lerp(itemPrev, itemCur, t));

        // The interpolated speed is capped at 1.3.
        float r = Math.min(1.3f, lerp(rPrev, rCur, t));
        float ph = lerp(phasePrev, phaseCur, t);

        float crouchAmp = Math.min(1.0f, r * CrouchParams.GAIT_AMP_BOOST);
        float quiet = smooth(lerp(quietPrev, quietCur, t));
        // rr is the stride scale actually used for the legs; braking and quiet movement each cut
        // it by their configured fraction.
        float rr = r * (1f - CrouchParams.BRAKE_GAIT_CUT * b) * (1f - CrouchParams.QUIET_STRIDE_CUT * quiet);

        // 手：摆臂 + 站定呼吸摆 + 空中举臂 + 落地缓冲。
        armSwing = (float) Math.cos(TWO_PI * (ph - (float) Math.floor(ph)));
        armRun = Math.min(1.0f, r);
        float timeT = (player.f_19797_ + t) * CrouchParams.ARM_BREATH_SPEED;
        // Breathing fades out as run strength rises to 1, so it only shows when standing.
        armBreath = (float) Math.sin(timeT) * CrouchParams.ARM_BREATH * (1f - armRun);
        armAir = a;
        armLand = land;

        float height0 = 0.0f;
        float height1 = 0.0f;
        float zSum = 0.0f;
        for (int i = 0; i < 2; i++) {
            boolean left = i == 0;
            // The right leg runs half a cycle behind the left, so the legs stay in opposite phase.
            float phi = ph + (left ? 0.0f : 0.5f);
            float ang = TWO_PI * (phi - (float) Math.floor(phi));
            float cs = (float) Math.cos(ang);
            // Positive only in the half of the cycle where sin is negative, which lifts the knee
            // during that half alone.
            float bump = Math.max(0.0f, -(float) Math.sin(ang));

            float thL = CrouchParams.IDLE_TH + CrouchParams.STRIDE_THIGH * rr * fwdF * cs; // 大腿前后摆
            float knL = CrouchParams.IDLE_KNEE + CrouchParams.STANCE_KNEE * rr + CrouchParams.SWING_KNEE * rr * bump + CrouchParams.BRAKE_KNEE * b; // 抬腿屈膝；急停屈膝
            float rollStride = -CrouchParams.STRAFE_STEP_ROLL * rr * strF * cs;
            float sideFactor = 1.0f + 0.5f * brakeSide * (left ? 1.0f : -1.0f);
            float rollBrake = (left ? -1.0f : 1.0f) * CrouchParams.BRAKE_ROLL * b * sideFactor;
            float rollL = rollStride + rollBrake;
            float thC = CrouchParams.THIGH_RAD + CrouchParams.GAIT_THIGH * cs * crouchAmp;
            float knC = CrouchParams.THIGH_RAD + CrouchParams.SHIN_RAD + CrouchParams.GAIT_KNEE * bump * crouchAmp;

            boolean lead = left == leadLeft;
            float thA = lerp(lead ? CrouchParams.AIR_LEAD_TH : CrouchParams.AIR_TRAIL_TH, CrouchParams.AIR_THIGH_RAD, c);
            float knA = lerp(lead ? CrouchParams.AIR_LEAD_KNEE : CrouchParams.AIR_TRAIL_KNEE, CrouchParams.AIR_BEND_RAD, c);

            // Walk blends to crouch by c, the result blends to the air pose by a, and the landing
            // terms are added last.
            float th = lerp(lerp(thL, thC, c), thA, a) + CrouchParams.LAND_THIGH * landEff;
            float kn = lerp(lerp(knL, knC, c), knA, a) + CrouchParams.LAND_KNEE * landEff;

            // 梯子：两腿交替抬起。
            if (ladder > 0.001f) {
                // The +0.25 offset makes sin peak for the left leg when the ladder phase is whole;
                // the right leg is half a cycle apart.
                float lp = ladderPh + 0.25f + (left ? 0.0f : 0.5f);
                float up = Math.max(0.0f, (float) Math.sin(TWO_PI * lp));
                th = lerp(th, CrouchParams.LADDER_LEG_IDLE + CrouchParams.LADDER_LEG_TH * up, ladder);
                kn = lerp(kn, 0.15f + CrouchParams.LADDER_LEG_KNEE * up, ladder);
            }

            // Thigh range is -1.2..1.6 rad and knee range 0..2.45 rad, applied after every blend.
            th = Mth.m_14036_(th, -1.2f, 1.6f);
            kn = Mth.m_14036_(kn, 0.0f, 2.45f);

            // 侧滚：蹲姿和空中屏蔽。
            float roll = rollL * (1f - c) * (1f - a);
            legTh[i] = th;
            legKnee[i] = kn;
            legRoll[i] = roll;
            legYaw[i] = CrouchParams.KNEE_OUT_RAD * c * (1f - a) * (left ? -1f : 1f);
            // 站距：侧移 + 急停分腿，蹲姿外撑；梯子上收拢。
            float stanceGround = lerp(CrouchParams.IDLE_STANCE_PX + CrouchParams.STRAFE_STANCE_PX * Math.abs(strF) * Math.min(1.0f, r) + CrouchParams.BRAKE_STANCE_PX * b, 1.2f, c);
            legStance[i] = stanceGround * (1f - ladder) * (left ? 1f : -1f);
            // 腿的竖直高度（大腿 + 小腿各 6）。
            float h = (6.0f * (float) Math.cos(th) + 6.0f * (float) Math.cos(kn - th)) * (float) Math.cos(roll);
            if (left) {
                height0 = h;
            } else {
                height1 = h;
            }
            // Sums each foot's forward offset; th = 0.5 with kn = 1.0 cancels to 0.
            zSum += 6.0f * (float) Math.sin(th) - 6.0f * (float) Math.sin(kn - th);
        }

        // 躯干下沉：按较高那条腿与 12 的差，叠加步行起伏 bob；空中/梯子屏蔽。
        float bob = CrouchParams.BOB_PX * (1f - CrouchParams.QUIET_BOB_CUT * quiet) * Math.min(1.0f, rr) * (0.5f - 0.5f * (float) Math.cos(2.0f * TWO_PI * (ph - (float) Math.floor(ph))));
        // The torso sinks by however much the taller leg falls short of 12 px, is capped at 10,
        // and is zeroed in the air or on a ladder.
        drop = Math.min(10.0f, (Math.max(0.0f, 12.0f - Math.max(height0, height1)) + bob * (1f - c)) * (1f - a) * (1f - ladder));
        // 蹲姿胯心的 Z 偏移。
        hipZ = (zSum * 0.5f + CrouchParams.BACK_BIAS_PX) * c * (1f - a);
        // 身体前倾：地面随速度增大，蹲姿/空中用各自的值，落地和急停再调整；梯子上趋向 0.14。
        float leanGround = lerp(CrouchParams.IDLE_LEAN + CrouchParams.RUN_LEAN * r, CrouchParams.LEAN_RAD, c);
        float leanAir = lerp(CrouchParams.AIR_LEAN_STAND, CrouchParams.AIR_LEAN_RAD, c);
        // The backward brake lean applies only when the previous motion was forward (brakeFwd =
        // 1).
        lean = lerp(leanGround, leanAir, a) + CrouchParams.LAND_LEAN * landEff - CrouchParams.BRAKE_LEAN_BACK * b * Math.max(0.0f, brakeFwd);
        lean = lerp(lean, CrouchParams.LADDER_LEAN, ladder);

        // 攀爬：双腿绕 Y 转向梯面，限制在 ±1.05 rad。
        legsToWall = 0.0f;
        if (ladder > 0.001f && !Float.isNaN(ladderYaw)) {
            float bodyDeg = Mth.m_14189_(t, player.f_20884_, player.f_20883_);
            // The wrapped degree difference is converted to radians and clamped to ±1.05.
            float rel = Mth.m_14036_(Mth.m_14177_(ladderYaw - bodyDeg) * 0.017453292f, -1.05f, 1.05f);
            // 持枪时不转。
            legsToWall = rel * ladder * (1f - armP);
        }

        // 滚转：侧移时轻倾，急停时反向；蹲姿、空中和梯子屏蔽。
        bodyRoll = (CrouchParams.STRAFE_LEAN * strF * Math.min(1.0f, rr) - CrouchParams.BRAKE_TORSO_ROLL * b * brakeSide) * (1f - c) * (1f - a);
        bodyRoll *= (1f - ladder);
    }

    /** 按部件返回动画变换；未处理的部件和类型原样返回。 */
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        // Runs once for every part and transform type queried, recomputing the same values each
        // time.
        compute(tickDelta);
        float x = value0.getX();
        float y = value0.getY();
        float z = value0.getZ();
        switch (modelName) {
            case "head":
                if (type == TransformType.POSITION) {
                    // The head is offset like a point 12 px above the hip, matching the torso.
                    return new Vec3f(x + upperX(12.0f), y + upperY(12.0f), z + upperZ(12.0f));
                }
                break;
            case "torso":
                if (type == TransformType.POSITION) {
                    torsoPos[0] = x + upperX(12.0f);
                    torsoPos[1] = y + upperY(12.0f);
                    torsoPos[2] = z + upperZ(12.0f);
                    torsoPosSeen = true;
                    return new Vec3f(torsoPos[0], torsoPos[1], torsoPos[2]);
                }
                if (type == TransformType.ROTATION) {
                    // Combines roll and lean with the incoming rotation and returns the result as
                    // Euler angles.
                    Vec3f rot = leanInPlayerFrame(x, y, z);
                    torsoRot[0] = rot.getX();
                    torsoRot[1] = rot.getY();
                    torsoRot[2] = rot.getZ();
                    // Records the incoming Y before lean is applied; applyTorsoTransform uses it
                    // for the back-gun twist.
                    torsoTwist = y; // 传入的 Y 旋转，供背枪补偿
                    torsoRotSeen = true;
                    return rot;
                }
                break;
            case "leftArm", "rightArm": {
                // 手：摆臂 + 呼吸摆 + 空中举臂 + 落地缓冲；持枪时交给枪动画。
                boolean right = modelName.equals("rightArm");
                if (type == TransformType.POSITION) {
                    // Arm offsets use a pivot height of 10 px instead of the torso's 12.
                    return new Vec3f(x + upperX(10.0f), y + upperY(10.0f), z + upperZ(10.0f));
                }
                if (armP > 0.001f) {
                    float side = right ? -1.0f : 1.0f;
                    // 摆幅：空手 0.45，持物 0.16。
                    float swingAmp = lerp(CrouchParams.ARM_SWING_EMPTY, CrouchParams.ARM_SWING, itemP);
                    float swing = side * swingAmp * armRun * armSwing * (1f - crouchP * 0.6f);
                    if (type == TransformType.ROTATION) {
                        float txItem = right ? CrouchParams.RIGHT_READY_X : CrouchParams.LEFT_READY_X;
                        float txEmpty = right ? CrouchParams.EMPTY_RIGHT_X : CrouchParams.EMPTY_LEFT_X;
                        float tx = lerp(txEmpty, txItem, itemP) + swing + armBreath - CrouchParams.ARM_AIR_LIFT * armAir + CrouchParams.ARM_LAND_DIP * armLand;
                        // 梯子：手臂上举，随攀爬相位交替。
                        if (ladderL > 0.001f) {
                            float lpA = ladderPh + 0.25f + (right ? 0.0f : 0.5f);
                            float lt = CrouchParams.LADDER_ARM_X + CrouchParams.LADDER_ARM_SWING * (float) Math.sin(TWO_PI * lpA);
                            tx = lerp(tx, lt, ladderL);
                        }
                        // At armP 0 the incoming rotation passes through; at 1 the arm takes tx
                        // with Y and Z zeroed.
                        return new Vec3f(lerp(x, tx, armP), lerp(y, 0.0f, armP), lerp(z, 0.0f, armP));
                    }
                    if (type == TransformType.BEND) {
                        // 空手微屈 0.3；持物屈肘更多。
                        float tbItem = right ? CrouchParams.RIGHT_READY_BEND : CrouchParams.LEFT_READY_BEND;
                        float tb = lerp(CrouchParams.EMPTY_BEND, tbItem, itemP);
                        tb += Math.max(0.0f, -side * armSwing) * CrouchParams.ARM_BEND_SWING * armRun + armBreath * 1.5f;
                        tb = lerp(tb, 0.40f, ladderL); // 攀爬时屈到 0.4
                        // The bend goes out negated, scaled by armP.
                        return new Vec3f(0.0f, -tb * armP, 0.0f);
                    }
                }
                break;
            }
            case "leftLeg", "rightLeg": {
                int i = modelName.equals("leftLeg") ? 0 : 1;
                float baseX = i == 0 ? 1.9f : -1.9f;
                if (type == TransformType.POSITION) {
                    // Leg position is absolute and ignores value0. The base X of ±1.9 px places
                    // each hip, and the Y drop lowers the hips.
                    return new Vec3f(baseX + legStance[i], 12.0f + drop, hipZ);
                }
                if (type == TransformType.ROTATION) {
                    // Pitch is negated, which makes a positive thigh angle swing the leg forward.
                    return new Vec3f(-legTh[i], legYaw[i] + legsToWall, legRoll[i]);
                }
                if (type == TransformType.BEND) {
                    return new Vec3f(0.0f, legKnee[i], 0.0f);
                }
                break;
            }
            default:
                break;
        }
        // Parts and types not handled above get back the same value0 object.
        return value0;
    }

    /** 躯干平移、滚转与前倾，可选背枪扭转补偿。 */
    public void applyTorsoTransform(PoseStack poseStack, float partialTick) {
        compute(partialTick);
        // Model offsets are in pixels, so dividing by 16 turns them into block units for the pose
        // stack.
        poseStack.m_252880_(upperX(12.0f) / 16.0f, upperY(12.0f) / 16.0f, upperZ(12.0f) / 16.0f);
        // 滚转绕 Z、前倾绕 X。
        poseStack.m_252781_(new Quaternionf().rotationZ(bodyRoll)
                .mul(new Quaternionf().rotationX(lean)));
        // 背枪补偿：按配置系数绕 Y 转 torsoTwist（系数 0 = 不补）。
        float twist = CrouchConfig.backGunTwist();
        // The twist is skipped until a torso rotation has been seen, and whenever torsoTwist is
        // not finite.
        if (twist != 0.0f && torsoRotSeen && Float.isFinite(torsoTwist)) {
            poseStack.m_252781_(new Quaternionf().rotationY(torsoTwist * twist));
        }
    }

    /** 躯干调试信息。 */
    public String debugTorso() {
        return String.format("pos=%.2f,%.2f,%.2f rot=%.2f,%.2f,%.2f twist=%.2f lean=%.2f roll=%.2f seen=%s/%s",
                torsoPos[0], torsoPos[1], torsoPos[2], torsoRot[0], torsoRot[1], torsoRot[2],
                torsoTwist, lean, bodyRoll, torsoPosSeen, torsoRotSeen);
    }

    /**
     * 临时改写玩家朝向：爬梯（非持枪）时身体和头转向梯面；
     * 有 dorritor 且身体与头部夹角小于 20° 时身体跟随头部。由 restoreFacing 还原。
     */
    public void applyFacing(AbstractClientPlayer p, float partialTick) {
        facingOverridden = false;
        // Multiplying by arm control makes a held gun cancel the ladder facing.
        float l = smooth(lerp(ladderPrev, ladderCur, partialTick)) * smooth(lerp(armPrev, armCur, partialTick));
        boolean ladderMode = l > 0.001f && !Float.isNaN(ladderYaw);
        // Follows the view only when the body and head yaw differ by less than the tolerance.
        boolean followView = mv.present && Math.abs(Mth.m_14177_(p.f_20883_ - p.f_20885_)) < CrouchParams.FOLLOW_VIEW_TOLERANCE_DEG;
        if (!ladderMode && !followView) return;
        savedBody = p.f_20883_;
        savedBodyO = p.f_20884_;
        savedHead = p.f_20885_;
        savedHeadO = p.f_20886_;
        float curHead = Mth.m_14189_(partialTick, savedHeadO, savedHead);
        // Interpolated at partialTick first, so the override starts from what would have been
        // rendered anyway.
        float curBody = followView ? curHead : Mth.m_14189_(partialTick, savedBodyO, savedBody);
        float newBody = !ladderMode ? curBody
                : Mth.m_14189_(l, curBody, ladderYaw);
        // 头部相对梯面最多偏 ±70°。
        float newHead = !ladderMode ? curHead
                : Mth.m_14189_(l, curHead,
                ladderYaw + Mth.m_14036_(Mth.m_14177_(curHead - ladderYaw), -70.0f, 70.0f));
        // Writing both the current and previous value makes any later interpolation return the new
        // angle, whatever partial tick it uses.
        p.f_20883_ = p.f_20884_ = newBody;
        p.f_20885_ = p.f_20886_ = newHead;
        facingOverridden = true;
    }

    public void restoreFacing(AbstractClientPlayer p) {
        // Writes back only if applyFacing actually changed the yaw.
        if (!facingOverridden) return;
        p.f_20883_ = savedBody;
        p.f_20884_ = savedBodyO;
        p.f_20885_ = savedHead;
        p.f_20886_ = savedHeadO;
        facingOverridden = false;
    }

    // 上半身（高度 h 处）相对胯心的偏移。
    private float upperX(float h) {
        // Offset of a point h px above the hip under roll and lean. With lean 0.3 and h = 12,
        // upperY is drop + 0.54 and upperZ is hipZ - 3.55.
        return h * (float) Math.sin(bodyRoll);
    }

    private float upperY(float h) {
        return drop + h * (1.0f - (float) Math.cos(lean));
    }

    private float upperZ(float h) {
        return hipZ - h * (float) Math.sin(lean);
    }

    private Vec3f leanInPlayerFrame(float x, float y, float z) {
        Matrix3f m = new Matrix3f()
                .rotationZ(bodyRoll)
                .mul(new Matrix3f().rotationX(lean))
                .mul(new Matrix3f().rotationZYX(z, y, x));
        // The asin input is clamped because rounding can push the matrix entry just past ±1, which
        // would give NaN.
        float ny = (float) -Math.asin(Math.max(-1.0f, Math.min(1.0f, m.m02())));
        float nx = (float) Math.atan2(m.m12(), m.m22());
        float nz = (float) Math.atan2(m.m01(), m.m00());
        return new Vec3f(nx, ny, nz);
    }
}
