// Stand-in for Forge's IEventBus (not the real interface): listeners by the lambda's event type.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers the static (for a Class) or instance @SubscribeEvent methods. */
    void register(Object target);

    /** @return true when the event was canceled. */
    boolean post(Event event);
}
