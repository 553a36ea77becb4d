// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

// A registry entry known by its key before the registry is filled; get() answers once it is.
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private T value;

    protected DeferredHolder(ResourceKey<R> key, Identifier id) {
        this.id = id;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return value;
    }

    public Identifier getId() {
        return id;
    }

    void bind(T registered) {
        this.value = registered;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
