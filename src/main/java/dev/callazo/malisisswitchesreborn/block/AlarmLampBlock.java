/*
 * Gives an indicator block a small box outline and picks one of six boxes from the direction it
 * faces, through the parent class's getIndicatorShape hook. Every other behaviour comes from
 * RedstoneIndicatorBlock.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AlarmLampBlock extends RedstoneIndicatorBlock {

    // 4.5px deep, 4x4px face, 6px from each edge

    private static final VoxelShape NORTH_SHAPE = box(6.0, 6.0, 11.5, 10.0, 10.0, 16.0);
    private static final VoxelShape SOUTH_SHAPE = box(6.0, 6.0, 0.0, 10.0, 10.0, 4.5);
    private static final VoxelShape EAST_SHAPE = box(0.0, 6.0, 6.0, 4.5, 10.0, 10.0);
    private static final VoxelShape WEST_SHAPE = box(11.5, 6.0, 6.0, 16.0, 10.0, 10.0);
    private static final VoxelShape UP_SHAPE = box(6.0, 0.0, 6.0, 10.0, 4.5, 10.0);
    private static final VoxelShape DOWN_SHAPE = box(6.0, 11.5, 6.0, 10.0, 16.0, 10.0);

    public AlarmLampBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getIndicatorShape(Direction facing) {
        return switch (facing) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            case UP -> UP_SHAPE;
            case DOWN -> DOWN_SHAPE;
            // NORTH also covers any direction not listed above.
            default -> NORTH_SHAPE;
        };
    }
}
