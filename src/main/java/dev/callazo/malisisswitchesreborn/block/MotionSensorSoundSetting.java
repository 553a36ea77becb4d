/*
 * Turns a motion sensor's sound on or off, with a stable name for storage and a translation key
 * for display. The enabled flag is what callers test.
 */
package dev.callazo.malisisswitchesreborn.block;

public enum MotionSensorSoundSetting {
    ENABLED("enabled", true),
    DISABLED("disabled", false);

    private final String serializedName;
    private final boolean enabled;

    MotionSensorSoundSetting(final String serializedName, final boolean enabled) {
        this.serializedName = serializedName;
        this.enabled = enabled;
    }

    /**
     * With two constants, next() simply flips between ENABLED and DISABLED.
     */
    public MotionSensorSoundSetting next() {
        MotionSensorSoundSetting[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public String serializedName() {
        return serializedName;
    }

    public boolean enabled() {
        return enabled;
    }

    public String translationKey() {
        return "motion_sensor_sound.malisisswitchesreborn." + serializedName;
    }

    /**
     * Any unmatched or null name falls back to ENABLED, so an unreadable setting keeps the sound
     * on.
     */
    public static MotionSensorSoundSetting fromSerializedName(final String name) {
        for (var setting : values()) {
            if (setting.serializedName.equals(name)) {
                return setting;
            }
        }
        return ENABLED;
    }
}
