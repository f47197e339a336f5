package com.dorritor.core;

/**
 * Всё tunable — тут.
 */
public final class Tuning {
    /**
     * Per-second rates are multiplied by DT. For example, groundAccelerate adds up to 7 × 0.05 =
     * 35% of max per tick.
     */
    public static final double DT = 0.05; // 50мс/тик

    // ── базовое движение ──
    public double groundAccelerate = 7.0;
    /**
     * Above stopSpeed, each ground tick removes 5.2 × 0.05 = 26% of horizontal speed.
     */
    public double friction = 5.2;
    public double stopSpeed = 0.1;      // нижняя граница скорости для расчёта трения
    public double airAccelerate = 12.0;
    /**
     * The air wish speed is min(refSpeed, airWishCap).
     */
    public double airWishCap = 0.08;
    public double maxAirSpeed = 0.4;
    public double airControlFloor = 0.25;
    public double airStrafeBonus = 1.06;

    // ── прыжок ──
    public double jumpHeight = 1.25;     // базовая высота одиночного прыжка, б
    public double jumpVelocity = 0.46;   // запасная vy, если нужная высота недостижима
    public double extraGravity = 0.02;
    /**
     * The number of ground ticks before a held jump repeats.
     */
    public int jumpRepeatTicks = 4;
    public double crouchMult = 0.34;

    // ── усталость прыжков: «слои» ──
    public boolean fatigueEnabled = true;
    public int fatigueFreeActions = 2;         // 2 прыжка без потерь, потом режет
    /**
     * With the defaults, the jump scale runs 1.0, 1.0, 0.8, 0.6, 0.4, then stays at the floor.
     */
    public double fatigueJumpLoss = 0.2;       // −20% высоты за прыжок сверх лимита
    public double fatigueMinJump = 0.4;        // нижний предел множителя высоты
    /**
     * 20 ticks × 0.05 s = 1 s.
     */
    public int fatigueRecoverTicks = 20;       // простой, после которого усталость сбрасывается (~1с)

    // ── duck-поджатие (CS2): +высота, меньше под станом ──
    public boolean duckEnabled = true;
    public double duckHeight = 1.58;    // целевая высота с поджатием
    public double duckMaxVy = 0.45;     // предел vy для поджатия
    public double duckRamp = 0.25;      // макс. прибавка vy за тик
    /**
     * Together with duckRamp, this means vy can be raised for up to 6 ticks, by at most 0.25 per
     * tick.
     */
    public int duckRampTicks = 6;       // сколько тиков действует поджатие
    public double duckStunLoss = 0.2;   // потеря высоты поджатия при полном стане

    // ── приземление ──
    public double landMinFall = 0.65;    // ниже — приземление без замедления
    public double landFullFall = 1.1;    // с такого падения удар полный
    public double landSlow = 0.15;       // при полном ударе горизонталь срезается на 15%
    /**
     * At 0, landing does not lower run speed, but landSlow still trims momentum on impact.
     */
    public double landPenalty = 0.0;     // снижение скорости бега от штрафа приземления
    public int landRecoveryTicks = 10;   // сколько тиков штраф уходит

    // ── три источника стана ──
    public boolean fallStunEnabled = true;
    public int fallStunTicks = 40;
    public double fallStunSlow = 0.35;
    public boolean hitStunEnabled = true;
    public int hitStunTicks = 12;
    public double hitStunSlow = 0.2;
    public boolean blastStunEnabled = true;
    public int blastStunTicks = 60;
    public double blastStunSlow = 0.6;

    // ── лестницы ──
    public double ladderSpeed = 0.22;
    public double ladderJumpSpeed = 0.3;
    public double ladderJumpUp = 0.25;
}
