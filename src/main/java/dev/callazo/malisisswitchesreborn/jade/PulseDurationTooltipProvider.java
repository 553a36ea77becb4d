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
 * Shows pulse duration on tooltip (shared by Button and Player Sensor).
 */
public enum PulseDurationTooltipProvider implements IBlockComponentProvider {
    /**
     * A single enum constant lets the same provider be registered for both buttons and player
     * sensors.
     */
    INSTANCE;

    /**
     * The UID is shared by every block class this provider is registered for.
     */
    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:pulse_duration");

    /**
     * Called to populate a tooltip with formatted block information.
     */
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Blocks without a LinkedPowerBlockEntity show no pulse line.
        if (accessor.getBlockEntity() instanceof LinkedPowerBlockEntity be) {
            // Only show if not using default duration
            if (!be.isDefaultPulseDuration()) {
                // The display name is copied before it is styled, so the gold style is applied to
                // the copy and not to the component that was returned.
                tooltip.add(Component.m_237110_("tooltip.malisisswitchesreborn.pulse_duration",
                    be.getPulseDuration().displayName().m_6881_().m_130940_(ChatFormatting.GOLD))
                    .m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
