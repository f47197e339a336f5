// Stand-in for PlayerAnimator's PlayerAnimationFactory (not the real class): only the members the mods call.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/** Makes one layer for one player, or null for none. */
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    final class FactoryHolder {
        record Entry(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
        }

        final List<Entry> entries = new ArrayList<>();

        /** Each player's data gets one layer from this factory, ordered by priority (lowest first). */
        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            entries.add(new Entry(id, priority, factory));
        }
    }
}
