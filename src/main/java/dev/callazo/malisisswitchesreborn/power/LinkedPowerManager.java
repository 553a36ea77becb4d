/*
 * Tracks redstone power sent over links from source blocks to target blocks, per level, in
 * weak-keyed static maps. On the server, TARGET_SOURCES holds reverse links registered by sources,
 * while POWERED_TARGETS and TARGET_SOURCE_OUTPUTS record which sources currently power each target
 * and with what output. A target's effective output is the per-field maximum over those sources.
 * Whenever a change may alter that output, the server sends a LinkedPowerSyncPayload to players
 * tracking the chunk and wakes nearby blocks. Clients keep only the combined value per target,
 * filled from those packets and from chunk snapshots. Signal queries read whichever store matches
 * the side.
 */
package dev.callazo.malisisswitchesreborn.power;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.network.LinkedPowerSyncPayload;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps linked target power state per level, on the server and on the client.
 */
public final class LinkedPowerManager {

    /**
     * For each target, the sources whose last output to it was powered. Its keys track those of
     * TARGET_SOURCE_OUTPUTS, since setLinkedPower and the removal methods update both together.
     */
    private static final WeakHashMap<Level, Map<BlockPos, Set<BlockPos>>> POWERED_TARGETS = new WeakHashMap<>();
    /** Reverse links from each target to the sources linked to it. */
    private static final WeakHashMap<Level, Map<BlockPos, Set<BlockPos>>> TARGET_SOURCES = new WeakHashMap<>();
    /** Power received through every currently powered link, keyed first by target. */
    private static final WeakHashMap<Level, Map<BlockPos, Map<BlockPos, LinkedPowerOutput>>> TARGET_SOURCE_OUTPUTS = new WeakHashMap<>();
    /**
     * Client-side combined output per target. Only powered outputs are kept, so a missing key
     * reads as LinkedPowerOutput.NONE.
     */
    private static final WeakHashMap<Level, Map<BlockPos, LinkedPowerOutput>> CLIENT_TARGET_OUTPUTS = new WeakHashMap<>();
    /** Set while reading vanilla signals so the linked signal hook is skipped. */
    private static final ThreadLocal<Boolean> SUPPRESS_LINKED_SIGNAL_HOOK = ThreadLocal.withInitial(() -> false);

    private LinkedPowerManager() {}

    /**
     * Lets a signal hook see whether the current thread is inside getVanillaSignal and should
     * return plain vanilla power.
     */
    public static boolean isLinkedSignalHookSuppressed() {
        return SUPPRESS_LINKED_SIGNAL_HOOK.get();
    }

    /**
     * Reads the vanilla signal with the hook suppressed, so a linked target does not feed its own
     * linked power back into the reading.
     */
    public static int getVanillaSignal(Level level, BlockPos pos, Direction side) {
        boolean wasSuppressed = SUPPRESS_LINKED_SIGNAL_HOOK.get();
        SUPPRESS_LINKED_SIGNAL_HOOK.set(true);
        try {
            return level.getSignal(pos, side);
        } finally {
            // Restores the previous state: a nested call leaves the flag true for the outer call,
            // while the outermost call removes the thread-local entry instead of storing false.
            if (wasSuppressed) {
                SUPPRESS_LINKED_SIGNAL_HOOK.set(true);
            } else {
                SUPPRESS_LINKED_SIGNAL_HOOK.remove();
            }
        }
    }

