// Stand-in for FPSMatch's IHudRenderer (not the real interface): a match HUD that FPSMatch draws on
// the in-game overlay, as csmenu wraps it.
package com.ptcrys.fpsmatch.common.client.screen.hud;

import net.minecraft.client.gui.GuiGraphics;

public interface IHudRenderer {
    void onRenderGuiOverlay(GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
