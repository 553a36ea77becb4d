/*
 * Sets a redstone output from 0 to 15 on a mounted slider control, chosen by where the player
 * clicks along its track, by scrolling, or by remote activation. Every path ends in setPower. It
 * clamps the level, writes the state, updates neighbours, plays or defers a click sound, records
 * the level in the linked block entity, pushes it to links and shows the player an overlay
 * message. A scroll defers its sound through a scheduled tick, which plays it once the delay has
 * passed. getSignal and getDirectSignal read POWER and pass it through the block entity's
 * inversion and weakening when one is present.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Continuous switch-family analog control with redstone output.
 */
public final class IndustrialAnalogSliderBlock extends SwitchBlock implements PowerLevelBlock {

    /**
     * Shares the power property declared on PowerLevelBlock, so code written against that
     * interface reads the same state value.
     */
    public static final IntegerProperty POWER = PowerLevelBlock.POWER;

    /**
     * Bounds of the usable track as a fraction of the block. A click below 0.125 gives power 0 and
     * a click above 0.875 gives power 15.
     */
    private static final double SLIDER_MIN_POSITION = 0.125;
    private static final double SLIDER_MAX_POSITION = 0.875;
    /**
     * Delay in game ticks before a scroll's click sound plays; another scroll within this window
     * moves the deadline further out.
     */
    private static final int SCROLL_SOUND_DELAY_TICKS = 4;

