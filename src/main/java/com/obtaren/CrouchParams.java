package com.obtaren;

/**
 * Все параметры присядки собраны здесь. Высота хитбокса и глаз в присяде
 * считается из углов бедра, голени и наклона торса.
 */
public final class CrouchParams {

    /**
     * This class holds constants only and is never instantiated.
     */
    private CrouchParams() {
    }

    // ── Геометрия и поза ───────────────────────────────────────────────────────
    /** Угол бедра, градусы. БОЛЬШЕ → ниже присед. */
    public static final float THIGH_DEG = 78f;
    /** Угол голени, градусы. БОЛЬШЕ → ниже присед. */
    public static final float SHIN_DEG = 44f;
    /** Наклон торса, градусы. */
    public static final float LEAN_DEG = 36f;
    /** Доп. просадка корпуса, px @16. БОЛЬШЕ → ниже. */
    public static final float STANCE_EXTRA_PX = 1.2f;
    /** Разлёт колен наружу, градусы. БОЛЬШЕ → шире. */
    public static final float KNEE_OUT_DEG = 12f;
    /** Смещение корпуса назад, px @16. */
    public static final float BACK_BIAS_PX = 1.8f;
    /** Урезание амплитуды ходьбы в присяде, 0..1. */
    public static final float WALK_DAMP = 0.7f;

    // ── Присед в воздухе ───────────────────────────────────────────────────────
    public static final float AIR_THIGH_DEG = 60f;
    /**
     * A value over 90° is accepted. Here it only feeds AIR_BEND_RAD below.
     */
    public static final float AIR_BEND_DEG = 105f;
    /** Наклон торса в воздухе, градусы. */
    public static final float AIR_LEAN_DEG = 12f;

    // ── Темп и амплитуда анимаций ──────────────────────────────────────────────
    /** Скорость цикла приседа. */
    public static final float GAIT_SPEED = 0.8f;
    /** Усиление амплитуды шага в приседе. БОЛЬШЕ → шире. */
    public static final float GAIT_AMP_BOOST = 3f;
    /** Бедро. БОЛЬШЕ → шире. */
    public static final float GAIT_THIGH = 0.3f;
    /** Колено. БОЛЬШЕ → сильнее сгиб. */
    public static final float GAIT_KNEE = 0.55f;

    // ── Руки с оружием ────────────────────────────────────────────────────────
    /** Правая рука целится. Отриц. = вперёд. */
    public static final float RIGHT_READY_X = -0.78f;
    /** Правая рука целится. БОЛЬШЕ → сильнее сгиб локтя. */
    public static final float RIGHT_READY_BEND = 1.0f;
    /** Левая рука целится. Отриц. = вперёд. */
    public static final float LEFT_READY_X = -0.42f;
    /** Левая рука целится. БОЛЬШЕ → сильнее сгиб локтя. */
    public static final float LEFT_READY_BEND = 0.75f;
    /** Плавность перелива между позами рук, тики. */
    public static final float ARM_BLEND_TICKS = 5f;

    // ── Руки без оружия ───────────────────────────────────────────────────────
    /** Правая рука без оружия. Отриц. = вперёд. */
    public static final float EMPTY_RIGHT_X = -0.1f;
    /** Левая рука без оружия. Отриц. = вперёд. */
    public static final float EMPTY_LEFT_X = -0.08f;
    /** Сгиб локтей без оружия. БОЛЬШЕ → сильнее. */
    public static final float EMPTY_BEND = 0.3f;
    /** Размах рук при ходьбе (пустые руки). БОЛЬШЕ → шире. */
    public static final float ARM_SWING_EMPTY = 0.45f;
    /** Плавность перелива между «с оружием» и «пустые руки», тики. */
    public static final float ITEM_BLEND_TICKS = 5f;

    // ── Дыхание руками ────────────────────────────────────────────────────────
    /** Амплитуда покачивания рук, rad. БОЛЬШЕ → заметнее. */
    public static final float ARM_BREATH = 0.035f;
    /** Темп покачивания рук. */
    public static final float ARM_BREATH_SPEED = 0.09f;

    // ── Размах рук ─────────────────────────────────────────────────────────────
    /** Размах рук при ходьбе. БОЛЬШЕ → шире. */
    public static final float ARM_SWING = 0.16f;
    /** Доля размаха, уходящая в сгиб локтя. БОЛЬШЕ → сильнее сгиб. */
    public static final float ARM_BEND_SWING = 0.18f;
    /** Подъём рук в воздухе. */
    public static final float ARM_AIR_LIFT = 0.22f;
    /** Опускание рук при приземлении. */
    public static final float ARM_LAND_DIP = 0.28f;

