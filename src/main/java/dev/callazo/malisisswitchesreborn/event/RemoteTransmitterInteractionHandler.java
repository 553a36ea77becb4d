/*
 * Handles right-click-on-block events while the player holds a Remote Transmitter item, sending
 * them to the item's own handlers. It then cancels the event so the clicked block's normal
 * interaction is skipped.
 */
package dev.callazo.malisisswitchesreborn.event;

import dev.callazo.malisisswitchesreborn.item.RemoteTransmitterItem;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Intercepts Remote Transmitter block interactions and routes them through the item.
 */
public final class RemoteTransmitterInteractionHandler {

    private RemoteTransmitterInteractionHandler() {
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = player.getItemInHand(event.getHand());
        if (!(stack.getItem() instanceof RemoteTransmitterItem remoteTransmitter)) {
            return;
        }

        Level level = event.getLevel();
        InteractionResult result;

        // When sneaking, the item is used on the clicked position. A PASS result returns early and
        // leaves the event uncancelled, so normal block handling goes on.
        if (player.isShiftKeyDown()) {
            result = remoteTransmitter.handleUseOn(new UseOnContext(player, event.getHand(), event.getHitVec()));
            if (result == InteractionResult.PASS) {
                return;
            }
        } else {
            result = remoteTransmitter.handleUse(level, player, event.getHand(), false);
        }

        // A PASS from the non-sneaking path is reported as SUCCESS, so the cancelled event still
        // counts as handled.
        event.setCancellationResult(result == InteractionResult.PASS ? InteractionResult.SUCCESS : result);
        event.setCanceled(true);
    }
}
