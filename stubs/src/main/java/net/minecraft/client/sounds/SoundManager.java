// Stand-in for Minecraft's SoundManager (not the real class): no audio; a sound that starts prints
// "[sound] play <id> <source> vol=<v> pitch=<p> at <x> <y> <z>" and one that ends or is stopped
// prints "[sound] stop <id>". A plain sound ends on the next tick; a tickable one is ticked each
// client tick until it stops.
package net.minecraft.client.sounds;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private Map<ResourceLocation, WeighedSoundEvents> events = new HashMap<>();

    /** play: PlaySoundEvent may replace or mute it. */
    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent e = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(e);
        SoundInstance s = e.getSound();
        if (s == null) return;
        if (s instanceof TickableSoundInstance t) t.m_7788_();
        if (s.m_7769_() <= 0 && !s.m_7784_()) return;
        active.add(s);
        host.Host.out(String.format(Locale.ROOT, "[sound] play %s %s vol=%.2f pitch=%.2f at %.1f %.1f %.1f", s.m_7904_(),
                s.m_8070_().m_12676_(), s.m_7769_(), s.m_7783_(), s.m_7772_(), s.m_7780_(), s.m_7778_()));
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        if (active.remove(sound)) host.Host.out("[sound] stop " + sound.m_7904_());
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) { return active.contains(sound); }

    /** The click of a button, as AbstractWidget.playDownSound plays it. */
    public void playUiClick() {
        m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                net.minecraft.sounds.SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("ui.button.click")), 1.0F));
    }

    /** Host example: ticks the tickable sounds and ends the finished ones. */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(active)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) m_120399_(s);
            } else if (!s.m_7775_()) {
                m_120399_(s);
            }
        }
    }

    /** getSoundEvent: null when no loaded sounds.json defines it. */
    public WeighedSoundEvents m_120384_(ResourceLocation id) { return events.get(id); }

    /** Host example's resource reload: the events of every namespace's sounds.json in the packs. */
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, WeighedSoundEvents> out = new HashMap<>();
        for (String ns : resources.namespaces()) {
            for (Resource r : resources.stack(new ResourceLocation(ns, "sounds.json"))) {
                try (Reader in = new InputStreamReader(r.m_215507_(), StandardCharsets.UTF_8)) {
                    for (String key : JsonParser.parseReader(in).getAsJsonObject().keySet()) {
                        ResourceLocation id = new ResourceLocation(ns, key);
                        out.put(id, new WeighedSoundEvents(id));
                    }
                } catch (Exception e) {
                    System.err.println("[host] " + ns + ":sounds.json: " + e);
                }
            }
        }
        events = out;
    }
}
