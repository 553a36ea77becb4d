/*
 * Holds, per World, the source positions waiting for a power push after loading, and drains them
 * on each flush. A flush raises the attempt count of a position whose chunk is not loaded and
 * keeps it; drops it if its block entity is not a LinkedPowerTileEntity; otherwise pushes the
 * entity's current source state to all links and drops it.
 */
package dev.callazo.malisisswitchesreborn.power;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerTileEntity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class LinkedPowerLoadQueue
{
    private static final int MAX_ATTEMPTS = 100;
    /**
     * Keyed weakly by World, so a queue does not keep a World alive.
     */
    private static final WeakHashMap<World, Map<BlockPos, Integer>> QUEUED = new WeakHashMap<>();

    private LinkedPowerLoadQueue()
    {
    }

    public static void enqueue(World world, BlockPos sourcePos)
    {
        if (world.field_72995_K)
        {
            return;
        }
        // Re-enqueueing the same position resets its attempt count to 0.
        QUEUED.computeIfAbsent(world, ignored -> new LinkedHashMap<>()).put(sourcePos.func_185334_h(), 0);
    }

    public static void flush()
    {
        Iterator<Map.Entry<World, Map<BlockPos, Integer>>> worldIterator = QUEUED.entrySet().iterator();
        while (worldIterator.hasNext())
        {
            Map.Entry<World, Map<BlockPos, Integer>> worldEntry = worldIterator.next();
            World world = worldEntry.getKey();
            Map<BlockPos, Integer> queuedPositions = worldEntry.getValue();

            Iterator<Map.Entry<BlockPos, Integer>> posIterator = queuedPositions.entrySet().iterator();
            while (posIterator.hasNext())
            {
                Map.Entry<BlockPos, Integer> posEntry = posIterator.next();
                BlockPos sourcePos = posEntry.getKey();
                int attempts = posEntry.getValue();

                // A position still unloaded after 100 flushes is dropped on the next one without a
                // push.
                if (attempts >= MAX_ATTEMPTS)
                {
                    posIterator.remove();
                    continue;
                }

                // Retry later while the source chunk is not loaded yet
                if (!world.func_175667_e(sourcePos))
                {
                    posEntry.setValue(attempts + 1);
                    continue;
                }

                TileEntity tileEntity = world.func_175625_s(sourcePos);
                if (!(tileEntity instanceof LinkedPowerTileEntity))
                {
                    posIterator.remove();
                    continue;
                }

                LinkedPowerTileEntity linkedPower = (LinkedPowerTileEntity) tileEntity;
                linkedPower.pushPowerToLinks(linkedPower.isSourcePoweredNow());
                posIterator.remove();
            }

            // A World with nothing left queued is removed from the map.
            if (queuedPositions.isEmpty())
            {
                worldIterator.remove();
            }
        }
    }
}
