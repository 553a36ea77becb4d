// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** A two-block door: the halves share FACING/OPEN/HINGE/POWERED; redstone at either half opens both. */
public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    private static final VoxelShape NORTH_SLAB = box(0, 0, 0, 16, 16, 3);
    private static final VoxelShape SOUTH_SLAB = box(0, 0, 13, 16, 16, 16);
    private static final VoxelShape WEST_SLAB = box(0, 0, 0, 3, 16, 16);
    private static final VoxelShape EAST_SLAB = box(13, 0, 0, 16, 16, 16);

    private final BlockSetType type;

    /**
     * The game's door also opens on hand use when its set type allows it, and places its upper
     * half when set down; this stub overrides neither, so here a door is opened only by setOpen or
     * by neighbour power.
     */
    public DoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OPEN, false)
                .setValue(HINGE, DoorHingeSide.LEFT)
                .setValue(POWERED, false)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /** Closed: a 3-pixel slab on the side the door faces from; open: swung to the hinge side. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction side = state.getValue(FACING).getOpposite();
        if (state.getValue(OPEN)) {
            boolean right = state.getValue(HINGE) == DoorHingeSide.RIGHT;
            side = right ? Rotation.COUNTERCLOCKWISE_90.rotate(side) : Rotation.CLOCKWISE_90.rotate(side);
        }
        return switch (side) {
            case SOUTH -> SOUTH_SLAB;
            case WEST -> WEST_SLAB;
            case EAST -> EAST_SLAB;
            default -> NORTH_SLAB;
        };
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        DoubleBlockHalf half = state.getValue(HALF);
        if (direction == half.getDirectionToOther()) {
            if (neighborState.is(this) && neighborState.getValue(HALF) != half) {
                return neighborState.setValue(HALF, half);
            }
            return Blocks.AIR.defaultBlockState();
        }
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        return state.getValue(HALF) == DoubleBlockHalf.LOWER
                ? belowState.isFaceSturdy(level, below, Direction.UP)
                : belowState.is(this);
    }

    /** Opens or closes the door (both halves) if it is not already so, with its sound. */
    public void setOpen(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        // The game also emits an open or close game event here; this stub does not.
        if (state.is(this) && state.getValue(OPEN) != open) {
            BlockState changed = state.setValue(OPEN, open);
            level.setBlock(pos, changed, UPDATE_CLIENTS | UPDATE_IMMEDIATE);
            setOtherHalf(level, pos, changed);
            playSound(entity, level, pos, open);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        BlockPos otherPos = pos.relative(state.getValue(HALF).getDirectionToOther());
        boolean powered = level.hasNeighborSignal(pos) || level.hasNeighborSignal(otherPos);
        if (neighborBlock != this && powered != state.getValue(POWERED)) {
            // The game sends an open or close game event along with this sound; this stub sends
            // none.
            if (powered != state.getValue(OPEN)) {
                playSound(null, level, pos, powered);
            }
            BlockState changed = state.setValue(POWERED, powered).setValue(OPEN, powered);
            level.setBlock(pos, changed, UPDATE_CLIENTS);
            setOtherHalf(level, pos, changed);
        }
    }

    /** Keeps the other half in step, as the game's shape update between the halves does. */
    private void setOtherHalf(Level level, BlockPos pos, BlockState changed) {
        DoubleBlockHalf half = changed.getValue(HALF);
        BlockPos otherPos = pos.relative(half.getDirectionToOther());
        BlockState other = level.getBlockState(otherPos);
        if (other.is(this) && other.getValue(HALF) != half) {
            BlockState matched = changed.setValue(HALF, other.getValue(HALF));
            if (matched != other) {
                level.setBlock(otherPos, matched, UPDATE_CLIENTS);
            }
        }
    }

    private void playSound(@Nullable Entity source, Level level, BlockPos pos, boolean open) {
        level.playSound(source instanceof Player player ? player : null, pos,
                open ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** Only the lower half drops the door. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? super.getDrops(state, params) : new ArrayList<>();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF, FACING, OPEN, HINGE, POWERED);
    }
}
