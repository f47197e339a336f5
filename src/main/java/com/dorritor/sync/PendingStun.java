package com.dorritor.sync;

public final class PendingStun {
    private PendingStun() {}

    public static final int HIT = 0;
    public static final int BLAST = 1;

    /**
     * -1 marks an empty slot.
     */
    private static volatile int pending = -1;

    // A blast always overrides; other stuns only fill an empty slot
    public static void push(int type) {
        if (type == BLAST || pending < 0) pending = type;
    }

    /**
     * Returns -1 when nothing is pending and leaves the slot empty.
     */
    public static int take() {
        int p = pending;
        pending = -1;
        return p;
    }
}
