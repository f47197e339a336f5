/*
 * Mod entry point that registers the server and client config specs under their own file names and
 * hooks common setup and config events on the mod event bus. Network registration is queued
 * through enqueueWork, so it runs on the main thread after the parallel setup phase rather than
 * during mod construction.
 */
package com.dorritor;

import com.dorritor.net.Net;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(DorriTor.MODID)
public final class DorriTor {
    public static final String MODID = "dorritor";

    public DorriTor() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, MoveConfig.SERVER_SPEC, "dorritor-server-v4.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, MoveConfig.CLIENT_SPEC, "dorritor-client-v4.toml");
        modBus.addListener(this::commonSetup);
        modBus.addListener(MoveConfig::onConfigEvent);
    }

    private void commonSetup(FMLCommonSetupEvent e) {
        // Queued instead of run directly, so channel registration happens on the main thread.
        e.enqueueWork(Net::init);
    }
}
