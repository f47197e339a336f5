package com.dorritor.core;

/**
 * Единая математика движения, без зависимостей от Minecraft —
 * здесь только плоские double-операции.
 */
public final class MoveCore {
    private MoveCore() {}

    /** Эффективные флаги и позы за один тик — заполняет вызывающий. */
    public static final class Input {
        public int fwd, left; // -1/0/+1
        public boolean jumpDown, jumpPressed;
        public boolean crouch;
        public double yawDeg;
        public double heightAbove; // высота, от которой считается апекс поджатия
        public double stunFrac;    // доля стана 0..1
        public double gravity = 0.08, motionY = 1.0;
    }

    /** Исходящие команды для вызывающего. */
    public static final class Result {
        public boolean jump;
        public boolean counterStrafe; // в этом тике сработал контрстрейф
        public double jumpVy;         // какую vy поставить при jump
        public double duckBoost;      // НОВАЯ vy как бонус crouch, 0 — не трогать
    }

    /**
     * Yaw 0 with fwd 1 gives +Z. The result is not normalised, so a diagonal has length √2.
     */
    public static double wishX(Input in) {
        double y = Math.toRadians(in.yawDeg);
        return in.fwd * -Math.sin(y) + in.left * Math.cos(y);
    }

    public static double wishZ(Input in) {
        double y = Math.toRadians(in.yawDeg);
        return in.fwd * Math.cos(y) + in.left * Math.sin(y);
    }

    /** Учёт «усталости»: после простоя счётчик действий начинается заново. */
    public static void registerAction(MoveState s, Tuning t) {
        if (!t.fatigueEnabled) return;
        if (s.actionIdle >= t.fatigueRecoverTicks) s.actions = 0;
        s.actions++;
        s.actionIdle = 0;
    }

    /** Уровень усталости (слои), 0 если простой дольше окна восстановления. */
    public static int fatigueLevel(MoveState s, Tuning t) {
        // With the defaults, jumps one and two are free. The third gives level 1 and scale 0.8,
        // and the fifth reaches the 0.4 floor.
        if (!(t.fatigueEnabled && s.actionIdle < t.fatigueRecoverTicks)) return 0;
        return Math.max(0, s.actions - t.fatigueFreeActions);
    }

    /** Множитель высоты прыжка 1 − jumpLoss·слои, не ниже minJump. */
    public static double heightScale(int level, Tuning t) {
        return Math.max(t.fatigueMinJump, 1.0 - t.fatigueJumpLoss * level);
    }

