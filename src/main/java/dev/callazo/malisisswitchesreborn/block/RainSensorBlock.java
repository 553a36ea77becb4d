/*
 * Turns a switch block into a rain sensor whose redstone output follows weather at the block above
 * it. A server ticker samples rain, hands the reading to the linked-power block entity, and on a
 * change flips POWERED, updates neighbours and pushes output to links. Two small button areas on
 * the front face raise or lower the sensor's output setting. Signal strength comes from the block
 * entity, with a 15/0 fallback from POWERED.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.registry.MsrBlockEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RainSensorBlock extends SwitchBlock
{
    public RainSensorBlock(BlockBehaviour.Properties properties)
    {
        super(properties, 8.0, 8.0, 1.5);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                                         @NotNull BlockPos pos, @NotNull Player player,
                                                         @NotNull BlockHitResult hit)
    {
        // The client reports success without acting; all setting changes and messages happen on
        // the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)
        {
            int buttonDirection = getButtonDirection(state, pos, hit);
            // A click outside both buttons is consumed without a message or sound.
            if (buttonDirection == 0) return InteractionResult.CONSUME;

            // When the block entity declines an adjustment at this game time, the current output
            // is only shown and left unchanged.
            int value = linkedPower.shouldAdjustRainSensorButton(level.getGameTime())
                    ? linkedPower.adjustRainSensorOutput(buttonDirection)
                    : linkedPower.getRainSensorOutput();
            player.sendOverlayMessage(Component.translatable(
                            "message.malisisswitchesreborn.rain_sensor_setting",
                            Component.translatable("power_linker_mode_message.malisisswitchesreborn.rain_output"),
                            value)
                    .withStyle(ChatFormatting.YELLOW));
            level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS,
                    0.2F, buttonDirection > 0 ? 1.1F : 0.9F);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.CONSUME;
    }

    /**
     * Maps the hit point to face-local pixel coordinates u and v (0 to 16) and returns +1 for the
     * upper button, -1 for the lower one and 0 otherwise. For example, facing NORTH with a hit at
     * local x 0.34 and y 0.72 gives u 5.44 and v 11.52, which is inside the upper button and
     * returns 1.
     */
    private static int getButtonDirection(BlockState state, BlockPos pos, BlockHitResult hit)
    {
        Direction facing = state.getValue(FACING);
        // Hits on any face other than the front never count as a button press.
        if (hit.getDirection() != facing) return 0;

        double px = 16.0 * (hit.getLocation().x - pos.getX());
        double py = 16.0 * (hit.getLocation().y - pos.getY());
        double pz = 16.0 * (hit.getLocation().z - pos.getZ());
        double u;
        double v;

        switch (facing)
        {
            case NORTH -> { u = px; v = py; }
            case SOUTH -> { u = 16.0 - px; v = py; }
            case WEST -> { u = 16.0 - pz; v = py; }
            case EAST -> { u = pz; v = py; }
            // On floor and ceiling the coordinates are first turned by ORIENTATION, and v is
            // flipped for UP, so the buttons keep the same layout relative to the placement
            // direction.
            case UP, DOWN ->
            {
                Direction orientation = state.getValue(ORIENTATION);
                double ox;
                double oz;
                switch (orientation)
                {
                    case SOUTH -> { ox = 16.0 - px; oz = 16.0 - pz; }
                    case WEST -> { ox = 16.0 - pz; oz = px; }
                    case EAST -> { ox = pz; oz = 16.0 - px; }
                    default -> { ox = px; oz = pz; }
                }
                u = ox;
                v = facing == Direction.UP ? 16.0 - oz : oz;
            }
            default -> { return 0; }
        }

        // Both buttons share the column u 4.5 to 6.25 and differ only in their v band.
        if (u < 4.5 || u > 6.25) return 0;
        if (v >= 10.75 && v <= 12.25) return 1;
        if (v >= 3.75 && v <= 5.25) return -1;
        return 0;
    }

    @Override
    public void activateFromRemote(ServerLevel serverLevel, BlockPos pos, BlockState state)
    {
        // Remote activation has no effect on rain sensors.
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            @NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type)
    {
        // A ticker exists only on the server and only for the linked-power type, so the casts in
        // the lambda cannot fail.
        if (level.isClientSide() || type != MsrBlockEntities.LINKED_POWER.get()) return null;
        return (currentLevel, pos, currentState, blockEntity) ->
                tickServer((ServerLevel) currentLevel, pos, currentState, (LinkedPowerBlockEntity) blockEntity);
    }

    private static void tickServer(ServerLevel level, BlockPos pos, BlockState state, LinkedPowerBlockEntity linkedPower)
    {
        // The block entity decides from the random source whether this tick takes a sample at all.
        if (!linkedPower.shouldSampleRainSensor(level.getRandom())) return;

        boolean rainingAbove = level.isRainingAt(pos.above());
        linkedPower.updateRainSensorDetected(rainingAbove);

        boolean currentlyPowered = state.getValue(POWERED);
        boolean newPowered = linkedPower.evaluateRainSensor(rainingAbove, currentlyPowered);
        if (newPowered == currentlyPowered) return;

        // The new state is written before neighbours are updated and links are pushed, so they
        // read the new POWERED value.
        BlockState newState = state.setValue(POWERED, newPowered);
        level.setBlock(pos, newState, UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS,
                0.1F, newPowered ? 1.3F : 1.2F);
        updatePowerNeighbours(level, pos, newState);
        linkedPower.pushCurrentOutputToLinks();
    }

    @Override
    public int getSignal(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                         @NotNull Direction direction)
    {
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)
            return linkedPower.getRainSensorSignal(state);
        // Without the block entity, output falls back to full strength when powered and zero
        // otherwise.
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    public int getDirectSignal(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                               @NotNull Direction direction)
    {
        // Strong power goes only into the block the sensor is attached to.
        if (direction != state.getValue(FACING))
            return 0;
        // A weakened sensor gives no strong power but keeps its weak signal through getSignal.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower && linkedPower.isWeakened())
            return 0;
        return getSignal(state, level, pos, direction);
    }
}
