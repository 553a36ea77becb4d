/*
 * Supplies Jade's block tooltip for blocks whose entity is a LinkedPowerBlockEntity, adding a
 * detected yes/no line and a numeric output line. The single enum constant is the provider
 * instance, and UID is the identifier it gives Jade.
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

public enum ThunderstormSensorTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    /**
     * Returned by getUid so Jade can tell this provider apart from its others.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("malisisswitchesreborn", "thunderstorm_sensor");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        // Any other block entity, or none, leaves the tooltip untouched.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        addValue(tooltip,
                "tooltip.malisisswitchesreborn.thunderstorm_sensor_detected",
                Component.translatable(linkedPower.isThunderstormSensorDetected()
                        ? "thunderstorm_sensor.malisisswitchesreborn.yes"
                        : "thunderstorm_sensor.malisisswitchesreborn.no"));
        addValue(tooltip,
                "tooltip.malisisswitchesreborn.thunderstorm_sensor_output",
                Component.literal(Integer.toString(linkedPower.getThunderstormSensorOutput())));
    }

    private static void addValue(final ITooltip tooltip, final String translationKey, final Component value) {
        // The value is copied before it is styled, so the caller's component keeps its own style;
        // it is passed as the key's argument, gold inside a gray line.
        tooltip.add(Component.translatable(translationKey, value.copy().withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
