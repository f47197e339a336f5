// Stand-in for FPSMatch's FPSMGameHudManager (not the real class): the match HUDs by game type, which
// csmenu reaches by name, and the in-game overlay that draws those of the local player's match.
package com.ptcrys.fpsmatch.common.client;

import com.ptcrys.blockoffensive.client.screen.hud.CSGameHud;
import com.ptcrys.fpsmatch.common.client.screen.hud.IHudRenderer;
import com.ptcrys.fpsmatch.core.FPSMCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class FPSMGameHudManager {
    public static final FPSMGameHudManager INSTANCE = new FPSMGameHudManager();

    private final Map<String, List<IHudRenderer>> gameHudMap = new HashMap<>();

    private FPSMGameHudManager() {
        // blockoffensive's match HUD, registered for its game type.
        gameHudMap.put("cs", new ArrayList<>(List.of(new CSGameHud())));
    }

    /** The in-game overlay: the HUDs of the local player's map type while its match runs. */
    public void onRenderGuiOverlay(GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        FPSMCore.getInstance().getMapByPlayer(Minecraft.m_91087_().f_91074_).filter(m -> m.isStart).ifPresent(m ->
                gameHudMap.getOrDefault(m.gameType, List.of()).forEach(r -> r.onRenderGuiOverlay(g, partialTick, screenWidth, screenHeight)));
    }
}
