// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    // Host side: the loader adds each mod it found before constructing it.
    public void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }
}
