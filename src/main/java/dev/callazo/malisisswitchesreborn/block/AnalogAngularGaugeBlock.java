/*
 * Gauge block adding nothing of its own; the constructor passes properties straight to GaugeBlock.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AnalogAngularGaugeBlock extends GaugeBlock {

    public AnalogAngularGaugeBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }
}
