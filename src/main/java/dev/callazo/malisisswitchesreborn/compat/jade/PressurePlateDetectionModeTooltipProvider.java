/*
 * Describes a pressure plate's linked-power settings in the Jade tooltip. The detection mode line
 * is always added. The activation threshold, output strength and release delay lines appear only
 * when their values differ from 1, 15 and 0 ticks. Plates left at those values therefore show a
 * single line.
 */
package dev.callazo.malisisswitchesreborn.compat.jade;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum PressurePlateDetectionModeTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "pressure_plate_detection_mode");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        tooltip.add(Component.translatable(
                "tooltip.malisisswitchesreborn.pressure_plate_detection_mode",
                Component.translatable(linkedPower.getPressurePlateDetectionMode().translationKey())
                        .withStyle(ChatFormatting.GOLD)
        ).withStyle(ChatFormatting.GRAY));

        // A threshold of 1 is hidden. A threshold of 3 adds a line whose gold argument is "3".
        if (linkedPower.getPressurePlateActivationThreshold() != 1) {
            tooltip.add(Component.translatable(
                    "tooltip.malisisswitchesreborn.pressure_plate_activation_threshold",
                    Component.literal(Integer.toString(linkedPower.getPressurePlateActivationThreshold())).withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.GRAY));
        }

        // An output of 15 is hidden, so only a changed strength such as 8 gets its own line.
        if (linkedPower.getPressurePlateOutput() != 15) {
            tooltip.add(Component.translatable(
                    "tooltip.malisisswitchesreborn.pressure_plate_output",
                    Component.literal(Integer.toString(linkedPower.getPressurePlateOutput())).withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.GRAY));
        }

        // The delay is compared by its tick count but displayed through its displayName. That name
        // is copied so it can take the gold style without changing the stored component.
        if (linkedPower.getReleaseDelay().ticks() != 0) {
            tooltip.add(Component.translatable(
                    "tooltip.malisisswitchesreborn.release_delay",
                    linkedPower.getReleaseDelay().displayName().copy()
                            .withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
