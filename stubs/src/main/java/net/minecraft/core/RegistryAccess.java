// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The built-in registries; the stand-in has no data-driven ones. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};
}