    // ── Ходьба ────────────────────────────────────────────────────────────────
    /** Шаг бедра. БОЛЬШЕ → шире шаг. */
    public static final float STRIDE_THIGH = 0.55f;
    /** Сгиб колена опорной ноги. */
    public static final float STANCE_KNEE = 0.08f;
    /** Сгиб колена маховой ноги. БОЛЬШЕ → глубже замах. */
    public static final float SWING_KNEE = 0.95f;

    // ── Покой ─────────────────────────────────────────────────────────────────
    /** Лёгкое дыхание ног в покое. БОЛЬШЕ → заметнее. */
    public static final float IDLE_TH = 0.02f;
    public static final float IDLE_KNEE = 0.03f;
    /** Разнос стоп в покое, px @16. БОЛЬШЕ → шире. */
    public static final float IDLE_STANCE_PX = 0.2f;

    // ── Стрейф ────────────────────────────────────────────────────────────────
    /** Крен при боковом шаге. */
    public static final float STRAFE_STEP_ROLL = 0.24f;
    /** Стрейф: боковой разнос стоп (px @16). БОЛЬШЕ → шире шаг. */
    public static final float STRAFE_STANCE_PX = 0.6f;
    /** Стрейф: разнос колен наружу (rad). БОЛЬШЕ → шире. */
    public static final float STRAFE_SPLAY = 0.8f;

    // ── Наклон торса ──────────────────────────────────────────────────────────
    /** Наклон торса в покое. */
    public static final float IDLE_LEAN = 0.03f;
    /** Наклон торса в беге. БОЛЬШЕ → сильнее наклон. */
    public static final float RUN_LEAN = 0.1f;

    /** Эталонная скорость ходьбы для темпа шага. */
    public static final float WALK_SPEED_REF = 0.85f;
    /** Множитель фазы шага. */
    public static final float GAIT_PHASE_SCALE = 1.0f;
    /** Вертикальное покачивание при шаге, px @16. БОЛЬШЕ → сильнее. */
    public static final float BOB_PX = 0.5f;
    public static final float STRAFE_LEAN = 0.06f;

    // ── Торможение при смене направления ──────────────────────────────────────
    public static final float BRAKE_THRESHOLD = 0.45f;
    public static final float BRAKE_TICKS = 7f;
    public static final float BRAKE_ROLL = 0.42f;
    /** Сгиб колен при торможении. */
    public static final float BRAKE_KNEE = 0.55f;
    /** Широкая стойка при торможении, px @16. БОЛЬШЕ → разведённее ноги. */
    public static final float BRAKE_STANCE_PX = 1.4f;
    public static final float BRAKE_TORSO_ROLL = 0.1f;
    public static final float BRAKE_LEAN_BACK = 0.1f;
    public static final float BRAKE_GAIT_CUT = 0.8f;

    // ──────────────────────────────── ДИАГНОСТИКА ──────────────────────────────
    /** Отладочный режим. */
    public static final boolean DEBUG = true;

    // ─────────────────────── СИНХРОНИЗАЦИЯ С ДВИЖЕНИЕМ ───────────────────────
    /** Сколько блоков пути проходится за полный цикл шага. */
    public static final float GAIT_CYCLE_BLOCKS = 3.43f;

    /** Запасной эталон максимальной наземной скорости, блок/тик. */
    public static final float FALLBACK_MAX_GROUND_SPEED = 0.3125f;

    /** Допуск расхождения направления движения и взгляда, градусы. */
    public static final float FOLLOW_VIEW_TOLERANCE_DEG = 20f;

    public static final boolean NORMALIZE_BY_WEAPON = false;

    // ── Тихий шаг ─────────────────────────────────────────────────────────────
    public static final float QUIET_STRIDE_CUT = 0.15f;
    public static final float QUIET_BOB_CUT = 0.6f;

    // ── TACZ ──────────────────────────────────────────────────────────────────
    public static final boolean TACZ_UPPER_SYNC = true;
    /** Опорная частота верхних анимаций TACZ, Гц. */
    public static final float TACZ_UPPER_REF_HZ = 1.43f;
    /** Опорная частота верхних анимаций TACZ в присяде, Гц. */
    public static final float TACZ_CROUCH_UPPER_REF_HZ = 1.0f;

