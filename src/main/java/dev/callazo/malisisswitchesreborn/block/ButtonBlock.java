/*
 * Extends the vanilla button with a LinkedPowerBlockEntity and pushes the button's output to its
 * links whenever its powered state flips. A player press goes through useWithoutItem, and a remote
 * activation goes through activateFromRemote. Both start a remote pulse in the block entity, and
 * tick keeps postponing the vanilla release until that pulse is over. Both the signal and the
 * direct signal are passed through the entity's inversion and weakened settings. Drops keep the
 * entity's retained configuration, and the links are cleared when the block is removed.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.core.MsrDefaults;
import dev.callazo.malisisswitchesreborn.remote.RemoteActivatable;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * Button with an optional custom shape that forwards its power changes to linked targets.
 */
public final class ButtonBlock extends net.minecraft.world.level.block.ButtonBlock implements EntityBlock, RemoteActivatable {
    /**
     * Custom outline size in box units, where 16 is a full block. The custom outline is used only
     * when all four values are positive.
     */
    private final double customWidth;
    private final double customHeight;
    private final double customReleasedDepth;
    private final double customPressedDepth;

    /**
     * Passing all zeros makes getShape fall back to the inherited vanilla outline.
     */
    public ButtonBlock(BlockBehaviour.Properties properties) {
        this(properties, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    public ButtonBlock(BlockBehaviour.Properties properties, double customWidth, double customHeight,
            double customReleasedDepth, double customPressedDepth) {
        // The IRON set type supplies the click sounds, and the default duration is how long the
        // inherited logic keeps the button pressed after a click.
        super(BlockSetType.IRON, MsrDefaults.BUTTON_PULSE_DURATION_TICKS, properties);
        this.customWidth = customWidth;
        this.customHeight = customHeight;
        this.customReleasedDepth = customReleasedDepth;
        this.customPressedDepth = customPressedDepth;
    }

    @Override
    public @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        // If any dimension is zero or negative, the whole custom outline is ignored rather than
        // drawing a degenerate box.
        if (customWidth <= 0.0D || customHeight <= 0.0D || customReleasedDepth <= 0.0D || customPressedDepth <= 0.0D) {
            return super.getShape(state, level, pos, context);
        }

        // The outline is centred on the face. For example, a width of 6 gives minWidth (16 - 6) /
        // 2 = 5 and maxWidth 11, and the pressed depth swaps in while POWERED is true.
        double depth = state.getValue(POWERED) ? customPressedDepth : customReleasedDepth;
        double minWidth = (16.0D - customWidth) / 2.0D;
        double maxWidth = minWidth + customWidth;
        double minHeight = (16.0D - customHeight) / 2.0D;
        double maxHeight = minHeight + customHeight;

        // Each box sits flush against the supporting block. A floor button grows up from y 0, a
        // ceiling one hangs down from 16, and a wall button facing NORTH occupies z from 16 -
        // depth to 16, against the block to its south.
        return switch (state.getValue(FACE)) {
            case FLOOR -> Block.box(minWidth, 0.0D, minHeight, maxWidth, depth, maxHeight);
            case CEILING -> Block.box(minWidth, 16.0D - depth, minHeight, maxWidth, 16.0D, maxHeight);
            case WALL -> switch (state.getValue(FACING)) {
                case NORTH -> Block.box(minWidth, minHeight, 16.0D - depth, maxWidth, maxHeight, 16.0D);
                case SOUTH -> Block.box(minWidth, minHeight, 0.0D, maxWidth, maxHeight, depth);
                case WEST -> Block.box(16.0D - depth, minHeight, minWidth, 16.0D, maxHeight, maxWidth);
                case EAST -> Block.box(0.0D, minHeight, minWidth, depth, maxHeight, maxWidth);
                // Wall buttons only face horizontally, so this branch just hands any other value
                // to the inherited shape.
                default -> super.getShape(state, level, pos, context);
            };
        };
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state,
            @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // The state is captured before the inherited press so that a change can be detected
        // afterwards.
        boolean wasPowered = state.getValue(POWERED);
        InteractionResult result = super.useWithoutItem(state, level, pos, player, hitResult);
        // The state is re-read from the level because the inherited call may have changed or
        // replaced it. Only a server-side transition from unpowered to powered starts a pulse of
        // the entity's configured length, which tick then honours instead of the default press
        // duration.
        if (!level.isClientSide() && !wasPowered && level.getBlockState(pos).hasProperty(POWERED) && level.getBlockState(pos).getValue(POWERED)
                && level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.startRemotePulse(level.getGameTime(), linkedPower.getPulseDuration().ticks());
        }
        // Links get the new output only when the press actually changed POWERED.
        updateLinkedPower(level, pos, wasPowered);
        return result;
    }

    /**
     * The pulse and the scheduled tick are restarted on every call, so a repeated remote
     * activation extends an already powered button. Only an unpowered button switches state,
     * clicks, notifies its neighbours and pushes to its links.
     */
    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            int pulseDurationTicks = linkedPower.getPulseDuration().ticks();
            linkedPower.startRemotePulse(level.getGameTime(), pulseDurationTicks);
            level.scheduleTick(pos, this, pulseDurationTicks);
            if (state.getValue(POWERED)) {
                return;
            }
            BlockState poweredState = state.setValue(POWERED, true);
            level.setBlock(pos, poweredState, Block.UPDATE_ALL);
            // Passing a null player plays the sound for everyone nearby, at volume 0.3 and pitch
            // 0.6.
            level.playSound(null, pos, BlockSetType.IRON.buttonClickOn(), SoundSource.BLOCKS, 0.3F, 0.6F);
            updatePowerNeighbours(level, pos, poweredState);
            linkedPower.pushCurrentOutputToLinks();
        }
    }

    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        // While a remote pulse is running, the release is postponed by rescheduling for the
        // remaining ticks, and the inherited tick is skipped. For example, if 20 ticks remain, the
        // button is checked again 20 ticks later.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
                && linkedPower.isRemotePulseActive(level.getGameTime())) {
            level.scheduleTick(pos, this, linkedPower.getRemotePulseTicksRemaining(level.getGameTime()));
            return;
        } else if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            // Once the pulse has expired, it is cleared so that the inherited tick can release the
            // button normally.
            linkedPower.clearExpiredRemotePulse(level.getGameTime());
        }

        boolean wasPowered = state.getValue(POWERED);
        super.tick(state, level, pos, random);
        // Links are updated only if the inherited tick actually changed POWERED.
        updateLinkedPower(level, pos, wasPowered);
    }

    /**
     * Notifies the neighbours of the button and of the block it is attached to.
     */
    public static void updatePowerNeighbours(Level level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        level.updateNeighborsAt(pos, block);
        level.updateNeighborsAt(getAttachedBlockPos(pos, state), block);
    }

    /**
     * The attached block lies opposite the direction the button points. For example, a floor
     * button points UP, so its support is below it.
     */
    private static BlockPos getAttachedBlockPos(BlockPos pos, BlockState state) {
        Direction direction = switch (state.getValue(FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            case WALL -> state.getValue(FACING);
        };
        return pos.relative(direction.getOpposite());
    }

    /**
     * Runs on the server only. It returns without doing anything if the block at pos is no longer
     * one of these buttons, and it pushes to the links only when POWERED differs from wasPowered.
     */
    private static void updateLinkedPower(Level level, BlockPos pos, boolean wasPowered) {
        if (level.isClientSide()) {
            return;
        }
        BlockState currentState = level.getBlockState(pos);
        if (!(currentState.getBlock() instanceof ButtonBlock) || !currentState.hasProperty(POWERED)) {
            return;
        }
        boolean powered = currentState.getValue(POWERED);
        if (powered != wasPowered && level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.pushCurrentOutputToLinks();
        }
    }

    @Override
    public int getSignal(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
            @NotNull Direction direction) {
        // The raw level is 15 or 0. When a block entity is present, its inversion setting may turn
        // that into the opposite value.
        int logicalSignal = state.getValue(POWERED) ? 15 : 0;
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            return linkedPower.applyInversion(logicalSignal);
        }
        return logicalSignal;
    }

    @Override
    public int getDirectSignal(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
            @NotNull Direction direction) {
        // Strong power goes only toward the attached block, using the same direction convention as
        // getAttachedBlockPos, and the weakened setting removes it entirely.
        Direction attachedDirection = switch (state.getValue(FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            case WALL -> state.getValue(FACING);
        };
        if (direction != attachedDirection) {
            return 0;
        }
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower && linkedPower.isWeakened()) {
            return 0;
        }
        // The direct signal reuses getSignal, so inversion applies to it as well.
        return getSignal(state, level, pos, direction);
    }

    @Override
    public @NotNull List<ItemStack> getDrops(@NotNull BlockState state, @NotNull LootParams.Builder builder) {
        // The inherited drops are post-processed so that the dropped item can keep the entity's
        // configuration.
        return LinkedPowerBlockEntity.applyRetainedConfigurationToDrops(super.getDrops(state, builder), builder);
    }

    /**
     * Clears the outbound links once the button block has been removed.
     */
    @Override
    protected void affectNeighborsAfterRemoval(@NotNull BlockState state, @NotNull ServerLevel level,
            @NotNull BlockPos pos, boolean movedByPiston) {
        // Outbound links are cleared before the inherited neighbour updates run.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.clearLinkedTargets();
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Every button gets a LinkedPowerBlockEntity, which the instanceof checks throughout this
        // class depend on.
        return new LinkedPowerBlockEntity(pos, state);
    }
}
