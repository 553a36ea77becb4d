// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** A plate on a sturdy floor: entities inside press it, the scheduled tick rechecks and releases it. */
public abstract class BasePressurePlateBlock extends Block {
    protected static final AABB TOUCH_AABB = new AABB(0.0625, 0.0, 0.0625, 0.9375, 0.25, 0.9375);
    private static final VoxelShape PRESSED_SHAPE = box(1, 0, 1, 15, 0.5, 15);
    private static final VoxelShape SHAPE = box(1, 0, 1, 15, 1, 15);

    protected final BlockSetType type;

    protected BasePressurePlateBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getSignalForState(state) > 0 ? PRESSED_SHAPE : SHAPE;
    }

    protected int getPressedTime() {
        return 20;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        if (direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // A full sturdy top face below is required here, whereas the game also lets a plate stay
        // on a block that only supports its center from above.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int signal = getSignalForState(state);
        if (signal > 0) {
            checkPressed(null, level, pos, state, signal);
        }
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean wasInside) {
        if (!level.isClientSide()) {
            int signal = getSignalForState(state);
            if (signal == 0) {
                checkPressed(entity, level, pos, state, signal);
            }
        }
    }

    /**
     * The entity argument is ignored in this stub; the game passes it to the activate and
     * deactivate game events it raises beside each click sound, and this stub raises no game
     * events.
     */
    private void checkPressed(@Nullable Entity entity, Level level, BlockPos pos, BlockState state, int oldSignal) {
        int signal = getSignalStrength(level, pos);
        boolean wasPressed = oldSignal > 0;
        boolean pressed = signal > 0;
        if (oldSignal != signal) {
            BlockState newState = setSignalForState(state, signal);
            level.setBlock(pos, newState, UPDATE_CLIENTS);
            updateNeighbours(level, pos);
        }
        if (!pressed && wasPressed) {
            level.playSound(null, pos, type.pressurePlateClickOff(), SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (pressed && !wasPressed) {
            level.playSound(null, pos, type.pressurePlateClickOn(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        if (pressed) {
            level.scheduleTick(pos, this, getPressedTime());
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        if (!movedByPiston && getSignalForState(state) > 0) {
            updateNeighbours(level, pos);
        }
    }

    protected void updateNeighbours(Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        level.updateNeighborsAt(pos.below(), this);
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return getSignalForState(state);
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return direction == Direction.UP ? getSignalForState(state) : 0;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    protected static int getEntityCount(Level level, AABB box, Class<? extends Entity> entityClass) {
        int count = 0;
        // Only isIgnoringBlockTriggers filters the entities here, while the game's query also
        // leaves spectators out.
        for (Entity entity : level.getEntitiesOfClass(entityClass, box)) {
            if (!entity.isIgnoringBlockTriggers()) {
                count++;
            }
        }
        return count;
    }

    protected abstract int getSignalStrength(Level level, BlockPos pos);

    protected abstract int getSignalForState(BlockState state);

    protected abstract BlockState setSignalForState(BlockState state, int signal);
}
