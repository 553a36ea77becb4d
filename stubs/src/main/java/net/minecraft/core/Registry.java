// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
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

    Optional<ResourceKey<T>> getResourceKey(T value);

    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Set<Identifier> keySet();

    default T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    default Optional<T> getOptional(ResourceKey<T> key) { return getOptional(key.identifier()); }

    default boolean containsKey(Identifier id) { return getValue(id) != null; }

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }
}
