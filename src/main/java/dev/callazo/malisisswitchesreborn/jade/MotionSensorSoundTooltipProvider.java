/*
 * Adds a tooltip line naming the sound chosen for a motion sensor, read from its
 * LinkedPowerBlockEntity. The enum's one constant serves as the provider, and getUid returns the
 * id parsed from "malisisswitchesreborn:motion_sensor_sound".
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
 * Shows the motion sensor sound on the tooltip.
 */
public enum MotionSensorSoundTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:motion_sensor_sound");

    /**
     * Called to populate a tooltip with formatted information about the sound.
     */
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Only a LinkedPowerBlockEntity gets a line; a null or different block entity fails the
        // pattern match and the tooltip is left unchanged.
        if (accessor.getBlockEntity() instanceof LinkedPowerBlockEntity be) {
            tooltip.add(Component.m_237110_("tooltip.malisisswitchesreborn.motion_sensor_sound",
                Component.m_237115_(be.getMotionSensorSound().translationKey()).m_130940_(ChatFormatting.GOLD))
                .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
