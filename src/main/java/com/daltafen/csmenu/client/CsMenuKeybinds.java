package com.daltafen.csmenu.client;

import com.daltafen.csmenu.client.screen.CsMainMenuScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Клавиша меню (по умолчанию M): открывает CsMainMenuScreen, когда другой экран не открыт. */
@Mod.EventBusSubscriber(modid = "csmenu", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CsMenuKeybinds {

    /** GLFW code of M. */
    private static final int KEY_M = 77;

    /**
     * Created in register, so nothing client-only is built while the class loads.
     */
    private static KeyMapping openMenu;

    private CsMenuKeybinds() {}

    /** Mod bus: registers the key that opens the menu. */
    public static void register(RegisterKeyMappingsEvent event) {
        openMenu = new KeyMapping("key.csmenu.open", KEY_M, "key.categories.csmenu");
        event.register(openMenu);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || openMenu == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Every queued press is consumed, so presses made while a screen was open do not open the
        // menu later.
        while (openMenu.m_90859_()) {
            if (mc.f_91080_ == null && mc.f_91074_ != null) mc.m_91152_(new CsMainMenuScreen());
        }
    }
}
