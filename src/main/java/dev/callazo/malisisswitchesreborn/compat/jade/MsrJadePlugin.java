/*
 * Jade finds this class through the @WailaPlugin annotation and calls registerClient, which binds
 * each tooltip provider to the block classes it decorates. Several blocks receive more than one
 * provider. A SwitchBlock shows its on/off state and its redstone state. A ButtonBlock shows its
 * redstone state and pulse duration. A PlayerSensorBlock gets four providers: sound, detection
 * mode, detection shape and pulse duration. Providers that need a LinkedPowerBlockEntity add
 * nothing when the block has none.
 */
package dev.callazo.malisisswitchesreborn.compat.jade;

import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.GaugeBlock;
import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PlayerSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PressurePlateBlock;
import dev.callazo.malisisswitchesreborn.block.RainSensorBlock;
import dev.callazo.malisisswitchesreborn.block.RelayBlock;
import dev.callazo.malisisswitchesreborn.block.SwitchBlock;
import dev.callazo.malisisswitchesreborn.block.ThunderstormSensorBlock;
import dev.callazo.malisisswitchesreborn.block.WeightedPressurePlateBlock;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class MsrJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // PowerLevelTooltipProvider checks again for PowerLevelBlock and its POWER property. The
        // gauge, relay and slider therefore show a line only if their states meet both checks.
        registration.registerBlockComponent(PowerLevelTooltipProvider.INSTANCE, GaugeBlock.class);
        registration.registerBlockComponent(PowerLevelTooltipProvider.INSTANCE, RelayBlock.class);
        registration.registerBlockComponent(LightSensorTooltipProvider.INSTANCE, LightSensorBlock.class);
        registration.registerBlockComponent(RainSensorTooltipProvider.INSTANCE, RainSensorBlock.class);
        registration.registerBlockComponent(ThunderstormSensorTooltipProvider.INSTANCE, ThunderstormSensorBlock.class);
        registration.registerBlockComponent(PowerLevelTooltipProvider.INSTANCE, IndustrialAnalogSliderBlock.class);
        // SwitchStateTooltipProvider reads SwitchBlock.POWERED without checking for it, so it
        // depends on every block registered here carrying that property.
        registration.registerBlockComponent(SwitchStateTooltipProvider.INSTANCE, SwitchBlock.class);
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, SwitchBlock.class);
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, ButtonBlock.class);
        registration.registerBlockComponent(PulseDurationTooltipProvider.INSTANCE, ButtonBlock.class);
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, PressurePlateBlock.class);
        registration.registerBlockComponent(RedstoneStateTooltipProvider.INSTANCE, WeightedPressurePlateBlock.class);
        // Only the plain pressure plate gets the detection-mode, threshold, output and delay
        // lines. The weighted plate shows just its redstone state.
        registration.registerBlockComponent(PressurePlateDetectionModeTooltipProvider.INSTANCE, PressurePlateBlock.class);
        registration.registerBlockComponent(MotionSensorSoundTooltipProvider.INSTANCE, PlayerSensorBlock.class);
        registration.registerBlockComponent(MotionSensorDetectionModeTooltipProvider.INSTANCE, PlayerSensorBlock.class);
        registration.registerBlockComponent(MotionSensorDetectionShapeTooltipProvider.INSTANCE, PlayerSensorBlock.class);
        registration.registerBlockComponent(PulseDurationTooltipProvider.INSTANCE, PlayerSensorBlock.class);
    }
}
