/*
 * Mod entry point; its constructor registers the menu network packets once at load.
 */
package com.ixbevo.fpsmmenu;

import com.ixbevo.fpsmmenu.network.NetworkHandler;

import net.minecraftforge.fml.common.Mod;

@Mod(FpsmMenuMod.MODID)
public class FpsmMenuMod {
    public static final String MODID = "fpsmmenu";

    public FpsmMenuMod() {
        NetworkHandler.register();
    }
}
