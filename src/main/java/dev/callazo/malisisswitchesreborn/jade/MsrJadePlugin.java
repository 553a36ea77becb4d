/*
 * Registers the mod's Jade tooltip providers on the client, binding each provider enum singleton
 * to the block class whose tooltip it extends. Several providers can share one block class, and
 * each adds its own lines to that block's tooltip. RedstoneStateTooltipProvider is reused for
 * switches, buttons and both pressure plate kinds, and PulseDurationTooltipProvider for buttons
 * and player sensors.
 */
package dev.callazo.malisisswitchesreborn.jade;

import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PlayerSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.RainSensorBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.ThunderstormSensorBlock;
import dev.callazo.malisisswitchesreborn.block.WeightedPressurePlateBlock;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade finds this class through the WailaPlugin annotation, so no other registration step is
 * needed.
 */
@WailaPlugin
public final class MsrJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Switches get two providers: the switch state lines and the shared redstone state lines.
        registration.registerBlockComponent(SwitchStateTooltipProvider.INSTANCE, SwitchBlock.class);
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, SwitchBlock.class);
        registration.registerBlockComponent(LightSensorTooltipProvider.INSTANCE, LightSensorBlock.class);
        registration.registerBlockComponent(RainSensorTooltipProvider.INSTANCE, RainSensorBlock.class);
        registration.registerBlockComponent(ThunderstormSensorTooltipProvider.INSTANCE, ThunderstormSensorBlock.class);
        // Buttons show redstone state and pulse duration but no detection settings.
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, ButtonBlock.class);
        registration.registerBlockComponent(PulseDurationTooltipProvider.INSTANCE, ButtonBlock.class);
        // Both plate kinds share the redstone state provider registered on the next line too.
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, PressurePlateBlock.class);
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, WeightedPressurePlateBlock.class);
        // Detection mode, threshold, output and release delay are bound only to
        // PressurePlateBlock, so weighted plates do not show them.
        registration.registerBlockComponent(
                PressurePlateDetectionModeTooltipProvider.INSTANCE,
                PressurePlateBlock.class
        );
        // The player sensor gets four providers: sound, detection mode, detection shape and pulse
        // duration.
        registration.registerBlockComponent(MotionSensorSoundTooltipProvider.INSTANCE, PlayerSensorBlock.class);
        registration.registerBlockComponent(MotionSensorDetectionModeTooltipProvider.INSTANCE, PlayerSensorBlock.class);
        registration.registerBlockComponent(MotionSensorDetectionShapeTooltipProvider.INSTANCE, PlayerSensorBlock.class);
        registration.registerBlockComponent(PulseDurationTooltipProvider.INSTANCE, PlayerSensorBlock.class);
    }
}
