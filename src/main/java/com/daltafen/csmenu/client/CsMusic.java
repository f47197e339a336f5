package com.daltafen.csmenu.client;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "csmenu", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class CsMusic {

    // Базовая громкость треков; умножается на ползунок громкости музыки.
    private static final float LOBBY_GAIN = 0.50f;
    private static final float MATCH_GAIN = 0.70f;

    private static final SoundEvent LOBBY = SoundEvent.m_262824_(new ResourceLocation("csmenu", "music.lobby"));
    private static final SoundEvent MATCH_START = SoundEvent.m_262824_(new ResourceLocation("csmenu", "music.match_start"));
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Окно (в тиках) после старта матча, в котором повторяем запуск Start of Match. */
    private static final int MATCH_RETRY_WINDOW_TICKS = 200; // 10 сек
    /** Кулдаун между стартами Start of Match: не чаще раза в минуту. */
    private static final long MATCH_MIN_GAP_MS = 60_000L;
    /**
     * This starts at 0, so the first match start always passes the one-minute gap. It is never
     * reset on logout, so the gap also spans reconnects.
     */
    private static long lastMatchMusicMs;

    private static FadeSound current;
    private static int matchTicks;
    private static int matchRetries;
    private static boolean wasStarted;
    private static int startedAgo;
    /** Пауза перед повтором после оборвавшегося трека — чтобы не спамить. */
    private static int retryCooldown;
    private static int saveCounter;

    private CsMusic() {}

    /** Музыка включена и громкость не нулевая. */
    private static boolean enabled() {
        return CsClientSettings.musicEnabled && CsClientSettings.musicVolume >= 0.01f;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases, so only END is handled to count each tick once.
        if (event.phase != TickEvent.Phase.END) return;

        // Подтягиваем сохранённые настройки и периодически пишем их на диск.
        CsClientSettings.ensureLoaded();
        // 20 ticks is about one second at the normal 20 ticks per second.
        if (++saveCounter >= 20) {
            saveCounter = 0;
            CsClientSettings.saveIfDirty();
        }

        Minecraft mc = Minecraft.m_91087_();
        // Музыка ТОЛЬКО в игровом мире: вне мира останавливаем свой трек.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            stopNow();
            // Clearing wasStarted means that entering a world while matchStarted is already true
            // counts as a new match start.
            wasStarted = false;
            return;
        }

        if (current != null) startedAgo++;
        if (retryCooldown > 0) retryCooldown--;

        // Состояние матча — из серверных данных (CsClientData).
        boolean started = CsClientData.matchStarted;

        // Переход состояния матча → переключаем трек.
        if (started != wasStarted) {
            wasStarted = started;
            LOGGER.info("[csmenu] музыка: матч {} (по данным сервера), музыка {}",
                    started ? "начался" : "закончился", enabled() ? "включена" : "выключена");
            // Текущий трек плавно затухает; при старте матча — чуть медленнее.
            fadeOutCurrent(started ? 20 : 10);
            matchTicks = 0;
            matchRetries = 0;
            if (started) {
                mc.m_91397_().m_120186_(); // останавливаем ванильную музыку
                // Трек старта матча — не чаще раза в минуту.
                long now = System.currentTimeMillis();
                // Example: a second match start 45,000 ms after the first is skipped, and one at
                // 60,000 ms plays.
                if (enabled() && now - lastMatchMusicMs >= MATCH_MIN_GAP_MS) {
                    lastMatchMusicMs = now;
                    start(MATCH_START, MATCH_GAIN, 15);
                } else if (enabled()) {
                    LOGGER.info("[csmenu] музыка: Start of Match уже играл меньше минуты назад, повторно не запускаю");
                }
            }
            return;
        }

        // Если трек матча не заиграл — перезапускаем, не более трёх раз
        // в окне от 30 до MATCH_RETRY_WINDOW_TICKS тиков после старта.
        if (started && enabled()) {
            matchTicks++;
            // Retries happen only on ticks 31 to 199 after the match starts, with at most three of
            // them. start() does not reset matchTicks, so all retries share this one window.
            if (matchTicks > 30 && matchTicks < MATCH_RETRY_WINDOW_TICKS && matchRetries < 3
                    && current != null && !current.fadingOut && !mc.m_91106_().m_120403_(current)) {
                matchRetries++;
                LOGGER.info("[csmenu] музыка: Start of Match не играет, запускаю заново (попытка {})", matchRetries);
                start(MATCH_START, MATCH_GAIN, 5);
                return;
            }
        }

        if (!enabled()) {
            // fadeOutCurrent also nulls current, so the fade is issued once. Enabling music again
            // later starts a fresh lobby track.
            if (current != null) fadeOutCurrent(10);
            return;
        }

        // В матче лобби-трек не нужен.
        if (started) return;

        // Трек, который считали играющим, уже не играет.
        if (current != null && startedAgo > 40 && !mc.m_91106_().m_120403_(current)) {
            // Оборвался сам, а не затух — делаем паузу перед повтором.
            if (!current.fadingOut) retryCooldown = 200; // ~10 сек пауза
            current = null;
        }

        // Лобби: запускаем трек, если его нет и пауза retryCooldown прошла.
        if (current == null && retryCooldown == 0) {
            mc.m_91397_().m_120186_(); // останавливаем ванильную музыку
            start(LOBBY, LOBBY_GAIN, 40); // в лобби — быстрый fade-in 2 сек
        }
    }

    /** Уход с сервера: сразу останавливаем музыку. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        stopNow();
        // Между сессиями всё обнуляем, чтобы на следующем логине музыка заново
        // определила режим с нуля.
        wasStarted = false;
        // The next login stays in lobby mode until server data reports a running match.
        CsClientData.matchStarted = false;
        CsClientSettings.saveIfDirty();
    }

    /**
     * Клиентская команда {@code /csmusic} — статус музыки (видно состояние матча,
     * активный трек и его громкость).
     */
    @SubscribeEvent
    public static void onClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("csmusic")
                .executes(ctx -> {
                    Minecraft mc = Minecraft.m_91087_();
                    boolean active = current != null && mc.m_91106_().m_120403_(current);
                    String text = "csmusic: матч " + (CsClientData.matchStarted ? "идёт" : "не идёт")
                            + " (данные сервера), музыка " + (enabled() ? "вкл" : "выкл")
                            + ", громкость " + Math.round(CsClientSettings.musicVolume * 100f) + "%"
                            + ", трек " + (current == null ? "нет"
                            : (active ? "играет, громкость " + Math.round(current.m_7769_() * 100f) + "%"
                                      : "создан, но не играет"));
                    ctx.getSource().m_288197_(() -> Component.m_237113_(text), false);
                    return 1;
                }));

        // /cshud — какие HUD-рендереры зарегистрированы в FPSMatch (диагностика).
        // Печатаем и в чат, и в лог.
        event.getDispatcher().register(Commands.m_82127_("cshud")
                .executes(ctx -> {
                    java.util.List<String> lines = describeHud();
                    for (String l : lines) {
                        LOGGER.info("[csmenu] cshud: {}", l);
                        ctx.getSource().m_288197_(() -> Component.m_237113_(l), false);
                    }
                    return 1;
                }));
    }

    /** Читает зарегистрированные рендереры FPSMatch через рефлексию. */
    private static java.util.List<String> describeHud() {
        java.util.List<String> out = new java.util.ArrayList<>();
        try {
            // Any reflection failure, such as a missing class or renamed field, is turned into one
            // output line instead of failing the command.
            Class<?> mgr = Class.forName("com.ptcrys.fpsmatch.common.client.FPSMGameHudManager");
            Object inst = mgr.getField("INSTANCE").get(null);
            java.lang.reflect.Field f = mgr.getDeclaredField("gameHudMap");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) f.get(inst);
            if (map.isEmpty()) out.add("HUD-рендереров не зарегистрировано");
            for (java.util.Map.Entry<?, ?> en : map.entrySet()) {
                out.add("режим '" + en.getKey() + "':");
                // Each map value is cast to a List. Any other type throws and ends the listing
                // with the error line.
                for (Object r : (java.util.List<?>) en.getValue()) {
                    Class<?> c = r.getClass();
                    String jar = "?";
                    try {
                        java.net.URL u = c.getProtectionDomain().getCodeSource().getLocation();
                        jar = u == null ? "?" : u.toString();
                        // The location is cut down to its file name, with either separator
                        // accepted. For example "…/mods/x.jar" becomes "x.jar".
                        int i = Math.max(jar.lastIndexOf('/'), jar.lastIndexOf('\\'));
                        if (i >= 0) jar = jar.substring(i + 1);
                    } catch (Throwable ignored) {}
                    out.add("  " + c.getName() + "   [" + jar + "]");
                }
            }
        } catch (Throwable t) {
            out.add("не удалось прочитать HUD FPSMatch: " + t);
        }
        return out;
    }

    /**
     * Глушим ТОЛЬКО ванильную фоновую музыку (категория MUSIC + пространство имён
     * minecraft) — и только пока игровой мир активен. Остальные звуки пропускаем.
     */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance s = event.getSound();
        // Outside a world nothing is muted, so vanilla menu music keeps playing.
        if (s == null || Minecraft.m_91087_().f_91073_ == null) return;
        // Tracks started here use the csmenu namespace and the MASTER source, so this check never
        // mutes them.
        if (s.m_8070_() == SoundSource.MUSIC && "minecraft".equals(s.m_7904_().m_135827_())) {
            event.setSound(null);
        }
    }

    private static void start(SoundEvent sound, float gain, int fadeInTicks) {
        current = new FadeSound(sound, gain, fadeInTicks);
        // Resetting startedAgo restarts the 40-tick grace period before the dead-track check.
        startedAgo = 0;
        Minecraft.m_91087_().m_91106_().m_120367_(current);
    }

    /** Плавно выводит текущий трек в тишину. */
    private static void fadeOutCurrent(int ticks) {
        if (current != null) current.fadeOut(ticks);
        current = null; // ссылку отпускаем; трек закончится сам через stopped
    }

    /** Мгновенный стоп (уход с сервера / выход из мира). */
    private static void stopNow() {
        if (current != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(current);
            current = null;
        }
        // Clearing the pause lets the lobby track start on the very first tick in the next world.
        retryCooldown = 0;
    }

    /** Трек с программным fade-in/fade-out: громкость меняется каждый тик. */
    private static final class FadeSound extends AbstractSoundInstance implements TickableSoundInstance {
        private final float gain;
        private final float inStep;
        private float outStep;
        private boolean stopped;
        boolean fadingOut;

        FadeSound(SoundEvent sound, float gain, int fadeInTicks) {
            // MASTER is used rather than MUSIC, so onPlaySound never mutes this track. The mod's
            // own music slider is applied in m_7788_.
            super(sound, SoundSource.MASTER, RandomSource.m_216327_());
            this.gain = gain;
            // Example: gain 0.5 over 40 ticks gives a step of 0.0125 per tick. At slider 0.6 the
            // target 0.3 is reached after 24 ticks.
            this.inStep = gain / Math.max(1, fadeInTicks);
            this.f_119573_ = 0.001f; // начинаем тише некуда
            this.f_119578_ = false;  // без зацикливания
            this.f_119579_ = 0;      // без задержки
            this.f_119580_ = SoundInstance.Attenuation.NONE; // ровная громкость
            this.f_119582_ = true;
        }

        void fadeOut(int ticks) {
            this.fadingOut = true;
            // The step comes from the current level, so a fade takes about the given number of
            // ticks from any starting point. The 0.01 floor keeps the step positive. Example: a
            // level of 0.35 over 20 ticks gives 0.0175 per tick.
            this.outStep = Math.max(this.f_119573_, 0.01f) / Math.max(1, ticks);
        }

        @Override public boolean m_7801_() { return stopped; } // true → движок убирает

        @Override public boolean m_7784_() { return true; }

        @Override
        public void m_7788_() {
            // Цель — базовая × актуальный ползунок: ползунок двигается вживую.
            float want = fadingOut ? 0f : gain * CsClientSettings.musicVolume;
            if (f_119573_ < want) {
                f_119573_ = Math.min(want, f_119573_ + inStep);
            } else if (f_119573_ > want) {
                // Плавно тянемся к цели вниз: при fade-out — шагом outStep,
                // при движении ползунка — фиксированным шагом.
                f_119573_ = Math.max(want, f_119573_ - (fadingOut ? outStep : 0.03f));
                // Only a fade-out marks the sound stopped. Sliding down to zero through the slider
                // keeps it alive, and it rises again when the slider goes back up.
                if (fadingOut && f_119573_ <= 0.0f) stopped = true;
            }
        }
    }
}
