/*
 * Base block for indicators attached to a support block that show through POWERED whether redstone
 * power reaches them. FACING points away from the support, and ORIENTATION only matters on floor
 * and ceiling. Placement, neighbour changes and a scheduled one-tick tick all use readPower to set
 * POWERED. Subclasses supply only the shape for each facing.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RedstoneIndicatorBlock extends Block
{
    public static final EnumProperty<Direction> FACING = DirectionalBlock.FACING;
    /**
     * Only horizontal values are allowed, because this records which way a floor or ceiling
     * indicator is turned.
     */
    public static final EnumProperty<Direction> ORIENTATION = EnumProperty.create("orientation", Direction.class,
            Direction.Plane.HORIZONTAL.stream().toList());
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    protected RedstoneIndicatorBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ORIENTATION, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context)
    {
        Direction facing = context.getClickedFace();
        // On floor or ceiling the indicator faces the placing player; on walls ORIENTATION is
        // fixed to NORTH, the same rule rotate and mirror keep.
        Direction orientation = facing == Direction.UP || facing == Direction.DOWN
                ? context.getHorizontalDirection().getOpposite()
                : Direction.NORTH;
        BlockState state = defaultBlockState()
                .setValue(FACING, facing)
                .setValue(ORIENTATION, orientation)
                .setValue(POWERED, false);
        // Returning null cancels the placement when there is no solid support behind the clicked
        // face.
        if (!state.canSurvive(context.getLevel(), context.getClickedPos())) return null;
        // POWERED is set from the start, so an indicator placed on a powered block lights at once.
        return state.setValue(POWERED, readPower(context.getLevel(), context.getClickedPos(), state) > 0);
    }

    @Override
    protected boolean canSurvive(@NotNull BlockState state, LevelReader level, @NotNull BlockPos pos)
    {
        BlockPos supportPos = getSupportPos(pos, state);
        BlockState support = level.getBlockState(supportPos);
        // Air or replaceable blocks such as grass cannot hold the indicator. For example, with
        // FACING UP the support is the block below.
        return !support.isAir() && !support.canBeReplaced();
    }

    @Override
    protected void onPlace(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull BlockState oldState,
                           boolean movedByPiston)
    {
        // Only a real new placement schedules the first power check; a state change of the same
        // block does not.
        if (!level.isClientSide() && !state.is(oldState.getBlock()))
            level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                   @NotNull Block block, @Nullable Orientation orientation, boolean movedByPiston)
    {
        if (level.isClientSide()) return;

        if (!state.canSurvive(level, pos))
        {
            // Losing the support breaks the indicator and drops it as an item.
            level.destroyBlock(pos, true);
            return;
        }

        // Power is re-read one tick later rather than at once, so the neighbour update has settled
        // first.
        level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
                        @NotNull RandomSource random)
    {
        boolean powered = readPower(level, pos, state) > 0;
        // The block is written only when the value changes, which avoids pointless block updates.
        if (state.getValue(POWERED) != powered)
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
    }

    /**
     * Returns the strongest signal found. It starts from the best signal around the indicator
     * itself, then prefers a direct signal or analog output from the support. Otherwise it checks
     * the support's six neighbours and stops at the first positive value, so the result is not
     * always the maximum.
     */
    private static int readPower(Level level, BlockPos pos, BlockState state)
    {
        Direction facing = state.getValue(FACING);
        BlockPos supportPos = getSupportPos(pos, state);
        BlockState support = level.getBlockState(supportPos);
        int power = level.getBestNeighborSignal(pos);
        if (support.isSignalSource()) return Math.max(power, level.getSignal(supportPos, facing.getOpposite()));
        if (support.hasAnalogOutputSignal()) return Math.max(power, support.getAnalogOutputSignal(level, supportPos, facing));

        for (Direction direction : Direction.values())
        {
            BlockPos neighborPos = supportPos.relative(direction);
            power = Math.max(power, level.getBlockState(neighborPos).getSignal(level, neighborPos, direction));
            // If the starting value is already positive, it is returned on the first iteration.
            if (power > 0) return power;
        }

        return 0;
    }

    private static BlockPos getSupportPos(BlockPos pos, BlockState state)
    {
        return pos.relative(state.getValue(FACING).getOpposite());
    }

    protected abstract VoxelShape getIndicatorShape(Direction facing);

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level,
                                           @NotNull BlockPos pos, @NotNull CollisionContext context)
    {
        return getIndicatorShape(state.getValue(FACING));
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation)
    {
        Direction facing = state.getValue(FACING);
        BlockState rotated = state.setValue(FACING, rotation.rotate(facing));
        // Only floor and ceiling indicators turn ORIENTATION with the rotation; wall indicators
        // keep NORTH.
        if (facing == Direction.UP || facing == Direction.DOWN)
            rotated = rotated.setValue(ORIENTATION, rotation.rotate(state.getValue(ORIENTATION)));
        else
            rotated = rotated.setValue(ORIENTATION, Direction.NORTH);
        return rotated;
    }

    @Override
    protected @NotNull BlockState mirror(@NotNull BlockState state, Mirror mirror)
    {
        Direction facing = state.getValue(FACING);
        // The facing is mirrored through the matching rotation first, then the floor or ceiling
        // ORIENTATION is mirrored on its own.
        BlockState mirrored = rotate(state, mirror.getRotation(facing));
        if (facing == Direction.UP || facing == Direction.DOWN)
            mirrored = mirrored.setValue(ORIENTATION, mirror.mirror(state.getValue(ORIENTATION)));
        else
            mirrored = mirrored.setValue(ORIENTATION, Direction.NORTH);
        return mirrored;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING, ORIENTATION, POWERED);
    }
}
