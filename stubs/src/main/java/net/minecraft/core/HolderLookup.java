// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return BuiltInRegistries.registryOrThrow(registryKey);
        }
    }
}
