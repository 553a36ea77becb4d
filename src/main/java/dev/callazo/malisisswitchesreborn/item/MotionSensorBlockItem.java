/*
 * Builds the hover tooltip for the motion sensor block item, showing its description and several
 * settings read back from the stack: retained redstone state, sound, detection mode, detection
 * shape and pulse duration. Each setting line is a translatable label whose argument is that
 * setting's own translation key, shown in gold inside white text.
 */
package dev.callazo.malisisswitchesreborn.item;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.util.TooltipHelper;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

public final class MotionSensorBlockItem extends TooltipBlockItem {

    /**
     * Passes the block supplier, properties and tooltip key unchanged to TooltipBlockItem.
     */
    public MotionSensorBlockItem(Supplier<? extends Block> block, Item.Properties properties, String tooltipKey) {
        super(block, properties, tooltipKey);
    }

    /**
     * Overrides the inherited tooltip without calling super. Lines appear in the order the helpers
     * are called, so reordering the calls reorders the tooltip.
     */
    @Override
    public void appendHoverText(@NotNull ItemStack stack,
                                @NotNull TooltipContext context,
                                @NotNull TooltipDisplay tooltipDisplay,
                                @NotNull Consumer<Component> consumer,
                                @NotNull TooltipFlag flag) {
        appendDescriptionTooltip(consumer);
        appendRetainedRedstoneStateTooltip(stack, consumer);
        // Each LinkedPowerBlockEntity.getRetained... call reads a setting from the item stack, and
        // its translationKey() supplies the language entry shown as the gold argument.
        TooltipHelper.add(consumer, Component.translatable(
                "tooltip.malisisswitchesreborn.motion_sensor_sound",
                Component.translatable(LinkedPowerBlockEntity.getRetainedMotionSensorSound(stack).translationKey())
                        .withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.WHITE));
        TooltipHelper.add(consumer, Component.translatable(
                "tooltip.malisisswitchesreborn.motion_sensor_detection_mode",
                Component.translatable(LinkedPowerBlockEntity.getRetainedMotionSensorDetectionMode(stack).translationKey())
                        .withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.WHITE));
        TooltipHelper.add(consumer, Component.translatable(
                "tooltip.malisisswitchesreborn.motion_sensor_detection_shape",
                Component.translatable(LinkedPowerBlockEntity.getRetainedMotionSensorDetectionShape(stack).translationKey())
                        .withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.WHITE));
        appendRetainedPulseDurationTooltip(stack, consumer);
    }
}
