// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import org.jetbrains.annotations.Nullable;

import host.Network;

/** The server side of a dimension: it ticks, and tells its connected client level of changes. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    /** Block-entity data saved when a chunk unloads, brought back when it loads again. */
    private final Map<Long, Map<BlockPos, CompoundTag>> savedBlockEntities = new HashMap<>();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();
    @Nullable
    private Level connectedClient;
    @Nullable
    private ServerPlayer connectedPlayer;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    protected ChunkSource createChunkSource() {
        return new ServerChunkCache(this);
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return (ServerChunkCache) super.getChunkSource();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * One game tick of this level: time moves on, due scheduled block ticks run, entities other than
     * players tick and touch the blocks they are in, block entities load and tick, then the
     * changed blocks go to the connected client level. (Players are ticked by the server after the
     * levels.)
     */
    public void tick() {
        tickTime();
        runScheduledTicks();
        for (Entity entity : getAllEntities()) {
            if (!(entity instanceof Player) && !entity.isRemoved()) {
                entity.tick();
                if (!entity.isRemoved()) {
                    applyBlockEffects(entity);
                }
            }
        }
        tickBlockEntities();
        flushClientUpdates();
    }

    // ---- the client mirror ----

    /**
     * Connects the client level (same dimension) of the given player, as a single-player game
     * does: it gets every loaded chunk now, then the block changes this level sends it.
     */
    public void connectClient(@Nullable ServerPlayer player, @Nullable Level clientLevel) {
        this.connectedClient = clientLevel;
        this.connectedPlayer = clientLevel == null ? null : player;
        changedBlocks.clear();
        if (clientLevel == null) {
            return;
        }
        for (ChunkPos chunk : getChunksWithBlocks()) {
            if (isChunkLoaded(chunk.x(), chunk.z())) {
                sendChunk(chunk);
            }
        }
    }

    @Nullable
    public Level getConnectedClient() {
        return connectedClient;
    }

    /**
     * Sends one chunk to the connected client level as the game's chunk packet does: the client
     * chunk is replaced by this one's states (no updates), each block entity gets its update tag
     * through handleUpdateTag, ChunkEvent.Load is posted for the client level, then
     * ChunkWatchEvent.Sent for the connected player.
     */
    public void sendChunk(ChunkPos chunk) {
        if (connectedClient == null) {
            return;
        }
        Level client = connectedClient;
        client.loadChunk(chunk.x(), chunk.z());
        Map<BlockPos, BlockState> states = getBlocksInChunk(chunk);
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE | Block.UPDATE_KNOWN_SHAPE;
        for (BlockPos stale : client.getBlocksInChunk(chunk).keySet()) {
            if (!states.containsKey(stale)) {
                client.setBlock(stale, Blocks.AIR.defaultBlockState(), flags);
            }
        }
        for (Map.Entry<BlockPos, BlockState> entry : states.entrySet()) {
            client.setBlock(entry.getKey(), entry.getValue(), flags);
        }
        for (Map.Entry<BlockPos, BlockEntity> entry : getBlockEntitiesInChunk(chunk).entrySet()) {
            BlockEntity clientBlockEntity = client.getBlockEntity(entry.getKey());
            if (clientBlockEntity != null) {
                CompoundTag tag = entry.getValue().getUpdateTag(registryAccess());
                clientBlockEntity.handleUpdateTag(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), tag));
            }
        }
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(client, new LevelChunk(client, chunk), false));
        if (connectedPlayer != null) {
            NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(connectedPlayer, chunk, this));
        }
    }

    /**
     * Marks a block as changed for the connected client; the changes go out at the end of this
     * level's tick (or with flushClientUpdates), as the game broadcasts changed chunks.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (connectedClient != null) {
            changedBlocks.add(pos.immutable());
        }
    }

    /**
     * Sends the changed blocks to the connected client level: the current state (written there with
     * UPDATE_ALL | UPDATE_KNOWN_SHAPE, as the block update packet is applied), then, for a block
     * entity that gives an update packet, its update tag through onDataPacket.
     */
    public void flushClientUpdates() {
        if (connectedClient == null) {
            changedBlocks.clear();
            return;
        }
        List<BlockPos> changed = new ArrayList<>(changedBlocks);
        changedBlocks.clear();
        for (BlockPos pos : changed) {
            if (!isLoaded(pos) || !connectedClient.isLoaded(pos)) {
                continue;
            }
            BlockState state = getBlockState(pos);
            connectedClient.setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity blockEntity = state.getBlock() instanceof EntityBlock ? getBlockEntity(pos) : null;
            if (blockEntity != null && blockEntity.getUpdatePacket() != null) {
                BlockEntity clientBlockEntity = connectedClient.getBlockEntity(pos);
                if (clientBlockEntity != null) {
                    CompoundTag tag = blockEntity.getUpdateTag(registryAccess());
                    clientBlockEntity.onDataPacket(Network.clientConnection(),
                            TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), tag));
                }
            }
        }
    }

    // ---- chunk loading driven by the host ----

    /**
     * Loads a chunk: its saved block entities are made again from their data (onLoad comes with the
     * next block-entity tick), then ChunkEvent.Load is posted.
     */
    @Override
    public void loadChunk(int chunkX, int chunkZ) {
        if (isChunkLoaded(chunkX, chunkZ)) {
            return;
        }
        super.loadChunk(chunkX, chunkZ);
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        Map<BlockPos, CompoundTag> saved = savedBlockEntities.remove(chunk.pack());
        if (saved != null) {
            for (Map.Entry<BlockPos, CompoundTag> entry : saved.entrySet()) {
                BlockState state = getBlockState(entry.getKey());
                if (state.getBlock() instanceof EntityBlock entityBlock) {
                    BlockEntity blockEntity = entityBlock.newBlockEntity(entry.getKey(), state);
                    if (blockEntity != null) {
                        blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), entry.getValue()));
                        setBlockEntity(blockEntity);
                    }
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, new LevelChunk(this, chunk), false));
        if (connectedClient != null) {
            sendChunk(chunk);
        }
    }

    /**
     * Unloads a chunk: ChunkEvent.Unload is posted, its block entities are saved, then unloaded
     * (onChunkUnloaded, setRemoved); the blocks stay stored. The client level forgets the chunk.
     */
    @Override
    public void unloadChunk(int chunkX, int chunkZ) {
        if (!isChunkLoaded(chunkX, chunkZ)) {
            return;
        }
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(this, new LevelChunk(this, chunk)));
        Map<BlockPos, CompoundTag> saved = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> entry : getBlockEntitiesInChunk(chunk).entrySet()) {
            saved.put(entry.getKey(), entry.getValue().saveWithFullMetadata(registryAccess()));
        }
        savedBlockEntities.put(chunk.pack(), saved);
        super.unloadChunk(chunkX, chunkZ);
        forgetChunkOnClient(chunkX, chunkZ);
    }

    /**
     * Drops a chunk from the connected client level only, as the game's forget-chunk packet does
     * when the player moves away: ChunkEvent.Unload is posted for the client level, which forgets
     * the chunk; the player no longer tracks it until sendChunk sends it again.
     */
    public void forgetChunkOnClient(int chunkX, int chunkZ) {
        if (connectedClient == null || !connectedClient.isChunkLoaded(chunkX, chunkZ)) {
            return;
        }
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(connectedClient, new LevelChunk(connectedClient, chunk)));
        connectedClient.unloadChunk(chunkX, chunkZ);
    }
}
