/*
 * A PlayerSensorBlock variant whose outline is a thin strip, 6 wide, 1 tall and 1.5 deep, lying
 * along one edge of its block space. The strip is chosen from FACING for wall placement, and from
 * FACING and ORIENTATION for floor or ceiling placement. On placement, a vertical FACING takes the
 * player's horizontal direction as ORIENTATION, so that getShape can place the strip along the
 * matching edge.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compact player sensor with a small strip-shaped outline.
 */
public final class CompactMotionSensorBlock extends PlayerSensorBlock {
    /**
     * Wall strips lie along the bottom of the face opposite FACING. For example, a NORTH-facing
     * strip spans z from 14.5 to 16, at y 0 to 1.
     */
    private static final VoxelShape NORTH_SHAPE = Block.box(5.0D, 0.0D, 14.5D, 11.0D, 1.0D, 16.0D);
    private static final VoxelShape SOUTH_SHAPE = Block.box(5.0D, 0.0D, 0.0D, 11.0D, 1.0D, 1.5D);
    private static final VoxelShape EAST_SHAPE = Block.box(0.0D, 0.0D, 5.0D, 1.5D, 1.0D, 11.0D);
    private static final VoxelShape WEST_SHAPE = Block.box(14.5D, 0.0D, 5.0D, 16.0D, 1.0D, 11.0D);
    /**
     * Strips for FACING UP lie on the floor (y 0 to 1) along the edge named by ORIENTATION. For
     * example, north is z 0 to 1.5 and east is x 14.5 to 16.
     */
    private static final VoxelShape UP_NORTH_SHAPE = Block.box(5.0D, 0.0D, 0.0D, 11.0D, 1.0D, 1.5D);
    private static final VoxelShape UP_EAST_SHAPE = Block.box(14.5D, 0.0D, 5.0D, 16.0D, 1.0D, 11.0D);
    private static final VoxelShape UP_SOUTH_SHAPE = Block.box(5.0D, 0.0D, 14.5D, 11.0D, 1.0D, 16.0D);
    private static final VoxelShape UP_WEST_SHAPE = Block.box(0.0D, 0.0D, 5.0D, 1.5D, 1.0D, 11.0D);
    /**
     * Strips for FACING DOWN use the same edges as the UP strips but sit against the ceiling, at y
     * 15 to 16.
     */
    private static final VoxelShape DOWN_NORTH_SHAPE = Block.box(5.0D, 15.0D, 0.0D, 11.0D, 16.0D, 1.5D);
    private static final VoxelShape DOWN_EAST_SHAPE = Block.box(14.5D, 15.0D, 5.0D, 16.0D, 16.0D, 11.0D);
    private static final VoxelShape DOWN_SOUTH_SHAPE = Block.box(5.0D, 15.0D, 14.5D, 11.0D, 16.0D, 16.0D);
    private static final VoxelShape DOWN_WEST_SHAPE = Block.box(0.0D, 15.0D, 5.0D, 1.5D, 16.0D, 11.0D);

    public CompactMotionSensorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null result from the parent means placement was rejected, and that is passed on
        // unchanged.
        if (state == null) {
            return null;
        }
        Direction facing = state.getValue(FACING);
        if (facing == Direction.UP || facing == Direction.DOWN) {
            // Only vertical placements take the player's horizontal facing, which replaces
            // whatever ORIENTATION the parent set.
            return state.setValue(ORIENTATION, context.getHorizontalDirection());
        }
        return state;
    }

    @Override
    public @NotNull VoxelShape getShape(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        Direction facing = state.getValue(FACING);
        if (facing == Direction.UP) {
            return switch (state.getValue(ORIENTATION)) {
                case EAST -> UP_EAST_SHAPE;
                case SOUTH -> UP_SOUTH_SHAPE;
                case WEST -> UP_WEST_SHAPE;
                // Any other ORIENTATION, including NORTH, falls back to the north-edge strip.
                default -> UP_NORTH_SHAPE;
            };
        }
        if (facing == Direction.DOWN) {
            return switch (state.getValue(ORIENTATION)) {
                case EAST -> DOWN_EAST_SHAPE;
                case SOUTH -> DOWN_SOUTH_SHAPE;
                case WEST -> DOWN_WEST_SHAPE;
                default -> DOWN_NORTH_SHAPE;
            };
        }
        return switch (facing) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            // NORTH and any other facing not listed use the north strip.
            default -> NORTH_SHAPE;
        };
    }
}
