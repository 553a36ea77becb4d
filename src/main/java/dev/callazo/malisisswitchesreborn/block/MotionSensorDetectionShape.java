/*
 * Lists the region shapes a motion sensor can use, each with a stable lowercase name for storage
 * and for building translation keys. next() cycles through them in declaration order.
 */
package dev.callazo.malisisswitchesreborn.block;

public enum MotionSensorDetectionShape {
    PROXIMITY("proximity"),
    AREA("area"),
    BEAM("beam");

    private final String serializedName;

    MotionSensorDetectionShape(final String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * Wraps around: BEAM has ordinal 2, and (2 + 1) % 3 = 0 gives PROXIMITY.
     */
    public MotionSensorDetectionShape next() {
        MotionSensorDetectionShape[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public String serializedName() {
        return serializedName;
    }

    public String translationKey() {
        return "motion_sensor_detection_shape.malisisswitchesreborn." + serializedName;
    }

    /**
     * Any unmatched or null name falls back to PROXIMITY.
     */
    public static MotionSensorDetectionShape fromSerializedName(final String name) {
        for (var shape : values()) {
            if (shape.serializedName.equals(name)) {
                return shape;
            }
        }
        return PROXIMITY;
    }
}
