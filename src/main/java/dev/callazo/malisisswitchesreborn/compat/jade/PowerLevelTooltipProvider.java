/*
 * Shows a block's redstone power level in the Jade tooltip. The level is read straight from the
 * POWER block-state property, with no block entity involved, and appears as a white number inside
 * a gray label.
 */
package dev.callazo.malisisswitchesreborn.compat.jade;

import dev.callazo.malisisswitchesreborn.block.PowerLevelBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum PowerLevelTooltipProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("malisisswitchesreborn", "power_level");

    @Override
    public void appendTooltip(@NotNull ITooltip tooltip, BlockAccessor accessor, @NotNull IPluginConfig config) {
        BlockState state = accessor.getBlockState();
        // Both checks matter. The instanceof test rejects unrelated blocks. hasProperty stops
        // getValue from throwing on a state that lacks POWER.
        if (!(state.getBlock() instanceof PowerLevelBlock) || !state.hasProperty(PowerLevelBlock.POWER)) {
            return;
        }

        // For example, a state with POWER=12 adds one line whose argument is the literal "12".
        tooltip.add(Component.translatable(
                "tooltip.malisisswitchesreborn.label.power",
                Component.literal(Integer.toString(state.getValue(PowerLevelBlock.POWER))).withStyle(ChatFormatting.WHITE)
        ).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull Identifier getUid() {
        return UID;
    }
}
