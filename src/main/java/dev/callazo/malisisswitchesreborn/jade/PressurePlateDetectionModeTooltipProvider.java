/*
 * Adds pressure plate settings to a Jade tooltip from the plate's LinkedPowerBlockEntity. The
 * detection mode line is always added, while activation threshold, output and release delay appear
 * only when they differ from 1, 15 and zero ticks. Each line is a gray translatable text with its
 * value in gold.
 */
package dev.callazo.malisisswitchesreborn.jade;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum PressurePlateDetectionModeTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:pressure_plate_detection_mode");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Nothing is added unless the block entity is a LinkedPowerBlockEntity.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        // The mode is shown through its translation key, so the text follows the client language.
        tooltip.add(Component.m_237110_(
                "tooltip.malisisswitchesreborn.pressure_plate_detection_mode",
                Component.m_237115_(linkedPower.getPressurePlateDetectionMode().translationKey()).m_130940_(ChatFormatting.GOLD)
        ).m_130940_(ChatFormatting.GRAY));

        // A threshold of 1 is left out; a threshold of 3 adds a line reading 3.
        if (linkedPower.getPressurePlateActivationThreshold() != 1) {
            tooltip.add(Component.m_237110_(
                    "tooltip.malisisswitchesreborn.pressure_plate_activation_threshold",
                    Component.m_237113_(Integer.toString(linkedPower.getPressurePlateActivationThreshold())).m_130940_(ChatFormatting.GOLD)
            ).m_130940_(ChatFormatting.GRAY));
        }

        // An output of 15 is left out; a weaker output such as 8 is listed.
        if (linkedPower.getPressurePlateOutput() != 15) {
            tooltip.add(Component.m_237110_(
                    "tooltip.malisisswitchesreborn.pressure_plate_output",
                    Component.m_237113_(Integer.toString(linkedPower.getPressurePlateOutput())).m_130940_(ChatFormatting.GOLD)
            ).m_130940_(ChatFormatting.GRAY));
        }

        // Only a delay with a nonzero tick count is shown, using the delay's own display name as
        // the value.
        if (linkedPower.getReleaseDelay().ticks() != 0) {
            tooltip.add(Component.m_237110_(
                    "tooltip.malisisswitchesreborn.release_delay",
                    linkedPower.getReleaseDelay().displayName().m_6881_().m_130940_(ChatFormatting.GOLD)
            ).m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
