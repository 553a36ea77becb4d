/*
 * Shows a switch as on or off in the Jade tooltip. The state is read from the POWERED block-state
 * property and colored through Jade's theme helper.
 */
package dev.callazo.malisisswitchesreborn.compat.jade;

import dev.callazo.malisisswitchesreborn.block.SwitchBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.theme.IThemeHelper;

public enum SwitchStateTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("malisisswitchesreborn", "switch_state");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        // There is no type or hasProperty check here, so every block this provider is registered
        // for must carry SwitchBlock.POWERED.
        boolean powered = accessor.getBlockState().getValue(SwitchBlock.POWERED);
        IThemeHelper theme = IThemeHelper.get();
        // The theme's success style marks on and its danger style marks off. The keys are Jade's
        // own, so no language entries of this mod are needed.
        Component state = powered
                ? theme.success(Component.translatable("tooltip.jade.state_on"))
                : theme.danger(Component.translatable("tooltip.jade.state_off"));
        tooltip.add(Component.translatable("tooltip.jade.state", state));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
