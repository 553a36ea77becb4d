/*
 * Runs a light sensor whose powered state is re-evaluated by a server-side ticker, and whose four
 * settings are changed by clicking small buttons on its face. The ticker samples brightness, hands
 * it to the linked block entity to decide the next powered state, and on a change rewrites the
 * block state, plays a click, updates neighbours and pushes the output to links. Clicks are
 * decoded by getButtonSelection into a signed setting id, which useWithoutItem turns into an
 * adjust-or-show call on the same block entity. Redstone output comes from the block entity when
 * one is present, otherwise from POWERED alone.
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
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Vanilla-like light sensor block.
 */
public final class LightSensorBlock extends SwitchBlock
{
    public LightSensorBlock(BlockBehaviour.Properties properties)
    {
        super(properties, 8.0, 8.0, 1.5);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state,
                                                    @NotNull Level level,
                                                    @NotNull BlockPos pos,
                                                    @NotNull Player player,
                                                    @NotNull BlockHitResult hit)
    {
        // The client only reports success; every setting change, message and sound happens on the
        // server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // With no LinkedPowerBlockEntity there are no settings to change, so the click is consumed
        // with no effect.
        if (!(level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower)) {
            return InteractionResult.CONSUME;
        }

        // A result of zero means the hit was off the front face or between buttons.
        int button = getButtonSelection(state, pos, hit);
        if (button == 0) {
            return InteractionResult.CONSUME;
        }

        int settingId = Math.abs(button);
        int direction = Integer.signum(button);
        // The block entity decides from the game time whether this click changes the value; when
        // it does not, the current value is only shown.
        boolean adjustSetting = linkedPower.shouldAdjustLightSensorButton(level.getGameTime());
        int value = switch (settingId) {
            case 1 -> adjustSetting
                    ? linkedPower.adjustLightSensorOnThreshold(direction)
                    : linkedPower.getLightSensorOnThreshold();
            case 2 -> adjustSetting
                    ? linkedPower.adjustLightSensorOffThreshold(direction)
                    : linkedPower.getLightSensorOffThreshold();
            case 3 -> adjustSetting
                    ? linkedPower.adjustLightSensorDebounce(direction)
                    : linkedPower.getLightSensorDebounce();
            case 4 -> adjustSetting
                    ? linkedPower.adjustLightSensorOutput(direction)
                    : linkedPower.getLightSensorOutput();
            default -> 0;
        };

        String setting = switch (settingId) {
            case 1 -> "power_linker_mode_message.malisisswitchesreborn.light_on";
            case 2 -> "power_linker_mode_message.malisisswitchesreborn.light_off";
            case 3 -> "power_linker_mode_message.malisisswitchesreborn.light_debounce";
            case 4 -> "power_linker_mode_message.malisisswitchesreborn.light_output";
            default -> "";
        };

        // The overlay combines the translated setting label with the resulting value, for example
        // the on threshold after a step up.
        player.sendOverlayMessage(Component.translatable(
                "message.malisisswitchesreborn.light_sensor_setting",
                Component.translatable(setting),
                value
        ).withStyle(ChatFormatting.YELLOW));
        // Pitch 1.1 for a step up and 0.9 for a step down, so the two button rows sound different.
        level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON,
                SoundSource.BLOCKS, 0.2f, direction > 0 ? 1.1f : 0.9f);

