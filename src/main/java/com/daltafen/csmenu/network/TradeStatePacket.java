package com.daltafen.csmenu.network;

import java.util.List;

/** Trade state as the tab badge reads it: an open trade session and the incoming requests. */
public class TradeStatePacket {

    public final boolean inSession;
    /** Names of the players whose trade requests wait for an answer. */
    public final List<String> incoming;

    public TradeStatePacket(boolean inSession, List<String> incoming) {
        this.inSession = inSession;
        this.incoming = incoming;
    }
}
