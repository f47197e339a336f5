package com.daltafen.ambient.client;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** Client-side wiring, called from the mod constructor on the client. */
public final class ClientBoot {
    private ClientBoot() {
    }

    public static void init() {
        // SoundMeta must be loaded before any sound starts, because AmbientSound reads durations
        // in its constructor.
        SoundPack.ensure();    // prepare the sound resource pack
        SoundMeta.load();      // sound file durations → one-shot tail handling
        SourceStore.load();
        Sync.init();           // source sync

        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            // Only the END phase is handled, so the manager runs once per client tick.
            if (e.phase == TickEvent.Phase.END) AmbientManager.onTick();
        });
        // register the client commands
        MinecraftForge.EVENT_BUS.addListener(
                (RegisterClientCommandsEvent e) -> AmbientCommands.register(e.getDispatcher()));
        // stop sounds + drop remote sources
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> AmbientManager.onLogout());
        MinecraftForge.EVENT_BUS.addListener(ReloadSoundFilter::onPlaySound);
    }
}
