/*
 * An abstract directional block that stores in POWER the strongest redstone input found around
 * itself or around the block it is mounted on. Placement takes the clicked face as FACING and
 * requires a solid support. For floor and ceiling gauges it also records a horizontal ORIENTATION
 * facing the player. Placement and neighbour changes each schedule a one-tick recheck, in which
 * tick recomputes the level through readPower and stores it only if it differs. Rotation and
 * mirroring keep ORIENTATION only for vertical facings and reset it to NORTH otherwise.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared directional gauge that shows the redstone power reaching the block it is attached to.
 */
public abstract class GaugeBlock extends Block implements PowerLevelBlock {
    /**
     * FACING covers all six directions, while ORIENTATION is limited to the four horizontal ones.
     */
    public static final EnumProperty<Direction> FACING = DirectionalBlock.FACING;
    public static final EnumProperty<Direction> ORIENTATION = EnumProperty.create("orientation", Direction.class,
            Direction.Plane.HORIZONTAL.stream().toList());

    protected GaugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ORIENTATION, Direction.NORTH)
                .setValue(POWER, 0));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getClickedFace();
        // For a vertical FACING, ORIENTATION faces back toward the player. For example, a player
        // looking east who places a gauge on the floor gets WEST. Wall gauges always store NORTH.
        Direction orientation = facing == Direction.UP || facing == Direction.DOWN
                ? context.getHorizontalDirection().getOpposite()
                : Direction.NORTH;
        BlockState state = defaultBlockState()
                .setValue(FACING, facing)
                .setValue(ORIENTATION, orientation)
                .setValue(POWER, 0);
        // Returning null cancels placement when there is no usable support.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(@NotNull BlockState state, LevelReader level, @NotNull BlockPos pos) {
        BlockPos supportPos = getSupportPos(pos, state);
        BlockState support = level.getBlockState(supportPos);
        // The support must be neither air nor replaceable, so the gauge cannot hang from blocks
        // that other placements would overwrite.
        return !support.isAir() && !support.canBeReplaced();
    }

    @Override
    protected void onPlace(@NotNull BlockState state, Level level, @NotNull BlockPos pos,
            @NotNull BlockState oldState, boolean movedByPiston) {
        // The check is only scheduled when a different block is replaced. The gauge's own POWER
        // updates do not schedule another tick here.
        if (!level.isClientSide() && !state.is(oldState.getBlock())) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Block neighbourBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        if (level.isClientSide()) {
            return;
        }

        // Losing its support breaks the gauge with drops instead of recomputing.
        if (!state.canSurvive(level, pos)) {
            level.destroyBlock(pos, true);
            return;
        }

        // The power reading is deferred by one tick instead of being done inside the neighbour
        // update.
        level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        int power = readPower(level, pos, state);
        if (state.getValue(POWER) != power) {
            // UPDATE_CLIENTS sends the new POWER to clients without notifying neighbours, so a
            // gauge change causes no further block updates.
            level.setBlock(pos, state.setValue(POWER, power), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * The reading starts from the strongest signal reaching the gauge itself. Next, a support that
     * emits power contributes its own signal, and a support with an analog output contributes that
     * value instead. Otherwise the signals of all six blocks around the support are compared. For
     * example, a gauge receiving 3 next to a support with a level-12 neighbour reads 12.
     */
    private static int readPower(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockPos supportPos = getSupportPos(pos, state);
        BlockState support = level.getBlockState(supportPos);
        int power = level.getBestNeighborSignal(pos);

        if (support.isSignalSource()) {
            return Math.max(power, level.getSignal(supportPos, facing.getOpposite()));
        }

        if (support.hasAnalogOutputSignal()) {
            return Math.max(power, support.getAnalogOutputSignal(level, supportPos, facing));
        }

        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = supportPos.relative(direction);
            power = Math.max(power, level.getBlockState(neighbourPos).getSignal(level, neighbourPos, direction));
            // No redstone signal exceeds 15, so the scan stops early once 15 is reached.
            if (power >= 15) {
                return 15;
            }
        }

        return power;
    }

    /**
     * The support lies opposite FACING. For example, a floor gauge faces UP and rests on the block
     * below.
     */
    private static BlockPos getSupportPos(BlockPos pos, BlockState state) {
        return pos.relative(state.getValue(FACING).getOpposite());
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation leaves UP and DOWN unchanged, so vertical gauges rotate only their ORIENTATION,
        // while horizontal gauges rotate FACING and keep ORIENTATION at NORTH.
        Direction facing = state.getValue(FACING);
        BlockState rotated = state.setValue(FACING, rotation.rotate(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            return rotated.setValue(ORIENTATION, rotation.rotate(state.getValue(ORIENTATION)));
        }
        return rotated.setValue(ORIENTATION, Direction.NORTH);
    }

    @Override
    protected @NotNull BlockState mirror(@NotNull BlockState state, Mirror mirror) {
        Direction facing = state.getValue(FACING);
        // Mirroring is built from the rotation that maps FACING to its mirror image. Vertical
        // gauges then replace the rotated ORIENTATION with the mirror of the original one.
        BlockState mirrored = rotate(state, mirror.getRotation(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            return mirrored.setValue(ORIENTATION, mirror.mirror(state.getValue(ORIENTATION)));
        }
        return mirrored.setValue(ORIENTATION, Direction.NORTH);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, because the constructor and placement set
        // every one of them.
        builder.add(FACING, ORIENTATION, POWER);
    }
}
