/*
 * Adds a tooltip line showing a motion sensor's detection mode when Jade asks this provider about
 * a block whose entity is a LinkedPowerBlockEntity. The single INSTANCE is the provider object,
 * and getUid returns the fixed id built from "malisisswitchesreborn:motion_sensor_detection_mode",
 * which differs from the ids of the other providers here.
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
 * Shows the motion sensor detection mode on the tooltip.
 */
public enum MotionSensorDetectionModeTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:motion_sensor_detection_mode");

    /**
     * Called to populate a tooltip with formatted information about the detection mode.
     */
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // A missing block entity, or one of another type, fails this instanceof test, so nothing
        // is added and no error is raised.
        if (accessor.getBlockEntity() instanceof LinkedPowerBlockEntity be) {
            tooltip.add(Component.m_237110_("tooltip.malisisswitchesreborn.motion_sensor_detection_mode",
                Component.m_237115_(be.getMotionSensorDetectionMode().translationKey()).m_130940_(ChatFormatting.GOLD))
                .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
