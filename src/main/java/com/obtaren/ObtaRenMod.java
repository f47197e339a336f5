/*
 * Declares the mod entry point whose id every event subscriber here references.
 */
package com.obtaren;

import net.minecraftforge.fml.common.Mod;

/** Главный класс мода obtaren. */
@Mod(ObtaRenMod.MODID)
public class ObtaRenMod {
    public static final String MODID = "obtaren";

    public ObtaRenMod() {
    }
}
