/*
 * Another GaugeBlock subclass with no added behaviour; it only forwards its properties.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AnalogBarBlock extends GaugeBlock {

    public AnalogBarBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }
}
