/*
 * Switch-style sensor that turns itself on or off from the weather, with two small front buttons
 * that step its output setting. A server-only ticker lets the LinkedPowerBlockEntity decide, using
 * the level's random source, which ticks take a sample; each sample records whether a storm is
 * detected and asks the block entity for the next POWERED value. A change is written to state,
 * sent to neighbours and pushed to linked targets. Redstone output is read from the block entity
 * too, falling back to plain on or off without one. A button click changes the setting only when
 * the block entity allows it at that game time, and always shows the current value.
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

import org.jetbrains.annotations.Nullable;

public final class ThunderstormSensorBlock extends SwitchBlock {

    public ThunderstormSensorBlock(BlockBehaviour.Properties properties) {
        super(properties, 8.0, 8.0, 1.5);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client reports success at once; every server-side outcome returns CONSUME.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            int direction = getButtonDirection(state, pos, hit);
            // Clicks that miss both buttons do nothing.
            if (direction == 0) return InteractionResult.CONSUME;

            // When adjustment is not allowed at this game time the click only displays the current
            // output.
            int output = linkedPower.shouldAdjustThunderstormSensorButton(level.getGameTime())
                ? linkedPower.adjustThunderstormSensorOutput(direction)
                : linkedPower.getThunderstormSensorOutput();
            player.sendOverlayMessage(Component.translatable(
                "message.malisisswitchesreborn.thunderstorm_sensor_setting",
                Component.translatable("power_linker_mode_message.malisisswitchesreborn.thunderstorm_output"),
                output
            ).withStyle(ChatFormatting.YELLOW));
            level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.2F,
                direction > 0 ? 1.1F : 0.9F);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    private static int getButtonDirection(BlockState state, BlockPos pos, BlockHitResult hit) {
        Direction facing = state.getValue(FACING);
        // Only clicks on the front face, the one FACING points out of, can reach a button.
        if (hit.getDirection() != facing) return 0;

        // Hit point in pixels within the block, each from 0 to 16.
        double x = (hit.getLocation().x - pos.getX()) * 16.0;
        double y = (hit.getLocation().y - pos.getY()) * 16.0;
        double z = (hit.getLocation().z - pos.getZ()) * 16.0;

        double modelX;
        double modelY;
        // Maps the hit into the face's own model coordinates, modelX across and modelY up; e.g.
        // for SOUTH a hit at x 11.2 becomes modelX 4.8.
        switch (facing) {
            case NORTH -> {
                modelX = x;
                modelY = y;
            }
            case SOUTH -> {
                modelX = 16.0 - x;
                modelY = y;
            }
            case EAST -> {
                modelX = z;
                modelY = y;
            }
            case WEST -> {
                modelX = 16.0 - z;
                modelY = y;
            }
            case UP, DOWN -> {
                Direction orientation = state.getValue(ORIENTATION);
                double horizontalX;
                double horizontalZ;
                // Undoes the floor or ceiling orientation to get north-aligned x and z; on UP the
                // north edge then becomes the top, modelY 16 minus z.
                switch (orientation) {
                    case EAST -> {
                        horizontalX = z;
                        horizontalZ = 16.0 - x;
                    }
                    case SOUTH -> {
                        horizontalX = 16.0 - x;
                        horizontalZ = 16.0 - z;
                    }
                    case WEST -> {
                        horizontalX = 16.0 - z;
                        horizontalZ = x;
                    }
                    default -> {
                        horizontalX = x;
                        horizontalZ = z;
                    }
                }
                modelX = horizontalX;
                modelY = facing == Direction.UP ? 16.0 - horizontalZ : horizontalZ;
            }
            default -> {
                return 0;
            }
        }

        // Both buttons share one column, modelX 4.5 to 6.25: modelY 10.75 to 12.25 is the +1
        // button, 3.75 to 5.25 the -1 button, and anything else, gaps included, gives 0.
        if (modelX < 4.5 || modelX > 6.25) return 0;
        if (modelY >= 10.75 && modelY <= 12.25) return 1;
        if (modelY >= 3.75 && modelY <= 5.25) return -1;
        return 0;
    }

    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state) {
        // Remote activation has no effect on this sensor.
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker exists only on the server and only for the linked-power type, which is what
        // makes the casts below hold.
        if (level.isClientSide() || type != MsrBlockEntities.LINKED_POWER.get()) return null;
        return (currentLevel, pos, currentState, blockEntity) -> tickServer(
            (ServerLevel) currentLevel,
            pos,
            currentState,
            (LinkedPowerBlockEntity) blockEntity
        );
    }

    private static void tickServer(ServerLevel level, BlockPos pos, BlockState state,
                                   LinkedPowerBlockEntity linkedPower) {
        // The block entity decides, from the level's random source, whether this tick takes a
        // sample.
        if (!linkedPower.shouldSampleThunderstormSensor(level.getRandom())) return;

        // A spot 20 blocks above is checked for rain as well, so cover directly over the sensor
        // need not hide the storm.
        boolean thundering = level.isThundering()
            && (level.isRainingAt(pos) || level.isRainingAt(pos.above(20)));
        // Detection is recorded on every sample, even when POWERED stays the same.
        linkedPower.updateThunderstormSensorDetected(thundering);
        boolean powered = state.getValue(POWERED);
        boolean nextPowered = linkedPower.evaluateThunderstormSensor(thundering, powered);
        if (nextPowered == powered) return;

        // State is written before neighbours are updated so they read the new POWERED value;
        // linked targets are pushed last.
        BlockState updatedState = state.setValue(POWERED, nextPowered);
        level.setBlock(pos, updatedState, UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.1F,
            nextPowered ? 1.3F : 1.2F);
        updatePowerNeighbours(level, pos, updatedState);
        linkedPower.pushCurrentOutputToLinks();
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The block entity decides the strength; without it the sensor gives 15 when POWERED and 0
        // otherwise.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            return linkedPower.getThunderstormSensorSignal(state);
        }
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    public int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power goes only into the block the sensor is attached to.
        if (direction != state.getValue(FACING)) {
            return 0;
        }
        // A weakened sensor gives no strong power, only its weak signal.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower && linkedPower.isWeakened()) {
            return 0;
        }
        return getSignal(state, level, pos, direction);
    }
}
