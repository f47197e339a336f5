// Stand-in for Forge's FMLPaths (not the real enum): the game directory is run/ in the working
// directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    public static Path root = Path.of("run").toAbsolutePath();
    private final String sub;

    FMLPaths(String sub) { this.sub = sub; }

    public Path get() {
        Path p = sub.isEmpty() ? root : root.resolve(sub);
        try {
            java.nio.file.Files.createDirectories(p);
        } catch (java.io.IOException ignored) {}
        return p;
    }
}
