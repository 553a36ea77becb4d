/*
 * A tool item whose right-click behaviour depends on a mode stored in the stack's custom data
 * component. In linking mode, a click on a switch, button or plate (or a relay while nothing is
 * selected) records that block as the source. Later clicks on other blocks toggle the clicked
 * position in the source block entity's link list, and a new link is refused when
 * LinkedPowerManager reports it would form a cycle. The other modes each cycle one setting on the
 * clicked sensor, button or plate block entity and show the result as an overlay message.
 * cycleMode steps the stored mode through the modes that suit the targeted block, and
 * inventoryTick drops a pending selection once the item leaves the main hand or the source stops
 * being valid; all of them share the Selected, SelectedPos and Mode keys of the stack's custom
 * tag.
 */
package dev.callazo.malisisswitchesreborn.item;

import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorMode;
import dev.callazo.malisisswitchesreborn.block.MotionSensorDetectionMode;
import dev.callazo.malisisswitchesreborn.block.MotionSensorDetectionShape;
import dev.callazo.malisisswitchesreborn.block.MotionSensorSoundSetting;
import dev.callazo.malisisswitchesreborn.block.PlayerSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateDetectionMode;
import dev.callazo.malisisswitchesreborn.block.PulseDuration;
import dev.callazo.malisisswitchesreborn.block.RainSensorBlock;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.ThunderstormSensorBlock;
import dev.callazo.malisisswitchesreborn.block.WeightedPressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;
import dev.callazo.malisisswitchesreborn.power.RedstoneState;
import dev.callazo.malisisswitchesreborn.util.TooltipHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PowerLinkerItem extends Item {

    /**
     * Keys inside the stack's CUSTOM_DATA tag. Selected and SelectedPos are written together by
     * selectSource and removed together by clearSelectedSource, while Mode is left alone by a
     * clear.
     */
    private static final String TAG_SELECTED        = "Selected";
    private static final String TAG_SELECTED_POS    = "SelectedPos";
    private static final String TAG_MODE            = "Mode";

    /**
     * Translation key handed to TooltipHelper for the item's description line in appendHoverText.
     */
    private final String tooltipKey;

    public PowerLinkerItem(Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    @NotNull
    public InteractionResult useOn(@NotNull UseOnContext context) {
        // All behaviour lives in handleUseOn, which is public and takes the same context.
        return this.handleUseOn(context);
    }

    @NotNull
    public InteractionResult handleUseOn(UseOnContext context) {
        Level level = context.getLevel();
        // The player can be null; every use of it below goes through message() or selectSource,
        // and both end in message(), which skips a null player.
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockPos clickedPos = context.getClickedPos();

        // On the client the use is reported as SUCCESS without touching the stack or any block, so
        // every tag and block entity change below runs on the server only.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Each mode branch below returns CONSUME whether or not the clicked block matched, so a
        // click on an unsuitable block changes nothing but still ends the interaction; any mode
        // not matched by a branch falls through to the linking code at the end.
        PowerLinkerMode mode = getMode(stack);

        if (mode == PowerLinkerMode.REDSTONE_STATE) {
            // Cycle Redstone State mode
            Block block = level.getBlockState(clickedPos).getBlock();

            // The redstone state applies only to switches, buttons and both plate kinds, and only
            // when the block entity at the same position is a LinkedPowerBlockEntity; the pattern
            // variable binds it for the cycle call.
            if ((block instanceof SwitchBlock
                    || block instanceof ButtonBlock
                    || block instanceof PressurePlateBlock
                    || block instanceof WeightedPressurePlateBlock)
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                // The cycle call changes the block entity and returns the new state, which is
                // shown through its translation key.
                RedstoneState redstoneState = linkedPower.cycleRedstoneState();
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.redstone_state",
                        Component.translatable(redstoneState.translationKey())
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_SOUND) {
            // Cycle Motion Sensor Sound mode
            if (level.getBlockState(clickedPos).getBlock() instanceof PlayerSensorBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                MotionSensorSoundSetting sound = linkedPower.cycleMotionSensorSound();
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.motion_sensor_sound",
                        Component.translatable(sound.translationKey())
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE) {
            // Cycle Pressure Plate or Motion Sensor Detection Mode
            Block block = level.getBlockState(clickedPos).getBlock();

            // Plates only need the block entity. The sensor branch also needs a ServerLevel
            // because refreshDetectionState takes one; after the client check above, level is a
            // server level here.
            if (block instanceof PressurePlateBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                PressurePlateDetectionMode detectionMode = linkedPower.cyclePressurePlateDetectionMode();
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.pressure_plate_detection_mode",
                        Component.translatable(detectionMode.translationKey())
                ).withStyle(ChatFormatting.YELLOW));
            } else if (block instanceof PlayerSensorBlock
                    && level instanceof ServerLevel serverLevel
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                MotionSensorDetectionMode detectionMode = linkedPower.cycleMotionSensorDetectionMode();
                // Right after the mode changes, the sensor's detection is recomputed under the new
                // mode, using the block state read again at clickedPos.
                PlayerSensorBlock.refreshDetectionState(
                        serverLevel,
                        clickedPos,
                        level.getBlockState(clickedPos),
                        linkedPower
                );
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.motion_sensor_detection_mode",
                        Component.translatable(detectionMode.translationKey())
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_RELEASE_DELAY) {
            // Cycle Pressure Plate Release Delay mode
            if (level.getBlockState(clickedPos).getBlock() instanceof PressurePlateBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                // The release delay is cycled inside the message call, and its displayName() value
                // is the message argument, where the enum settings above pass a translatable key
                // instead.
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.release_delay",
                        linkedPower.cycleReleaseDelay().displayName()
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD
                || mode == PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT) {
            // Configure Pressure Plate settings
            if (level.getBlockState(clickedPos).getBlock() instanceof PressurePlateBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                // One branch serves both plate settings: threshold picks which cycle method runs
                // and which message key is used, and the returned int is shown as is. In THRESHOLD
                // mode, for example, cyclePressurePlateActivationThreshold runs and its result
                // fills the activation_threshold message.
                boolean threshold = mode == PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD;
                int value = threshold
                        ? linkedPower.cyclePressurePlateActivationThreshold()
                        : linkedPower.cyclePressurePlateOutput();
                message(player, Component.translatable(
                        threshold
                                ? "message.malisisswitchesreborn.pressure_plate_activation_threshold"
                                : "message.malisisswitchesreborn.pressure_plate_output",
                        value
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_SHAPE) {
            // Cycle Motion Sensor Detection Shape mode
            if (level.getBlockState(clickedPos).getBlock() instanceof PlayerSensorBlock
                    && level instanceof ServerLevel serverLevel
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                // Same order as the detection mode branch: cycle the setting first, then refresh
                // the sensor so its detection uses the new shape.
                MotionSensorDetectionShape detectionShape = linkedPower.cycleMotionSensorDetectionShape();
                PlayerSensorBlock.refreshDetectionState(
                        serverLevel,
                        clickedPos,
                        level.getBlockState(clickedPos),
                        linkedPower
                );
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.motion_sensor_detection_shape",
                        Component.translatable(detectionShape.translationKey())
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_PULSE_DURATION) {
            // Cycle Pulse Duration mode (applies to both ButtonBlock and PlayerSensorBlock)
            Block block = level.getBlockState(clickedPos).getBlock();

            // Pulse duration is shared by buttons and player sensors, matching getAvailableModes,
            // which offers this mode for both block types.
            if ((block instanceof ButtonBlock || block instanceof PlayerSensorBlock)
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                PulseDuration pulseDuration = linkedPower.cyclePulseDuration();
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.pulse_duration",
                        pulseDuration.displayName()
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_MODE) {
            // Cycle Light Sensor Mode
            if (level.getBlockState(clickedPos).getBlock() instanceof LightSensorBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                LightSensorMode lightMode = linkedPower.cycleLightSensorMode();
                // Light sensor messages use one shared key with two arguments: the mode's own
                // message key as the setting's name, then the new value.
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.light_sensor_setting",
                        Component.translatable(mode.messageTranslationKey()),
                        Component.translatable(lightMode.translationKey())
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_ON
                || mode == PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_OFF
                || mode == PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_DEBOUNCE
                || mode == PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_OUTPUT) {
            // Configure Light Sensor settings
            if (level.getBlockState(clickedPos).getBlock() instanceof LightSensorBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                // The outer condition limits mode to the four light cases. The default arm is
                // there because a switch expression over an enum must cover every constant.
                int value = switch (mode) {
                    case DEVICE_CONFIGURATION_LIGHT_ON -> linkedPower.cycleLightSensorOnThreshold();
                    case DEVICE_CONFIGURATION_LIGHT_OFF -> linkedPower.cycleLightSensorOffThreshold();
                    case DEVICE_CONFIGURATION_LIGHT_DEBOUNCE -> linkedPower.cycleLightSensorDebounce();
                    case DEVICE_CONFIGURATION_LIGHT_OUTPUT -> linkedPower.cycleLightSensorOutput();
                    default -> 0;
                };

                message(player, Component.translatable(
                        "message.malisisswitchesreborn.light_sensor_setting",
                        Component.translatable(mode.messageTranslationKey()),
                        value
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_RAIN_OUTPUT) {
            // Configure Rain Sensor settings
            if (level.getBlockState(clickedPos).getBlock() instanceof RainSensorBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                // Rain and thunderstorm sensors each have a single int setting, shown with the
                // same name-then-value message layout as the light sensor.
                int value = linkedPower.cycleRainSensorOutput();
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.rain_sensor_setting",
                        Component.translatable(mode.messageTranslationKey()),
                        value
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        if (mode == PowerLinkerMode.DEVICE_CONFIGURATION_THUNDERSTORM_OUTPUT) {
            // Configure Thunderstorm Sensor settings
            if (level.getBlockState(clickedPos).getBlock() instanceof ThunderstormSensorBlock
                    && level.getBlockEntity(clickedPos) instanceof LinkedPowerBlockEntity linkedPower) {
                int value = linkedPower.cycleThunderstormSensorOutput();
                message(player, Component.translatable(
                        "message.malisisswitchesreborn.thunderstorm_sensor_setting",
                        Component.translatable(mode.messageTranslationKey()),
                        value
                ).withStyle(ChatFormatting.YELLOW));
            }

            return InteractionResult.CONSUME;
        }

        // LINKING mode: select source and link to targets
        CompoundTag tag = getCustomTag(stack);
        // getCustomTag returns a copy, so every change to tag below reaches the stack only through
        // setCustomTag; a missing Selected key counts as nothing selected.
        boolean selected = tag.getBoolean(TAG_SELECTED).orElse(false);

        // Each flag reads the block state at clickedPos again; together they decide between
        // selecting a new source and acting on a target.
        boolean clickedSwitch   = level.getBlockState(clickedPos).getBlock() instanceof SwitchBlock;
        boolean clickedButton   = level.getBlockState(clickedPos).getBlock() instanceof ButtonBlock;
        boolean clickedPlate    =
                (level.getBlockState(clickedPos).getBlock() instanceof PressurePlateBlock)
                        || (level.getBlockState(clickedPos).getBlock() instanceof WeightedPressurePlateBlock);
        boolean clickedRelay    = level.getBlockState(clickedPos).getBlock() instanceof RelayBlock;

        // Clicking a switch, button or plate makes it the source even while another source is
        // selected, overwriting SelectedPos. In this mode these blocks therefore can never be
        // added as link targets by clicking.
        if (clickedSwitch || clickedButton || clickedPlate) {
            selectSource(tag, player, clickedPos);
            setCustomTag(stack, tag);
            return InteractionResult.CONSUME;
        }

        // A relay becomes the source only when nothing is selected. With a source already
        // selected, a relay click falls through and is linked or unlinked as a target. For
        // example, select a switch and click a relay to link it; clicking the same relay again
        // unlinks it.
        if (!selected) {
            if (clickedRelay) {
                selectSource(tag, player, clickedPos);
                setCustomTag(stack, tag);
            }
            return InteractionResult.CONSUME;
        }

        // Selected set without a stored position is inconsistent, so the selection is cleared.
        Optional<Long> storedPosLong = tag.getLong(TAG_SELECTED_POS);
        if (storedPosLong.isEmpty()) {
            clearSelectedSource(tag);
            setCustomTag(stack, tag);
            return InteractionResult.CONSUME;
        }

        BlockPos sourcePos = BlockPos.of(storedPosLong.get());

        // An unloaded source leaves the selection untouched. Without this early return,
        // isValidSource would report false and the selection would be cleared below.
        if (!level.isLoaded(sourcePos)) {
            return InteractionResult.CONSUME;
        }

        // If the block at the source was replaced, or has no LinkedPowerBlockEntity, the selection
        // is dropped.
        if (!isValidSource(level, sourcePos)
                || !(level.getBlockEntity(sourcePos) instanceof LinkedPowerBlockEntity sourceLinkedPower)) {
            clearSelectedSource(tag);
            setCustomTag(stack, tag);
            return InteractionResult.CONSUME;
        }

        // Clicking the source itself does nothing, so this path never links a block to itself.
        if (clickedPos.equals(sourcePos)) {
            return InteractionResult.CONSUME;
        }

        // Clicking a position that is already linked toggles it off; removeLinkedPosition returns
        // true only when it removed something. The source then pushes its current output to the
        // updated link list.
        if (sourceLinkedPower.removeLinkedPosition(clickedPos)) {
            message(player, Component.literal("Unlinked target: " + format(clickedPos)).withStyle(ChatFormatting.YELLOW));
            sourceLinkedPower.pushCurrentOutputToLinks();
            return InteractionResult.CONSUME;
        }

        // The cycle check runs only for new links, after the unlink case has returned. A refused
        // link gives the player no message.
        if (!canAddLinkedTarget(level, sourcePos, clickedPos)) {
            return InteractionResult.CONSUME;
        }

        // The output is pushed and the player told only when addLinkedPosition reports that the
        // link was added; otherwise the click ends silently.
        if (sourceLinkedPower.addLinkedPosition(clickedPos)) {
            sourceLinkedPower.pushCurrentOutputToLinks();
            message(player, Component.literal("Linked target: " + format(clickedPos)).withStyle(ChatFormatting.GREEN));
        }

        return InteractionResult.CONSUME;
    }

    /**
     * The mode is stored as the enum ordinal. A missing key or an out-of-range ordinal, such as -1
     * or values.length, falls back to LINKING, and reordering the enum constants changes what
     * stored stacks mean.
     */
    public static PowerLinkerMode getMode(ItemStack stack) {
        CompoundTag tag = getCustomTag(stack);
        Optional<Integer> modeOrdinal = tag.getInt(TAG_MODE);

        if (modeOrdinal.isEmpty()) {
            return PowerLinkerMode.LINKING;
        }

        PowerLinkerMode[] values = PowerLinkerMode.values();
        int ordinal = modeOrdinal.get();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : PowerLinkerMode.LINKING;
    }

    /**
     * Only the sign of direction matters: 3 and 1 both step forward, -2 steps back, and 0 counts
     * as forward. A null targetPos leaves only LINKING and REDSTONE_STATE on offer.
     */
    public static void cycleMode(ItemStack stack, Player player, int direction, BlockPos targetPos) {
        List<PowerLinkerMode> availableModes = getAvailableModes(player.level(), targetPos);
        PowerLinkerMode[] values = PowerLinkerMode.values();
        int step = direction >= 0 ? 1 : -1;
        int startOrdinal = getMode(stack).ordinal();
        // The loop tries every ordinal once, ending at offset values.length back on the current
        // mode. getAvailableModes always contains LINKING and REDSTONE_STATE, so a candidate is
        // always found.
        PowerLinkerMode newMode = PowerLinkerMode.LINKING;

        for (int offset = 1; offset <= values.length; offset++) {
            // floorMod wraps negative sums. With 16 modes, starting at ordinal 0 with step -1
            // gives 15, not -1.
            int nextOrdinal = Math.floorMod(startOrdinal + step * offset, values.length);
            PowerLinkerMode candidate = values[nextOrdinal];
            if (availableModes.contains(candidate)) {
                newMode = candidate;
                break;
            }
        }

        // Changing mode clears any selected source, so a half-done link is not carried into
        // another mode.
        CompoundTag tag = getCustomTag(stack);
        tag.putInt(TAG_MODE, newMode.ordinal());
        clearSelectedSource(tag);
        setCustomTag(stack, tag);
        // Marking the inventory changed and broadcasting the open menu's changes sends the edited
        // stack to the client straight away.
        player.getInventory().setChanged();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.containerMenu.broadcastChanges();
        }

        message(player, Component.translatable(
                "message.malisisswitchesreborn.power_linker_mode",
                Component.translatable(newMode.messageTranslationKey())
        ).withStyle(ChatFormatting.YELLOW));
    }

    /**
     * LINKING and REDSTONE_STATE are always offered, and the pattern switch adds the extra modes
     * for the first matching block type. Pressure plates and player sensors both get
     * DETECTION_MODE, matching the two branches in handleUseOn.
     */
    private static List<PowerLinkerMode> getAvailableModes(Level level, BlockPos targetPos) {
        List<PowerLinkerMode> modes = new ArrayList<>();
        modes.add(PowerLinkerMode.LINKING);
        modes.add(PowerLinkerMode.REDSTONE_STATE);

        // A null or unloaded target adds nothing beyond the two base modes.
        if (targetPos != null && level.isLoaded(targetPos)) {
            switch (level.getBlockState(targetPos).getBlock()) {
                case LightSensorBlock ignored -> {
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_MODE);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_ON);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_OFF);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_DEBOUNCE);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_LIGHT_OUTPUT);
                }
                case RainSensorBlock ignored ->
                        modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_RAIN_OUTPUT);
                case ThunderstormSensorBlock ignored ->
                        modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_THUNDERSTORM_OUTPUT);
                case PlayerSensorBlock ignored -> {
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_SOUND);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_SHAPE);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_PULSE_DURATION);
                }
                case ButtonBlock ignored ->
                        modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_PULSE_DURATION);
                case PressurePlateBlock ignored -> {
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_DETECTION_MODE);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT);
                    modes.add(PowerLinkerMode.DEVICE_CONFIGURATION_RELEASE_DELAY);
                }
                default -> {
                }
            }
        }

        return modes;
    }

    private static boolean canAddLinkedTarget(Level level, BlockPos sourcePos, BlockPos targetPos) {
        // A target is allowed unless LinkedPowerManager.wouldCreateCycle reports that linking
        // sourcePos to targetPos closes a loop.
        return !LinkedPowerManager.wouldCreateCycle(level, sourcePos, targetPos);
    }

    /**
     * Writes both selection keys and names the coordinates to the player. tag is a copy, so the
     * caller must still pass it to setCustomTag.
     */
    private static void selectSource(CompoundTag tag, Player player, BlockPos pos) {
        tag.putBoolean(TAG_SELECTED, true);
        tag.putLong(TAG_SELECTED_POS, pos.asLong());
        message(player, Component.literal("Selected source: " + format(pos)).withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Removes both selection keys. If no Mode is stored either, the tag becomes empty and
     * setCustomTag then drops the component.
     */
    private static void clearSelectedSource(CompoundTag tag) {
        tag.remove(TAG_SELECTED);
        tag.remove(TAG_SELECTED_POS);
    }

    /**
     * Accepts the same block kinds that handleUseOn can select, relays included; an unloaded
     * position is never valid.
     */
    private static boolean isValidSource(Level level, BlockPos sourcePos) {
        if (!level.isLoaded(sourcePos)) {
            return false;
        }

        Block block = level.getBlockState(sourcePos).getBlock();
        return block instanceof SwitchBlock
                || block instanceof ButtonBlock
                || block instanceof PressurePlateBlock
                || block instanceof WeightedPressurePlateBlock
                || block instanceof RelayBlock;
    }

    /**
     * Uses without a player are skipped silently.
     */
    private static void message(Player player, Component msg) {
        if (player != null) {
            player.sendOverlayMessage(msg);
        }
    }

    /**
     * For example, BlockPos(10, 64, -3) becomes "10, 64, -3".
     */
    private static String format(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static CompoundTag getCustomTag(ItemStack stack) {
        // With no component the empty CustomData is used, so callers always get a tag; copyTag
        // gives a copy, not the stored tag.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static boolean hasCustomTag(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    private static void setCustomTag(ItemStack stack, CompoundTag tag) {
        // An empty tag removes the component instead of storing empty custom data, so hasCustomTag
        // then returns false and inventoryTick exits at its first check.
        if (tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    @Override
    public void inventoryTick(@NotNull ItemStack stack, @NotNull ServerLevel level, @NotNull Entity entity,
                              @Nullable EquipmentSlot slot) {
        // Runs on the server for this stack as it sits in an entity's inventory; stacks without
        // custom data and non-player holders exit at once.
        super.inventoryTick(stack, level, entity, slot);

        if (!hasCustomTag(stack) || !(entity instanceof Player player)) {
            return;
        }

        // If the stack is neither reported in the main-hand slot nor the same object as the
        // player's main-hand item, the pending selection is dropped, so switching items cancels a
        // link in progress while Mode is kept.
        if (slot != EquipmentSlot.MAINHAND && player.getMainHandItem() != stack) {
            CompoundTag tag = getCustomTag(stack);
            clearSelectedSource(tag);
            setCustomTag(stack, tag);
            return;
        }

        // The main-hand test compares object identity, not equality; a slot reported as MAINHAND
        // with a different main-hand object returns without clearing.
        if (player.getMainHandItem() != stack) {
            return;
        }

        CompoundTag tag = getCustomTag(stack);
        boolean selected = tag.getBoolean(TAG_SELECTED).orElse(false);

        if (!selected) {
            return;
        }

        // The remaining checks mirror the click path: a missing position clears the selection, and
        // an unloaded source keeps it.
        Optional<Long> storedPos = tag.getLong(TAG_SELECTED_POS);
        if (storedPos.isEmpty()) {
            clearSelectedSource(tag);
            setCustomTag(stack, tag);
            return;
        }

        BlockPos sourcePos = BlockPos.of(storedPos.get());
        if (!level.isLoaded(sourcePos)) {
            return;
        }

        // Unlike the click path, a cleared selection here is also sent to the client through
        // setChanged and broadcastChanges.
        if (!isValidSource(level, sourcePos)
                || !(level.getBlockEntity(sourcePos) instanceof LinkedPowerBlockEntity)) {
            clearSelectedSource(tag);
            setCustomTag(stack, tag);
            player.getInventory().setChanged();
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.containerMenu.broadcastChanges();
            }
        }
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull TooltipDisplay tooltipDisplay, @NotNull Consumer<Component> tooltipAdder,
                                @NotNull TooltipFlag tooltipFlag) {
        // After the description line comes the current mode in gold inside white text; getMode
        // falls back to LINKING, so a stack with no data shows linking.
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, tooltipFlag);

        TooltipHelper.add(tooltipAdder, tooltipKey);
        tooltipAdder.accept(Component.translatable("tooltip.malisisswitchesreborn.power_linker.mode",
                Component.translatable(getMode(stack).translationKey()).withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.WHITE));
    }
}
