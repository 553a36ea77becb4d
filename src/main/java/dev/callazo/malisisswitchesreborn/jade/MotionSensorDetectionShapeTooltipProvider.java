/*
 * Adds a tooltip line naming the motion sensor's detection shape for blocks backed by a
 * LinkedPowerBlockEntity. The enum's only constant serves as the provider instance, and its id
 * comes from "malisisswitchesreborn:motion_sensor_detection_shape", parsed once into a static
 * field.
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

/**
 * Shows the motion sensor detection shape on the tooltip.
 */
public enum MotionSensorDetectionShapeTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:motion_sensor_detection_shape");

    /**
     * Called to populate a tooltip with formatted information about the detection area shape.
     */
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        if (accessor.getBlockEntity() instanceof LinkedPowerBlockEntity be) {
            // The shape's translationKey() becomes the argument of the outer tooltip key; GOLD is
            // passed to that inner component and GRAY to the whole line, so the value stands out
            // from its label.
            tooltip.add(Component.m_237110_("tooltip.malisisswitchesreborn.motion_sensor_detection_shape",
                Component.m_237115_(be.getMotionSensorDetectionShape().translationKey()).m_130940_(ChatFormatting.GOLD))
                .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