    /**
     * Returns true if the target can already reach the source through existing
     * links, so that linking source to target would close a cycle.
     */
    public static boolean wouldCreateCycle(Level level, BlockPos sourcePos, BlockPos targetPos) {
        // Links are only checked on the server, where the block entities' link lists are
        // authoritative; the client always allows the link.
        if (level.isClientSide()) {
            return false;
        }

        BlockPos immutableSourcePos = sourcePos.immutable();
        BlockPos immutableTargetPos = targetPos.immutable();
        // A block linked to itself counts as a cycle.
        if (immutableSourcePos.equals(immutableTargetPos)) {
            return true;
        }

        // Breadth-first walk from the target along each linked block's outgoing links. If the
        // source is reached, the target already powers the source, and the new link would close a
        // loop. Example: A links to B and B links to C; for a proposed link C→A, the walk visits
        // A, then B, then finds C.
        Queue<BlockPos> toVisit = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        toVisit.add(immutableTargetPos);

        while (!toVisit.isEmpty()) {
            BlockPos currentPos = toVisit.remove();
            // A position can be queued more than once before it is visited, so the set check
            // prevents processing it twice.
            if (!visited.add(currentPos)) {
                continue;
            }
            if (currentPos.equals(immutableSourcePos)) {
                return true;
            }

            // An unloaded position cannot be checked, so treat it as a cycle.
            if (!level.isLoaded(currentPos)) {
                return true;
            }
            // Blocks without a LinkedPowerBlockEntity have no outgoing links and end that branch.
            if (level.getBlockEntity(currentPos) instanceof LinkedPowerBlockEntity linkedPower) {
                for (BlockPos linkedPos : linkedPower.getLinkedPositions()) {
                    BlockPos immutableLinkedPos = linkedPos.immutable();
                    if (!visited.contains(immutableLinkedPos)) {
                        toVisit.add(immutableLinkedPos);
                    }
                }
            }
        }

        return false;
    }

    /** Replaces every registered link of the source with the given targets. */
    public static void registerLinks(Level level, BlockPos sourcePos, Collection<BlockPos> targetPositions) {
        if (level.isClientSide()) {
            return;
        }
        // unregisterSource also drops this source's stored outputs and resyncs the affected
        // targets. Targets therefore read no power from this source until it calls setLinkedPower
        // again.
        unregisterSource(level, sourcePos);
        for (BlockPos targetPos : targetPositions) {
            registerLink(level, sourcePos, targetPos);
        }
    }

    /** Adds one link without touching the source's other targets. */
    public static void registerLink(Level level, BlockPos sourcePos, BlockPos targetPos) {
        if (level.isClientSide()) {
            return;
        }
        // Only the reverse index is updated; power state is untouched. Adding a link that already
        // exists is a no-op because of the set.
        Map<BlockPos, Set<BlockPos>> targetSources = TARGET_SOURCES.computeIfAbsent(level, ignored -> new HashMap<>());
        targetSources.computeIfAbsent(targetPos.immutable(), ignored -> new HashSet<>())
            .add(sourcePos.immutable());
    }

    /** Removes one link while leaving the source and every other target untouched. */
    public static void unregisterLink(Level level, BlockPos sourcePos, BlockPos targetPos) {
        if (level.isClientSide()) {
            return;
        }
        // Only the reverse index is edited here; POWERED_TARGETS and the stored outputs for this
        // pair are left as they are.
        Map<BlockPos, Set<BlockPos>> targetSources = TARGET_SOURCES.get(level);
        if (targetSources == null) {
            return;
        }
        BlockPos immutableTargetPos = targetPos.immutable();
        Set<BlockPos> sources = targetSources.get(immutableTargetPos);
        if (sources != null) {
            sources.remove(sourcePos.immutable());
            // Empty sets and maps are pruned so that a level with no links has no key at all.
            if (sources.isEmpty()) {
                targetSources.remove(immutableTargetPos);
            }
        }
        if (targetSources.isEmpty()) {
            TARGET_SOURCES.remove(level);
        }
    }

