/*
 * Fixed set of delays in game ticks, offered in a cycling order and shown as whole seconds.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.network.chat.Component;

public enum ReleaseDelay {

    TICKS_0(0),
    TICKS_20(20),
    TICKS_40(40),
    TICKS_60(60),
    TICKS_80(80),
    TICKS_120(120),
    TICKS_160(160),
    TICKS_200(200);

    private final int ticks;

    ReleaseDelay(final int ticks) {
        this.ticks = ticks;
    }

    public int ticks() {
        return ticks;
    }

    public Component displayName() {
        // Integer seconds at 20 ticks each, e.g. TICKS_20 gives 1 with the singular key; TICKS_0
        // gives 0 with the plural.
        int seconds = ticks / 20;
        return Component.translatable("pulse_duration.malisisswitchesreborn."
            + (seconds == 1 ? "second" : "seconds"), seconds);
    }

    public ReleaseDelay next() {
        ReleaseDelay[] values = values();
        // Wraps, so TICKS_200 is followed by TICKS_0.
        return values[(ordinal() + 1) % values.length];
    }

    public static ReleaseDelay fromTicks(int ticks) {
        for (ReleaseDelay delay : values()) {
            if (delay.ticks == ticks) return delay;
        }
        // Unknown tick counts fall back to TICKS_0.
        return TICKS_0;
    }
}
