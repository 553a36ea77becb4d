/*
 * Adds a tooltip line with the redstone state of a block backed by a LinkedPowerBlockEntity, but
 * only when that state is not NORMAL. The single INSTANCE is the provider, and getUid returns the
 * id parsed from "malisisswitchesreborn:redstone_state".
 */
package dev.callazo.malisisswitchesreborn.jade;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.power.RedstoneState;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Shows the redstone state on the tooltip (shared by switches, buttons and pressure plates).
 */
public enum RedstoneStateTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:redstone_state");

    /**
     * Called to populate a tooltip with formatted information about the redstone state.
     */
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // A null or unrelated block entity fails this check, so nothing is shown.
        if (accessor.getBlockEntity() instanceof LinkedPowerBlockEntity be) {
            RedstoneState state = be.getRedstoneState();
            // NORMAL is skipped, so only non-default states appear. Any other state is shown by
            // its translationKey() with GOLD, inside the outer key's line with GRAY.
            if (state != RedstoneState.NORMAL) {
                tooltip.add(Component.m_237110_("tooltip.malisisswitchesreborn.redstone_state",
                    Component.m_237115_(state.translationKey()).m_130940_(ChatFormatting.GOLD))
                    .m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
