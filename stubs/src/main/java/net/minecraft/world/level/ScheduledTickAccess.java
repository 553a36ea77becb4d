// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Block block, int delay);
}
