/*
 * A weighted pressure plate with iron sounds whose power comes from vanilla entity counting,
 * extended through a LinkedPowerBlockEntity. Power changes are pushed to linked targets, emitted
 * signals pass through the entity's inversion, and weakening suppresses strong power into the
 * block below. A remote activation starts a timed pulse that sets POWER to 15. While the pulse is
 * active, entity contact is ignored and scheduled ticks are pushed back until it expires. After
 * that the vanilla tick recomputes power from the entities on the plate.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.storage.loot.LootParams;

import org.jetbrains.annotations.NotNull;

public final class WeightedPressurePlateBlock
    extends net.minecraft.world.level.block.WeightedPressurePlateBlock
    implements EntityBlock, RemoteActivatable {

    public WeightedPressurePlateBlock(BlockBehaviour.Properties properties) {
        // A maximum weight of 15 lets each entity add one power level. For example, three entities
        // give power 3, and fifteen or more give 15.
        super(15, BlockSetType.IRON, properties);
    }

    @Override
    protected void entityInside(
        BlockState state,
        Level level,
        BlockPos pos,
        Entity entity,
        InsideBlockEffectApplier effectApplier,
        boolean wasInside
    ) {
        // During a remote pulse, entity contact is ignored so the vanilla logic cannot recompute
        // and lower POWER.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
            && linkedPower.isRemotePulseActive(level.getGameTime())) {
            return;
        }

        // Power is captured before super changes it, so updateLinkedPower pushes to links only on
        // a real change.
        int previousPower = state.getValue(POWER);
        super.entityInside(state, level, pos, entity, effectApplier, wasInside);
        updateLinkedPower(level, pos, previousPower);
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        // Without the block entity, no pulse can be tracked, so nothing happens.
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        // The pulse and the closing tick share the same duration. The tick ends the pulse.
        linkedPower.startRemotePulse(level.getGameTime(), MsrDefaults.REMOTE_PULSE_DURATION_TICKS);
        level.scheduleTick(pos, this, MsrDefaults.REMOTE_PULSE_DURATION_TICKS);
        // If the plate is already at full power, the pulse is still started and the tick
        // scheduled, but no state write, sound or push happens.
        if (state.getValue(POWER) == 15) {
            return;
        }

        BlockState poweredState = state.setValue(POWER, 15);
        level.setBlock(pos, poweredState, Block.UPDATE_ALL);
        level.playSound(null, pos, BlockSetType.IRON.pressurePlateClickOn(), SoundSource.BLOCKS, 0.3F, 0.9F);
        updatePowerNeighbours(level, pos, poweredState);
        linkedPower.pushCurrentOutputToLinks();
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A tick that fires while the pulse is still active reschedules itself for the remaining
        // ticks and leaves POWER at 15.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
            && linkedPower.isRemotePulseActive(level.getGameTime())) {
            level.scheduleTick(pos, this, linkedPower.getRemotePulseTicksRemaining(level.getGameTime()));
            return;
        }
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            // The expired pulse is cleared before super.tick recomputes power from entities.
            linkedPower.clearExpiredRemotePulse(level.getGameTime());
        }

        int previousPower = state.getValue(POWER);
        super.tick(state, level, pos, random);
        updateLinkedPower(level, pos, previousPower);
    }

    private static void updateLinkedPower(Level level, BlockPos pos, int previousPower) {
        if (level.isClientSide()) {
            return;
        }

        // The state is read again because super may have changed it. The guard skips a position
        // whose block has been replaced.
        BlockState currentState = level.getBlockState(pos);
        if (!(currentState.getBlock() instanceof WeightedPressurePlateBlock) || !currentState.hasProperty(POWER)) {
            return;
        }

        if (currentState.getValue(POWER) != previousPower && level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.pushCurrentOutputToLinks();
        }
    }

    /**
     * The block below is updated as well, since the plate strongly powers it.
     */
    public static void updatePowerNeighbours(Level level, BlockPos pos, BlockState state) {
        var block = state.getBlock();
        level.updateNeighborsAt(pos, block);
        level.updateNeighborsAt(pos.below(), block);
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // POWER already ranges 0 to 15 here, unlike the switch's binary level.
        int logicalSignal = state.getValue(POWER);
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            return linkedPower.applyInversion(logicalSignal);
        }

        return logicalSignal;
    }

    @Override
    public int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Direction UP is the query from the block beneath the plate, the only block it strongly
        // powers.
        if (direction != Direction.UP) {
            return 0;
        }

        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            if (linkedPower.isWeakened()) {
                return 0;
            }

            // Inversion applies to strong power too, matching getSignal.
            return linkedPower.applyInversion(state.getValue(POWER));
        }

        return state.getValue(POWER);
    }

    @Override
    public @NotNull List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        return LinkedPowerBlockEntity.applyRetainedConfigurationToDrops(super.getDrops(state, builder), builder);
    }

    @Override
    protected void affectNeighborsAfterRemoval(
        BlockState state,
        ServerLevel level,
        BlockPos pos,
        boolean movedByPiston
    ) {
        // Links are cleared before super handles the rest of the removal.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.clearLinkedTargets();
        }

        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new LinkedPowerBlockEntity(pos, state);
    }
}
