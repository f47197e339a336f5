/*
 * Registers the mod's key bindings and network channel through the mod event bus when the mod is
 * constructed, with network registration deferred into common setup.
 */
package com.daltafen.csmenu;

import com.daltafen.csmenu.client.CsMenuKeybinds;
import com.daltafen.csmenu.network.CsNetwork;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(CsMenuMod.MODID)
public class CsMenuMod {
    public static final String MODID = "csmenu";

    public CsMenuMod() {
        // Всё только на MOD шине.
        IEventBus modBus =
                FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(CsMenuKeybinds::register);
        // The registration is queued with enqueueWork, so it runs on the main thread after the
        // parallel common-setup phase instead of on a loader worker thread.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(CsNetwork::register));
    }
}
