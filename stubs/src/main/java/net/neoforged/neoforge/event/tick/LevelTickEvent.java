// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    private final Level level;

    protected LevelTickEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    // Posted before the level ticks.
    public static class Pre extends LevelTickEvent {
        public Pre(Level level) {
            super(level);
        }
    }

    // Posted after the level ticked.
    public static class Post extends LevelTickEvent {
        public Post(Level level) {
            super(level);
        }
    }
}
