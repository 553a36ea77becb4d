package dev.callazo.malisisswitchesreborn.event;

import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Intercepts Power Linker block interactions and routes them through the item.
 */
public final class PowerLinkerInteractionHandler {

    private PowerLinkerInteractionHandler() {
    }

    /**
     * Runs before the block's own handling, so a held linker takes priority over interacting with
     * the block.
     */
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = player.getItemInHand(event.getHand());
        if (!(stack.getItem() instanceof PowerLinkerItem powerLinker)) {
            return;
        }

        InteractionResult result = powerLinker.handleUseOn(new UseOnContext(player, event.getHand(), event.getHitVec()));
        event.setCancellationResult(result);
        event.setCanceled(true);
    }
}
