// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/**
 * A level: blocks, block entities, entities, scheduled ticks, redstone signals, weather, time,
 * light and loaded chunks, kept in memory. The server and client sides extend it.
 */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    /** Block update flag: no shape update for the neighbour (the game's 128). */
    private static final int UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE = 128;
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    /** The order the game updates the six neighbours of a block in. */
    private static final Direction[] UPDATE_ORDER = {
        Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH
    };
    private static final Direction[] SHAPE_UPDATE_ORDER = {
        Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP
    };

    protected final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final Deque<NeighborUpdate> neighborUpdateStack = new ArrayDeque<>();
    private final List<NeighborUpdate> neighborUpdatesAddedThisLayer = new ArrayList<>();
    private int neighborUpdateCount;
    private final Map<BlockPos, Integer> skyLight = new HashMap<>();
    private final Map<BlockPos, Integer> blockLight = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final ChunkSource chunkSource;
    private long scheduledTickOrder;
    private long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.chunkSource = createChunkSource();
    }

    protected ChunkSource createChunkSource() {
        return new ChunkSource(this);
    }

    // ---- identity ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        // Every level answers with the same built-in registry access; in the game it is the
        // server's loaded registries, so entries from data packs are there too.
        return RegistryAccess.BUILT_IN;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    /** Overworld-like levels have sky light and weather; the nether and the end have neither. */
    public boolean hasSkyLight() {
        // Decided by the dimension key alone, so any other dimension counts as having sky light,
        // whereas the game reads this from the dimension type.
        return !NETHER.equals(dimension) && !END.equals(dimension);
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // The overworld's range, from -64 up to but not including 320, holds for every dimension
        // here; the game takes the range from each dimension type, so the nether and the end only
        // run from 0 up to 256.
        return pos.getY() < MIN_Y || pos.getY() >= MAX_Y;
    }

    // ---- blocks ----

    private static BlockState air() {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos) || !ensureChunk(pos)) {
            return air();
        }
        BlockState state = blocks.get(pos);
        return state == null ? air() : state;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos) || !ensureChunk(pos)) {
            return null;
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos) || !ensureChunk(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        boolean blockChanged = !old.is(state.getBlock());
        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (blockChanged && old.getBlock() instanceof EntityBlock) {
            BlockEntity removed = clientSide ? null : getBlockEntity(pos);
            if (removed != null) {
                removed.preRemoveSideEffects(pos, old);
            }
            removeBlockEntity(pos);
        }
        if (blockChanged && this instanceof ServerLevel serverLevel
                && ((flags & Block.UPDATE_NEIGHBORS) != 0 || movedByPiston)) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, movedByPiston);
        }
        if (!getBlockState(pos).is(state.getBlock())) {
            return false;
        }
        if (!clientSide && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) {
            state.onPlace(this, pos, old, movedByPiston);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockState(pos) == state) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null || existing.isRemoved()) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }

        BlockState now = getBlockState(pos);
        if (now != state) {
            return true;
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0 && (!clientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            // Only the plain neighbour update runs; the game also sends a comparator update to
            // nearby blocks when the new state has an analog output signal.
            updateNeighborsAt(pos, old.getBlock());
        }
        // Only the direct shape updates of the six neighbours run; the game also runs the indirect
        // neighbour shape updates of both the old and the new state.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction direction : SHAPE_UPDATE_ORDER) {
                BlockPos neighborPos = pos.relative(direction);
                addAndRunNeighborUpdate(new ShapeUpdate(direction.getOpposite(), neighborPos, pos, state, shapeFlags, recursionLeft - 1));
            }
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        return destroyBlock(pos, dropBlock, breaker, 512);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            BlockEntity blockEntity = state.getBlock() instanceof EntityBlock ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, breaker, ItemStack.EMPTY);
        }
        // The block is always replaced by air, with no break effect and no game event; the game
        // puts back the block of the fluid that was there, so a waterlogged block leaves water,
        // and plays the break effect for blocks other than fire.
        return setBlock(pos, air(), Block.UPDATE_ALL, recursionLeft);
    }

    // ---- block entities ----

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        BlockState state = getBlockState(pos);
        if (!(state.getBlock() instanceof EntityBlock)) {
            return;
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        freshBlockEntities.add(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos.immutable());
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Every block entity of the level, in the order they were added. */
    public List<BlockEntity> getAllBlockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public Map<BlockPos, BlockEntity> getBlockEntitiesInChunk(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> result = new LinkedHashMap<>();
        blockEntities.forEach((pos, be) -> {
            if (pos.getX() >> 4 == chunk.x() && pos.getZ() >> 4 == chunk.z()) {
                result.put(pos, be);
            }
        });
        return result;
    }

    /**
     * Calls onLoad for the block entities added since the last call (NeoForge does it at the start
     * of the block-entity tick), then runs the ticker of every block entity.
     */
    public void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity blockEntity : fresh) {
            if (!blockEntity.isRemoved()) {
                blockEntity.onLoad();
            }
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (blockEntity.isRemoved() || !isLoaded(pos)) {
                continue;
            }
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                runTicker(entityBlock, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void runTicker(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    // ---- neighbour updates (collected so nested updates run after the current one, as the game does) ----

    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        updateNeighborsAt(pos, sourceBlock, null);
    }

    public void updateNeighborsAt(BlockPos pos, Block sourceBlock, @Nullable Orientation orientation) {
        addAndRunNeighborUpdate(new MultiNeighborUpdate(pos.immutable(), sourceBlock, orientation, null));
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock, @Nullable Orientation orientation) {
        addAndRunNeighborUpdate(new SimpleNeighborUpdate(pos.immutable(), sourceBlock, orientation));
    }

    private void addAndRunNeighborUpdate(NeighborUpdate update) {
        boolean running = neighborUpdateCount > 0;
        // Chained updates have no cap here; the game stops queuing them and logs an error once its
        // limit of chained neighbour updates is reached.
        neighborUpdateCount++;
        if (running) {
            neighborUpdatesAddedThisLayer.add(update);
            return;
        }
        neighborUpdateStack.push(update);
        try {
            while (!neighborUpdateStack.isEmpty() || !neighborUpdatesAddedThisLayer.isEmpty()) {
                for (int i = neighborUpdatesAddedThisLayer.size() - 1; i >= 0; i--) {
                    neighborUpdateStack.push(neighborUpdatesAddedThisLayer.get(i));
                }
                neighborUpdatesAddedThisLayer.clear();
                NeighborUpdate current = neighborUpdateStack.peek();
                while (neighborUpdatesAddedThisLayer.isEmpty()) {
                    if (!current.runNext(this)) {
                        neighborUpdateStack.pop();
                        break;
                    }
                }
            }
        } finally {
            neighborUpdateStack.clear();
            neighborUpdatesAddedThisLayer.clear();
            neighborUpdateCount = 0;
        }
    }

    private interface NeighborUpdate {
        /** Runs one update; answers whether this job has more to run. */
        boolean runNext(Level level);
    }

    private record SimpleNeighborUpdate(BlockPos pos, Block block, @Nullable Orientation orientation) implements NeighborUpdate {
        @Override
        public boolean runNext(Level level) {
            level.getBlockState(pos).handleNeighborChanged(level, pos, block, orientation, false);
            return false;
        }
    }

    private static final class MultiNeighborUpdate implements NeighborUpdate {
        private final BlockPos source;
        private final Block block;
        @Nullable private final Orientation orientation;
        @Nullable private final Direction skip;
        private int index;

        MultiNeighborUpdate(BlockPos source, Block block, @Nullable Orientation orientation, @Nullable Direction skip) {
            this.source = source;
            this.block = block;
            this.orientation = orientation;
            this.skip = skip;
            if (UPDATE_ORDER[0] == skip) {
                index = 1;
            }
        }

        @Override
        public boolean runNext(Level level) {
            BlockPos neighbor = source.relative(UPDATE_ORDER[index++]);
            level.getBlockState(neighbor).handleNeighborChanged(level, neighbor, block, orientation, false);
            if (index < UPDATE_ORDER.length && UPDATE_ORDER[index] == skip) {
                index++;
            }
            return index < UPDATE_ORDER.length;
        }
    }

    private record ShapeUpdate(Direction direction, BlockPos pos, BlockPos neighborPos, BlockState neighborState,
                               int flags, int recursionLeft) implements NeighborUpdate {
        @Override
        public boolean runNext(Level level) {
            BlockState old = level.getBlockState(pos);
            // The flag skips every block's shape update here; in the game it skips only the update
            // of redstone wire, and other blocks are still updated.
            if ((flags & UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE) == 0) {
                BlockState updated = old.updateShape(level, level, pos, direction, neighborPos, neighborState, level.random);
                level.updateOrDestroy(old, updated, pos, flags, recursionLeft);
            }
            return false;
        }
    }

    /** Writes a block's new shape-updated state, or breaks it when the update turned it into air. */
    public void updateOrDestroy(BlockState old, BlockState updated, BlockPos pos, int flags, int recursionLeft) {
        if (updated == old) {
            return;
        }
        if (updated.isAir()) {
            if (!clientSide) {
                destroyBlock(pos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            }
        } else {
            setBlock(pos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
        }
    }

    /** Tells clients a block changed; a server level sends it to its connected client level. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---- scheduled ticks ----

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (clientSide) {
            return;
        }
        BlockPos key = pos.immutable();
        if (hasScheduledTick(key, block)) {
            return;
        }
        scheduledTicks.add(new ScheduledTick(key, block, gameTime + delay, scheduledTickOrder++));
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick tick : scheduledTicks) {
            if (tick.block() == block && tick.pos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the scheduled block ticks that are due at the current game time, oldest first. */
    protected void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick tick : scheduledTicks) {
            if (tick.triggerTick() <= gameTime && isLoaded(tick.pos())) {
                due.add(tick);
            }
        }
        scheduledTicks.removeAll(due);
        due.sort(Comparator.comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block()) && this instanceof ServerLevel serverLevel) {
                state.tick(serverLevel, tick.pos(), random);
            }
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long triggerTick, long order) {}

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Always answers true, even for an entity already in the list; a server level in the game
        // refuses an entity that is removed or whose UUID is already in use, and returns false.
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    result.add(typed);
                }
            }
        }
        return result;
    }

    /** The entities of the class in the box, spectators left out. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> !entity.isSpectator());
    }

    /** Calls entityInside of every block the entity's box is in, as the game does after an entity moves. */
    public void applyBlockEffects(Entity entity) {
        AABB box = entity.getBoundingBox().deflate(1.0E-5);
        int minX = (int) Math.floor(box.minX), maxX = (int) Math.floor(box.maxX);
        int minY = (int) Math.floor(box.minY), maxY = (int) Math.floor(box.maxY);
        int minZ = (int) Math.floor(box.minZ), maxZ = (int) Math.floor(box.maxZ);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!isLoaded(pos)) {
                        continue;
                    }
                    BlockState state = getBlockState(pos);
                    if (!state.isAir() && !entity.isRemoved()) {
                        // Effects the block hands to the applier are dropped by NOOP; the game
                        // collects them and applies them to the entity, so effects passed that way
                        // never reach the entity here.
                        state.entityInside(this, pos, entity, net.minecraft.world.entity.InsideBlockEffectApplier.NOOP, true);
                    }
                }
            }
        }
    }

    // ---- line of sight ----

    /** Walks the blocks along the segment and answers the first block shape it hits, or a miss. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 ray = to.subtract(from);
        if (ray.lengthSqr() < 1.0E-14) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
        }
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int stepX = (int) Math.signum(ray.x), stepY = (int) Math.signum(ray.y), stepZ = (int) Math.signum(ray.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / ray.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / ray.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / ray.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - frac(from.x) : frac(from.x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - frac(from.y) : frac(from.y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - frac(from.z) : frac(from.z));
        int guard = 0;
        // After 4096 cells the walk gives up, and a miss comes back even if a block lies further
        // along the segment; the game walks the whole segment.
        while (guard++ < 4096) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (!state.isAir()) {
                VoxelShape shape = context.getBlockShape(state, this, pos);
                BlockHitResult hit = shape.clip(from, to, pos);
                if (hit != null) {
                    return hit;
                }
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        Direction facing = Direction.NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            double dot = -(ray.x * direction.getStepX() + ray.y * direction.getStepY() + ray.z * direction.getStepZ());
            if (dot > bestDot) {
                bestDot = dot;
                facing = direction;
            }
        }
        return BlockHitResult.miss(to, facing, BlockPos.containing(to.x, to.y, to.z));
    }

    private static double frac(double value) {
        return value - Math.floor(value);
    }

    // ---- sounds ----

    public void playSound(@Nullable Entity player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only recorded in the list; unlike in the game, nothing is played or sent to
        // players.
        playedSounds.add(new PlayedSound(player, pos.immutable(), sound, source, volume, pitch));
    }

    /** Every sound played in this level so far, oldest first (for the host and tests). */
    public List<PlayedSound> getPlayedSounds() {
        return Collections.unmodifiableList(playedSounds);
    }

    public void clearPlayedSounds() {
        playedSounds.clear();
    }

    public record PlayedSound(@Nullable Entity player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---- time and weather ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** The time of the level's default clock (the day time). */
    public long getDefaultClockTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Advances the game time and the day time by one tick. */
    protected void tickTime() {
        gameTime++;
        // Day time advances every tick here; in the game the daylight-cycle game rule can hold it
        // still while game time goes on.
        dayTime++;
    }

    /** The sun angle as a fraction of a full turn: 0 at noon, 0.5 at midnight. */
    public float getTimeOfDay(float partialTick) {
        // The day time is used in every dimension; in the game the nether and the end have a fixed
        // time from their dimension type.
        double dayFraction = frac(dayTime / 24000.0 - 0.25);
        double adjusted = 0.5 - Math.cos(dayFraction * Math.PI) / 2.0;
        return (float) (dayFraction * 2.0 + adjusted) / 3.0f;
    }

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel * getRainLevel(partialTick);
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = Math.max(0.0f, Math.min(1.0f, rainLevel));
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = Math.max(0.0f, Math.min(1.0f, thunderLevel));
    }

    /** Host helper: rain on (full strength) or off; turning rain off also ends a thunderstorm. */
    public void setRaining(boolean raining) {
        setRainLevel(raining ? 1.0f : 0.0f);
        if (!raining) {
            setThunderLevel(0.0f);
        }
    }

    /** Host helper: a thunderstorm (with its rain) on or off. */
    public void setThundering(boolean thundering) {
        if (thundering) {
            setRainLevel(1.0f);
        }
        setThunderLevel(thundering ? 1.0f : 0.0f);
    }

    public boolean isRaining() {
        return getRainLevel(1.0f) > 0.2;
    }

    public boolean isThundering() {
        return hasSkyLight() && getThunderLevel(1.0f) > 0.9;
    }

    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !hasSkyLight() || !canSeeSky(pos)) {
            return false;
        }
        // The biome is not checked, so a column in a desert or a snowy biome counts as raining;
        // the game answers true only where the biome's precipitation at the position is rain.
        return getMotionBlockingHeight(pos.getX(), pos.getZ()) <= pos.getY();
    }

    /** One above the highest block with a collision shape in the column (the game's MOTION_BLOCKING heightmap). */
    public int getMotionBlockingHeight(int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = blocks.get(pos);
            // Fluids do not count here, so a water column gives the height of the ground under the
            // water; the game's MOTION_BLOCKING heightmap also counts any block holding a fluid.
            if (state != null && !state.isAir()
                    && !state.getCollisionShape(this, pos, CollisionContext.empty()).isEmpty()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    // ---- light ----

    /** Host helper: fixes the light of one layer at a position (null clears it back to the computed value). */
    public void setBrightness(LightLayer layer, BlockPos pos, @Nullable Integer brightness) {
        Map<BlockPos, Integer> map = layer == LightLayer.SKY ? skyLight : blockLight;
        if (brightness == null) {
            map.remove(pos.immutable());
        } else {
            map.put(pos.immutable(), Math.max(0, Math.min(15, brightness)));
        }
    }

    /**
     * Sky light: the set value, else 15 under an open sky in a level with sky light and 0 otherwise.
     * Block light: the set value, else 0 (light emission is not propagated here).
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        Integer set = (layer == LightLayer.SKY ? skyLight : blockLight).get(pos);
        if (set != null) {
            return set;
        }
        if (layer == LightLayer.SKY) {
            return hasSkyLight() && isOpenToSky(pos) ? 15 : 0;
        }
        return 0;
    }

    public int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(getBrightness(LightLayer.BLOCK, pos), getBrightness(LightLayer.SKY, pos) - skyDarken);
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getMaxLocalRawBrightness(pos, getSkyDarken());
    }

    public int getMaxLocalRawBrightness(BlockPos pos, int skyDarken) {
        return getRawBrightness(pos, skyDarken);
    }

    /** How much the sky light is darkened by the time of day and the weather (0 at clear noon, 11 at night). */
    @Override
    public int getSkyDarken() {
        double rain = 1.0 - getRainLevel(1.0f) * 5.0f / 16.0;
        double thunder = 1.0 - getThunderLevel(1.0f) * 5.0f / 16.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(getTimeOfDay(1.0f) * Math.PI * 2.0)));
        return (int) ((1.0 - sun * rain * thunder) * 11.0);
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        Integer set = skyLight.get(pos);
        if (set != null) {
            return set >= 15;
        }
        return isOpenToSky(pos);
    }

    /** True when no full (light-blocking) block stands above the position. */
    private boolean isOpenToSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < MAX_Y; y++) {
            BlockPos above = new BlockPos(pos.getX(), y, pos.getZ());
            BlockState state = blocks.get(above);
            // A block whose shape fills the cube stops the sky here whatever it is made of, so
            // glass hides the sky; in the game sky light goes by each block's light blocking, and
            // glass lets full sky light through.
            if (state != null && !state.isAir() && isFullBlock(state.getShape(this, above))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isFullBlock(VoxelShape shape) {
        if (shape.isEmpty()) {
            return false;
        }
        AABB bounds = shape.bounds();
        return bounds.minX <= 0 && bounds.minY <= 0 && bounds.minZ <= 0 && bounds.maxX >= 1 && bounds.maxY >= 1 && bounds.maxZ >= 1;
    }

    // ---- chunks ----

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        // Every chunk counts as loaded until unloadChunk marks it, so far positions read as
        // loaded; in the game only chunks kept loaded around players or by tickets are.
        return !unloadedChunks.contains(ChunkPos.pack(chunkX, chunkZ));
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isAreaLoaded(BlockPos center, int range) {
        int minX = (center.getX() - range) >> 4, maxX = (center.getX() + range) >> 4;
        int minZ = (center.getZ() - range) >> 4, maxZ = (center.getZ() + range) >> 4;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!isChunkLoaded(x, z)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Makes sure the chunk of the position is there: a server level loads an unloaded chunk when it
     * is read or written, as the game does; a client level answers that it is absent.
     */
    private boolean ensureChunk(BlockPos pos) {
        int chunkX = pos.getX() >> 4, chunkZ = pos.getZ() >> 4;
        if (isChunkLoaded(chunkX, chunkZ)) {
            return true;
        }
        if (clientSide) {
            return false;
        }
        loadChunk(chunkX, chunkZ);
        return true;
    }

    /** Marks a chunk loaded; a server level also brings its saved block entities back. */
    public void loadChunk(int chunkX, int chunkZ) {
        unloadedChunks.remove(ChunkPos.pack(chunkX, chunkZ));
    }

    /** Marks a chunk unloaded: its block entities are unloaded and removed (the blocks are kept). */
    public void unloadChunk(int chunkX, int chunkZ) {
        if (!isChunkLoaded(chunkX, chunkZ)) {
            return;
        }
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        for (Map.Entry<BlockPos, BlockEntity> entry : getBlockEntitiesInChunk(chunk).entrySet()) {
            entry.getValue().onChunkUnloaded();
        }
        for (Map.Entry<BlockPos, BlockEntity> entry : getBlockEntitiesInChunk(chunk).entrySet()) {
            entry.getValue().setRemoved();
            blockEntities.remove(entry.getKey());
        }
        unloadedChunks.add(chunk.pack());
    }

    /** The stored block states in a chunk (for saving it when unloading and for client mirrors). */
    public Map<BlockPos, BlockState> getBlocksInChunk(ChunkPos chunk) {
        Map<BlockPos, BlockState> result = new LinkedHashMap<>();
        blocks.forEach((pos, state) -> {
            if (pos.getX() >> 4 == chunk.x() && pos.getZ() >> 4 == chunk.z()) {
                result.put(pos, state);
            }
        });
        return result;
    }

    /** The chunks that hold at least one block. */
    public Set<ChunkPos> getChunksWithBlocks() {
        Set<ChunkPos> result = new HashSet<>();
        for (BlockPos pos : blocks.keySet()) {
            result.add(ChunkPos.containing(pos));
        }
        return result;
    }
}
