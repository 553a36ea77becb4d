// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) {
        super(level);
    }
}
