package dev.callazo.malisisswitchesreborn.mixin;

import dev.callazo.malisisswitchesreborn.power.LinkedPowerManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SignalGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets any block read the power a linked source sends it: the vanilla signal is raised to the
 * linked one unless the hook is suppressed (as LinkedPowerManager.getVanillaSignal does).
 */
@Mixin(SignalGetter.class)
public interface LinkedSignalMixin {
    @Inject(method = "getSignal(Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;)I", at = @At("RETURN"), cancellable = true)
    private void malisisswitchesreborn$raiseToLinkedSignal(BlockPos pos, Direction side, CallbackInfoReturnable<Integer> cir) {
        if (LinkedPowerManager.isLinkedSignalHookSuppressed()) {
            return;
        }
        if (!((Object) this instanceof Level level)) {
            return;
        }
        int linkedSignal = LinkedPowerManager.getLinkedSignal(level, pos, side);
        if (linkedSignal > cir.getReturnValue()) {
            cir.setReturnValue(linkedSignal);
        }
    }
}
