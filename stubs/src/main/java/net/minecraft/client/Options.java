// Stand-in for Minecraft's Options (not the real class): the movement keys, the language and the
// sound-source volumes.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", KeyConflictContext.IN_GAME, null, 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", KeyConflictContext.IN_GAME, null, 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", KeyConflictContext.IN_GAME, null, 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", KeyConflictContext.IN_GAME, null, 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", KeyConflictContext.IN_GAME, null, 32, "key.categories.movement");
    /** The sneak key, as the mods name it. */
    public final KeyMapping f_92091_ = new KeyMapping("key.sneak", KeyConflictContext.IN_GAME, null, 340, "key.categories.movement");
    public String f_92075_ = "en_us";
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

    /** getSoundSourceOptionInstance */
    public OptionInstance<Double> m_246669_(SoundSource source) {
        return volumes.computeIfAbsent(source, s -> new OptionInstance<>(1.0));
    }

    /** save: the host keeps no options file, so there is nothing to write. */
    public void m_92169_() {}
}
