/*
 * Turns shift plus mouse-wheel input into server requests. While a power linker is held in the
 * main hand, the wheel cycles its mode. Otherwise, a targeted industrial analog slider is nudged
 * by one power level. The block under the crosshair, if any, travels with the mode request as an
 * optional position. A handled scroll is cancelled so vanilla scroll handling does not also act on
 * it.
 */
package dev.callazo.malisisswitchesreborn.client;

import dev.callazo.malisisswitchesreborn.block.IndustrialAnalogSliderBlock;
import dev.callazo.malisisswitchesreborn.item.PowerLinkerItem;
import dev.callazo.malisisswitchesreborn.network.AdjustAnalogSliderPowerPayload;
import dev.callazo.malisisswitchesreborn.network.CyclePowerLinkerModePayload;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class PowerLinkerScrollHandler {

    private PowerLinkerScrollHandler() {}

    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.isShiftKeyDown()) return;

        double delta = event.getScrollDeltaY();
        // A purely horizontal scroll gives no step, so nothing is sent.
        if (delta == 0) return;

        // Entity hits and block results of type MISS both give null, so the payloads only ever
        // carry a block the crosshair actually rests on.
        BlockPos targetPos = mc.hitResult instanceof BlockHitResult blockHit
            && blockHit.getType() == HitResult.Type.BLOCK
            ? blockHit.getBlockPos()
            : null;

        // The linker takes priority: while it is held, a targeted slider is not adjusted even if
        // one is in view.
        if (mc.player.getMainHandItem().getItem() instanceof PowerLinkerItem) {
            // Scroll up → step -1, scroll down → step +1
            ClientPacketDistributor.sendToServer(
                new CyclePowerLinkerModePayload(delta > 0 ? -1 : 1,
                    Optional.ofNullable(targetPos)));
            event.setCanceled(true);
        } else if (targetPos != null && mc.level != null
                && mc.level.getBlockState(targetPos).getBlock() instanceof IndustrialAnalogSliderBlock) {
            // Scroll up → +1 power, scroll down → -1 power
            ClientPacketDistributor.sendToServer(
                new AdjustAnalogSliderPowerPayload(targetPos, delta > 0 ? 1 : -1));
            event.setCanceled(true);
        }
    }
}
