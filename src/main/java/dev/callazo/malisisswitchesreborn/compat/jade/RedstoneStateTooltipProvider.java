/*
 * Adds a linked-power block's redstone state to the Jade tooltip, but only when that state is not
 * NORMAL. The state's translated name is shown in gold after a gray label.
 */
package dev.callazo.malisisswitchesreborn.compat.jade;

import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.power.RedstoneState;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum RedstoneStateTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "redstone_state");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        // Without a LinkedPowerBlockEntity there is no state to read, so nothing is added.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        RedstoneState state = linkedPower.getRedstoneState();
        // NORMAL adds no line, so blocks with ordinary behaviour keep a short tooltip. Every other
        // RedstoneState value is shown through its own translationKey.
        if (state == RedstoneState.NORMAL) {
            return;
        }

        tooltip.add(Component.translatable(
                "tooltip.malisisswitchesreborn.redstone_state",
                Component.translatable(state.translationKey()).withStyle(ChatFormatting.GOLD)
        ).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
