// Stand-in of the game (Jade) for building and running the mod here: only the members the mod calls.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The looked-at block as the providers see it.
public interface BlockAccessor {
    BlockState getBlockState();

    BlockEntity getBlockEntity();
}
