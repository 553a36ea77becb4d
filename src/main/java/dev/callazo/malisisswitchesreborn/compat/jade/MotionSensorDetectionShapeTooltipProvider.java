/*
 * Adds one Jade tooltip line naming the player sensor's detection shape. The shape is read from
 * the LinkedPowerBlockEntity under the crosshair and shown as a gold translated name inside a gray
 * label.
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

public enum MotionSensorDetectionShapeTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("malisisswitchesreborn", "motion_sensor_detection_shape");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        // Blocks whose entity is not a LinkedPowerBlockEntity get no shape line.
        if (!(accessor.getBlockEntity() instanceof LinkedPowerBlockEntity linkedPower)) {
            return;
        }

        // The translation key comes from the shape value itself, so a new shape only needs its own
        // key and a language entry to appear here.
        tooltip.add(Component.translatable(
                "tooltip.malisisswitchesreborn.motion_sensor_detection_shape",
                Component.translatable(linkedPower.getMotionSensorDetectionShape().translationKey())
                        .withStyle(ChatFormatting.GOLD)
        ).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
