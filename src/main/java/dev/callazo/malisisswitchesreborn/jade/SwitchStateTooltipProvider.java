/*
 * Adds an on/off line for a switch, based only on the block state's SwitchBlock.POWERED value,
 * with no block entity involved. The result is styled through Jade's theme helper, and the single
 * INSTANCE reports the id parsed from "malisisswitchesreborn:switch_state".
 */
package dev.callazo.malisisswitchesreborn.jade;

import dev.callazo.malisisswitchesreborn.block.SwitchBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.theme.IThemeHelper;

/**
 * Shows ON/OFF state for Switch block.
 */
public enum SwitchStateTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:switch_state");

    /**
     * Called to populate a tooltip with formatted block information.
     */
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // No block entity check is made here, so the block state must carry SwitchBlock.POWERED
        // for this read to work.
        boolean on = accessor.getBlockState().m_61143_(SwitchBlock.POWERED);
        IThemeHelper theme = IThemeHelper.get();
        // A true value is wrapped with the theme's success style and false with its danger style.
        // Either result is then passed as the argument of the "tooltip.jade.state" key.
        Component state = on
            ? theme.success(Component.m_237115_("tooltip.jade.state_on"))
            : theme.danger(Component.m_237115_("tooltip.jade.state_off"));
        tooltip.add(Component.m_237110_("tooltip.jade.state", state));
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
