/*
 * Gives blocks a shared 0–15 power block-state property and a default getter for reading it.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public interface PowerLevelBlock {
    IntegerProperty POWER = IntegerProperty.create("power", 0, 15);

    default int getPowerLevel(BlockState state) {
        return state.getValue(POWER);
    }
}
