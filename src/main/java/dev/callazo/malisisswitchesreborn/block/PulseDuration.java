/*
 * Offers a fixed set of pulse lengths in ticks, from 20 to 200, with lookups by tick count and by
 * name. Stored names take the form "ticks_40", and displayName shows whole seconds. Defaults for
 * buttons and motion sensors come from MsrDefaults by way of fromTicks.
 */
package dev.callazo.malisisswitchesreborn.block;

import dev.callazo.malisisswitchesreborn.core.MsrDefaults;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Pulse window used by momentary inputs.
 */
public enum PulseDuration
{
    TICKS_20(20),
    TICKS_40(40),
    TICKS_60(60),
    TICKS_80(80),
    TICKS_120(120),
    TICKS_160(160),
    TICKS_200(200);

    private final int ticks;

    PulseDuration(int ticks)
    {
        this.ticks = ticks;
    }

    public @NotNull String serializedName()
    {
        return "ticks_" + ticks;
    }

    public int ticks()
    {
        return ticks;
    }

    public @NotNull Component displayName()
    {
        // Integer division is exact because every tick count is a multiple of 20: 20 ticks shows
        // the singular key with 1, and 120 shows the plural key with 6.
        int seconds = ticks / 20;
        return Component.translatable(
                "pulse_duration.malisisswitchesreborn." + (seconds == 1 ? "second" : "seconds"),
                seconds
        );
    }

    public @NotNull PulseDuration next()
    {
        PulseDuration[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static @NotNull PulseDuration defaultButtonValue()
    {
        return fromTicks(MsrDefaults.BUTTON_PULSE_DURATION_TICKS);
    }

    public static @NotNull PulseDuration defaultMotionSensorValue()
    {
        return fromTicks(MsrDefaults.MOTION_SENSOR_PULSE_DURATION_TICKS);
    }

    /**
     * A tick count that is not listed, including a default constant outside the set, resolves to
     * TICKS_20.
     */
    public static @NotNull PulseDuration fromTicks(int ticks)
    {
        for (PulseDuration duration : values()) {
            if (duration.ticks == ticks) {
                return duration;
            }
        }
        return TICKS_20;
    }

    /**
     * Unlike fromTicks, an unmatched or null name returns the fallback chosen by the caller.
     */
    public static @NotNull PulseDuration fromSerializedName(String name, PulseDuration fallback)
    {
        for (PulseDuration duration : values()) {
            if (duration.serializedName().equals(name)) {
                return duration;
            }
        }
        return fallback;
    }
}
