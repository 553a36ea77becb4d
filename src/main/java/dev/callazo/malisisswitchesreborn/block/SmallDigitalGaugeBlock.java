/*
 * Supplies the shape of the small digital gauge, a one-pixel-thick panel 8 pixels wide and 6 tall
 * laid against its mounting face; the rest of its behaviour comes from GaugeBlock.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * Block representing the small Digital Gauge.
 */
public class SmallDigitalGaugeBlock extends GaugeBlock {

    /**
     * Wall shapes hug the side opposite FACING, e.g. NORTH sits at z 15 to 16 with x 4 to 12 and y
     * 5 to 11.
     */
    private static final VoxelShape NORTH_SHAPE = Block.box(4, 5, 15, 12, 11, 16);
    private static final VoxelShape SOUTH_SHAPE = Block.box( 4, 5, 0, 12, 11, 1);
    private static final VoxelShape EAST_SHAPE = Block.box(0, 5, 4, 1, 11, 12);
    private static final VoxelShape WEST_SHAPE = Block.box(15, 5, 4, 16, 11, 12);
    private static final VoxelShape UP_NORTH_SOUTH_SHAPE = Block.box(4, 0, 5, 12, 1, 11);
    private static final VoxelShape UP_EAST_WEST_SHAPE = Block.box(5, 0, 4, 11, 1, 12);
    private static final VoxelShape DOWN_NORTH_SOUTH_SHAPE = Block.box(4, 15, 5, 12, 16, 11);
    private static final VoxelShape DOWN_EAST_WEST_SHAPE = Block.box(5, 15, 4, 11, 16, 12);

    public SmallDigitalGaugeBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    @NotNull
    @Override
    protected VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        Direction facing = state.getValue(FACING);
        if (facing == Direction.UP || facing == Direction.DOWN) {
            Direction orientation = state.getValue(ORIENTATION);
            // On floors and ceilings the panel's 8-pixel side follows the orientation: NORTH or
            // SOUTH lays it along x (4 to 12), EAST or WEST along z.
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
            // UP and DOWN have already returned above, so default here stands for NORTH.
            default -> NORTH_SHAPE;
        };
    }
}
