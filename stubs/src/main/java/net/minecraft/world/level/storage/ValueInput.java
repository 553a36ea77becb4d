// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<ValueInputList> childrenList(String key);

    boolean getBooleanOr(String key, boolean def);
    int getIntOr(String key, int def);
    long getLongOr(String key, long def);
    String getStringOr(String key, String def);

    interface ValueInputList extends Iterable<ValueInput> {
    }
}
