package dev.callazo.malisisswitchesreborn.remote;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Implemented by blocks that can be activated remotely.
 */
public interface RemoteActivatable {

    /**
     * Activates the block from a remote source.
     *
     * @param level server level
     * @param pos   block position
     * @param state current block state
     */
    void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state);
}
