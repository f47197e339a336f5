/*
 * Keeps the latest motion state for each player UUID, filled on the server by C2SMotion and on the
 * client by S2CMotion.
 */
package com.dorritor.sync;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MotionRegistry {
    private MotionRegistry() {}

    private static final Map<UUID, MotionData> MAP = new ConcurrentHashMap<>();

    public static void put(UUID id, MotionData d) { MAP.put(id, d); }

    /**
     * An unknown id yields MotionData.DEFAULT rather than null, so callers need no null check.
     */
    public static MotionData get(UUID id) {
        return MAP.getOrDefault(id, MotionData.DEFAULT);
    }

    public static void remove(UUID id) { MAP.remove(id); }

    public static void clear() { MAP.clear(); }
}
