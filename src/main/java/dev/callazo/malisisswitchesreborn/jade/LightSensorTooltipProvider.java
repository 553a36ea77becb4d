/*
 * Adds the light sensor's settings to a Jade block tooltip, one gray line per value with the value
 * in gold. It reads mode, detected level, on and off thresholds, debounce and output from the
 * LinkedPowerBlockEntity behind the looked-at block. The mode is translated from its key, while
 * the numbers are shown as literal text.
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

public enum LightSensorTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    /**
     * The id returned by getUid, which Jade uses to tell this provider apart from the others in
     * the plugin.
     */
    private static final ResourceLocation UID = ResourceLocation.parse("malisisswitchesreborn:light_sensor");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Any other block entity, or none, adds nothing, so the provider is harmless if the block
        // has no linked power entity.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_mode", Component.m_237115_(linkedPower.getLightSensorMode().translationKey()));
        int detectedLevel = linkedPower.getLightSensorDetectedLevel();
        // A negative detected level is shown as "-" instead of a number, so -1 gives "-" while 7
        // gives "7".
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_detected", Component.m_237113_(detectedLevel >= 0 ? Integer.toString(detectedLevel) : "-"));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_on", Component.m_237113_(Integer.toString(linkedPower.getLightSensorOnThreshold())));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_off", Component.m_237113_(Integer.toString(linkedPower.getLightSensorOffThreshold())));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_debounce", Component.m_237113_(Integer.toString(linkedPower.getLightSensorDebounce())));
        addValue(tooltip, "tooltip.malisisswitchesreborn.light_sensor_output", Component.m_237113_(Integer.toString(linkedPower.getLightSensorOutput())));
    }

    /**
     * Shared line builder: the value is styled gold and passed as the argument of the translatable
     * key, and the whole line is then styled gray.
     */
    private static void addValue(ITooltip tooltip, String key, Component value) {
        tooltip.add(Component.m_237110_(key, value.m_6881_().m_130940_(ChatFormatting.GOLD)).m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