    public IndustrialAnalogSliderBlock(BlockBehaviour.Properties properties) {
        super(properties, 8.0, 14.0, 4.25);
        registerDefaultState(defaultBlockState()
                .setValue(POWER, 0)
                .setValue(POWERED, false));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Always place at power 0; the player turns it on by interacting.
        var state = super.getStateForPlacement(context);
        // Null means the superclass refused the placement, so it is passed on unchanged.
        if (state == null) return null;
        return state.setValue(POWER, 0).setValue(POWERED, false);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(
            @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hit) {
        // Only the server changes state; the client just reports success so the interaction is
        // treated as handled.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        double sliderPosition = getSliderPosition(state, pos, hit);
        // Maps the usable track to 0..1. For example, a click at 0.5 gives (0.5 - 0.125) / 0.75 =
        // 0.5, then round(7.5) = 8.
        double normalizedPosition = Mth.clamp(
                (sliderPosition - SLIDER_MIN_POSITION) / (SLIDER_MAX_POSITION - SLIDER_MIN_POSITION),
                0.0,
                1.0);
        int requestedPower = Mth.clamp((int) Math.round(normalizedPosition * 15.0), 0, 15);
        setPower(level, pos, state, requestedPower, player, true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        // Acts as a toggle. A lit slider goes to 0, and an unlit one takes the block entity's
        // remembered level, or 15 without a block entity. A null player means no overlay message
        // is sent.
        int currentPower = state.getValue(POWER);
        int nextPower = currentPower == 0
                ? (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linked
                        ? linked.getAnalogSliderLastPower()
                        : 15)
                : 0;
        setPower(level, pos, state, nextPower, null, true);
    }

    /**
     * The direction is added to the current power as is, so +1 takes 7 to 8. setPower clamps the
     * result, and passing false defers the click sound.
     */
    public void adjustPowerFromScroll(ServerLevel level, BlockPos pos, BlockState state, int verticalDirection, Player player) {
        // A zero direction would change nothing, so it returns before any state or sound work.
        if (verticalDirection == 0) {
            return;
        }
        setPower(level, pos, state, state.getValue(POWER) + verticalDirection, player, false);
    }

    /**
     * Turns the hit point into a 0..1 position along the slide axis. Wall-mounted sliders use
     * height; floor and ceiling sliders use the horizontal axis given by ORIENTATION, with the
     * direction reversed between UP and DOWN.
     */
    private static double getSliderPosition(BlockState state, BlockPos pos, BlockHitResult hit) {
        // Coordinates are made block-local and clamped, so hits on the faces or edges of the block
        // stay within 0..1.
        double localX = Mth.clamp(hit.getLocation().x - pos.getX(), 0.0, 1.0);
        double localY = Mth.clamp(hit.getLocation().y - pos.getY(), 0.0, 1.0);
        double localZ = Mth.clamp(hit.getLocation().z - pos.getZ(), 0.0, 1.0);
        Direction attachment = state.getValue(FACING);

        if (attachment != Direction.UP && attachment != Direction.DOWN) {
            return localY;
        }

        Direction orientation = state.getValue(ORIENTATION);
        if (attachment == Direction.UP) {
            return switch (orientation) {
                case NORTH -> localZ;
                // For example, a hit at local z 0.2 on an UP-attached, SOUTH-oriented slider gives
                // 0.8.
                case SOUTH -> 1.0 - localZ;
                case WEST -> localX;
                case EAST -> 1.0 - localX;
                default -> localY;
            };
        }

        return switch (orientation) {
            case NORTH -> 1.0 - localZ;
            case SOUTH -> localZ;
            case WEST -> 1.0 - localX;
            case EAST -> localX;
            default -> localY;
        };
    }

    private static void setPower(
            Level level,
            BlockPos pos,
            BlockState state,
            int requestedPower,
            @Nullable Player player,
            boolean playSoundImmediately) {
        int clampedPower = Mth.clamp(requestedPower, 0, 15);
        boolean poweredState = clampedPower > 0;
        // Returns early when neither value changes, so there is no sound, link push or message.
        // For example, scrolling up at 15 asks for 16, which clamps back to 15.
        if (state.getValue(POWER) == clampedPower && state.getValue(POWERED) == poweredState) {
            return;
        }

        BlockState updatedState = state
                .setValue(POWER, clampedPower)
                .setValue(POWERED, poweredState);
        // The new state is written before neighbours are notified, so they read the updated
        // signal.
        level.setBlock(pos, updatedState, UPDATE_ALL);
        updatePowerNeighbours(level, pos, updatedState);
        LinkedPowerBlockEntity linkedPower = level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity blockEntity
                ? blockEntity
                : null;

        // A scroll stores a sound deadline of now + 4 ticks and schedules a tick for it. Without a
        // block entity there is nowhere to store it, so the sound plays at once.
        if (!playSoundImmediately && linkedPower != null) {
            linkedPower.scheduleAnalogSliderScrollSound(level.getGameTime() + SCROLL_SOUND_DELAY_TICKS);
            level.scheduleTick(pos, updatedState.getBlock(), SCROLL_SOUND_DELAY_TICKS);
        } else {
            // An immediate change cancels any pending scroll sound, so no second click follows
            // later.
            if (linkedPower != null) {
                linkedPower.cancelAnalogSliderScrollSound();
            }
            playClickSound(level, pos, poweredState);
        }
        if (linkedPower != null) {
            // The level is remembered even when it is 0, after the state is written and before it
            // is pushed to links.
            linkedPower.rememberAnalogSliderPower(clampedPower);
            linkedPower.pushCurrentOutputToLinks();
        }
        if (player != null) {
            player.sendOverlayMessage(Component.translatable(
                                    "message.malisisswitchesreborn.industrial_analog_slider_output",
                                    Component.literal(Integer.toString(clampedPower)).withStyle(ChatFormatting.GOLD))
                            .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Runs for scheduled scroll sounds. If a later scroll moved the deadline out, it reschedules
     * for the time left; otherwise it consumes the pending sound and plays it using the current
     * power.
     */
    @Override
    protected void tick(
            @NotNull BlockState state,
            @NotNull ServerLevel level,
            @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        int ticksRemaining = linkedPower.getAnalogSliderScrollSoundTicksRemaining(level.getGameTime());
        if (ticksRemaining > 0) {
            level.scheduleTick(pos, this, ticksRemaining);
            return;
        }

        if (linkedPower.consumeAnalogSliderScrollSound(level.getGameTime())) {
            playClickSound(level, pos, state.getValue(POWER) > 0);
        }
    }

    /**
     * Same lever click at low volume, with a higher pitch when the output is on.
     */
    private static void playClickSound(Level level, BlockPos pos, boolean poweredState) {
        level.playSound(
                null,
                pos,
                SoundEvents.LEVER_CLICK,
                SoundSource.BLOCKS,
                0.3F,
                poweredState ? 0.6F : 0.5F
        );
    }

    @Override
    public int getSignal(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull Direction direction) {
        // The weak signal is the same on every side; the block entity may invert it.
        int logicalSignal = state.getValue(POWER);
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return logicalSignal;
        }
        return linkedPower.applyInversion(logicalSignal);
    }

    @Override
    public int getDirectSignal(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull Direction direction) {
        // Strong power goes only into the block the slider is attached to.
        if (direction != state.getValue(FACING)) {
            return 0;
        }
        // A weakened slider gives no strong power, though getSignal still supplies weak power.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            if (linkedPower.isWeakened()) {
                return 0;
            }
        }

        return getSignal(state, level, pos, direction);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // POWER is added on top of the superclass properties, which include the FACING,
        // ORIENTATION and POWERED used above.
        super.createBlockStateDefinition(builder);
        builder.add(POWER);
    }
}
