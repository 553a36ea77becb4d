/*
 * Builds the hover tooltip for a pressure plate item from configuration kept on the stack. It
 * always shows the description and the detection mode, and shows a non-NORMAL redstone state. The
 * activation threshold, output and release delay appear only when they differ from 1, 15 and zero
 * ticks. The parent's tooltip is replaced entirely, so no pulse duration or light sensor line
 * appears here.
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

public final class PressurePlateBlockItem extends TooltipBlockItem {
    public PressurePlateBlockItem(final Supplier<? extends Block> block, final Item.Properties properties, final String tooltipKey) {
        super(block, properties, tooltipKey);
    }

    @Override
    public void appendHoverText(final @NotNull ItemStack stack, final @NotNull TooltipContext context,
                                final @NotNull TooltipDisplay tooltipDisplay, final @NotNull Consumer<Component> consumer,
                                final @NotNull TooltipFlag flag) {
        // The two shared helpers from TooltipBlockItem come first, so these lines open in the same
        // order as on other items.
        appendDescriptionTooltip(consumer);
        appendRetainedRedstoneStateTooltip(stack, consumer);
        // Detection mode is listed even at its default value, unlike the values below; the value
        // is gold inside a white line.
        TooltipHelper.add(consumer, Component.translatable(
                        "tooltip.malisisswitchesreborn.pressure_plate_detection_mode",
                        Component.translatable(LinkedPowerBlockEntity.getRetainedPressurePlateDetectionMode(stack).translationKey())
                                .withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.WHITE));
        // A threshold of 1 is skipped; a kept 8, for example, adds a line reading 8, and
        // PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD in MsrDefaults is 64.
        if (LinkedPowerBlockEntity.getRetainedPressurePlateActivationThreshold(stack) != 1) {
            TooltipHelper.add(
                    consumer,
                    Component.translatable(
                            "tooltip.malisisswitchesreborn.pressure_plate_activation_threshold",
                            Component.literal(Integer.toString(LinkedPowerBlockEntity.getRetainedPressurePlateActivationThreshold(stack)))
                                    .withStyle(ChatFormatting.GOLD)
                    ).withStyle(ChatFormatting.WHITE)
            );
        }
        // An output of 15 is left out, so only a changed output strength is listed.
        if (LinkedPowerBlockEntity.getRetainedPressurePlateOutput(stack) != 15) {
            TooltipHelper.add(
                    consumer,
                    Component.translatable(
                            "tooltip.malisisswitchesreborn.pressure_plate_output",
                            Component.literal(Integer.toString(LinkedPowerBlockEntity.getRetainedPressurePlateOutput(stack)))
                                    .withStyle(ChatFormatting.GOLD)
                    ).withStyle(ChatFormatting.WHITE)
            );
        }
        // A zero-tick delay hides the line; otherwise the delay's display name is copied before it
        // is styled, so the returned component is not itself restyled.
        if (LinkedPowerBlockEntity.getRetainedReleaseDelay(stack).ticks() != 0) {
            TooltipHelper.add(
                    consumer,
                    Component.translatable(
                            "tooltip.malisisswitchesreborn.release_delay",
                            LinkedPowerBlockEntity.getRetainedReleaseDelay(stack).displayName().copy()
                                    .withStyle(ChatFormatting.GOLD)
                    ).withStyle(ChatFormatting.WHITE)
            );
        }
    }
}
