/*
 * Lists the two brightness sources a light sensor can use and cycles through them in declared
 * order, wrapping from AMBIENT back to DAYLIGHT.
 */
package dev.callazo.malisisswitchesreborn.block;

/**
 * Vanilla-like brightness source choices for the light sensor.
 */
public enum LightSensorMode
{
    DAYLIGHT("daylight"),
    AMBIENT("ambient");

    private final String serializedName;

    LightSensorMode(String serializedName)
    {
        this.serializedName = serializedName;
    }

    public LightSensorMode next()
    {
        LightSensorMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public String serializedName()
    {
        return serializedName;
    }

    public String translationKey()
    {
        return "light_sensor_mode.malisisswitchesreborn." + serializedName;
    }

    /**
     * An unknown or null name matches no mode and falls back to DAYLIGHT.
     */
    public static LightSensorMode fromSerializedName(String name)
    {
        for (LightSensorMode mode : values()) {
            if (mode.serializedName.equals(name)) {
                return mode;
            }
        }
        return DAYLIGHT;
    }
}
