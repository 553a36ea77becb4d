/*
 * GaugeBlock subclass with no code beyond forwarding its properties to the parent constructor.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SmallAnalogVoltmeterBlock extends GaugeBlock {

    public SmallAnalogVoltmeterBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }
}
