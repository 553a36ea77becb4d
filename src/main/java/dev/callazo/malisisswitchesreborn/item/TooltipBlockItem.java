/*
 * Block item that shows a translated description plus configuration kept on the stack. After a
 * successful server-side placement it tells the new LinkedPowerBlockEntity to apply that
 * configuration. The protected helpers let subclasses build their own tooltip from the same lines;
 * the base tooltip adds a pulse duration line for buttons and player sensors and a mode line for
 * light sensors.
 */
package dev.callazo.malisisswitchesreborn.item;

import dev.callazo.malisisswitchesreborn.block.ButtonBlock;
import dev.callazo.malisisswitchesreborn.block.LightSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PlayerSensorBlock;
import dev.callazo.malisisswitchesreborn.block.PulseDuration;
import dev.callazo.malisisswitchesreborn.block.entity.LinkedPowerBlockEntity;
import dev.callazo.malisisswitchesreborn.power.RedstoneState;
import dev.callazo.malisisswitchesreborn.util.TooltipHelper;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

public class TooltipBlockItem extends BlockItem {
    private final String tooltipKey;

    public TooltipBlockItem(final Supplier<? extends Block> block, final Item.Properties props, final String tooltipKey) {
        // The supplier is resolved right away, so the block must already exist when this item is
        // constructed.
        super(block.get(), props);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public @NotNull InteractionResult place(final @NotNull BlockPlaceContext context) {
        ItemStack stack = context.getItemInHand();
        // Read before super.place, which shrinks the held stack outside creative mode, so the last
        // item of a stack could otherwise read as empty.
        boolean hasRetainedConfiguration = LinkedPowerBlockEntity.hasRetainedConfiguration(stack);
        BlockPos placedPos = context.getClickedPos();

        InteractionResult result = super.place(context);
        // Applies only when the stack carried configuration, placement succeeded, the level is
        // server-side and the placed block has a LinkedPowerBlockEntity; otherwise the result
        // passes through unchanged.
        if (hasRetainedConfiguration
                && result instanceof InteractionResult.Success
                && !context.getLevel().isClientSide()
                && context.getLevel().getBlockEntity(placedPos) instanceof LinkedPowerBlockEntity linkedPower) {
            linkedPower.applyRetainedConfigurationAfterPlacement();
        }

        return result;
    }

    @Override
    public void appendHoverText(final @NotNull ItemStack stack, final @NotNull TooltipContext context,
                                final @NotNull TooltipDisplay tooltipDisplay, final @NotNull Consumer<Component> consumer,
                                final @NotNull TooltipFlag flag) {
        appendDescriptionTooltip(consumer);
        appendRetainedRedstoneStateTooltip(stack, consumer);
        appendRetainedPulseDurationTooltip(stack, consumer);
        // Light sensors always show their kept mode, even at its default value.
        if (getBlock() instanceof LightSensorBlock) {
            TooltipHelper.add(consumer, Component.translatable(
                            "tooltip.malisisswitchesreborn.light_sensor_mode",
                            Component.translatable(LinkedPowerBlockEntity.getRetainedLightSensorMode(stack).translationKey())
                                    .withStyle(ChatFormatting.GOLD))
                    .withStyle(ChatFormatting.WHITE));
        }
    }

    protected final void appendDescriptionTooltip(final @NotNull Consumer<Component> consumer) {
        TooltipHelper.add(consumer, tooltipKey);
    }

    /**
     * NORMAL counts as the default and adds nothing; any other state adds one line with the state
     * name in gold.
     */
    protected final void appendRetainedRedstoneStateTooltip(final @NotNull ItemStack stack, final @NotNull Consumer<Component> consumer) {
        RedstoneState redstoneState = LinkedPowerBlockEntity.getRetainedRedstoneState(stack);
        if (redstoneState == RedstoneState.NORMAL) {
            return;
        }
        TooltipHelper.add(consumer, Component.translatable(
                        "tooltip.malisisswitchesreborn.redstone_state",
                        Component.translatable(redstoneState.translationKey())
                                .withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.WHITE));
    }

    protected final void appendRetainedPulseDurationTooltip(final @NotNull ItemStack stack, final @NotNull Consumer<Component> consumer) {
        Block block = getBlock();
        // Only buttons and player sensors carry a pulse duration; every other block returns with
        // no line.
        if (!(block instanceof ButtonBlock) && !(block instanceof PlayerSensorBlock)) {
            return;
        }
        PulseDuration duration = LinkedPowerBlockEntity.getRetainedPulseDuration(stack, block);
        // Player sensors compare against the motion sensor default and buttons against the button
        // default, so the line appears only when the kept duration differs from that block's
        // default.
        PulseDuration defaultDuration = block instanceof PlayerSensorBlock
                ? PulseDuration.defaultMotionSensorValue()
                : PulseDuration.defaultButtonValue();
        if (duration == defaultDuration) {
            return;
        }
        TooltipHelper.add(consumer, Component.translatable(
                        "tooltip.malisisswitchesreborn.pulse_duration",
                        duration.displayName().copy().withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.WHITE));
    }
}
