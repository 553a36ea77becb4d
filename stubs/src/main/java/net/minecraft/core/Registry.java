// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** Adds an entry; a second entry under the same id or a value registered twice is refused. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    default Holder.Reference<T> register(Identifier id, T value) {
        return register(ResourceKey.create(key(), id), value);
    }

    Identifier getKey(T value);

    T getValue(Identifier id);

    Set<Identifier> keySet();

    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.register(id, value);
        return value;
    }
}
