// Stand-in for blockoffensive's match HUD (not the real class, that mod is not rebuilt): the hotbar's
// slots with items, each a cell with the item's icon and its name beside it, drawn through the
// GuiGraphics it is given.
package com.ptcrys.blockoffensive.client.screen.hud;

import com.ptcrys.fpsmatch.common.client.screen.hud.IHudRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class CSGameHud implements IHudRenderer {
    @Override
    public void onRenderGuiOverlay(GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        Inventory inv = p.m_150109_();
        int x = screenWidth - 50, y = screenHeight - 30;
        for (int i = 8; i >= 0; i--) {
            ItemStack st = inv.m_8020_(i);
            if (st.m_41619_()) continue;
            guiGraphics.m_280509_(x, y, x + 44, y + 22, i == inv.f_35977_ ? 0xC0808080 : 0xC0404040);
            guiGraphics.m_280638_(p, st, x + 14, y + 3, i);
            String name = st.m_41786_().getString();
            guiGraphics.m_280056_(mc.f_91062_, name, x - 4 - mc.f_91062_.m_92895_(name), y + 7, 0xFFFFFFFF, true);
            y -= 26;
        }
    }
}
