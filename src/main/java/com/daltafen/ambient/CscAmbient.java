package com.daltafen.ambient;

import com.daltafen.ambient.client.ClientBoot;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * CSC Ambient — mod entry point.
 * All work happens on the client; nothing is set up on a dedicated server.
 */
@Mod(CscAmbient.MODID)
public class CscAmbient {
    public static final String MODID = "cscambient";

    public CscAmbient() {
        // Only the client distribution runs ClientBoot, so a dedicated server never touches the
        // client-only classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBoot.init();
        }
    }
}
