/*
 * Immutable motion state shared between client and server, with boolean flags packed into one int.
 * Write and read keep the same field order, and read passes its result through sanitized, so
 * decoded values always fall within range.
 */
package com.dorritor.sync;

import net.minecraft.network.FriendlyByteBuf;

public record MotionData(float maxGroundSpeed,
                         float landImpact,
                         int flags,
                         float animSpeed,
                         float fatigue) {

    /**
     * Bit 0 is unused; sanitized keeps bits 0 to 5, so any flag above bit 5 is dropped.
     */
    public static final int COUNTER_STRAFING = 1 << 1;
    public static final int BHOP_CHAIN       = 1 << 2;
    public static final int ON_LADDER        = 1 << 3;
    public static final int PERFECT_JUMP     = 1 << 4;
    public static final int STUNNED          = 1 << 5;

    public static final MotionData DEFAULT =
            new MotionData(0.3125f, 0f, 0, 1.0f, 0f);

    public boolean counterStrafing() { return (flags & COUNTER_STRAFING) != 0; }
    public boolean bhopChain()       { return (flags & BHOP_CHAIN)       != 0; }
    public boolean onLadder()        { return (flags & ON_LADDER)        != 0; }
    public boolean perfectJump()     { return (flags & PERFECT_JUMP)     != 0; }
    public boolean stunned()         { return (flags & STUNNED)          != 0; }

    public void write(FriendlyByteBuf buf) {
        buf.writeFloat(maxGroundSpeed);
        buf.writeFloat(landImpact);
        // Only the low byte of flags is sent, which holds every defined flag.
        buf.writeByte(flags);
        buf.writeFloat(animSpeed);
        buf.writeFloat(fatigue);
    }

    public static MotionData read(FriendlyByteBuf buf) {
        return new MotionData(
                buf.readFloat(), buf.readFloat(), buf.readUnsignedByte(),
                buf.readFloat(), buf.readFloat()
        ).sanitized();
    }

    // Clamps every field to its valid range and replaces non-finite values
    public MotionData sanitized() {
        // For example, a speed of 3.5 becomes 2.0, -1 becomes 0, and NaN falls back to the default
        // 0.3125. animSpeed never drops below 0.05, so 0 becomes 0.05.
        float sp = Float.isFinite(maxGroundSpeed)
                ? Math.max(0f, Math.min(maxGroundSpeed, 2.0f)) : DEFAULT.maxGroundSpeed;
        float land = Float.isFinite(landImpact)
                ? Math.max(0f, Math.min(landImpact, 1f)) : 0f;
        float anim = Float.isFinite(animSpeed)
                ? Math.max(0.05f, Math.min(animSpeed, 1f)) : 1.0f;
        float fat = Float.isFinite(fatigue)
                ? Math.max(0f, Math.min(fatigue, 1f)) : 0f;
        return new MotionData(sp, land, flags & 0b111111, anim, fat);
    }

    /**
     * Flags must match exactly, while each float is compared with its own tolerance, from 0.001
     * for speed to 0.05 for fatigue. A null argument gives false.
     */
    public boolean sameAs(MotionData o) {
        return o != null && flags == o.flags
                && Math.abs(maxGroundSpeed - o.maxGroundSpeed) < 0.001f
                && Math.abs(landImpact - o.landImpact) < 0.01f
                && Math.abs(animSpeed - o.animSpeed) < 0.02f
                && Math.abs(fatigue - o.fatigue) < 0.05f;
    }
}
