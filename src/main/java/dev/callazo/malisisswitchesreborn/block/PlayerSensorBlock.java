/*
 * Runs a mounted switch as a motion sensor that sets its POWERED state from what it sees on the
 * server. The block entity's ticker calls refreshDetectionState every few ticks. That method
 * builds a detection box for the configured shape, filters entities by mode and line of sight,
 * then refreshes or expires the entity's motion pulse. Remote activation starts a separate timed
 * pulse and schedules a block tick; tick() clears expired pulses and runs the same refresh. The
 * output is on while either pulse is active, and setPowered applies each change to the level,
 * sound, neighbours and links.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.registry.MsrBlockEntities;
import dev.callazo.malisisswitchesreborn.registry.MsrSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerSensorBlock extends SwitchBlock {
    /**
     * Shapes are in pixels (0–16). Each is an 8×4×1 pad lying against the side opposite FACING:
     * NORTH sits at z 15–16, UP on the floor at y 0–1, DOWN on the ceiling at y 15–16. For floor
     * and ceiling pads, ORIENTATION picks which horizontal axis the 8-pixel side runs along.
     */
    private static final VoxelShape NORTH_SHAPE = Block.box(4.0, 6.0, 15.0, 12.0, 10.0, 16.0);
    private static final VoxelShape SOUTH_SHAPE = Block.box(4.0, 6.0, 0.0, 12.0, 10.0, 1.0);
    private static final VoxelShape EAST_SHAPE = Block.box(0.0, 6.0, 4.0, 1.0, 10.0, 12.0);
    private static final VoxelShape WEST_SHAPE = Block.box(15.0, 6.0, 4.0, 16.0, 10.0, 12.0);
    private static final VoxelShape UP_NORTH_SOUTH_SHAPE = Block.box(4.0, 0.0, 6.0, 12.0, 1.0, 10.0);
    private static final VoxelShape UP_EAST_WEST_SHAPE = Block.box(6.0, 0.0, 4.0, 10.0, 1.0, 12.0);
    private static final VoxelShape DOWN_NORTH_SOUTH_SHAPE = Block.box(4.0, 15.0, 6.0, 12.0, 16.0, 10.0);
    private static final VoxelShape DOWN_EAST_WEST_SHAPE = Block.box(6.0, 15.0, 4.0, 10.0, 16.0, 12.0);

    public PlayerSensorBlock(BlockBehaviour.Properties properties) {
        super(properties, 12.0, 2.0);
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                               @NotNull Player player, @NotNull BlockHitResult hit) {
        // PASS means clicking never toggles this sensor. In this class its output changes only
        // through detection and remote pulses.
        return InteractionResult.PASS;
    }

    @Override
    @NotNull
    public VoxelShape getShape(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                               @NotNull CollisionContext context) {
        Direction facing = state.getValue(FACING);
        // Floor and ceiling mounts are resolved here by orientation. The switch below therefore
        // only sees horizontal facings, and its default case is NORTH.
        if (facing == Direction.UP || facing == Direction.DOWN) {
            Direction orientation = state.getValue(ORIENTATION);
            boolean eastWest = orientation == Direction.EAST || orientation == Direction.WEST;
            if (facing == Direction.UP) {
                return eastWest ? UP_EAST_WEST_SHAPE : UP_NORTH_SOUTH_SHAPE;
            }
            return eastWest ? DOWN_EAST_WEST_SHAPE : DOWN_NORTH_SOUTH_SHAPE;
        }
        return switch (facing) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state,
                                                                  @NotNull BlockEntityType<T> type) {
        // Clients get no ticker, and neither does any other block entity type. The type check is
        // what lets the lambda cast the entity to LinkedPowerBlockEntity.
        if (level.isClientSide() || type != MsrBlockEntities.LINKED_POWER.get()) {
            return null;
        }
        return (currentLevel, pos, currentState, blockEntity) -> tickServer((ServerLevel) currentLevel, pos,
                currentState, (LinkedPowerBlockEntity) blockEntity);
    }

    private static void tickServer(ServerLevel level, BlockPos pos, BlockState state, LinkedPowerBlockEntity linkedPower) {
        // The scan interval depends on the detection shape, so each shape can poll at its own
        // rate.
        int ticksPerCheck = switch (linkedPower.getMotionSensorDetectionShape()) {
            case PROXIMITY -> MsrDefaults.MOTION_SENSOR_PROXIMITY_SCAN_INTERVAL_TICKS;
            case AREA -> MsrDefaults.MOTION_SENSOR_AREA_SCAN_INTERVAL_TICKS;
            case BEAM -> MsrDefaults.MOTION_SENSOR_BEAM_SCAN_INTERVAL_TICKS;
        };
        // Offset by position so sensors don't all check on the same tick
        if ((level.getGameTime() + pos.asLong()) % ticksPerCheck != 0L) {
            return;
        }
        // A refresh runs once per ticksPerCheck ticks. For example, with an interval of 10, game
        // time 1003 and a packed position of 7, the sum is 1010 and the remainder is 0, so this
        // sensor checks at 1003, 1013 and so on. A negative sum still reaches remainder 0 once per
        // interval.
        refreshDetectionState(level, pos, state, linkedPower);
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        // Without the linked block entity there is no pulse state to store, so the call does
        // nothing.
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }
        int pulseDurationTicks = linkedPower.getPulseDuration().ticks();
        // The pulse is stamped with the current game time. The block is powered at once rather
        // than waiting for the next scan.
        linkedPower.startRemotePulse(level.getGameTime(), pulseDurationTicks);
        if (!state.getValue(POWERED)) {
            setPowered(level, pos, state, linkedPower, true);
        }
        // A block tick is scheduled for when the pulse ends. For example, a 20-tick pulse started
        // at time 100 ticks at 120, so the pulse is cleared even if the scan interval is longer.
        level.scheduleTick(pos, this, pulseDurationTicks);
    }

    @Override
    public void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
                     @NotNull RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }
        // Expired pulses are cleared before the refresh, so the recomputed output no longer counts
        // them.
        linkedPower.clearExpiredRemotePulse(level.getGameTime());
        linkedPower.clearExpiredMotionSensorPulse(level.getGameTime());
        refreshDetectionState(level, pos, state, linkedPower);
    }

    private static void setPowered(ServerLevel level, BlockPos pos, BlockState state,
                                   LinkedPowerBlockEntity linkedPower, boolean powered) {
        BlockState updatedState = state.setValue(POWERED, powered);
        // UPDATE_ALL notifies neighbours and clients of the new state. It must be written before
        // the neighbour update and link push below, because both are given or read the new output.
        level.setBlock(pos, updatedState, Block.UPDATE_ALL);
        if (linkedPower.getMotionSensorSound().enabled()) {
            // The click plays at volume 0.3, with pitch 0.6 when turning on and 0.5 when turning
            // off, and only if the entity has sound enabled.
            level.playSound(null, pos, MsrSounds.MOTION_SENSOR_CLICK.get(), SoundSource.BLOCKS, 0.3f, powered ? 0.6f : 0.5f);
        }
        updatePowerNeighbours(level, pos, updatedState);
        linkedPower.pushCurrentOutputToLinks();
    }

    public static void refreshDetectionState(ServerLevel level, BlockPos pos, BlockState state,
                                             LinkedPowerBlockEntity linkedPower) {
        long gameTime = level.getGameTime();
          boolean entityDetected = hasMatchingEntityNear(level, pos, state, linkedPower.getMotionSensorDetectionMode(), linkedPower.getMotionSensorDetectionShape());
        // A detection renews the motion pulse. Without one, the pulse is only dropped once it has
        // expired, so output stays on for the rest of the pulse after the entity leaves.
        if (entityDetected) {
            linkedPower.refreshMotionSensorPulse(gameTime);
        } else {
            linkedPower.clearExpiredMotionSensorPulse(gameTime);
        }
        // Either a remote pulse or a motion pulse keeps the sensor on. setPowered is called only
        // on a change, so repeated scans do not replay the click or re-push links.
        boolean powered = linkedPower.isRemotePulseActive(gameTime) || linkedPower.isMotionSensorPulseActive(gameTime);
        if (state.getValue(POWERED) != powered) {
            setPowered(level, pos, state, linkedPower, powered);
        }
    }

    private static boolean hasMatchingEntityNear(ServerLevel level, BlockPos pos, BlockState state,
                            MotionSensorDetectionMode mode, MotionSensorDetectionShape shape) {
        AABB box = getDetectionBox(pos, state, shape);
        // Every mode also requires line of sight, and one matching entity is enough. Spectator
        // players are skipped in PLAYERS and LIVING_ENTITIES, and HOSTILE_MOBS further requires
        // the Enemy interface.
        return switch (mode) {
            case PLAYERS -> !level.getEntitiesOfClass(Player.class, box,
                player -> !player.isSpectator() && hasLineOfSight(level, pos, state, player)).isEmpty();
            case MOBS -> !level.getEntitiesOfClass(Mob.class, box,
                mob -> mob.isAlive() && hasLineOfSight(level, pos, state, mob)).isEmpty();
            case HOSTILE_MOBS -> !level.getEntitiesOfClass(Mob.class, box,
                mob -> mob.isAlive() && mob instanceof Enemy && hasLineOfSight(level, pos, state, mob)).isEmpty();
            case LIVING_ENTITIES -> !level.getEntitiesOfClass(LivingEntity.class, box,
                entity -> entity.isAlive()
                    && !(entity instanceof Player player && player.isSpectator())
                    && hasLineOfSight(level, pos, state, entity)).isEmpty();
        };
    }

    private static AABB getDetectionBox(BlockPos pos, BlockState state, MotionSensorDetectionShape shape) {
        return switch (shape) {
            case PROXIMITY -> getProximityDetectionBox(pos, state);
            case AREA -> getAreaDetectionBox(pos, state);
            case BEAM -> getBeamDetectionBox(pos, state);
        };
    }

    /**
     * This is a square around the block centre whose horizontal size does not depend on facing.
     * With range 3 at x 0, it spans x −2.5 to 3.5; only the vertical extent depends on the mount.
     */
    private static AABB getProximityDetectionBox(BlockPos pos, BlockState state) {
        double range = MsrDefaults.MOTION_SENSOR_PROXIMITY_RANGE;
        Vec3 centre = Vec3.atCenterOf(pos);
        Direction facing = state.getValue(FACING);
        double minY = getMountAwareMinY(pos, facing);
        double maxY = getMountAwareMaxY(pos, facing);
        return new AABB(
                centre.x - range,
                minY,
                centre.z - range,
                centre.x + range,
                maxY,
                centre.z + range
        );
    }

    /**
     * The box reaches forwardRange blocks out from the face and includes the sensor's own cell.
     * For NORTH at z 10 with range 8, it spans z 2 to 11, with halfWidth either side. Floor and
     * ceiling mounts ignore minY and maxY and use a fixed 7-block reach: UP at y 64 spans y 64 to
     * 72.
     */
    private static AABB getAreaDetectionBox(BlockPos pos, BlockState state) {
        double forwardRange = MsrDefaults.MOTION_SENSOR_AREA_FORWARD_RANGE;
        double halfWidth = MsrDefaults.MOTION_SENSOR_AREA_HALF_WIDTH;
        double primaryReach = 7.0;
        Vec3 centre = Vec3.atCenterOf(pos);
        Direction facing = state.getValue(FACING);
        double minY = getMountAwareMinY(pos, facing);
        double maxY = getMountAwareMaxY(pos, facing);
        return switch (facing) {
            case NORTH -> new AABB(centre.x - halfWidth, minY, pos.getZ() - forwardRange,
                    centre.x + halfWidth, maxY, pos.getZ() + 1.0);
            case SOUTH -> new AABB(centre.x - halfWidth, minY, pos.getZ(),
                    centre.x + halfWidth, maxY, pos.getZ() + 1.0 + forwardRange);
            case WEST -> new AABB(pos.getX() - forwardRange, minY, centre.z - halfWidth,
                    pos.getX() + 1.0, maxY, centre.z + halfWidth);
            case EAST -> new AABB(pos.getX(), minY, centre.z - halfWidth,
                    pos.getX() + 1.0 + forwardRange, maxY, centre.z + halfWidth);
            case UP -> new AABB(centre.x - halfWidth, pos.getY(), centre.z - halfWidth,
                  centre.x + halfWidth, pos.getY() + 1.0 + primaryReach, centre.z + halfWidth);
            case DOWN -> new AABB(centre.x - halfWidth, pos.getY() - primaryReach, centre.z - halfWidth,
                  centre.x + halfWidth, pos.getY() + 1.0, centre.z + halfWidth);
        };
    }

    /**
     * Like the area box, but vertically only ±halfHeight around the block centre instead of the
     * mount-aware range. UP and DOWN use the same fixed 7-block reach.
     */
    private static AABB getBeamDetectionBox(BlockPos pos, BlockState state) {
        double range = MsrDefaults.MOTION_SENSOR_BEAM_LENGTH;
        double halfWidth = MsrDefaults.MOTION_SENSOR_BEAM_HALF_WIDTH;
        double halfHeight = MsrDefaults.MOTION_SENSOR_BEAM_HALF_HEIGHT;
        double primaryReach = 7.0;
        Vec3 centre = Vec3.atCenterOf(pos);
        return switch (state.getValue(FACING)) {
            case NORTH -> new AABB(centre.x - halfWidth, centre.y - halfHeight, pos.getZ() - range,
                    centre.x + halfWidth, centre.y + halfHeight, pos.getZ() + 1.0);
            case SOUTH -> new AABB(centre.x - halfWidth, centre.y - halfHeight, pos.getZ(),
                    centre.x + halfWidth, centre.y + halfHeight, pos.getZ() + 1.0 + range);
            case WEST -> new AABB(pos.getX() - range, centre.y - halfHeight, centre.z - halfWidth,
                    pos.getX() + 1.0, centre.y + halfHeight, centre.z + halfWidth);
            case EAST -> new AABB(pos.getX(), centre.y - halfHeight, centre.z - halfWidth,
                    pos.getX() + 1.0 + range, centre.y + halfHeight, centre.z + halfWidth);
            case UP -> new AABB(centre.x - halfWidth, pos.getY(), centre.z - halfWidth,
                  centre.x + halfWidth, pos.getY() + 1.0 + primaryReach, centre.z + halfWidth);
            case DOWN -> new AABB(centre.x - halfWidth, pos.getY() - primaryReach, centre.z - halfWidth,
                  centre.x + halfWidth, pos.getY() + 1.0, centre.z + halfWidth);
        };
    }

    private static double getMountAwareMinY(BlockPos pos, Direction facing) {
        // A floor mount reaches 1 block below its own cell; other mounts use the configured depth.
        // For UP at y 64, the minimum is y 63.
        double bottomOffset = facing == Direction.UP ? 1.0 : MsrDefaults.MOTION_SENSOR_DETECTION_BELOW;
        return pos.getY() - bottomOffset;
    }

    private static double getMountAwareMaxY(BlockPos pos, Direction facing) {
        // A floor mount reaches 8 above its cell's base, so y 64 gives 72. Other mounts reach the
        // top of their cell plus the configured height.
        double topOffset = facing == Direction.UP ? 1.0 + 7.0 : 1.0 + MsrDefaults.MOTION_SENSOR_DETECTION_ABOVE;
        return pos.getY() + topOffset;
    }

    private static boolean hasLineOfSight(ServerLevel level, BlockPos pos, BlockState state, LivingEntity entity) {
        Direction facing = state.getValue(FACING);
        // Start just outside the sensor face so the sensor's own block doesn't block the ray
        Vec3 origin = Vec3.atCenterOf(pos).add(
                facing.getStepX() * 0.51,
                facing.getStepY() * 0.51,
                facing.getStepZ() * 0.51
        );
        // Two rays are tried, to the eyes and to the bounding-box centre. Either one being clear
        // counts, so an entity half behind a block is still seen.
        return isUnobstructed(level, origin, entity.getEyePosition(), entity)
                || isUnobstructed(level, origin, entity.getBoundingBox().getCenter(), entity);
    }

    private static boolean isUnobstructed(ServerLevel level, Vec3 origin, Vec3 target, LivingEntity entity) {
        // Collision shapes block the ray, while fluids are ignored. MISS means no block was hit
        // between origin and target.
        BlockHitResult hit = level.clip(new ClipContext(
                origin,
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        ));
        return hit.getType() == HitResult.Type.MISS;
    }

}
