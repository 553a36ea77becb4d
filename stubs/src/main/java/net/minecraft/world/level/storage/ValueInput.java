// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.core.HolderLookup;

public interface ValueInput {
    HolderLookup.Provider lookup();

    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);
    Optional<ValueInputList> childrenList(String key);
    ValueInputList childrenListOrEmpty(String key);

    boolean getBooleanOr(String key, boolean def);
    byte getByteOr(String key, byte def);
    int getShortOr(String key, short def);
    Optional<Integer> getInt(String key);
    int getIntOr(String key, int def);
    Optional<Long> getLong(String key);
    long getLongOr(String key, long def);
    float getFloatOr(String key, float def);
    double getDoubleOr(String key, double def);
    Optional<String> getString(String key);
    String getStringOr(String key, String def);

    interface ValueInputList extends Iterable<ValueInput> {
        boolean isEmpty();

        default Stream<ValueInput> stream() {
            return StreamSupport.stream(spliterator(), false);
        }
    }
}
