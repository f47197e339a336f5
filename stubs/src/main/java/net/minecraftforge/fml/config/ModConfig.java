// Stand-in for Forge's ModConfig (not the real class).
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * No config type is kept here, unlike Forge's ModConfig, which records the type and returns it
 * from getType.
 */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(ForgeConfigSpec spec, String modId, String fileName) {
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ForgeConfigSpec getSpec() { return spec; }
    public String getModId() { return modId; }
    public String getFileName() { return fileName; }
}