    /**
     * Refreshes registered targets near a newly loaded chunk from their loaded
     * sources and notifies the targets that were refreshed.
     */
    public static void reconcileLoadedTargets(ServerLevel level, ChunkPos loadedChunk) {
        Map<BlockPos, Set<BlockPos>> targetSources = TARGET_SOURCES.get(level);
        if (targetSources == null) {
            return;
        }

        // Targets are collected first, with copies of their source sets, so refreshing sources
        // below does not iterate the live map.
        Map<BlockPos, Set<BlockPos>> targetsToRefresh = new HashMap<>();
        // Block coordinates become chunk coordinates through an arithmetic shift by 4, e.g. x = 37
        // gives chunk 2 and x = -1 gives chunk -1. This keeps negative coordinates in the correct
        // chunk.
        for (Map.Entry<BlockPos, Set<BlockPos>> entry : targetSources.entrySet()) {
            BlockPos targetPos = entry.getKey();

            // Only targets within one chunk of the loaded chunk whose surrounding area is loaded.
            if (Math.abs((targetPos.getX() >> 4) - loadedChunk.x()) <= 1
                    && Math.abs((targetPos.getZ() >> 4) - loadedChunk.z()) <= 1
                    && level.isLoaded(targetPos)
                    && isTargetAreaLoaded(level, targetPos)) {
                targetsToRefresh.put(targetPos, Set.copyOf(entry.getValue()));
            }
        }

        for (Map.Entry<BlockPos, Set<BlockPos>> entry : targetsToRefresh.entrySet()) {
            BlockPos targetPos = entry.getKey();
            boolean refreshed = false;
            for (BlockPos sourcePos : entry.getValue()) {
                // Skips reverse links that can't be confirmed: the source is unloaded, is no
                // longer a linked block entity, or no longer lists this target.
                if (!level.isLoaded(sourcePos)
                        || !(level.getBlockEntity(sourcePos) instanceof LinkedPowerBlockEntity source)
                        || !source.getLinkedPositions().contains(targetPos)) {
                    continue;
                }
                source.refreshLinkedTarget(targetPos);
                refreshed = true;
            }
            // Neighbours are notified once per target, however many of its sources were refreshed.
            if (refreshed) {
                notifyPowerChanged(level, targetPos);
            }
        }
    }

    /** Checks that the four horizontal diagonals two blocks from the target are loaded. */
    private static boolean isTargetAreaLoaded(Level level, BlockPos pos) {
        return level.isLoaded(pos.offset(-2, 0, -2))
            && level.isLoaded(pos.offset(-2, 0, 2))
            && level.isLoaded(pos.offset(2, 0, -2))
            && level.isLoaded(pos.offset(2, 0, 2));
    }

    /**
     * Drops every trace of a source: its powered entries and stored outputs first, then its
     * reverse links. Power state is cleared before the links so that each affected target is
     * resynced and notified.
     */
    public static void unregisterSource(Level level, BlockPos sourcePos) {
        if (level.isClientSide()) {
            return;
        }
        BlockPos immutableSourcePos = sourcePos.immutable();
        Set<BlockPos> changedTargets = new HashSet<>();
        Map<BlockPos, Set<BlockPos>> poweredTargets = POWERED_TARGETS.get(level);
        if (poweredTargets != null) {
            // Records each target that lost this source and removes targets left with no powering
            // source.
            poweredTargets.entrySet().removeIf(entry -> {
                boolean removed = entry.getValue().remove(immutableSourcePos);
                if (removed) {
                    changedTargets.add(entry.getKey());
                }
                return entry.getValue().isEmpty();
            });
            if (poweredTargets.isEmpty()) {
                POWERED_TARGETS.remove(level);
            }
        }
        // The same changedTargets set collects targets found only in the output map, so each one
        // is synced and notified once. This runs even if another source still gives the same
        // combined output.
        removeStoredSourceOutputs(level, immutableSourcePos, changedTargets);
        for (BlockPos changedTarget : changedTargets) {
            syncTargetOutput(level, changedTarget);
            notifyPowerChanged(level, changedTarget);
        }

        Map<BlockPos, Set<BlockPos>> targetSources = TARGET_SOURCES.get(level);
        if (targetSources != null) {
            targetSources.entrySet().removeIf(entry -> {
                entry.getValue().remove(immutableSourcePos);
                return entry.getValue().isEmpty();
            });
            if (targetSources.isEmpty()) {
                TARGET_SOURCES.remove(level);
            }
        }
    }

