/*
 * Queues each chunk that loads on a server level, then on each level tick runs linked-power
 * reconciliation for queued chunks the chunk source now holds and retries the rest for up to 200
 * ticks. Chunk sends to a player are forwarded straight to LinkedPowerManager as a snapshot.
 */
package dev.callazo.malisisswitchesreborn.event;

import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class LinkedPowerReconciliationHandler {
    private static final int MAX_CHUNK_READY_TICKS = 200;
    /**
     * Keyed weakly by level, so the pending set of a discarded level can be collected; each value
     * maps a packed chunk position to the ticks it has waited.
     */
    private static final Map<ServerLevel, Map<Long, Integer>> PENDING_CHUNKS = new WeakHashMap<>();

    private LinkedPowerReconciliationHandler() {
    }

    public static void onChunkLoad(final ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        long chunkKey = event.getChunk().getPos().pack();
        // The insert is posted to the server executor rather than done inside the event, so the
        // map is written on the server thread; a reload resets the count to 0.
        level.getServer().execute(() -> PENDING_CHUNKS
                .computeIfAbsent(level, ignored -> new HashMap<>())
                .put(chunkKey, 0));
    }

    public static void onChunkSent(final ChunkWatchEvent.Sent event) {
        LinkedPowerManager.sendChunkSnapshot(event.getLevel(), event.getPlayer(), event.getPos());
    }

    public static void onLevelTick(final LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The whole set is taken out first, so requeued entries go into a fresh map and the loop
        // never edits the map it iterates.
        Map<Long, Integer> pending = PENDING_CHUNKS.remove(level);
        if (pending == null) {
            return;
        }

        for (Map.Entry<Long, Integer> entry : pending.entrySet()) {
            ChunkPos chunkPos = ChunkPos.unpack(entry.getKey());
            if (level.getChunkSource().hasChunk(chunkPos.x(), chunkPos.z())) {
                LinkedPowerManager.reconcileLoadedTargets(level, chunkPos);
                continue;
            }

            int ticks = entry.getValue();
            // Example: a chunk that never becomes ready is requeued with counts 1, 2 and so on up
            // to 200; at 200 this check fails and the chunk is dropped without reconciling.
            if (ticks < MAX_CHUNK_READY_TICKS) {
                PENDING_CHUNKS.computeIfAbsent(level, ignored -> new HashMap<>())
                        .putIfAbsent(entry.getKey(), ticks + 1);
            }
        }
    }
}
