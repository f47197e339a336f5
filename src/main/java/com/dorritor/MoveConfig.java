/*
 * Defines two Forge config specs in a static initializer: a server spec for movement, jump,
 * fatigue, duck, stance, landing, stun, ladder and weapon-speed settings, and a client spec for
 * view, camera, input, deafness and debug options. Each public getter first asks whether its spec
 * is loaded and otherwise returns a hard-coded value equal to the defined default, so callers may
 * query before the config is read. tuning() turns the server values into one Tuning object,
 * converting CS-unit speeds into blocks per tick, and weaponSpeeds() parses the "id=speed" list
 * into a lowercase-keyed map. Both results are cached in volatile fields only when the server spec
 * is loaded, and onConfigEvent clears both caches so the next call rebuilds them from fresh
 * values.
 */
package com.dorritor;

import com.dorritor.core.Tuning;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Конфиг. SERVER_SPEC - серверное движение, CLIENT_SPEC - клиентское (камера и приземление).
 */
public final class MoveConfig
{

    /**
     * Holds every server-side entry; getters call isLoaded() on it before touching any value
     * below, since Forge refuses to read a config value before its spec is loaded.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    /**
     * Holds the client-side entries, checked the same way through cli().
     */
    public static final ForgeConfigSpec CLIENT_SPEC;

