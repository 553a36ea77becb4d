/*
 * Adds a linked-power block's pulse duration to the Jade tooltip, but only when
 * isDefaultPulseDuration reports a non-default value. The duration's own displayName is shown in
 * gold inside a gray label.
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

public enum PulseDurationTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "pulse_duration");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        // One condition covers both early exits. Because || short-circuits, isDefaultPulseDuration
        // is only called after the instanceof test has bound linkedPower.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)
                || linkedPower.isDefaultPulseDuration()) {
            return;
        }

        tooltip.add(Component.translatable(
                "tooltip.malisisswitchesreborn.pulse_duration",
                linkedPower.getPulseDuration().displayName().copy()
                        .withStyle(ChatFormatting.GOLD)
        ).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
