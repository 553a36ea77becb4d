// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

public abstract class RegisterColorHandlersEvent extends net.neoforged.bus.api.Event {
    public static class BlockTintSources extends RegisterColorHandlersEvent {
        private final BlockColors blockColors;

        public BlockTintSources() {
            this(Minecraft.getInstance().getBlockColors());
        }

        public BlockTintSources(BlockColors blockColors) {
            this.blockColors = blockColors;
        }

        public void register(List<BlockTintSource> sources, Block... blocks) {
            blockColors.register(sources, blocks);
        }
    }
}
