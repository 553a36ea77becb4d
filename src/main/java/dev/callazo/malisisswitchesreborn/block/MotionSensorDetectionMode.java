/*
 * Lists what a motion sensor detects, each with a stable lowercase name for storage and for
 * building translation keys. next() cycles through the modes in declaration order.
 */
package dev.callazo.malisisswitchesreborn.block;

public enum MotionSensorDetectionMode {
    PLAYERS("players"),
    MOBS("mobs"),
    HOSTILE_MOBS("hostile_mobs"),
    LIVING_ENTITIES("living_entities");

    private final String serializedName;

    MotionSensorDetectionMode(final String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * Wraps around at the end: LIVING_ENTITIES has ordinal 3, and (3 + 1) % 4 = 0 gives PLAYERS.
     */
    public MotionSensorDetectionMode next() {
        MotionSensorDetectionMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public String serializedName() {
        return serializedName;
    }

    public String translationKey() {
        return "motion_sensor_detection_mode.malisisswitchesreborn." + serializedName;
    }

    /**
     * Any name that matches no mode, including null since equals(null) is false, falls back to
     * PLAYERS.
     */
    public static MotionSensorDetectionMode fromSerializedName(final String name) {
        for (var mode : values()) {
            if (mode.serializedName.equals(name)) {
                return mode;
            }
        }
        return PLAYERS;
    }
}
