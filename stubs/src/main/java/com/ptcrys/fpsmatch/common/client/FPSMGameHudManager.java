// Stand-in for FPSMatch's FPSMGameHudManager (not the real class): the match HUDs by game type,
// which csmenu reaches by name; no match HUD is registered in the host.
package com.ptcrys.fpsmatch.common.client;

import com.ptcrys.fpsmatch.common.client.screen.hud.IHudRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FPSMGameHudManager {
    public static final FPSMGameHudManager INSTANCE = new FPSMGameHudManager();

    private final Map<String, List<IHudRenderer>> gameHudMap = new HashMap<>();
}
