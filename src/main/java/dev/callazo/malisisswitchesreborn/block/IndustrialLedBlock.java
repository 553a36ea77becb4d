/*
 * Gives the indicator a thin 4 by 4 pixel plate lying against one face of the block, chosen by
 * facing; the rest of its behaviour comes from RedstoneIndicatorBlock.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Compact wall-mounted indicator panel shape.
 */
public final class IndustrialLedBlock extends RedstoneIndicatorBlock {

    /**
     * Sizes are in pixels from 0 to 16, and each plate is 0.7 thick. The plate sits on the side
     * opposite its facing, so NORTH lies at z 15.3 to 16.
     */
    private static final VoxelShape NORTH_SHAPE = box(6, 6, 15.3, 10, 10, 16);
    private static final VoxelShape SOUTH_SHAPE = box(6, 6, 0, 10, 10, 0.7);
    private static final VoxelShape EAST_SHAPE = box(0, 6, 6, 0.7, 10, 10);
    private static final VoxelShape WEST_SHAPE = box(15.3, 6, 6, 16, 10, 10);
    private static final VoxelShape UP_SHAPE = box(6, 0, 6, 10, 0.7, 10);
    private static final VoxelShape DOWN_SHAPE = box(6, 15.3, 6, 10, 16, 10);

    public IndustrialLedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getIndicatorShape(Direction facing) {
        // All six directions are covered, so the switch needs no default.
        return switch (facing) {
            case NORTH -> NORTH_SHAPE;
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            case UP -> UP_SHAPE;
            case DOWN -> DOWN_SHAPE;
        };
    }
}
