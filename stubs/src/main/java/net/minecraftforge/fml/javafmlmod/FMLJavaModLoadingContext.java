// Stand-in for Forge's FMLJavaModLoadingContext (not the real class): the mod bus of the mod being
// constructed.
package net.minecraftforge.fml.javafmlmod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() { return MOD_BUSES.computeIfAbsent(ModLoadingContext.activeMod, k -> new EventBus()); }
}
