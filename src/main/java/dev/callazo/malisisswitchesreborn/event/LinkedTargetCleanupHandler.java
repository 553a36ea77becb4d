package dev.callazo.malisisswitchesreborn.event;

import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Forgets a broken block as a linked target, so its sources stop linking to it.
 */
public final class LinkedTargetCleanupHandler {

    private LinkedTargetCleanupHandler() {
    }

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.isClientSide()) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        LinkedPowerManager.handleLinkedTargetRemoved(level, pos);
        // A link may name either half of a two-block-tall block, such as a door.
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            BlockPos otherPos = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                ? pos.above() : pos.below();
            if (level.getBlockState(otherPos).is(state.getBlock())) {
                LinkedPowerManager.handleLinkedTargetRemoved(level, otherPos);
            }
        }
    }
}
