package com.daltafen.csmenu.client;

/** Сборочные тумблеры разработки. */
public final class CsDev {

    /** Режим тюнера для разработки; выключен. */
    public static final boolean TUNER = false;

    /**
     * TUNER is a compile-time constant, so code guarded by it is left out of the build while it is
     * false.
     */
    private CsDev() {}
}
