/*
 * Wraps the vanilla iron pressure plate so that detection, hold time, remote pulses and link
 * output are driven by a LinkedPowerBlockEntity. Vanilla entityInside and tick decide POWERED
 * through getSignalStrength, which counts entities by the block entity's mode and threshold and
 * may keep the plate powered during a release delay. After each of those calls, updateLinkedPower
 * compares the powered state before and after and pushes output to links on a change. Remote
 * activation forces power for a pulse window kept alive by rescheduled ticks. Drops carry retained
 * configuration, and links are cleared when the plate is removed.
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.storage.loot.LootParams;

import org.jetbrains.annotations.NotNull;

/**
 * Vanilla-like pressure plate wrapper.
 */
public final class PressurePlateBlock extends net.minecraft.world.level.block.PressurePlateBlock
        implements EntityBlock, RemoteActivatable
{
    public PressurePlateBlock(BlockBehaviour.Properties properties)
    {
        super(BlockSetType.IRON, properties);
    }

    @Override
    protected int getSignalStrength(@NotNull Level level, @NotNull BlockPos pos)
    {
        // Any detection cancels a pending release delay; with no detection, a plate that is still
        // powered may be held at 15 while the block entity's hold check passes.
        int detectedSignal = getDetectedSignal(level, pos);
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            if (detectedSignal != 0) {
                linkedPower.clearReleaseDelay();
            } else if (level.getBlockState(pos).getValue(POWERED)
                    && linkedPower.holdPressurePlate(level.getGameTime())) {
                return 15;
            }
        }
        return detectedSignal;
    }

    /**
     * Vanilla pressure plates return 15 as soon as any detection exists. Here the plate returns 15
     * only once the matching entities (or item count in item mode) reach the activation threshold.
     */
    private int getDetectedSignal(Level level, BlockPos pos)
    {
        // Without a block entity the plate detects living entities with a threshold of 1.
        LinkedPowerBlockEntity linkedPower = level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity blockEntity
                ? blockEntity
                : null;
        PressurePlateDetectionMode mode = linkedPower != null
                ? linkedPower.getPressurePlateDetectionMode()
                : PressurePlateDetectionMode.LIVING_ENTITIES;
        int threshold = linkedPower != null
                ? linkedPower.getPressurePlateActivationThreshold()
                : 1;
        int detected = 0;
        for (Entity entity : level.getEntitiesOfClass(Entity.class, TOUCH_AABB.move(pos))) {
            if (!entity.isIgnoringBlockTriggers() && mode.matches(entity)) {
                // In item mode whole stack sizes are added: with a threshold of 10, stacks of 4
                // and then 7 reach 11 on the second item and return 15.
                detected += mode == PressurePlateDetectionMode.ITEMS && entity instanceof ItemEntity item
                        ? item.getItem().getCount()
                        : 1;
                // The loop stops at the first point where the count reaches the threshold, but a
                // threshold of zero or less still needs one matching entity.
                if (detected >= threshold) {
                    return 15;
                }
            }
        }
        return 0;
    }

    @Override
    protected void entityInside(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                @NotNull Entity entity, @NotNull InsideBlockEffectApplier effectApplier,
                                boolean wasInside)
    {
        boolean wasPowered = state.getValue(POWERED);
        // A pending release delay is dropped as soon as a contact arrives that meets the detection
        // rules, before the vanilla logic runs.
        if (!level.isClientSide() && wasPowered
                && level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
                && linkedPower.getReleaseDelay().ticks() != 0
                && getDetectedSignal(level, pos) != 0) {
            linkedPower.clearReleaseDelay();
        }
        super.entityInside(state, level, pos, entity, effectApplier, wasInside);
        // Takes the powered state from before the vanilla call so a change can be pushed to links.
        updateLinkedPower(level, pos, wasPowered);
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state)
    {
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        // The pulse is restarted and its tick scheduled even when the plate is already powered,
        // which extends an active pulse.
        linkedPower.startRemotePulse(level.getGameTime(), MsrDefaults.REMOTE_PULSE_DURATION_TICKS);
        level.scheduleTick(pos, this, MsrDefaults.REMOTE_PULSE_DURATION_TICKS);
        if (state.getValue(POWERED)) {
            return;
        }

        BlockState poweredState = state.setValue(POWERED, true);
        level.setBlock(pos, poweredState, UPDATE_ALL);
        level.playSound(null, pos, BlockSetType.IRON.pressurePlateClickOn(),
                SoundSource.BLOCKS, 0.3f, 0.9f);
        updatePowerNeighbours(level, pos, poweredState);
        linkedPower.pushCurrentOutputToLinks();
    }

    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
                        @NotNull RandomSource random)
    {
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
                && linkedPower.isRemotePulseActive(level.getGameTime())) {
            // While the pulse lasts, the vanilla tick is skipped so entity checks cannot unpower
            // the plate, and a new tick is scheduled for the remaining time.
            level.scheduleTick(pos, this, linkedPower.getRemotePulseTicksRemaining(level.getGameTime()));
            return;
        }
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            // Once the pulse is over, its record is cleared and the vanilla tick re-checks
            // entities normally.
            linkedPower.clearExpiredRemotePulse(level.getGameTime());
        }
        boolean wasPowered = state.getValue(POWERED);
        super.tick(state, level, pos, random);
        updateLinkedPower(level, pos, wasPowered);
    }

    /**
     * Notifies blocks around the plate and around the block below it.
     */
    public static void updatePowerNeighbours(Level level, BlockPos pos, BlockState state)
    {
        var block = state.getBlock();
        level.updateNeighborsAt(pos, block);
        level.updateNeighborsAt(pos.below(), block);
    }

    /**
     * Pushes the linked output when the plate's powered state changed during the update.
     */
    private static void updateLinkedPower(Level level, BlockPos pos, boolean wasPowered)
    {
        if (level.isClientSide()) {
            return;
        }

        // The state is read again because the vanilla call may have changed it; the guard skips
        // positions that no longer hold this plate.
        BlockState currentState = level.getBlockState(pos);
        if (!(currentState.getBlock() instanceof PressurePlateBlock) || !currentState.hasProperty(POWERED)) {
            return;
        }

        boolean powered = currentState.getValue(POWERED);
        if (powered != wasPowered && level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.pushCurrentOutputToLinks();
        }
    }

    @Override
    public int getSignal(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                         @NotNull Direction direction)
    {
        int logicalSignal = state.getValue(POWERED) ? 15 : 0;
        // The block entity's signal takes precedence over the POWERED value computed just above.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            return linkedPower.getPressurePlateSignal(state);
        }
        return logicalSignal;
    }

    @Override
    public int getDirectSignal(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                               @NotNull Direction direction)
    {
        // Strong power is given only for the UP query, so it reaches the block beneath the plate;
        // a weakened plate gives none.
        if (direction != Direction.UP) {
            return 0;
        }
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
                && linkedPower.isWeakened()) {
            return 0;
        }
        return getSignal(state, level, pos, direction);
    }

    @Override
    public @NotNull List<ItemStack> getDrops(@NotNull BlockState state, @NotNull LootParams.Builder builder)
    {
        // The vanilla drops pass through the block entity helper together with the loot builder.
        return LinkedPowerBlockEntity.applyRetainedConfigurationToDrops(super.getDrops(state, builder), builder);
    }

    @Override
    protected void affectNeighborsAfterRemoval(@NotNull BlockState state, @NotNull ServerLevel level,
                                               @NotNull BlockPos pos, boolean movedByPiston)
    {
        // Links are cleared before the vanilla neighbour update runs for the removed plate.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.clearLinkedTargets();
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state)
    {
        return new LinkedPowerBlockEntity(pos, state);
    }
}
