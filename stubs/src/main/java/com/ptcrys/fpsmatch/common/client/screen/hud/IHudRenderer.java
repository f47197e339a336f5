// Stand-in for FPSMatch's IHudRenderer (not the real interface): a match HUD as csmenu wraps it.
package com.ptcrys.fpsmatch.common.client.screen.hud;

public interface IHudRenderer {
}