    /**
     * Called when a target block goes away. It makes each loaded source forget the target, then
     * clears the target's power and tells clients.
     */
    public static void handleLinkedTargetRemoved(Level level, BlockPos targetPos) {
        if (level.isClientSide()) {
            return;
        }
        BlockPos immutableTargetPos = targetPos.immutable();

        Map<BlockPos, Set<BlockPos>> targetSources = TARGET_SOURCES.get(level);
        Set<BlockPos> sources = targetSources != null ? targetSources.remove(immutableTargetPos) : null;
        if (sources != null) {
            // Iterates a copy, so the loop is unaffected if removeLinkedPosition changes link
            // bookkeeping while it runs.
            for (BlockPos sourcePos : Set.copyOf(sources)) {
                if (level.isLoaded(sourcePos)
                        && level.getBlockEntity(sourcePos) instanceof LinkedPowerBlockEntity linkedPower) {
                    linkedPower.removeLinkedPosition(immutableTargetPos);
                }
            }
            // targetSources cannot be null here, because sources was taken from it.
            if (targetSources.isEmpty()) {
                TARGET_SOURCES.remove(level);
            }
        }

        Map<BlockPos, Set<BlockPos>> poweredTargets = POWERED_TARGETS.get(level);
        if (poweredTargets != null && poweredTargets.remove(immutableTargetPos) != null && poweredTargets.isEmpty()) {
                POWERED_TARGETS.remove(level);
        }
        // Syncing only when outputs existed avoids packets for targets that were never powered.
        // The sync then sends NONE because the outputs were just removed, which clears the client
        // entry.
        if (removeStoredTargetOutputs(level, immutableTargetPos)) {
            syncTargetOutput(level, immutableTargetPos);
            notifyPowerChanged(level, immutableTargetPos);
        }
    }

    public static void setLinkedPower(Level level, BlockPos sourcePos, BlockPos targetPos, LinkedPowerOutput output) {
        BlockPos immutableSourcePos = sourcePos.immutable();
        BlockPos immutableTargetPos = targetPos.immutable();
        // Updates for unloaded targets are dropped; reconcileLoadedTargets refreshes them from
        // their sources once nearby chunks load.
        if (!level.isLoaded(immutableTargetPos)) {
            return;
        }
        // An air target means the block is gone, so its links and power are removed instead of
        // stored.
        if (level.getBlockState(immutableTargetPos).isAir()) {
            handleLinkedTargetRemoved(level, immutableTargetPos);
            return;
        }

        // The combined output is captured before the change so clients are synced only when the
        // maximum actually moves. Example: sources give (8,0) and (12,12), combined (12,12); if
        // the first turns off, the result stays (12,12) and nothing is sent.
        LinkedPowerOutput oldOutput = getStoredLinkedOutput(level, immutableTargetPos);
        Map<BlockPos, Set<BlockPos>> poweredTargets = POWERED_TARGETS.computeIfAbsent(level, ignored -> new HashMap<>());
        Set<BlockPos> poweredSources = poweredTargets.computeIfAbsent(immutableTargetPos, ignored -> new HashSet<>());

        // powered() means signal above 0, so an output of (0,0) removes this source's
        // contribution.
        if (output.powered()) {
            poweredSources.add(immutableSourcePos);
            storeSourceOutput(level, immutableTargetPos, immutableSourcePos, output);
        } else {
            poweredSources.remove(immutableSourcePos);
            removeStoredSourceOutput(level, immutableTargetPos, immutableSourcePos);
            if (poweredSources.isEmpty()) {
                    poweredTargets.remove(immutableTargetPos);
            }
            if (poweredTargets.isEmpty()) {
                POWERED_TARGETS.remove(level);
            }
        }

        LinkedPowerOutput newOutput = getStoredLinkedOutput(level, immutableTargetPos);
        if (!oldOutput.equals(newOutput)) {
            syncTargetOutput(level, immutableTargetPos);
            notifyPowerChanged(level, immutableTargetPos);
        }
    }

    /**
     * Air positions read 0, so an entry left for a removed block never powers anything.
     */
    public static int getLinkedSignal(Level level, BlockPos pos) {
        if (level.getBlockState(pos).isAir()) {
            return 0;
        }
        return getStoredLinkedOutput(level, pos).signal();
    }

    public static int getLinkedDirectSignal(Level level, BlockPos pos) {
        if (level.getBlockState(pos).isAir()) {
            return 0;
        }
        return getStoredLinkedOutput(level, pos).directSignal();
    }

    /**
     * Example: for side NORTH the fallback reads the weak signal stored for pos.south().
     */
    public static int getLinkedSignal(Level level, BlockPos pos, Direction side) {
        int directSignal = getLinkedDirectSignal(level, pos);
        if (directSignal > 0) {
            return directSignal;
        }
        // Without direct power, use the signal stored for the neighbour opposite to the side.
        return getLinkedSignal(level, pos.relative(side.getOpposite()));
    }

