// Stand-in for Forge's InputEvent (not the real class): the mouse wheel in game (no screen open).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
    }
}
