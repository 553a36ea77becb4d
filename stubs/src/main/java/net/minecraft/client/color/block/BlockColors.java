// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> tintSources = new HashMap<>();

    public void register(List<BlockTintSource> sources, Block... blocks) {
        for (Block block : blocks) {
            tintSources.put(block, List.copyOf(sources));
        }
    }

    public List<BlockTintSource> getTintSources(Block block) {
        return tintSources.getOrDefault(block, List.of());
    }
}