    /**
     * Value handles are assigned exactly once in the static block; they are read only behind a
     * srv() or cli() check.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLED;
    private static final ForgeConfigSpec.BooleanValue IN_CREATIVE;
    private static final ForgeConfigSpec.DoubleValue UNITS_PER_BLOCK;
    private static final ForgeConfigSpec.DoubleValue SPEED_SCALE;
    private static final ForgeConfigSpec.DoubleValue GROUND_ACCEL;
    private static final ForgeConfigSpec.DoubleValue FRICTION;
    private static final ForgeConfigSpec.DoubleValue STOP_SPEED;
    private static final ForgeConfigSpec.DoubleValue AIR_ACCEL;
    private static final ForgeConfigSpec.DoubleValue AIR_WISH_CAP;
    private static final ForgeConfigSpec.DoubleValue MAX_AIR_SPEED;
    private static final ForgeConfigSpec.DoubleValue JUMP_VELOCITY;
    private static final ForgeConfigSpec.DoubleValue EXTRA_GRAVITY;
    private static final ForgeConfigSpec.BooleanValue DUCK;
    private static final ForgeConfigSpec.DoubleValue DUCK_HEIGHT;
    private static final ForgeConfigSpec.DoubleValue DUCK_RAMP;
    private static final ForgeConfigSpec.DoubleValue JUMP_HEIGHT;
    private static final ForgeConfigSpec.DoubleValue DUCK_STUN_LOSS;
    private static final ForgeConfigSpec.DoubleValue DUCK_MAX_VY;
    private static final ForgeConfigSpec.BooleanValue FALL_STUN;
    private static final ForgeConfigSpec.IntValue FALL_TICKS;
    private static final ForgeConfigSpec.DoubleValue FALL_SLOW;
    private static final ForgeConfigSpec.IntValue JUMP_REPEAT;
    private static final ForgeConfigSpec.DoubleValue AIR_FLOOR;
    private static final ForgeConfigSpec.DoubleValue AIR_BONUS;
    private static final ForgeConfigSpec.BooleanValue FATIGUE;
    private static final ForgeConfigSpec.IntValue FATIGUE_FREE;
    private static final ForgeConfigSpec.DoubleValue FATIGUE_LOSS;
    private static final ForgeConfigSpec.DoubleValue FATIGUE_MIN;
    private static final ForgeConfigSpec.IntValue FATIGUE_RECOVER;
    private static final ForgeConfigSpec.BooleanValue HIT_STUN;
    private static final ForgeConfigSpec.IntValue HIT_TICKS;
    private static final ForgeConfigSpec.DoubleValue HIT_SLOW;
    private static final ForgeConfigSpec.BooleanValue BLAST_STUN;
    private static final ForgeConfigSpec.IntValue BLAST_TICKS;
    private static final ForgeConfigSpec.DoubleValue BLAST_SLOW;
    private static final ForgeConfigSpec.DoubleValue CROUCH_MULT;
    private static final ForgeConfigSpec.DoubleValue LAND_MIN_FALL;
    private static final ForgeConfigSpec.DoubleValue LAND_FULL_FALL;
    private static final ForgeConfigSpec.DoubleValue LAND_SLOW;
    private static final ForgeConfigSpec.DoubleValue LAND_PENALTY;
    private static final ForgeConfigSpec.IntValue LAND_RECOVERY;
    private static final ForgeConfigSpec.DoubleValue LADDER_SPEED;
    private static final ForgeConfigSpec.DoubleValue LADDER_JUMP_SPEED;
    private static final ForgeConfigSpec.DoubleValue LADDER_JUMP_UP;
    private static final ForgeConfigSpec.BooleanValue LADDERS;

    private static final ForgeConfigSpec.DoubleValue DEFAULT_ITEM_SPEED;
    private static final ForgeConfigSpec.DoubleValue DEFAULT_GUN_SPEED;
    private static final ForgeConfigSpec.DoubleValue USING_ITEM_MULT;
    private static final ForgeConfigSpec.BooleanValue RESPECT_ATTRIBUTE;

    /**
     * The spec's element check only requires a String containing '=', so entries such as "=250" or
     * "ak47=fast" are stored and then dropped during parsing in weaponSpeeds().
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> WEAPON_SPEEDS;

    private static final ForgeConfigSpec.BooleanValue BODY_FOLLOWS_VIEW;
    private static final ForgeConfigSpec.DoubleValue LAND_DIP;

    private static final ForgeConfigSpec.BooleanValue DEBUG;

    private static final ForgeConfigSpec.BooleanValue SCROLL_JUMP;

    private static final ForgeConfigSpec.IntValue DEAF_TICKS;
    private static final ForgeConfigSpec.DoubleValue DEAF_RING;

    static
    {
        // One builder collects all server sections; each push opens a nested path and must be
        // matched by a pop before build(), or later keys would land inside the previous section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Физика движения (Source/CS2-подобная). Скорости в юнитах CS: 250 = бег с ножом.")
         .push("movement");
        ENABLED = b.comment("Включить систему движения").define("enabled", true);
        IN_CREATIVE = b.comment("Применять физику в креативе (по умолчанию нет - чтобы работал полёт)")
                       .define("applyInCreative", false);
        // Example: a 250 u/s knife run is 250 / 45 = 5.56 blocks per second, or 0.278 blocks per
        // tick.
        UNITS_PER_BLOCK = b.comment("Сколько юнитов CS в одном блоке. 45: нож 250 u/s = 5.6 блока/с (как бег в quietwalk)")
                           .defineInRange("unitsPerBlock", 45.0, 10.0, 200.0);
        // Read only through speedScale(); tuning() does not fold it into any Tuning field.
        SPEED_SCALE = b.comment("Общий множитель скорости бега (1.0 = как в таблице оружия). Быстрая подстройка, если бег кажется быстрым/медленным")
                       .defineInRange("speedScale", 1.0, 0.2, 3.0);
        // Acceleration and friction are per-second rates copied unchanged into Tuning, while
        // stopSpeed, airWishCap and maxSpeed are unit speeds that tuning() rescales to blocks per
        // tick.
        GROUND_ACCEL = b.comment("sv_accelerate: ускорение на земле (1/сек). Больше = резче разгон")
                        .defineInRange("groundAccelerate", 7.0, 0.5, 40.0);
        FRICTION = b.comment("sv_friction: трение на земле (1/сек). Больше = быстрее остановка")
                    .defineInRange("friction", 5.2, 0.5, 40.0);
        STOP_SPEED = b.comment("sv_stopspeed (юниты/сек): ниже этой скорости трение постоянное")
                      .defineInRange("stopSpeed", 80.0, 1.0, 400.0);
        AIR_ACCEL = b.comment("sv_airaccelerate (1/сек)")
                     .defineInRange("airAccelerate", 12.0, 0.0, 200.0);
        AIR_WISH_CAP = b.comment("Потолок проекции желаемой скорости в воздухе (юниты/сек). Чем больше, тем резче A/D поворачивают траекторию в полёте")
                        .defineInRange("airWishCap", 50.0, 1.0, 400.0);
        MAX_AIR_SPEED = b.comment("Жёсткий потолок горизонтальной скорости (юниты/сек)")
                         .defineInRange("maxSpeed", 360.0, 100.0, 2000.0);
        // Both this fixed jump velocity and the jump.height entry are copied into Tuning
        // separately.
        JUMP_VELOCITY = b.comment("Начальная скорость прыжка, блоков/тик (ваниль 0.42)")
                         .defineInRange("jumpVelocity", 0.46, 0.2, 1.0);
        EXTRA_GRAVITY = b.comment("Добавочная гравитация, блоков/тик^2 (ваниль 0.08). Тяжесть прыжка и падения")
                         .defineInRange("extraGravity", 0.02, 0.0, 0.2);
        b.pop();

        b.comment("Прыжок: обычный, без бхопа. В воздухе W/S не работают, A/D поворачивают траекторию, но скорость не растёт")
         .push("jump");
        JUMP_HEIGHT = b.comment("Высота вершины прыжка, блоков (ваниль 1.25). Скорость подбирается сама с учётом реальной гравитации, поэтому Pehkui не мешает")
                       .defineInRange("height", 1.25, 0.8, 2.5);
        JUMP_REPEAT = b.comment("Через сколько тиков на земле зажатый пробел прыгает снова (трение успевает погасить скорость)")
                       .defineInRange("repeatTicks", 4, 1, 20);
        AIR_FLOOR = b.comment("Потолок скорости в воздухе = скорость отрыва от земли, но не меньше этой доли беговой (прыжок с места слегка управляется)")
                     .defineInRange("airControlFloor", 0.25, 0.0, 1.0);
        AIR_BONUS = b.comment("Бонус правильного стрейфа: потолок скорости в воздухе = скорость отрыва * это число (1.06 = +6%, как 250 -> ~265 в CS). Без стрейфа бонус не набирается")
                     .defineInRange("airStrafeBonus", 1.06, 1.0, 1.5);
        b.pop();

        b.comment("Усталость от спама прыжков")
         .push("fatigue");
        // The key "enabled" repeats in several sections; each push gives it its own path, such as
        // fatigue.enabled or duck.enabled.
        FATIGUE = b.define("enabled", true);
        FATIGUE_FREE = b.comment("Сколько прыжков подряд без усталости")
                        .defineInRange("freeActions", 2, 0, 10);
        FATIGUE_LOSS = b.comment("На сколько режется ВЫСОТА прыжка за каждое следующее действие (0.2 = на 20%)")
                        .defineInRange("jumpLossPerAction", 0.2, 0.0, 0.5);
        FATIGUE_MIN = b.comment("Ниже какой доли высоты прыжок не опускается")
                       .defineInRange("minJumpHeight", 0.4, 0.1, 1.0);
        FATIGUE_RECOVER = b.comment("Сколько тиков без прыжков нужно, чтобы усталость прошла (20 = 1 секунда)")
                           .defineInRange("recoverTicks", 20, 1, 200);
        b.pop();

        b.comment("Duck: приседание В прыжке поднимает ноги выше")
         .push("duck");
        DUCK = b.define("enabled", true);
        DUCK_HEIGHT = b.comment("Высота вершины прыжка с duck над точкой отрыва, блоков. 1.58 хватает на 1.5 с небольшим запасом. Duck срабатывает, когда эта высота достижима")
                       .defineInRange("apexHeight", 1.58, 1.3, 2.2);
        DUCK_RAMP = b.comment("Плавность duck: максимальный прирост вертикальной скорости за тик, блоков/тик (меньше = плавнее, но короче окно; ниже ~0.15 в конце прыжка уже не успевает)")
                     .defineInRange("rampPerTick", 0.25, 0.1, 0.6);
        DUCK_MAX_VY = b.comment("Максимальная вертикальная скорость duck, блоков/тик (чем больше, тем дольше окно)")
                       .defineInRange("maxVerticalSpeed", 0.45, 0.2, 0.7);
        DUCK_STUN_LOSS = b.comment("Сколько высоты duck теряет при полном оглушении после падения, блоков (0.2 = вершина ~1.38, 1.5 не хватает; слабеет вместе с оглушением)")
                          .defineInRange("stunLoss", 0.2, 0.0, 1.0);
        b.pop();

        b.comment("Скорость в стойках")
         .push("stances");
        CROUCH_MULT = b.comment("Множитель приседа. Если установлен quietwalk, он сам режет скорость атрибутом, и здесь автоматически 1.0")
                       .defineInRange("crouchMultiplier", 0.34, 0.05, 1.0);
        b.pop();

        b.comment("Тяжесть приземления")
         .push("landing");
        LAND_MIN_FALL = b.comment("Скорость падения (блоков/тик), с которой появляется штраф. Обычный прыжок ~0.5")
                         .defineInRange("minFallSpeed", 0.65, 0.1, 3.0);
        // Its range overlaps minFallSpeed, so a value at or below the minimum is raised in
        // tuning() to keep a positive gap.
        LAND_FULL_FALL = b.comment("Скорость падения полного штрафа")
                          .defineInRange("fullFallSpeed", 1.1, 0.2, 4.0);
        LAND_SLOW = b.comment("Потеря скорости в момент приземления при полном штрафе (0..1)")
                     .defineInRange("speedLoss", 0.15, 0.0, 1.0);
        LAND_PENALTY = b.comment("Замедление в период восстановления при полном штрафе (0..1)")
                        .defineInRange("recoverySlow", 0.0, 0.0, 0.95);
        LAND_RECOVERY = b.comment("Тиков восстановления")
                         .defineInRange("recoveryTicks", 10, 1, 60);
        b.pop();

        b.comment("Оглушение: после УРОНА от падения персонаж замедляется и постепенно приходит в себя")
         .push("fallStun");
        FALL_STUN = b.define("enabled", true);
        FALL_TICKS = b.comment("Длительность, тиков (40 = 2 секунды)")
                      .defineInRange("ticks", 40, 1, 400);
        FALL_SLOW = b.comment("Замедление в первый тик (0.35 = -35%), линейно затухает до нуля")
                     .defineInRange("slow", 0.35, 0.0, 0.95);
        b.pop();

        b.comment("Замедление от попадания оружия (пуля, нож): небольшое и короткое, труднее уйти из-под огня")
         .push("hitStun");
        HIT_STUN = b.define("enabled", true);
        HIT_TICKS = b.comment("Длительность, тиков")
                     .defineInRange("ticks", 12, 1, 200);
        HIT_SLOW = b.comment("Замедление в первый тик (0.2 = -20%), линейно затухает")
                    .defineInRange("slow", 0.2, 0.0, 0.95);
        b.pop();

        b.comment("Контузия от осколочной гранаты (csgrenades: hegrenade_explosion)")
         .push("blastStun");
        BLAST_STUN = b.define("enabled", true);
        BLAST_TICKS = b.comment("Длительность, тиков (60 = 3 секунды)")
                       .defineInRange("ticks", 60, 1, 400);
        BLAST_SLOW = b.comment("Замедление в первый тик (0.6 = -60%), линейно затухает")
                      .defineInRange("slow", 0.6, 0.0, 0.95);
        b.pop();

        b.comment("Лестницы")
         .push("ladders");
        LADDERS = b.comment("Включить CS-лазанье (по взгляду)")
                   .define("enabled", true);
        LADDER_SPEED = b.comment("Скорость лазанья, блоков/тик (4.4 блока/сек = 0.22)")
                        .defineInRange("climbSpeed", 0.22, 0.05, 0.6);
        LADDER_JUMP_SPEED = b.comment("Отталкивание прыжком от лестницы, блоков/тик")
                             .defineInRange("jumpOffSpeed", 0.3, 0.0, 1.0);
        // Has no comment of its own, so the saved file shows no description for jumpOffUp.
        LADDER_JUMP_UP = b.defineInRange("jumpOffUp", 0.25, 0.0, 1.0);
        b.pop();

        b.comment("Оружие и вес. Скорость бега зависит от предмета в руке.")
         .push("weapons");
        DEFAULT_ITEM_SPEED = b.comment("Скорость с пустой рукой / не-оружием (юниты/сек)")
                              .defineInRange("defaultItemSpeed", 250.0, 20.0, 600.0);
        DEFAULT_GUN_SPEED = b.comment("Скорость с оружием TACZ, которого нет в списке")
                             .defineInRange("defaultGunSpeed", 215.0, 20.0, 600.0);
        USING_ITEM_MULT = b.comment("Множитель, пока используется предмет (еда, лук)")
                           .defineInRange("usingItemMultiplier", 0.4, 0.05, 1.0);
        RESPECT_ATTRIBUTE = b.comment("Учитывать атрибут MOVEMENT_SPEED (зелья, замедление прицеливания/перезарядки TACZ). Если TACZ уже режет скорость и вес ощущается дважды - выключите")
                             .define("respectSpeedAttribute", true);
        // The list may be empty; each element is checked individually by the lambda at the end of
        // the call.
        WEAPON_SPEEDS = b.comment("Список 'ид=скорость'. Ид - id предмета (minecraft:iron_sword) или GunId TACZ (tacz:ak47). Без пространства имён совпадает с любым.")
                         .defineListAllowEmpty("speeds", List.of(
                                 "knife=250",
                                 "ak47=215",
                                 "m4a1=225",
                                 "m4a4=225",
                                 "famas=220",
                                 "galil=215",
                                 "galilar=215",
                                 "aug=220",
                                 "sg556=210",
                                 "sg553=210",
                                 "awp=200",
                                 "ssg08=230",
                                 "scout=230",
                                 "g3sg1=215",
                                 "scar20=215",
                                 "deagle=230",
                                 "glock=240",
                                 "glock17=240",
                                 "usp=240",
                                 "usp_s=240",
                                 "p250=240",
                                 "fiveseven=240",
                                 "tec9=240",
                                 "cz75=240",
                                 "mp9=240",
                                 "mac10=240",
                                 "mp7=220",
                                 "mp5=235",
                                 "mp5sd=235",
                                 "ump45=230",
                                 "p90=230",
                                 "bizon=240",
                                 "nova=220",
                                 "xm1014=215",
                                 "mag7=225",
                                 "sawedoff=210",
                                 "negev=150",
                                 "m249=195",
                                 "taser=220"
                         ), o -> o instanceof String s && s.contains("="));
        b.pop();

        // Built after the final pop, so every section above is closed and included.
        SERVER_SPEC = b.build();

        // A second builder with no push, so the client keys sit at the top level of the client
        // file.
        ForgeConfigSpec.Builder c = new ForgeConfigSpec.Builder();

        BODY_FOLLOWS_VIEW = c.comment("Тело игроков смотрит туда же, куда взгляд (нужно для CS-стрейфов в анимации)")
                             .define("bodyFollowsView", true);
        LAND_DIP = c.comment("Сила просадки камеры при приземлении (0 = выкл, 1 = стандарт)")
                    .defineInRange("landingCameraDip", 1.0, 0.0, 3.0);
        SCROLL_JUMP = c.comment("Колесо мыши = прыжок (как bind в CS для бхопа). Отключает прокрутку хотбара")
                       .define("scrollJump", false);
        DEAF_TICKS = c.comment("Звуковая контузия от HE-гранаты: тиков глухоты со звоном (60 = 3 секунды, 0 = выкл)")
                      .defineInRange("deafnessTicks", 60, 0, 400);
        DEAF_RING = c.comment("Громкость звона в ушах (0 = без звона, но окружение всё равно глушится)")
                     .defineInRange("tinnitusVolume", 0.28, 0.0, 1.0);
        DEBUG = c.comment("Писать скорость в лог раз в секунду").define("debug", false);
        CLIENT_SPEC = c.build();
    }

    /**
     * Tri-state cache: null means the mod list has not been checked yet; once set it is never
     * cleared.
     */
    private static Boolean quietwalk;