    /**
     * Clients read the synced combined value; the server combines the per-source outputs on each
     * call.
     */
    private static LinkedPowerOutput getStoredLinkedOutput(Level level, BlockPos targetPos) {
        if (level.isClientSide()) {
            Map<BlockPos, LinkedPowerOutput> clientOutputs = CLIENT_TARGET_OUTPUTS.get(level);
            return clientOutputs != null ? clientOutputs.getOrDefault(targetPos, LinkedPowerOutput.NONE)
                : LinkedPowerOutput.NONE;
        }

        Map<BlockPos, Map<BlockPos, LinkedPowerOutput>> targetOutputs = TARGET_SOURCE_OUTPUTS.get(level);
        Map<BlockPos, LinkedPowerOutput> sourceOutputs = targetOutputs != null ? targetOutputs.get(targetPos) : null;
        return combineOutputs(sourceOutputs);
    }

    /**
     * Each field takes its own maximum. Example: (15,0) and (7,7) give (15,7). Every input has
     * direct at or below its weak signal, so the result does too.
     */
    private static LinkedPowerOutput combineOutputs(Map<BlockPos, LinkedPowerOutput> sourceOutputs) {
        if (sourceOutputs == null || sourceOutputs.isEmpty()) {
            return LinkedPowerOutput.NONE;
        }
        int signal = 0;
        int directSignal = 0;
        for (LinkedPowerOutput output : sourceOutputs.values()) {
            signal = Math.max(signal, output.signal());
            directSignal = Math.max(directSignal, output.directSignal());
        }
        return new LinkedPowerOutput(signal, directSignal);
    }

    /** Preserves the complete signal received from every currently powered source. */
    private static void storeSourceOutput(Level level, BlockPos targetPos, BlockPos sourcePos, LinkedPowerOutput output) {
        Map<BlockPos, Map<BlockPos, LinkedPowerOutput>> targetOutputs =
            TARGET_SOURCE_OUTPUTS.computeIfAbsent(level, ignored -> new HashMap<>());
        targetOutputs.computeIfAbsent(targetPos, ignored -> new HashMap<>())
            .put(sourcePos, output);
    }

    private static void removeStoredSourceOutput(Level level, BlockPos targetPos, BlockPos sourcePos) {
        Map<BlockPos, Map<BlockPos, LinkedPowerOutput>> targetOutputs = TARGET_SOURCE_OUTPUTS.get(level);
        if (targetOutputs == null) {
            return;
        }
        Map<BlockPos, LinkedPowerOutput> sourceOutputs = targetOutputs.get(targetPos);
        if (sourceOutputs != null) {
            sourceOutputs.remove(sourcePos);
            if (sourceOutputs.isEmpty()) {
                targetOutputs.remove(targetPos);
            }
        }
        if (targetOutputs.isEmpty()) {
            TARGET_SOURCE_OUTPUTS.remove(level);
        }
    }

    /**
     * Returns whether the target had any stored outputs, which tells the caller whether clients
     * need a sync.
     */
    private static boolean removeStoredTargetOutputs(Level level, BlockPos targetPos) {
        Map<BlockPos, Map<BlockPos, LinkedPowerOutput>> targetOutputs = TARGET_SOURCE_OUTPUTS.get(level);
        if (targetOutputs == null) {
            return false;
        }
        boolean removed = targetOutputs.remove(targetPos) != null;
        if (targetOutputs.isEmpty()) {
            TARGET_SOURCE_OUTPUTS.remove(level);
        }
        return removed;
    }

    /**
     * Adds to changedTargets each target that had an output from this source, and prunes targets
     * left empty.
     */
    private static void removeStoredSourceOutputs(Level level, BlockPos sourcePos, Set<BlockPos> changedTargets) {
        Map<BlockPos, Map<BlockPos, LinkedPowerOutput>> targetOutputs = TARGET_SOURCE_OUTPUTS.get(level);
        if (targetOutputs == null) {
            return;
        }
        targetOutputs.entrySet().removeIf(entry -> {
            boolean removed = entry.getValue().remove(sourcePos) != null;
            if (removed) {
                changedTargets.add(entry.getKey());
            }
            return entry.getValue().isEmpty();
        });
        if (targetOutputs.isEmpty()) {
            TARGET_SOURCE_OUTPUTS.remove(level);
        }
    }

