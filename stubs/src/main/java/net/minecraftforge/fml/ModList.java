// Stand-in for Forge's ModList (not the real class): the mod ids the host example loaded.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static ModList instance;
    private final Set<String> ids;

    public ModList(Set<String> ids) { this.ids = ids; }

    /** Null until the host example has found the mods, as before Forge's mod loading. */
    public static ModList get() { return instance; }

    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }
}