    public static boolean quietwalkLoaded()
    {
        if (quietwalk == null)
        {
            ModList ml = ModList.get();
            // When ModList is not yet available this answers false without caching, so a later
            // call checks again.
            if (ml == null) return false;
            quietwalk = ml.isLoaded("quietwalk");
        }
        return quietwalk;
    }

    private MoveConfig()
    {
    }

    /**
     * Guards all server reads; before the server spec is loaded every server getter falls back to
     * a constant.
     */
    private static boolean srv()
    {
        return SERVER_SPEC.isLoaded();
    }

    private static boolean cli()
    {
        return CLIENT_SPEC.isLoaded();
    }

    /**
     * Options that default to on use !srv() || ..., so they report true before loading; options
     * that default to off, such as applyInCreative, use srv() && ..., so they report false.
     */
    public static boolean enabled()
    {
        return !srv() || ENABLED.get();
    }

    public static boolean applyInCreative()
    {
        return srv() && IN_CREATIVE.get();
    }

    public static boolean laddersEnabled()
    {
        return !srv() || LADDERS.get();
    }

    public static boolean respectAttribute()
    {
        return !srv() || RESPECT_ATTRIBUTE.get();
    }

    /**
     * Each fallback constant matches the default declared in the static block, so results look the
     * same before and after a load with an unedited file.
     */
    public static double unitsPerBlock()
    {
        return srv() ? UNITS_PER_BLOCK.get() : 45.0;
    }

