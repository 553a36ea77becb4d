/*
 * Item whose only addition to a plain item is a hover description. The translation key is fixed at
 * construction, and each time the tooltip is built it is passed with the line consumer to
 * TooltipHelper.add.
 */
package dev.callazo.malisisswitchesreborn.item;

import dev.callazo.malisisswitchesreborn.util.TooltipHelper;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jetbrains.annotations.NotNull;

/**
 * Plain item that shows a description tooltip.
 */
public class TooltipItem extends Item {
    private final String tooltipKey;

    public TooltipItem(final Item.Properties props, final String tooltipKey) {
        super(props);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void appendHoverText(final @NotNull ItemStack stack, final @NotNull TooltipContext context,
                                final @NotNull TooltipDisplay tooltipDisplay, final @NotNull Consumer<Component> consumer,
                                final @NotNull TooltipFlag flag) {
        // The stack, context, display and flag are never read, so every stack of this item shows
        // the same lines.
        TooltipHelper.add(consumer, tooltipKey);
    }
}
