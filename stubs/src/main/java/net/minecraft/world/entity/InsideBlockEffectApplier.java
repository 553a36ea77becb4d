// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.entity;

import java.util.function.Consumer;

/** Collects the effects blocks apply to an entity inside them during a tick. */
public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {
        @Override public void apply(InsideBlockEffectType type) {}
        @Override public void runBefore(InsideBlockEffectType type, Consumer<Entity> effect) {}
        @Override public void runAfter(InsideBlockEffectType type, Consumer<Entity> effect) {}
    };

    void apply(InsideBlockEffectType type);

    void runBefore(InsideBlockEffectType type, Consumer<Entity> effect);

    void runAfter(InsideBlockEffectType type, Consumer<Entity> effect);
}