    public static double speedScale()
    {
        return srv() ? SPEED_SCALE.get() : 1.0;
    }

    public static double usingItemMult()
    {
        return srv() ? USING_ITEM_MULT.get() : 0.4;
    }

    public static double defaultItemSpeed()
    {
        return srv() ? DEFAULT_ITEM_SPEED.get() : 250.0;
    }

    public static double defaultGunSpeed()
    {
        return srv() ? DEFAULT_GUN_SPEED.get() : 215.0;
    }

    /**
     * Client getters follow the same pattern as the server ones but test cli(), so they depend
     * only on the client spec being loaded.
     */
    public static boolean bodyFollowsView()
    {
        return !cli() || BODY_FOLLOWS_VIEW.get();
    }

    public static double landingDip()
    {
        return cli() ? LAND_DIP.get() : 1.0;
    }

    public static int deafTicks()
    {
        return cli() ? DEAF_TICKS.get() : 60;
    }

    public static double deafRing()
    {
        return cli() ? DEAF_RING.get() : 0.28;
    }

    public static boolean scrollJump()
    {
        return cli() && SCROLL_JUMP.get();
    }

    public static boolean debug()
    {
        return cli() && DEBUG.get();
    }

    /**
     * Divides by units per block, then by 20 ticks per second; with 45 units per block, 215 u/s
     * becomes 215 / 45 / 20 = 0.239 blocks per tick, and before loading the 45 fallback applies.
     */
    public static double unitsToBlocksPerTick(double units)
    {
        return units / unitsPerBlock() / 20.0;
    }

