/*
 * Writes a server config with speedScale 0.5 and a client config with debug on into a temporary
 * run directory, starts the host as a new process fed from in.txt, and checks the logged speed and
 * that the file still holds the written value.
 */
package com.dorritor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Edits the server config file and starts the host again in a fresh process. */
class ConfigRestartTest {
    @Test
    void speedScaleFromTheFileChangesTheRunSpeed() throws Exception {
        Path dir = Files.createTempDirectory("host");
        Path cfg = dir.resolve("run/config/dorritor-server-v4.toml");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "[movement]\nspeedScale = 0.5\n");
        Path client = dir.resolve("run/config/dorritor-client-v4.toml");
        Files.writeString(client, "debug = true\n");
        Files.writeString(dir.resolve("in.txt"), "hold 87\ntick 40\nquit\n");
        // The child uses this JVM's java binary and class path, and runs in the temp directory so
        // it reads run/config there; stderr is merged into the output read below.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.Host", "in.txt")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        // 125 u/s is 250 scaled by 0.5.
        assertTrue(out.contains("[dorritor] speed 125 u/s (run 125 u/s)"), out);
        assertTrue(Files.readString(cfg).contains("speedScale = 0.5"));
    }
}
