/*
 * Shows a rain sensor's state in a Jade tooltip: whether rain is detected, as a translated yes or
 * no, and the output level as a number. Both values come from the block's LinkedPowerBlockEntity
 * and are drawn as gray lines with gold values.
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

public enum RainSensorTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:rain_sensor");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Blocks without a LinkedPowerBlockEntity get no lines from this provider.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        // The boolean picks one of two translation keys, so the yes or no text is localized
        // instead of printed as true or false.
        addValue(tooltip, "tooltip.malisisswitchesreborn.rain_sensor_detected", Component.m_237115_(
                linkedPower.isRainSensorDetected() ? "rain_sensor.malisisswitchesreborn.yes" : "rain_sensor.malisisswitchesreborn.no"
        ));
        // The output is shown as a plain number, e.g. 15 appears as "15".
        addValue(tooltip, "tooltip.malisisswitchesreborn.rain_sensor_output", Component.m_237113_(Integer.toString(linkedPower.getRainSensorOutput())));
    }

    /**
     * The value is styled gold inside the translated line, and the line itself is styled gray.
     */
    private static void addValue(ITooltip tooltip, String key, Component value) {
        tooltip.add(Component.m_237110_(key, value.m_6881_().m_130940_(ChatFormatting.GOLD)).m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