    /**
     * Один тик физики.
     * @param onGround  после резолва коллизий
     * @param runSpeed  предельная скорость бега на земле
     * @param refSpeed  опорная скорость для разгона в воздухе и нижней границы воздушного cap
     * @param dy        вертикальная скорость за тик
     */
    public static Result tick(MoveState s, Tuning t, Input in, boolean onGround,
                                 double runSpeed, double refSpeed, double dy, Result out) {
        out.jump = false; out.counterStrafe = false; out.jumpVy = 0; out.duckBoost = 0;

        // счётчик простоя для усталости
        if (s.actionIdle < 100_000) s.actionIdle++;

        s.prevJump = in.jumpDown;
        if (onGround) s.groundTicks++;
        else { s.groundTicks = 0; s.lastAirVy = dy; }
        s.wasOnGround = onGround;

        // ── CS2-duck: поджатие даёт +высоту, в общую формулу через vyForApex.
        if (onGround) { s.duckUsed = false; s.duckTicks = 0; }
        else if (t.duckEnabled && in.crouch && s.airJump) {
            double target = (t.duckHeight * s.lastHeightScale) - t.duckStunLoss * clamp01(in.stunFrac);
            double need = vyForApex(in.heightAbove, target, t.extraGravity, in.gravity, in.motionY, t.duckMaxVy);
            if (!s.duckUsed && dy < t.duckMaxVy - 0.02) {
                if (need == Double.POSITIVE_INFINITY) {
                    // If even duckMaxVy cannot reach the target, the duck arms only once vertical
                    // speed stops rising, and it then pushes toward duckMaxVy.
                    if (dy <= 0) { s.duckUsed = true; s.duckTicks = t.duckRampTicks; }
                } else if (need > dy + 0.02) {
                    s.duckUsed = true; s.duckTicks = t.duckRampTicks;
                }
            }
            if (s.duckTicks > 0) {
                s.duckTicks--;
                double n = (need == Double.POSITIVE_INFINITY) ? t.duckMaxVy : need;
                if (n > dy) out.duckBoost = Math.min(n, dy + t.duckRamp);
            }
        }

        // ── жёсткое приземление замедляет на первом тике на земле
        s.landImpact = 0; s.landFall = 0;
        if (onGround && s.groundTicks == 1) {
            double fall = Math.max(0, -s.lastAirVy);
            s.landFall = fall;
            // Example with the defaults: a fall of 0.875 gives impact (0.875 − 0.65) / 0.45 = 0.5,
            // so k = 0.925. The 1e-6 floor guards the case where both thresholds are equal.
            double impact = clamp01((fall - t.landMinFall) / Math.max(1e-6, t.landFullFall - t.landMinFall));
            s.landImpact = impact;
            if (impact > 0) {
                double k = 1 - t.landSlow * impact;
                s.vx *= k; s.vz *= k;
                s.penalty = Math.max(s.penalty, impact);
                s.lastLandImpact = impact; s.landImpactTicks = 6;
            }
            s.lastAirVy = 0;
        }

        // ── прыжок (с авто-бхопом можно прыгать подряд)
        boolean jump = onGround && (in.jumpPressed || (in.jumpDown && s.groundTicks >= t.jumpRepeatTicks));
        if (jump) {
            registerAction(s, t);
            double hs = heightScale(fatigueLevel(s, t), t); // множитель от слоёв усталости
            s.lastHeightScale = hs;
            // Jump vy is solved from the target height. If even vy 1.0 cannot reach it,
            // jumpVelocity is used.
            double need = vyForApex(0, t.jumpHeight * hs, t.extraGravity,
                    in.gravity, in.motionY, 1.0);
            out.jumpVy = (need == Double.POSITIVE_INFINITY) ? t.jumpVelocity : need;
            s.airJump = true;
        } else if (onGround) {
            s.airJump = false;
        }

        boolean hasInput = in.fwd != 0 || in.left != 0;

        // wish-направление (единичное). Считаем ДО ветки земля/воздух.
        double wx = 0, wz = 0;
        if (hasInput) {
            wx = wishX(in); wz = wishZ(in);
            // With any nonzero input the length is at least 1, so the division is defined.
            double l = Math.hypot(wx, wz); wx /= l; wz /= l;
        }

        // ── разгон ──
        if (onGround) {
            // трение
            double speed = Math.hypot(s.vx, s.vz);
            if (speed > 1e-6) {
                // The stopSpeed floor means slow motion loses at least 0.1 × 5.2 × 0.05 = 0.026
                // per tick, so it stops instead of decaying forever.
                double control = Math.max(speed, t.stopSpeed);
                double ns = Math.max(0, speed - control * t.friction * Tuning.DT);
                s.vx *= ns / speed; s.vz *= ns / speed;
            }
            if (hasInput) {
                double max = runSpeed;
                if (in.crouch) max *= t.crouchMult;
                max *= (1 - t.landPenalty * s.penalty);
                // counter-strafing: резкий ввод против текущей скорости
                double cur = s.vx * wx + s.vz * wz;
                double sNow = Math.hypot(s.vx, s.vz);
                // Fires when the input points more than about 110° away from the current motion.
                if (sNow > 0.05 && cur < -0.35 * sNow) {
                    out.counterStrafe = true;
                    s.counterTicks = 3;
                }
                // Only velocity along the wish direction is capped. When add ≤ 0, nothing is
                // added, but nothing is removed either.
                double add = max - cur;
                if (add > 0) {
                    double acc = Math.min(t.groundAccelerate * Tuning.DT * max, add);
                    s.vx += acc * wx; s.vz += acc * wz;
                }
            }
            // штраф приземления постепенно восстанавливается
            if (s.penalty > 0) s.penalty = Math.max(0, s.penalty - 1.0 / Math.max(1, t.landRecoveryTicks));
            // воздушный cap запоминаем по скорости на земле
            s.airCap = Math.max(Math.hypot(s.vx, s.vz), refSpeed * t.airControlFloor);
        } else if (in.left != 0) {
            // ── воздух ──
            // в воздухе разгоняет только стрейф (поперёк взгляда)
            double yr = Math.toRadians(in.yawDeg);
            // Only the strafe axis accelerates in the air. Forward input alone leaves the velocity
            // unchanged.
            double awx = in.left * Math.cos(yr);
            double awz = in.left * Math.sin(yr);
            double wish = Math.min(refSpeed, t.airWishCap);
            double cur = s.vx * awx + s.vz * awz;
            double add = wish - cur;
            if (add > 0) {
                double acc = Math.min(t.airAccelerate * Tuning.DT * refSpeed, add);
                s.vx += acc * awx; s.vz += acc * awz;
            }
            // стрейф может лишь немного превысить скорость отрыва
            double cap = Math.max(s.airCap * t.airStrafeBonus, refSpeed * t.airControlFloor);
            double sp = Math.hypot(s.vx, s.vz);
            if (sp > cap) { s.vx *= cap / sp; s.vz *= cap / sp; }
        }

        double fs = Math.hypot(s.vx, s.vz);
        // This also applies on the ground.
        if (fs > t.maxAirSpeed) { s.vx *= t.maxAirSpeed / fs; s.vz *= t.maxAirSpeed / fs; }

        // тики-счётчики
        if (s.counterTicks > 0 && !out.counterStrafe) s.counterTicks--;
        if (s.landImpactTicks > 0) s.landImpactTicks--;

        out.jump = jump;
        return out;
    }

    /**
     * Минимальная начальная vy (не выше cap), дающая апекс ≥ target от высоты h,
     * бисекцией. Если даже cap не хватает — POSITIVE_INFINITY.
     */
    public static double vyForApex(double h, double target, double extraGravity,
                                   double gravity, double motionY, double cap) {
        // Bisects over [-0.6, cap] in 30 steps, and hi always satisfies the target. If target ≤ h,
        // the result ends near -0.6.
        if (apex(h, cap, extraGravity, gravity, motionY) < target) return Double.POSITIVE_INFINITY;
        double lo = -0.6, hi = cap;
        for (int i = 0; i < 30; i++) {
            double mid = (lo + hi) / 2;
            if (apex(h, mid, extraGravity, gravity, motionY) >= target) hi = mid;
            else lo = mid;
        }
        return hi;
    }

    /** апекс: y += vy*motionY; vy = (vy - gravity) * 0.98 - extraGravity */
    private static double apex(double h, double vy, double extraGravity, double gravity, double motionY) {
        double y = h, max = h;
        // The first step always runs, so a non-positive vy still gives max = h. The loop ends when
        // vy stops being positive, or after 120 steps.
        for (int i = 0; i < 120 && (vy > 0 || i == 0); i++) {
            y += vy * motionY;
            if (y > max) max = y;
            vy = (vy - gravity) * 0.98 - extraGravity;
        }
        return max;
    }

    static double clamp01(double v) { return v < 0 ? 0 : v > 1 ? 1 : v; }
}
