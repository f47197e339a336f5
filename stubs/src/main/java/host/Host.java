// The host example (a stand-in for Forge's loader and Minecraft's client and integrated server,
// not the real ones): it finds the mods in the built classes, constructs them with their mod
// buses, loads their configs, posts the lifecycle events, starts a flat world with one local
// player and runs the game loop from console lines (the README's console).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.client.sound.GunSoundInstance;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Host {
    /** Every output line of the run, for tests. */
    public static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<>());
    private static Host instance;

    public final Minecraft mc = Minecraft.m_91087_();
    public final IntegratedServer server = new IntegratedServer();
    public final CommandDispatcher<CommandSourceStack> serverCommands = new CommandDispatcher<>();
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    public final Map<String, Object> mods = new LinkedHashMap<>();
    public final Set<String> ops = new LinkedHashSet<>();
    public LocalPlayer player;
    public ServerPlayer serverPlayer;
    /** The local player's model pose of the last frame (PlayerAnimator's layers), by part. */
    public Map<String, Map<TransformType, Vec3f>> pose;
    /** The camera's pitch of the last frame, as the mods leave it. */
    public float cameraPitch;
    private boolean quit;

    private Host() {}

    public static Host get() { return instance; }

    public static void out(String line) {
        OUTPUT.add(line);
        System.out.println(line);
    }

    /** Starts the host once: mods, configs, lifecycle events and the world. */
    public static synchronized Host start() {
        if (instance != null) return instance;
        instance = new Host();
        instance.boot();
        return instance;
    }

    public static void main(String[] args) throws IOException {
        Host h = start();
        BufferedReader in = args.length > 0 && !args[0].isEmpty()
                ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!h.quit && (line = in.readLine()) != null) line(line);
        System.exit(0);
    }

    private void boot() {
        FMLPaths.root = Path.of("run").toAbsolutePath();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames()) {
            try {
                Class<?> c = Class.forName(name, false, Host.class.getClassLoader());
                if (c.isAnnotationPresent(Mod.class)) modClasses.add(c);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
            } catch (Throwable ignored) {
                // A class that needs another mod (a mixin target) is not one of ours to load.
            }
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Class<?> c : modClasses) ids.add(c.getAnnotation(Mod.class).value());
        ModList.set(new ModList(ids));
        for (Class<?> c : modClasses) {
            String id = c.getAnnotation(Mod.class).value();
            ModLoadingContext.activeMod = id;
            FMLJavaModLoadingContext.get().getModEventBus();
            try {
                mods.put(id, c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot construct mod " + id, e.getCause() == null ? e : e.getCause());
            }
            System.err.println("[host] loaded mod " + id);
        }
        ModLoadingContext.activeMod = "";
        // Each subscriber is registered whatever sides its annotation names, unlike Forge, which
        // registers a @Mod.EventBusSubscriber only when the running dist is among those in its
        // value.
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s.bus() == Mod.EventBusSubscriber.Bus.MOD) modBus(s.modid()).register(c);
            else MinecraftForge.EVENT_BUS.register(c);
        }
        // Every config loads here at boot from the config folder, whatever its type, unlike Forge,
        // which loads SERVER configs per world from that world's serverconfig folder when the
        // server starts.
        for (ModConfig cfg : ModLoadingContext.CONFIGS) {
            try {
                cfg.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(cfg.getFileName()));
            } catch (IOException e) {
                throw new IllegalStateException("cannot load config " + cfg.getFileName(), e);
            }
            modBus(cfg.getModId()).post(new ModConfigEvent.Loading(cfg));
        }
        List<KeyMapping> keys = new ArrayList<>();
        postModBuses(new RegisterKeyMappingsEvent(keys));
        postModBuses(new FMLCommonSetupEvent());
        postModBuses(new FMLClientSetupEvent());
        VanillaCommands.register(serverCommands);
        com.ptcrys.fpsmatch.command.FPSMCommand.register(serverCommands);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(serverCommands));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        // The resource packs load once the mods are constructed, as the game's first reload.
        mc.m_91391_();

        mc.server = server;
        ClientLevel level = new ClientLevel();
        mc.f_91073_ = level;
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
        player = new LocalPlayer(level, id, "Player");
        level.players.add(player);
        mc.f_91074_ = player;
        mc.f_91063_.m_109153_().setup(player, false);
        serverPlayer = new ServerPlayer(server.m_129783_(), id, "Player");
        ops.add("Player");
        server.m_6846_().m_11314_().add(serverPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    private static IEventBus modBus(String modId) {
        IEventBus bus = FMLJavaModLoadingContext.MOD_BUSES.get(modId);
        if (bus == null) throw new IllegalStateException("no mod " + modId + " for its subscribers");
        return bus;
    }

    private static void postModBuses(Event e) {
        for (IEventBus bus : FMLJavaModLoadingContext.MOD_BUSES.values()) bus.post(e);
    }

    /** The classes of the project's folders on the class path (not the stand-ins). */
    private static List<String> classNames() {
        List<String> out = new ArrayList<>();
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) roots.add(Path.of(entry).toAbsolutePath().normalize());
        try {
            // Under a launcher with its own class loader (mvn exec:java), its folders are the roots.
            for (java.net.URL u : Collections.list(Host.class.getClassLoader().getResources("")))
                if (u.getProtocol().equals("file")) roots.add(Path.of(java.net.URI.create(u.toString())).toAbsolutePath().normalize());
        } catch (IOException ignored) {}
        for (Path root : roots) {
            if (!Files.isDirectory(root) || root.endsWith("test-classes")) continue;
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String n = root.relativize(p).toString().replace(File.separatorChar, '.');
                    n = n.substring(0, n.length() - ".class".length());
                    if (!n.startsWith("net.minecraft") && !n.startsWith("com.mojang.") && !n.startsWith("host.")
                            && !n.startsWith("dev.kosmx.") && !n.startsWith("com.ptcrys.")) out.add(n);
                });
            } catch (IOException ignored) {}
        }
        Collections.sort(out);
        return out;
    }

    /** Runs one console line. */
    public static void line(String raw) {
        Host h = start();
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            h.command(line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) h.tick();
            }
            case "key" -> h.key(Integer.parseInt(a[1]));
            case "hold" -> h.setKey(Integer.parseInt(a[1]), true);
            case "release" -> h.setKey(Integer.parseInt(a[1]), false);
            case "join" -> h.join(a[1]);
            case "leave" -> h.leave(a[1]);
            case "quit" -> h.quit = true;
            case "type" -> ScreenConsole.type(line.length() > 5 ? line.substring(5) : "");
            case "click" -> ScreenConsole.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "release-mouse" -> ScreenConsole.release(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "drag" -> ScreenConsole.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "scroll" -> ScreenConsole.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    Double.parseDouble(a[3]));
            case "render" -> ScreenConsole.render(a[1]);
            case "window" -> h.resize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "gun" -> h.gun(a[1], new ResourceLocation(a[2]));
            case "look" -> {
                h.player.m_146922_(Float.parseFloat(a[1]));
                h.player.m_146926_(Math.max(-90f, Math.min(90f, Float.parseFloat(a[2]))));
            }
            case "where" -> out(String.format(java.util.Locale.ROOT, "[where] %.3f %.3f %.3f %.1f %.1f %.1f %.2f", h.player.m_20185_(),
                    h.player.m_20186_(), h.player.m_20189_(), h.player.m_146908_(), h.cameraPitch, h.player.f_20883_, h.player.m_20192_()));
            default -> System.err.println("[host] unknown line: " + line);
        }
    }

    /** The client dispatcher runs a command whose first word it knows, else the server does. */
    public void command(String cmd) {
        String first = cmd.split(" ", 2)[0];
        boolean client = clientCommands.getRoot().getChild(first) != null;
        CommandSourceStack src = client ? new CommandSourceStack(player, null, 4)
                : new CommandSourceStack(serverPlayer, server, ops.contains("Player") ? 4 : 0);
        try {
            (client ? clientCommands : serverCommands).execute(cmd, src);
        } catch (CommandSyntaxException e) {
            out("[chat] \u00a7c" + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out("[chat] \u00a7cAn unexpected error occurred trying to execute that command");
        }
    }

    private void key(int code) {
        if (ScreenConsole.key(code)) return;
        for (KeyMapping k : KeyMapping.ALL) if (k.keyCode() == code) k.click();
    }

    /** `window <width> <height>`: the window's new size in pixels; the open screen is laid out again at it. */
    private void resize(int width, int height) {
        mc.m_91268_().resize(width, height);
        if (mc.f_91080_ != null) mc.f_91080_.m_6575_(mc, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
    }

    private void setKey(int code, boolean down) {
        if (down) Minecraft.HELD.add(code);
        else Minecraft.HELD.remove(code);
        for (KeyMapping k : KeyMapping.ALL) if (k.keyCode() == code) k.m_7249_(down);
    }

    /** `gun <player> <sound id>`: TaCZ's part when a player fires or reloads, his gun's sound on this client. */
    private void gun(String name, ResourceLocation id) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) {
            System.err.println("[host] no player " + name);
            return;
        }
        mc.m_91106_().m_120367_(p == serverPlayer ? new GunSoundInstance(id, true, 0, 0, 0)
                : new GunSoundInstance(id, false, p.m_20185_(), p.m_20186_(), p.m_20189_()));
    }

    public ServerPlayer join(String name) {
        ServerPlayer p = new ServerPlayer(server.m_129783_(),
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.m_6846_().m_11314_().add(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    private void leave(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null || p == serverPlayer) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_6846_().m_11314_().remove(p);
    }

    /** One tick: the client (input, movement, sounds, screen), then the integrated server. */
    public void tick() {
        // Client and server tick one after the other on the calling thread, unlike Minecraft,
        // whose integrated server ticks on its own server thread.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.f_91073_.advanceTime();
        player.tick(mc.f_91066_);
        for (net.minecraft.client.player.AbstractClientPlayer p : mc.f_91073_.m_6907_()) PlayerAnimationAccess.tick(p);
        mc.m_91106_().tick();
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // One frame follows each client tick, always at partial tick 1.0, unlike Minecraft, which
        // renders frames between ticks as fast as it can, with the partial tick between 0 and 1.
        render();

        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.countTick();
        server.m_129783_().advanceTime();
        // The client is authoritative for its movement, as the vanilla movement packets make it.
        serverPlayer.m_8119_();
        double dy = player.m_20186_() - serverPlayer.m_20186_();
        serverPlayer.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        serverPlayer.m_20256_(player.m_20184_());
        serverPlayer.m_146922_(player.m_146908_());
        serverPlayer.m_146926_(player.m_146909_());
        serverPlayer.m_6853_(player.m_20096_());
        serverPlayer.m_20260_(player.m_6144_());
        serverPlayer.m_20124_(player.m_20089_());
        serverPlayer.m_150109_().f_35977_ = player.m_150109_().f_35977_;
        // Fall damage on landing: ceil(fall - 3) after a fall of more than 3 blocks.
        float fall = serverPlayer.fall(dy, player.m_20096_(), player.m_6147_());
        if (fall > 3) serverPlayer.m_6469_(VanillaCommands.source(new ResourceLocation("fall"), null), (float) Math.ceil(fall - 3));
        // PlayerTickEvent is posted here only for the server's players, unlike Forge, which posts
        // it from each player's own tick on both sides, so client-side handlers of it never see
        // the local player.
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // The server's inventory reaches the client, as the vanilla container sync makes it.
        for (int i = 0; i < serverPlayer.m_150109_().m_6643_(); i++)
            player.m_150109_().m_6836_(i, serverPlayer.m_150109_().m_8020_(i));
    }

    /** One frame a tick: the camera angles of the local player's view. */
    private void render() {
        ViewportEvent.ComputeCameraAngles cam = new ViewportEvent.ComputeCameraAngles(mc.f_91063_.m_109153_(), 1.0,
                player.m_146909_());
        MinecraftForge.EVENT_BUS.post(cam);
        cameraPitch = cam.getPitch();
        // The local player's model: Pre, PlayerAnimator's pose query, Post.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(player, 1.0f))) return;
        pose = PlayerAnimationAccess.pose(player, 1.0f);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(player, 1.0f));
        ScreenConsole.frame();
    }
}
