// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor extends LevelReader, ScheduledTickAccess {
    ServerLevel getLevel();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
