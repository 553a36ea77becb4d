// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends net.neoforged.bus.api.Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, double mouseX, double mouseY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }
}
