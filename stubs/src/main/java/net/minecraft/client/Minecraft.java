// Stand-in for Minecraft's Minecraft (not the real class): the client of the host example, with
// its local player, level, options, sounds, window and open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderer = new EntityRenderDispatcher();
    private final ResourceManager resources = new ResourceManager();
    private final net.minecraft.client.sounds.MusicManager music = new net.minecraft.client.sounds.MusicManager();
    private final TextureManager textures = new TextureManager();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** The GLFW codes of the keys held down on the console. */
    public static final java.util.Set<Integer> HELD = new java.util.HashSet<>();
    public IntegratedServer server;

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }

    public Window m_91268_() { return window; }

    /** getItemRenderer */
    public ItemRenderer m_91291_() { return itemRenderer; }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() { return entityRenderer; }

    public ResourceManager m_91098_() { return resources; }

    public net.minecraft.client.sounds.MusicManager m_91397_() { return music; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textures; }

    /** Whether a key is held down on the console (what GLFW's key state gives). */
    public static boolean keyDown(int code) { return HELD.contains(code); }

    /** getFrameTime: the partial tick of the frame; the host renders once a tick, at its end. */
    public float m_91296_() { return 1.0f; }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() { return server; }

    /** isPaused: a pause screen over a world that is not opened to the network. */
    public boolean m_91104_() { return server != null && f_91080_ != null && f_91080_.m_7043_() && !server.m_6992_(); }

    /** The host example has one thread: a task runs at once. */
    public void execute(Runnable task) { task.run(); }

    /**
     * reloadResourcePacks, done at once: every folder pack in resourcepacks/ is enabled (the host
     * example has no pack screen), then the sound manager reads the sounds.json files.
     */
    public java.util.concurrent.CompletableFuture<Void> m_91391_() {
        resources.packs.clear();
        java.nio.file.Path dir = net.minecraftforge.fml.loading.FMLPaths.GAMEDIR.get().resolve("resourcepacks");
        if (java.nio.file.Files.isDirectory(dir)) {
            try (java.util.stream.Stream<java.nio.file.Path> st = java.nio.file.Files.list(dir)) {
                st.filter(p -> java.nio.file.Files.isRegularFile(p.resolve("pack.mcmeta"))).sorted()
                        .forEach(resources.packs::add);
            } catch (java.io.IOException e) {
                System.err.println("[host] resourcepacks: " + e);
            }
        }
        soundManager.reload(resources);
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    /** setScreen: the old screen is removed, the new one initialised at the GUI-scaled size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        if (old != screen) host.Host.out("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }
}