    /** Applies one client-only target-centric packet update. */
    public static void applyClientTargetOutput(Level level, BlockPos pos, LinkedPowerOutput output) {
        // Server calls are ignored; the server keeps its state in the per-source maps.
        if (!level.isClientSide()) {
            return;
        }
        // An unpowered update deletes the entry, so the client map only ever holds powered
        // targets.
        if (output.powered()) {
            CLIENT_TARGET_OUTPUTS.computeIfAbsent(level, ignored -> new HashMap<>()).put(pos.immutable(), output);
        } else {
            Map<BlockPos, LinkedPowerOutput> clientOutputs = CLIENT_TARGET_OUTPUTS.get(level);
            if (clientOutputs != null) {
                clientOutputs.remove(pos);
                if (clientOutputs.isEmpty()) {
                    CLIENT_TARGET_OUTPUTS.remove(level);
                }
            }
        }
    }

    /**
     * Removes client entries whose block coordinates fall in the given chunk, using the same shift
     * by 4, e.g. x = -17 maps to chunk -2.
     */
    public static void clearClientChunk(Level level, ChunkPos chunk) {
        Map<BlockPos, LinkedPowerOutput> outputs = CLIENT_TARGET_OUTPUTS.get(level);
        if (outputs == null) {
            return;
        }
        outputs.keySet().removeIf(pos -> pos.getX() >> 4 == chunk.x() && pos.getZ() >> 4 == chunk.z());
        if (outputs.isEmpty()) {
            CLIENT_TARGET_OUTPUTS.remove(level);
        }
    }

    /**
     * Drops the whole client map for the level in one step.
     */
    public static void clearClientLevel(Level level) {
        CLIENT_TARGET_OUTPUTS.remove(level);
    }

    /**
     * Sends one packet to a single player for each powered, loaded, non-air target in the chunk.
     * Unpowered targets produce no packet.
     */
    public static void sendChunkSnapshot(ServerLevel level, ServerPlayer player, ChunkPos chunk) {
        Map<BlockPos, Map<BlockPos, LinkedPowerOutput>> outputs = TARGET_SOURCE_OUTPUTS.get(level);
        if (outputs == null) {
            return;
        }
        for (Map.Entry<BlockPos, Map<BlockPos, LinkedPowerOutput>> entry : outputs.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.getX() >> 4 == chunk.x()
                    && pos.getZ() >> 4 == chunk.z()
                    && level.isLoaded(pos)
                    && !level.getBlockState(pos).isAir()) {
                LinkedPowerOutput output = combineOutputs(entry.getValue());
                if (output.powered()) {
                    PacketDistributor.sendToPlayer(
                        player,
                        new LinkedPowerSyncPayload(pos, output.signal(), output.directSignal()));
                }
            }
        }
    }

    /**
     * The current combined output is sent even when it is NONE, so clients delete their entry.
     * Only a ServerLevel sends.
     */
    private static void syncTargetOutput(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            LinkedPowerOutput output = getStoredLinkedOutput(level, pos);
            // Every player tracking the chunk that contains the target receives the update.
            PacketDistributor.sendToPlayersTrackingChunk(
                serverLevel,
                ChunkPos.containing(pos),
                new LinkedPowerSyncPayload(pos, output.signal(), output.directSignal()));
        }
    }

    /** Wakes the target and the neighbouring blocks that can observe a linked output. */
    private static void notifyPowerChanged(Level level, BlockPos pos) {
        // A radius of 2 matches the reach of the updates below, which touch blocks up to two steps
        // from the target. Skipping unloaded areas means those updates never load chunks.
        if (!level.isAreaLoaded(pos, 2)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        // The target itself is told to re-read its inputs, with no direction of origin.
        level.neighborChanged(pos, block, null);
        // For two-block-tall blocks, the other half is updated too, but only if it is still the
        // same block.
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            BlockPos otherPos = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                ? pos.above() : pos.below();
            BlockState otherState = level.getBlockState(otherPos);
            if (otherState.is(block)) {
                level.neighborChanged(otherPos, block, null);
            }
        }
        // Updating around the target and around each of its six neighbours reaches blocks two
        // steps away. This wakes components that read the target's signal through a neighbouring
        // block.
        level.updateNeighborsAt(pos, block);
        for (Direction direction : Direction.values()) {
            level.updateNeighborsAt(pos.relative(direction), block);
        }
    }

}
