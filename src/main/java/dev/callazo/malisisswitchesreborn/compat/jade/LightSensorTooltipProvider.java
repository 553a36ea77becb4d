/*
 * Adds the light sensor's settings and current reading to the Jade tooltip, all read from the
 * LinkedPowerBlockEntity being looked at. appendTooltip writes six lines in a fixed order: mode,
 * detected level, on threshold, off threshold, debounce and output. addValue formats each one as a
 * gray translated label with a gold value argument.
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

public enum LightSensorTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("malisisswitchesreborn", "light_sensor");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        // If there is no block entity, or it is of another type, nothing is added and the tooltip
        // stays as Jade built it.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_mode", Component.translatable(linkedPower.getLightSensorMode().translationKey()));
        int detectedLevel = linkedPower.getLightSensorDetectedLevel();
        // A negative detected level is shown as a dash instead of a number. For example, -1
        // renders as "-" while 7 renders as "7".
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_detected", Component.literal(detectedLevel >= 0 ? Integer.toString(detectedLevel) : "-"));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_on", Component.literal(Integer.toString(linkedPower.getLightSensorOnThreshold())));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_off", Component.literal(Integer.toString(linkedPower.getLightSensorOffThreshold())));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_debounce", Component.literal(Integer.toString(linkedPower.getLightSensorDebounce())));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_output", Component.literal(Integer.toString(linkedPower.getLightSensorOutput())));
    }

    private static void addValue(ITooltip tooltip, String key, Component value) {
        // copy yields a MutableComponent that can take the gold style, so the component passed in
        // is left unchanged.
        tooltip.add(Component.translatable(key, value.copy().withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
