/*
 * Keeps an insertion-ordered, client-side set of block positions that callers add and remove, and
 * hands readers an unmodifiable copy so later changes never show through.
 */
package dev.callazo.malisisswitchesreborn.client;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public final class LinkedPowerClientRegistry {

    private static final Set<BlockPos> SOURCES = new LinkedHashSet<>();

    private LinkedPowerClientRegistry() {
    }

    public static void register(BlockPos pos) {
        // Stored as an immutable copy, so a mutable position the caller reuses cannot alter the
        // entry.
        SOURCES.add(pos.immutable());
    }

    public static void unregister(BlockPos pos) {
        SOURCES.remove(pos);
    }

    public static Set<BlockPos> sourcesSnapshot() {
        return Set.copyOf(SOURCES);
    }

    public static void clear() {
        SOURCES.clear();
    }
}
