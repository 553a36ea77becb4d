/*
 * Wall-, floor- or ceiling-mounted relay that keeps the strongest of its redstone, linked and
 * remote inputs in its POWER state. It reports no redstone signal of its own, and its value is
 * pushed on through its LinkedPowerBlockEntity's links instead. First placement and neighbour
 * changes both lead into refreshRelayPower, which writes state and pushes links only when POWER or
 * LINKED_SOURCE actually change. A remote activation starts a pulse on the block entity and
 * schedules a tick, which keeps rescheduling until the pulse ends and then refreshes once more.
 * The relay breaks when the block behind it becomes air or replaceable.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.remote.RemoteActivatable;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public final class RelayBlock extends BaseEntityBlock implements RemoteActivatable, PowerLevelBlock {

    public static final  EnumProperty<Direction>  FACING                    = DirectionalBlock.FACING;
    /**
     * Only horizontal values are allowed; it matters on floors and ceilings, where it records
     * which way the face is turned, and stays NORTH on walls.
     */
    public static final  EnumProperty<Direction>  ORIENTATION               = EnumProperty.create("orientation",
        Direction.class, Direction.Plane.HORIZONTAL.stream().toList());
    /**
     * True when POWER comes from the wireless side (linked signal or remote pulse) strictly
     * outstripping local redstone.
     */
    public static final  BooleanProperty          LINKED_SOURCE             = BooleanProperty.create("linked_source");
    /**
     * Each shape is a 12 by 12 plate two pixels thick pressed against the support, which lies
     * opposite FACING; a NORTH-facing relay sits at z 14 to 16 because its support is to the
     * south.
     */
    private static final VoxelShape             NORTH_SHAPE        = Block.box(2, 2, 14, 14, 14, 16);
    private static final VoxelShape             SOUTH_SHAPE        = Block.box(2, 2,  0, 14, 14,   2);
    private static final VoxelShape             EAST_SHAPE         = Block.box( 0, 2,  2,  2, 14, 14);
    private static final VoxelShape             WEST_SHAPE         = Block.box(14, 2,  2, 16, 14, 14);
    private static final VoxelShape             UP_SHAPE           = Block.box(2,  0,  2, 14,  2, 14);
    private static final VoxelShape             DOWN_SHAPE         = Block.box(2, 14,  2, 14, 16, 14);

    public RelayBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(ORIENTATION, Direction.NORTH)
            .setValue(POWER, 0)
            .setValue(LINKED_SOURCE, false));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clickedFace = context.getClickedFace();
        // On floor or ceiling the relay turns back toward the player, e.g. a player looking east
        // places it with orientation WEST; wall relays always store NORTH.
        Direction orientation = (clickedFace == Direction.UP || clickedFace == Direction.DOWN)
            ? context.getHorizontalDirection().getOpposite()
            : Direction.NORTH;
        BlockState state = defaultBlockState()
            .setValue(FACING, clickedFace)
            .setValue(ORIENTATION, orientation)
            .setValue(POWER, 0)
            .setValue(LINKED_SOURCE, false);
        // Returning null cancels the placement when nothing solid stands behind the relay.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // The support is the neighbour behind the plate, e.g. the block below for FACING UP.
        BlockPos supportPos = pos.relative(facing.getOpposite());
        BlockState support = level.getBlockState(supportPos);
        return !support.isAir() && !support.canBeReplaced();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level,
                                     ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction,
                                     BlockPos neighborPos, BlockState neighborState,
                                     RandomSource random) {
        return super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos,
                                   Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        // Removal returns before the refresh, which would otherwise run for a block that has just
        // been destroyed; clients skip this survival check.
        if (!level.isClientSide() && !state.canSurvive(level, pos)) {
            level.destroyBlock(pos, true);
            return;
        }

        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        refreshRelayPower(state, level, pos);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // refreshRelayPower calls setBlock with this same block, which comes back through onPlace;
        // this check limits the refresh to a newly placed relay and stops that loop.
        if (!state.is(oldState.getBlock())) {
            refreshRelayPower(state, level, pos);
        }
    }

    /**
     * Combines redstone input, linked signal and an active remote pulse into the stored power level.
     */
    public static void refreshRelayPower(BlockState state, Level level, BlockPos pos) {
        if (level.isClientSide()) return;

        // Without a block entity the remote pulse counts as zero and no links are pushed.
        LinkedPowerBlockEntity linkedPower = level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity be
            ? be
            : null;
        int redstoneSignal = getRelayInputSignal(level, pos);
        int linkedSignal = LinkedPowerManager.getLinkedSignal(level, pos);
        // An active remote pulse always counts as full strength 15.
        int remoteSignal = linkedPower != null && linkedPower.isRemotePulseActive(level.getGameTime()) ? 15 : 0;
        int wirelessSignal = Math.max(linkedSignal, remoteSignal);
        int signalStrength = Math.max(redstoneSignal, wirelessSignal);
        boolean powered = signalStrength > 0;
        // Ties go to redstone: redstone 7 with a pulse gives POWER 15 and LINKED_SOURCE true,
        // while redstone 15 with linked 15 gives POWER 15 and LINKED_SOURCE false.
        boolean linkedSource = powered && wirelessSignal > 0 && wirelessSignal > redstoneSignal;
        // An unchanged state skips setBlock and the link push, so repeated neighbour updates stop
        // here instead of rippling outward again.
        if (state.getValue(POWER) == signalStrength && state.getValue(LINKED_SOURCE) == linkedSource) return;

        BlockState updatedState = state.setValue(POWER, signalStrength).setValue(LINKED_SOURCE, linkedSource);
        level.setBlock(pos, updatedState, Block.UPDATE_ALL);
        if (linkedPower != null) {
            linkedPower.pushCurrentOutputToLinks();
        }
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            // The tick is set for the full pulse length so the relay re-evaluates when the pulse
            // should end; the immediate refresh raises POWER to 15.
            linkedPower.startRemotePulse(level.getGameTime(), MsrDefaults.REMOTE_PULSE_DURATION_TICKS);
            level.scheduleTick(pos, this, MsrDefaults.REMOTE_PULSE_DURATION_TICKS);
            refreshRelayPower(state, level, pos);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // If the pulse is still active when the tick arrives, the tick is pushed back by the
        // remaining ticks rather than dropping power early.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
            && linkedPower.isRemotePulseActive(level.getGameTime())) {
            level.scheduleTick(pos, this, linkedPower.getRemotePulseTicksRemaining(level.getGameTime()));
            return;
        }

        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            // Expired pulse data is cleared before the refresh, which then drops POWER to whatever
            // redstone and links still supply.
            linkedPower.clearExpiredRemotePulse(level.getGameTime());
        }
        refreshRelayPower(state, level, pos);
    }

    /**
     * Returns the strongest input over all six neighbours, 0 when none; each neighbour is asked
     * for its signal on the side facing the relay, and a linked direct signal held at that
     * neighbour counts too.
     */
    private static int getRelayInputSignal(Level level, BlockPos pos) {
        int signal = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            int vanillaSignal = LinkedPowerManager.getVanillaSignal(level, neighbourPos, direction.getOpposite());
            int linkedDirectSignal = LinkedPowerManager.getLinkedDirectSignal(level, neighbourPos);
            signal = Math.max(signal, Math.max(vanillaSignal, linkedDirectSignal));
        }
        return signal;
    }

    @Override
    public boolean isSignalSource(BlockState state) {
        return false;
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    @Override
    public int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case NORTH -> NORTH_SHAPE;
            case SOUTH -> SOUTH_SHAPE;
            case EAST  -> EAST_SHAPE;
            case WEST  -> WEST_SHAPE;
            case UP    -> UP_SHAPE;
            case DOWN  -> DOWN_SHAPE;
        };
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        Direction facing = state.getValue(FACING);
        BlockState rotated = state.setValue(FACING, rotation.rotate(facing));
        // Rotation leaves a vertical facing unchanged, so on floors and ceilings the orientation
        // is what turns; wall relays reset it to NORTH to keep the wall rule.
        if (facing == Direction.UP || facing == Direction.DOWN) {
            return rotated.setValue(ORIENTATION, rotation.rotate(state.getValue(ORIENTATION)));
        }
        return rotated.setValue(ORIENTATION, Direction.NORTH);
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        Direction facing = state.getValue(FACING);
        // Mirroring is applied as the rotation the mirror implies for this facing, then floor and
        // ceiling orientations are mirrored from the original value.
        BlockState mirrored = rotate(state, mirror.getRotation(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            return mirrored.setValue(ORIENTATION, mirror.mirror(state.getValue(ORIENTATION)));
        }
        return mirrored.setValue(ORIENTATION, Direction.NORTH);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
                                               boolean movedByPiston) {
        // The block entity's linked targets are cleared before the superclass finishes the
        // removal.
        depowerLinkedTargets(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    private static void depowerLinkedTargets(Level level, BlockPos pos) {
        if (level.isClientSide()) return;

        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.clearLinkedTargets();
        }
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec carries no settings of its own and yields this same block instance.
        return MapCodec.unit(this);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LinkedPowerBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property set in the constructor and in placement must be registered here, or
        // setValue would throw when states are built.
        builder.add(FACING, ORIENTATION, POWER, LINKED_SOURCE);
    }
}