    // ── Лестница ──────────────────────────────────────────────────────────────
    public static final float LADDER_LEG_IDLE = 0.12f;
    public static final float LADDER_LEG_TH = 1.0f;
    public static final float LADDER_LEG_KNEE = 1.35f;
    public static final float LADDER_ARM_X = -2.3f;
    public static final float LADDER_ARM_SWING = 0.35f;
    public static final float LADDER_LEAN = 0.14f;
    /** Сколько блоков подъёма проходится за полный цикл лазания. */
    public static final float LADDER_CYCLE_BLOCKS = 0.9f;

    // ─────────────────────────── ПРЫЖОК И ПРИЗЕМЛЕНИЕ ───────────────────────────
    public static final float AIR_LEAD_TH = 0.55f;
    public static final float AIR_LEAD_KNEE = 1.1f;
    public static final float AIR_TRAIL_TH = 0.15f;
    public static final float AIR_TRAIL_KNEE = 1.5f;
    public static final float AIR_LEAN_STAND = 0.18f;
    public static final float LAND_THIGH = 0.7f;
    public static final float LAND_KNEE = 1.3f;
    public static final float LAND_LEAN = 0.15f;
    public static final float LAND_TICKS = 8f;
    public static final float AIR_DURATION_TICKS = 3f;
    public static final float DURATION_TICKS = 6f;
    public static final float CAMERA_EYE_LERP = 0.3f;

    // ─────────────────────────── ПРОИЗВОДНЫЕ ВЕЛИЧИНЫ ───────────────────────────
    public static final float THIGH_RAD = (float) Math.toRadians(THIGH_DEG);
    public static final float SHIN_RAD = (float) Math.toRadians(SHIN_DEG);
    public static final float LEAN_RAD = (float) Math.toRadians(LEAN_DEG);
    public static final float KNEE_OUT_RAD = (float) Math.toRadians(KNEE_OUT_DEG);
    public static final float AIR_THIGH_RAD = (float) Math.toRadians(AIR_THIGH_DEG);
    public static final float AIR_BEND_RAD = (float) Math.toRadians(AIR_BEND_DEG);
    public static final float AIR_LEAN_RAD = (float) Math.toRadians(AIR_LEAN_DEG);
    /**
     * These are the divisors in CrouchEvents and must stay nonzero. A player at exactly these
     * sizes gets scale 1 and ends with CROUCH_HEIGHT and CROUCH_EYE_HEIGHT unchanged.
     */
    public static final float VANILLA_CROUCH_HEIGHT = 1.5f;
    public static final float VANILLA_CROUCH_EYE_HEIGHT = 1.27f;
    /**
     * This factor is applied to the pixel drop before it is turned into blocks.
     */
    private static final float MODEL_SCALE = 0.9375f;
    /**
     * The crouch drop is subtracted from these fixed standing sizes. They are not read from the
     * game.
     */
    private static final float STAND_HEIGHT = 1.8f;
    private static final float STAND_EYE_HEIGHT = 1.62f;
    /** Просадка бедра, px: нога 12 px из двух сегментов по 6 px под углами бедра и голени. */
    public static final float HIP_DROP_PX = 12f - 6f * (float) Math.cos(THIGH_RAD)
            - 6f * (float) Math.cos(SHIN_RAD);
    /** Просадка головы, px: бедро плюс наклон торса длиной 12 px. */
    public static final float HEAD_DROP_PX = HIP_DROP_PX
            + 12f * (1f - (float) Math.cos(LEAN_RAD));
    /**
     * The divisor converts at 16 px per block, after MODEL_SCALE. With the defaults: hip drop = 12
     * − 6·cos78° (1.25) − 6·cos44° (4.32) ≈ 6.44 px. The torso adds 12·(1 − cos36°) ≈ 2.29 px,
     * giving 8.73 px. Then 8.73 × 0.9375 / 16 ≈ 0.511 blocks.
     */
    public static final float DROP_BLOCKS = HEAD_DROP_PX * MODEL_SCALE / 16f;
    /**
     * This is 1.8 − 0.511 ≈ 1.289 with the defaults. Within 0..180°, a larger thigh, shin or lean
     * angle gives a bigger drop and a lower box.
     */
    public static final float CROUCH_HEIGHT = STAND_HEIGHT - DROP_BLOCKS;
    /**
     * The same drop is taken off the eye height: 1.62 − 0.511 ≈ 1.109.
     */
    public static final float CROUCH_EYE_HEIGHT = STAND_EYE_HEIGHT - DROP_BLOCKS;
}