        return InteractionResult.CONSUME;
    }

    /**
     * Returns setting id 1 to 4 times +1 for the upper row or -1 for the lower row, or 0 for a
     * miss; for example a front-face hit at face pixels x 10.5, y 11.5 gives setting 1 with +1, so
     * 1, and x 5.0, y 4.5 gives setting 4 with -1, so -4.
     */
    private static int getButtonSelection(BlockState state, BlockPos pos, BlockHitResult hit)
    {
        Direction facing = state.getValue(FACING);
        if (hit.getDirection() != facing) {
            return 0;
        }

        // Converts the world hit point into block-local pixels from 0 to 16; a hit at world x
        // 10.25 on a block at x 10 gives x 4.0.
        double x = (hit.getLocation().x - pos.getX()) * 16.0;
        double y = (hit.getLocation().y - pos.getY()) * 16.0;
        double z = (hit.getLocation().z - pos.getZ()) * 16.0;

        double buttonX;
        double buttonY;
        // Side facings map the face onto one shared frame: buttonY is height and buttonX runs
        // along the face, mirrored as 16 minus the value for SOUTH and WEST.
        switch (facing) {
            case NORTH -> {
                buttonX = x;
                buttonY = y;
            }
            case EAST -> {
                buttonX = z;
                buttonY = y;
            }
            case SOUTH -> {
                buttonX = 16.0 - x;
                buttonY = y;
            }
            case WEST -> {
                buttonX = 16.0 - z;
                buttonY = y;
            }
            // Floor and ceiling mounts first turn the x/z plane in quarter steps by ORIENTATION,
            // using x and z unchanged for any other orientation, and then UP also flips the
            // vertical axis.
            case UP, DOWN -> {
                Direction orientation = state.getValue(ORIENTATION);
                double rotatedX;
                double rotatedY = switch (orientation) {
                    case SOUTH -> {
                        rotatedX = 16.0 - x;
                        yield 16.0 - z;
                    }
                    case WEST -> {
                        rotatedX = 16.0 - z;
                        yield x;
                    }
                    case EAST -> {
                        rotatedX = z;
                        yield 16.0 - x;
                    }
                    default -> {
                        rotatedX = x;
                        yield z;
                    }
                };
                buttonX = rotatedX;
                buttonY = facing == Direction.UP ? 16.0 - rotatedY : rotatedY;
            }
            default -> {
                return 0;
            }
        }

        int direction;
        // Hits outside both row bands return 0 without checking the column.
        if (buttonY >= 10.75 && buttonY <= 12.25) {
            direction = 1;
        } else if (buttonY >= 3.75 && buttonY <= 5.25) {
            direction = -1;
        } else {
            return 0;
        }

        int setting;
        // Adjacent columns share their edges and the earlier branch wins, so x 9.75 selects
        // setting 1, 8.0 selects 2 and 6.25 selects 3.
        if (buttonX >= 9.75 && buttonX <= 11.5) {
            setting = 1;
        } else if (buttonX >= 8.0 && buttonX <= 9.75) {
            setting = 2;
        } else if (buttonX >= 6.25 && buttonX <= 8.0) {
            setting = 3;
        } else if (buttonX >= 4.5 && buttonX <= 6.25) {
            setting = 4;
        } else {
            return 0;
        }

        return setting * direction;
    }

    /**
     * Remote activation does nothing here; in this class the powered state changes only in
     * tickServer.
     */
    @Override
    public void activateFromRemote(ServerLevel level, BlockPos pos, BlockState state)
    {
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level,
                                                                            @NotNull BlockState state,
                                                                            @NotNull BlockEntityType<T> type)
    {
        // No ticker runs on the client or for any other block entity type, and this check is what
        // makes the casts in the lambda below hold.
        if (level.isClientSide() || type != MsrBlockEntities.LINKED_POWER.get()) {
            return null;
        }

        return (currentLevel, pos, currentState, blockEntity) ->
                tickServer((ServerLevel) currentLevel, pos, currentState,
                        (LinkedPowerBlockEntity) blockEntity);
    }

    private static void tickServer(ServerLevel level,
                                   BlockPos pos,
                                   BlockState state,
                                   LinkedPowerBlockEntity linkedPower)
    {
        // The block entity decides, using the level's random source, whether this tick takes a
        // sample at all.
        if (!linkedPower.shouldSampleLightSensor(level.getRandom())) {
            return;
        }

        int brightness = getDetectedLightLevel(level, pos, linkedPower.getLightSensorMode());
        // The detected level is stored before evaluation, whether or not the powered state
        // changes.
        linkedPower.updateLightSensorDetectedLevel(brightness);
        boolean currentPowered = state.getValue(POWERED);
        // The current state is passed in so the block entity decides the next state relative to
        // it.
        boolean nextPowered = linkedPower.evaluateLightSensor(brightness, currentPowered);
        if (nextPowered == currentPowered) {
            return;
        }

        // The new state is stored first so that the neighbour updates and the link push both see
        // it.
        BlockState updatedState = state.setValue(POWERED, nextPowered);
        level.setBlock(pos, updatedState, UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.1f,
                nextPowered ? 1.3f : 1.2f);
        updatePowerNeighbours(level, pos, updatedState);
        linkedPower.pushCurrentOutputToLinks();
    }

    /**
     * Returns the brightness the sensor acts on, in the same 0 to 15 range as light levels.
     */
    public static int getDetectedLightLevel(Level level, BlockPos pos, LightSensorMode mode)
    {
        if (mode == LightSensorMode.DAYLIGHT) {
            // For clock time 6000 the fraction is 0 and for 18000 it is 0.5, so the angle comes
            // out as 0 and as one half-turn, giving sky brightness 1.0 and 0.0.
            double dayFraction = Mth.frac(level.getDefaultClockTime() / 24000.0 - 0.25);
            double adjustedFraction = 0.5 - Math.cos(dayFraction * Math.PI) / 2.0;
            float celestialAngle = (float) ((dayFraction * 2.0 + adjustedFraction) / 3.0)
                    * ((float) Math.PI * 2.0f);
            // Clamping the cosine to plus or minus 0.25, doubling it and adding 0.5 keeps sky
            // brightness between 0 and 1.
            double skyBrightness = 0.5 + 2.0 * Mth.clamp(Mth.cos(celestialAngle), -0.25f, 0.25f);
            // Full rain and full thunder each scale brightness by 1 minus 5/16, which is 0.6875.
            double rainDarkening = 1.0 - level.getRainLevel(1.0f) * 5.0 / 16.0;
            double thunderDarkening = 1.0 - level.getThunderLevel(1.0f) * 5.0 / 16.0;
            // Truncated to a whole darkening of 0 to 11: clear weather at 18000 gives 11, turning
            // sky light 15 into 4, and clear weather at 6000 gives 0.
            int darkening = (int) ((1.0 - skyBrightness * rainDarkening * thunderDarkening) * 11.0);
            // Clamped so heavy darkening never yields a negative level.
            return Math.max(0, level.getBrightness(LightLayer.SKY, pos) - darkening);
        }

        // AMBIENT mode uses the level's combined local brightness for the position.
        return level.getMaxLocalRawBrightness(pos);
    }

    @Override
    public int getSignal(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                         @NotNull Direction direction)
    {
        // The block entity's signal takes precedence; the 15-or-0 value from POWERED is only the
        // fallback.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower) {
            return linkedPower.getLightSensorSignal(state);
        }
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    public int getDirectSignal(@NotNull BlockState state,
                               @NotNull BlockGetter level,
                               @NotNull BlockPos pos,
                               @NotNull Direction direction)
    {
        // Strong power goes only into the block the sensor is attached to.
        if (direction != state.getValue(FACING)) {
            return 0;
        }
        // A weakened sensor gives no strong power, although getSignal still supplies its weak
        // signal.
        if (level.getBlockEntity(pos) instanceof LinkedPowerBlockEntity linkedPower
                && linkedPower.isWeakened()) {
            return 0;
        }
        return getSignal(state, level, pos, direction);
    }
}
