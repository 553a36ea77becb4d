/*
 * Shows whether the rain sensor currently detects rain and what output strength it emits, both
 * read from the looked-at LinkedPowerBlockEntity. Each line goes through addValue, which puts the
 * gold value inside a gray translated label.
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

public enum RainSensorTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("malisisswitchesreborn", "rain_sensor");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        // The boolean becomes a translated yes or no word rather than "true" or "false", so it
        // follows the client language.
        addValue(tooltip, "tooltip.malisisswitchesreborn.rain_sensor_detected", Component.translatable(
                linkedPower.isRainSensorDetected()
                        ? "rain_sensor.malisisswitchesreborn.yes"
                        : "rain_sensor.malisisswitchesreborn.no"
        ));
        // The output is shown as its raw integer, for example "15" or "0".
        addValue(tooltip, "tooltip.malisisswitchesreborn.rain_sensor_output", Component.literal(
                Integer.toString(linkedPower.getRainSensorOutput())
        ));
    }

    /**
     * copy yields a styleable MutableComponent and leaves the argument unchanged.
     */
    private static void addValue(ITooltip tooltip, String key, Component value) {
        tooltip.add(Component.translatable(key, value.copy().withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
