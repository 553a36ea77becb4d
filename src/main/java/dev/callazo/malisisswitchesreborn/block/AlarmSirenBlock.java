/*
 * A siren mounted on a wall, floor or ceiling that plays a sound every 16 ticks while powered and
 * breaks, dropping itself, when its support is gone. Placement and neighbour changes both schedule
 * a tick one game tick later. That tick reads power through readPower, updates POWERED when it
 * differs, and reschedules itself while power lasts, so the sound loop stops once power is lost.
 * FACING points away from the support, and ORIENTATION only selects among four rotated outlines
 * for floor and ceiling mounts.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.registry.MsrSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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

public final class AlarmSirenBlock extends Block {

    public static final EnumProperty<Direction> FACING = DirectionalBlock.FACING;
    /**
     * Limited to the four horizontal directions. It is only read when FACING is UP or DOWN;
     * placement, rotate and mirror keep it at NORTH for wall mounts.
     */
    public static final EnumProperty<Direction> ORIENTATION = EnumProperty.create(
        "orientation",
        Direction.class,
        Direction.Plane.HORIZONTAL.stream().toList()
    );
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /**
     * At 20 ticks per second this is one siren sound every 0.8 seconds.
     */
    private static final int SOUND_INTERVAL_TICKS = 16;

    /**
     * The wall boxes are 5.5 deep against the support. The north and south boxes are mirror images
     * across the centre: 16 - 12.25 = 3.75 and 16 - 5 = 11.
     */
    private static final VoxelShape NORTH_SHAPE = box(5.0, 6.0, 10.5, 12.25, 10.0, 16.0);
    private static final VoxelShape SOUTH_SHAPE = box(3.75, 6.0, 0.0, 11.0, 10.0, 5.5);
    private static final VoxelShape EAST_SHAPE = box(0.0, 6.0, 5.0, 5.5, 10.0, 12.25);
    private static final VoxelShape WEST_SHAPE = box(10.5, 6.0, 3.75, 16.0, 10.0, 11.0);

    /**
     * The floor boxes rise 5.5 from y = 0. ORIENTATION decides which horizontal axis gets the
     * 7.25-wide span.
     */
    private static final VoxelShape UP_NORTH_SHAPE = box(5.0, 0.0, 6.0, 12.25, 5.5, 10.0);
    private static final VoxelShape UP_EAST_SHAPE = box(6.0, 0.0, 5.0, 10.0, 5.5, 12.25);
    private static final VoxelShape UP_SOUTH_SHAPE = box(3.75, 0.0, 6.0, 11.0, 5.5, 10.0);
    private static final VoxelShape UP_WEST_SHAPE = box(6.0, 0.0, 3.75, 10.0, 5.5, 11.0);

    private static final VoxelShape DOWN_NORTH_SHAPE = box(5.0, 10.5, 6.0, 12.25, 16.0, 10.0);
    private static final VoxelShape DOWN_EAST_SHAPE = box(6.0, 10.5, 5.0, 10.0, 16.0, 12.25);
    private static final VoxelShape DOWN_SOUTH_SHAPE = box(3.75, 10.5, 6.0, 11.0, 16.0, 10.0);
    private static final VoxelShape DOWN_WEST_SHAPE = box(6.0, 10.5, 3.75, 10.0, 16.0, 11.0);

    public AlarmSirenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(ORIENTATION, Direction.NORTH)
            .setValue(POWERED, false));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getClickedFace();
        // Floor and ceiling mounts take the opposite of the placer's horizontal facing, so a
        // player looking east gets ORIENTATION WEST. Wall mounts fix it at NORTH because their
        // shape ignores it.
        Direction orientation = facing == Direction.UP || facing == Direction.DOWN
            ? context.getHorizontalDirection().getOpposite()
            : Direction.NORTH;
        BlockState state = this.defaultBlockState()
            .setValue(FACING, facing)
            .setValue(ORIENTATION, orientation)
            .setValue(POWERED, false);
        // Returning null cancels placement when the block behind the clicked face is air or
        // replaceable.
        if (!state.canSurvive(context.getLevel(), context.getClickedPos())) {
            return null;
        }
        // POWERED starts at its real value, so a siren placed next to an active signal renders
        // powered at once; onPlace's scheduled tick then starts the sound loop.
        return state.setValue(POWERED, readPower(context.getLevel(), context.getClickedPos(), state) > 0);
    }

    @Override
    protected boolean canSurvive(@NotNull BlockState state, LevelReader level, @NotNull BlockPos pos) {
        BlockPos supportPos = getSupportPos(pos, state);
        BlockState support = level.getBlockState(supportPos);
        // The support counts only if it is neither air nor a block that placement would replace.
        return !support.isAir() && !support.canBeReplaced();
    }

    @Override
    protected void onPlace(@NotNull BlockState state, Level level, @NotNull BlockPos pos, @NotNull BlockState oldState, boolean movedByPiston) {
        // Comparing against the old block skips the setBlock in tick, which changes only POWERED
        // on the same block. Without this check, every POWERED change would schedule an extra
        // tick.
        if (!level.isClientSide() && !state.is(oldState.getBlock())) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Block neighbourBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        if (level.isClientSide()) {
            return;
        }
        // A failed survival check here usually means the support was removed. Passing true to
        // destroyBlock drops the siren as an item.
        if (!state.canSurvive(level, pos)) {
            level.destroyBlock(pos, true);
            return;
        }
        // Power is not read here. The one-tick delay sends every change through tick, which does
        // the reading, the state update and the sound.
        level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos, @NotNull RandomSource random) {
        boolean powered = readPower(level, pos, state) > 0;
        // The block is only written when POWERED actually changes, which avoids a block update on
        // every sound tick.
        if (state.getValue(POWERED) != powered) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
        }
        if (powered) {
            level.playSound(null, pos, MsrSounds.ALARM_SIREN.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            // This reschedule keeps the loop going. Once power reads 0, no tick is queued until a
            // neighbour change or a new placement.
            level.scheduleTick(pos, this, SOUND_INTERVAL_TICKS);
        }
    }

    /**
     * Returns the siren's own strongest neighbour signal, raised by power from its support. If the
     * support is a signal source, its signal is used. Otherwise, if the support has analog output
     * (a comparator reading), that value is used. Otherwise signals arriving at the support from
     * its six neighbours are checked. Example: no direct signal and a support with analog output 5
     * gives 5.
     */
    private static int readPower(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockPos supportPos = getSupportPos(pos, state);
        BlockState support = level.getBlockState(supportPos);

        // This is the strongest signal reaching the siren's own position from any side. Every
        // branch below only raises it.
        int power = level.getBestNeighborSignal(pos);

        if (support.isSignalSource()) {
            // The direction passed is the one from the siren toward its support.
            return Math.max(power, level.getSignal(supportPos, facing.getOpposite()));
        }

        if (support.hasAnalogOutputSignal()) {
            return Math.max(power, support.getAnalogOutputSignal(level, supportPos, facing));
        }

        // Otherwise take power that reaches the supporting block from its neighbours
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = supportPos.relative(direction);
            power = Math.max(power, level.getBlockState(neighbourPos).getSignal(level, neighbourPos, direction));
            // The method returns the running maximum as soon as it becomes positive, so later
            // neighbours are never compared. If the initial neighbour signal is already positive,
            // it returns on the first iteration.
            if (power > 0) {
                return power;
            }
        }
        return 0;
    }

    private static BlockPos getSupportPos(BlockPos pos, BlockState state) {
        // The support is one step opposite FACING; for example, a siren facing UP is supported by
        // the block below it.
        return pos.relative(state.getValue(FACING).getOpposite());
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            // Floor and ceiling mounts need ORIENTATION to pick their box, while wall mounts take
            // it straight from FACING.
            case UP -> getUpShape(state.getValue(ORIENTATION));
            case DOWN -> getDownShape(state.getValue(ORIENTATION));
            default -> NORTH_SHAPE;
        };
    }

    private static VoxelShape getUpShape(Direction orientation) {
        return switch (orientation) {
            case SOUTH -> UP_SOUTH_SHAPE;
            case EAST -> UP_EAST_SHAPE;
            case WEST -> UP_WEST_SHAPE;
            default -> UP_NORTH_SHAPE;
        };
    }

    private static VoxelShape getDownShape(Direction orientation) {
        return switch (orientation) {
            case SOUTH -> DOWN_SOUTH_SHAPE;
            case EAST -> DOWN_EAST_SHAPE;
            case WEST -> DOWN_WEST_SHAPE;
            default -> DOWN_NORTH_SHAPE;
        };
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        Direction facing = state.getValue(FACING);
        // Rotation leaves UP and DOWN unchanged, so floor and ceiling mounts turn only through
        // ORIENTATION; CLOCKWISE_90 turns UP/NORTH into UP/EAST.
        BlockState rotated = state.setValue(FACING, rotation.rotate(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            rotated = rotated.setValue(ORIENTATION, rotation.rotate(state.getValue(ORIENTATION)));
        } else {
            rotated = rotated.setValue(ORIENTATION, Direction.NORTH);
        }
        return rotated;
    }

    @Override
    protected @NotNull BlockState mirror(@NotNull BlockState state, Mirror mirror) {
        Direction facing = state.getValue(FACING);
        // FACING is mirrored by rotating it with the mirror's rotation for that facing; for
        // example, FRONT_BACK turns EAST into WEST. For vertical mounts, the ORIENTATION that
        // rotate set is then overwritten by mirroring the original ORIENTATION.
        BlockState mirrored = rotate(state, mirror.getRotation(facing));
        if (facing == Direction.UP || facing == Direction.DOWN) {
            mirrored = mirrored.setValue(ORIENTATION, mirror.mirror(state.getValue(ORIENTATION)));
        } else {
            mirrored = mirrored.setValue(ORIENTATION, Direction.NORTH);
        }
        return mirrored;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or the setValue calls in the constructor
        // and placement would throw.
        builder.add(FACING, ORIENTATION, POWERED);
    }
}
