// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Pressed by a player, gives 15 (strongly into its support) until the scheduled tick releases it. */
public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    private final BlockSetType type;
    private final int ticksToStayPressed;

    public ButtonBlock(BlockSetType type, int ticksToStayPressed, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        this.ticksToStayPressed = ticksToStayPressed;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(FACE, AttachFace.WALL));
    }

    /** 6x4 pixels, 2 deep (1 when pressed), against the support. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double depth = state.getValue(POWERED) ? 1.0 : 2.0;
        Direction facing = state.getValue(FACING);
        boolean alongX = facing == Direction.EAST || facing == Direction.WEST;
        return switch (state.getValue(FACE)) {
            case FLOOR -> alongX ? box(6, 0, 5, 10, depth, 11) : box(5, 0, 6, 11, depth, 10);
            case CEILING -> alongX ? box(6, 16 - depth, 5, 10, 16, 11) : box(5, 16 - depth, 6, 11, 16, 10);
            case WALL -> switch (facing) {
                case SOUTH -> box(5, 6, 0, 11, 10, depth);
                case WEST -> box(16 - depth, 6, 5, 16, 10, 11);
                case EAST -> box(0, 6, 5, depth, 10, 11);
                default -> box(5, 6, 16 - depth, 11, 10, 16);
            };
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        if (state.getValue(POWERED)) {
            return InteractionResult.CONSUME;
        }
        press(state, level, pos, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * In the game, press also emits a block-activate game event after the sound; this stub emits
     * none.
     */
    public void press(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        level.setBlock(pos, state.setValue(POWERED, true), UPDATE_ALL);
        updateNeighbours(state, level, pos);
        level.scheduleTick(pos, this, ticksToStayPressed);
        playSound(player, level, pos, true);
    }

    protected void playSound(@Nullable Player player, Level level, BlockPos pos, boolean on) {
        level.playSound(on ? player : null, pos, getSound(on), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    protected SoundEvent getSound(boolean on) {
        return on ? type.buttonClickOn() : type.buttonClickOff();
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        if (!movedByPiston && state.getValue(POWERED)) {
            updateNeighbours(state, level, pos);
        }
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) && getConnectedDirection(state) == direction ? 15 : 0;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    /** Release: no arrow can hold this stand-in's buttons, so a pressed button lets go. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The game's release also emits a block-deactivate game event; this stub does not.
        if (state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, false), UPDATE_ALL);
            updateNeighbours(state, level, pos);
            playSound(null, level, pos, false);
        }
    }

    private void updateNeighbours(BlockState state, Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        level.updateNeighborsAt(pos.relative(getConnectedDirection(state).getOpposite()), this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, FACE);
    }
}