    /**
     * Any load or reload of a config owned by mod id "dorritor" drops both caches, so the next
     * tuning() or weaponSpeeds() call rebuilds from current values.
     */
    public static void onConfigEvent(ModConfigEvent e)
    {
        if (e.getConfig().getModId().equals("dorritor"))
        {
            cached = null;
            weaponCache = null;
        }
    }

    /**
     * Volatile so a thread that sees a non-null reference also sees the fields written before it
     * was stored; two threads racing past the null check each build a full Tuning, and the last
     * store wins.
     */
    private static volatile Tuning cached;

    public static Tuning tuning()
    {
        // Reads the field once into a local so the null test and the return use the same object
        // even if onConfigEvent clears the field between them.
        Tuning t = cached;
        if (t != null) return t;
        t = new Tuning();
        if (srv())
        {
            // Factor from units per second to blocks per tick; with 45 units per block k = 1/900,
            // so stopSpeed 80 becomes 0.0889, airWishCap 50 becomes 0.0556 and maxSpeed 360
            // becomes 0.4.
            double k = 1.0 / (UNITS_PER_BLOCK.get() * 20.0);
            t.groundAccelerate = GROUND_ACCEL.get();
            t.friction = FRICTION.get();
            t.stopSpeed = STOP_SPEED.get() * k;
            t.airAccelerate = AIR_ACCEL.get();
            t.airWishCap = AIR_WISH_CAP.get() * k;
            t.maxAirSpeed = MAX_AIR_SPEED.get() * k;
            t.jumpVelocity = JUMP_VELOCITY.get();
            t.extraGravity = EXTRA_GRAVITY.get();
            t.duckEnabled = DUCK.get();
            t.duckHeight = DUCK_HEIGHT.get();
            t.duckStunLoss = DUCK_STUN_LOSS.get();
            t.duckMaxVy = DUCK_MAX_VY.get();
            t.jumpRepeatTicks = JUMP_REPEAT.get();
            t.jumpHeight = JUMP_HEIGHT.get();
            t.duckRamp = DUCK_RAMP.get();
            t.airControlFloor = AIR_FLOOR.get();
            t.airStrafeBonus = AIR_BONUS.get();
            t.fatigueEnabled = FATIGUE.get();
            t.fatigueFreeActions = FATIGUE_FREE.get();
            t.fatigueJumpLoss = FATIGUE_LOSS.get();
            t.fatigueMinJump = FATIGUE_MIN.get();
            t.fatigueRecoverTicks = FATIGUE_RECOVER.get();
            t.hitStunEnabled = HIT_STUN.get();
            t.hitStunTicks = HIT_TICKS.get();
            t.hitStunSlow = HIT_SLOW.get();
            t.blastStunEnabled = BLAST_STUN.get();
            t.blastStunTicks = BLAST_TICKS.get();
            t.blastStunSlow = BLAST_SLOW.get();
            t.fallStunEnabled = FALL_STUN.get();
            t.fallStunTicks = FALL_TICKS.get();
            t.fallStunSlow = FALL_SLOW.get();
            // When quietwalk is present the multiplier is forced to 1.0, so crouch speed is not
            // reduced here as well.
            t.crouchMult = quietwalkLoaded() ? 1.0 : CROUCH_MULT.get();
            t.landMinFall = LAND_MIN_FALL.get();
            // Keeps the full-penalty speed at least 0.05 above the minimum; for example min 0.65
            // and full 0.5 yields 0.70, so the penalty range never has zero or negative width.
            t.landFullFall = Math.max(t.landMinFall + 0.05, LAND_FULL_FALL.get());
            t.landSlow = LAND_SLOW.get();
            t.landPenalty = LAND_PENALTY.get();
            t.landRecoveryTicks = LAND_RECOVERY.get();
            t.ladderSpeed = LADDER_SPEED.get();
            t.ladderJumpSpeed = LADDER_JUMP_SPEED.get();
            t.ladderJumpUp = LADDER_JUMP_UP.get();
            // Stored only inside the loaded branch; fields assigned before this write are visible
            // to any reader of cached.
            cached = t;
        }
        // Before the server spec loads this is a new uncached Tuning holding only its own field
        // initializers, and each call builds another one.
        return t;
    }

    /**
     * Same caching scheme as cached: cleared by onConfigEvent and filled only once the server spec
     * is loaded.
     */
    private static volatile Map<String, Double> weaponCache;

    public static Map<String, Double> weaponSpeeds()
    {
        // Single read into a local for the same reason as in tuning().
        Map<String, Double> m = weaponCache;
        if (m != null) return m;
        // Until cleared, every caller receives this same map instance once it is cached.
        m = new HashMap<>();
        if (srv())
        {
            for (String s : WEAPON_SPEEDS.get())
            {
                // Splits at the first '='; i of -1 (no separator) or 0 (empty id) skips the entry,
                // so "=250" is ignored.
                int i = s.indexOf('=');
                if (i <= 0) continue;
                try
                {
                    // Id and speed are trimmed and the id lowercased with ROOT locale, so " AK47 =
                    // 215 " stores ak47 → 215.0; a repeated id keeps the later entry's speed.
                    m.put(s.substring(0, i).trim().toLowerCase(Locale.ROOT),
                          Double.parseDouble(s.substring(i + 1).trim()));
                }
                catch (NumberFormatException ignored) {}
            }
            // Cached only when loaded; before that callers get a fresh empty map on every call.
            weaponCache = m;
        }
        return m;
    }
}
