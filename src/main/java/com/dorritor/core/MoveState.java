package com.dorritor.core;

/** Изменяемое состояние движения игрока, переживающее тики. */
public final class MoveState {
    public double vx, vz;            // импульс
    public int groundTicks;          // тиков на земле (для авто-бхопа)
    public boolean prevJump;
    public boolean wasOnGround;
    public double lastAirVy;         // скорость по Y последнего воздушного тика
    public boolean duckUsed;         // поджатие уже потрачено в этом прыжке
    public int duckTicks;            // тиков до конца поджатия
    public boolean airJump;          // в воздухе после прыжка с земли
    public double baseY;
    public double airCap;            // предел горизонтальной скорости в воздухе
    public double penalty;           // штраф приземления 0..1
    public int counterTicks;
    // лестницы
    public int ladderCooldown;
    public boolean inLadder;
    public double lastClimbY;
    public double lastHeightScale = 1.0; // множитель высоты последнего прыжка (для duck)
    public int topOutTicks;
    public double topOutX, topOutZ;
    /**
     * actionIdle starts past any recovery window, so the first jump starts fatigue from zero.
     * resetMotion restores the same value.
     */
    public int actions, actionIdle = 1000; // усталость прыжков

    // СТАН — один текущий импульс замедления
    public int stunTicks;            // осталось тиков
    /**
     * Used as a divisor, and applyStun keeps it at 1 or more.
     */
    public int stunTotal = 1;        // начальная длина — делитель убывания
    public double stunSlow;          // глубина текущего импульса
    public boolean stunBlast;
    public double landImpact;
    public double landFall;
    public double lastLandImpact;
    public int landImpactTicks;

    /** Остаток текущего импульса: линейно гаснет до нуля к концу. */
    public double stunSlowNow() {
        // Example: slow 0.6 over 60 ticks with 30 left gives 0.3 now, so stunFactor is 0.7.
        return stunTicks <= 0 ? 0 : stunSlow * stunTicks / Math.max(1, stunTotal);
    }

    public double stunFactor() { return 1.0 - stunSlowNow(); }

    /** Накладывает импульс, только если он не слабее оставшегося. */
    public void applyStun(int ticks, double slow, boolean blast) {
        // The new slow is compared against the decayed value. A weaker stun can therefore replace
        // a stronger one once that one has faded below it. An equal one restarts the timer.
        if (slow < stunSlowNow()) return; // ещё держит более сильный
        stunTicks = Math.max(1, ticks);
        stunTotal = stunTicks;
        stunSlow = slow;
        stunBlast = blast;
    }

    /** Сбрасывает накопленное движение. */
    public void resetMotion() { vx = 0; vz = 0; groundTicks = 0; penalty = 0; stunTicks = 0; duckUsed = false; duckTicks = 0; airJump = false; inLadder = false; topOutTicks = 0; actions = 0; actionIdle = 1000; airCap = 0; }
}
