/*
 * Lists the power linker's modes, each with a suffix that builds its display translation key, plus
 * a separate message key. The device configuration modes map to dedicated message keys, while
 * LINKING and REDSTONE_STATE fall through to their display key.
 */
package dev.callazo.malisisswitchesreborn.item;

/**
 * Declaration order sets values() and ordinal() for these modes, so reordering the constants
 * changes both.
 */
public enum PowerLinkerMode {
    LINKING("linking"),
    REDSTONE_STATE("redstone_state"),
    DEVICE_CONFIGURATION_SOUND("device_configuration_sound"),
    DEVICE_CONFIGURATION_DETECTION_MODE("device_configuration_detection_mode"),
    DEVICE_CONFIGURATION_DETECTION_SHAPE("device_configuration_detection_shape"),
    DEVICE_CONFIGURATION_PULSE_DURATION("device_configuration_pulse_duration"),
    DEVICE_CONFIGURATION_LIGHT_ON("device_configuration_light_on"),
    DEVICE_CONFIGURATION_LIGHT_OFF("device_configuration_light_off"),
    DEVICE_CONFIGURATION_LIGHT_DEBOUNCE("device_configuration_light_debounce"),
    DEVICE_CONFIGURATION_LIGHT_OUTPUT("device_configuration_light_output"),
    DEVICE_CONFIGURATION_LIGHT_MODE("device_configuration_light_mode"),
    DEVICE_CONFIGURATION_RAIN_OUTPUT("device_configuration_rain_output"),
    DEVICE_CONFIGURATION_THUNDERSTORM_OUTPUT("device_configuration_thunderstorm_output"),
    DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD("device_configuration_pressure_plate_threshold"),
    DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT("device_configuration_pressure_plate_output"),
    DEVICE_CONFIGURATION_RELEASE_DELAY("device_configuration_release_delay");

    /**
     * Appended to the shared mode prefix; for every entry it is the constant's name in lower case.
     */
    private final String translationSuffix;

    PowerLinkerMode(final String translationSuffix) {
        this.translationSuffix = translationSuffix;
    }

    /**
     * Example: DEVICE_CONFIGURATION_SOUND yields
     * power_linker_mode.malisisswitchesreborn.device_configuration_sound.
     */
    public String translationKey() {
        return "power_linker_mode.malisisswitchesreborn." + translationSuffix;
    }

    /**
     * Message keys drop the device_configuration_ part of the name, e.g.
     * DEVICE_CONFIGURATION_LIGHT_ON maps to
     * power_linker_mode_message.malisisswitchesreborn.light_on instead of its mode key.
     */
    public String messageTranslationKey() {
        return switch (this) {
            case DEVICE_CONFIGURATION_SOUND ->
                    "power_linker_mode_message.malisisswitchesreborn.sound";
            case DEVICE_CONFIGURATION_DETECTION_MODE ->
                    "power_linker_mode_message.malisisswitchesreborn.detection_mode";
            case DEVICE_CONFIGURATION_DETECTION_SHAPE ->
                    "power_linker_mode_message.malisisswitchesreborn.detection_shape";
            case DEVICE_CONFIGURATION_PULSE_DURATION ->
                    "power_linker_mode_message.malisisswitchesreborn.pulse_duration";
            case DEVICE_CONFIGURATION_LIGHT_ON ->
                    "power_linker_mode_message.malisisswitchesreborn.light_on";
            case DEVICE_CONFIGURATION_LIGHT_OFF ->
                    "power_linker_mode_message.malisisswitchesreborn.light_off";
            case DEVICE_CONFIGURATION_LIGHT_DEBOUNCE ->
                    "power_linker_mode_message.malisisswitchesreborn.light_debounce";
            case DEVICE_CONFIGURATION_LIGHT_OUTPUT ->
                    "power_linker_mode_message.malisisswitchesreborn.light_output";
            case DEVICE_CONFIGURATION_LIGHT_MODE ->
                    "power_linker_mode_message.malisisswitchesreborn.light_mode";
            case DEVICE_CONFIGURATION_RAIN_OUTPUT ->
                    "power_linker_mode_message.malisisswitchesreborn.rain_output";
            case DEVICE_CONFIGURATION_THUNDERSTORM_OUTPUT ->
                    "power_linker_mode_message.malisisswitchesreborn.thunderstorm_output";
            case DEVICE_CONFIGURATION_PRESSURE_PLATE_THRESHOLD ->
                    "power_linker_mode_message.malisisswitchesreborn.pressure_plate_threshold";
            case DEVICE_CONFIGURATION_PRESSURE_PLATE_OUTPUT ->
                    "power_linker_mode_message.malisisswitchesreborn.pressure_plate_output";
            case DEVICE_CONFIGURATION_RELEASE_DELAY ->
                    "power_linker_mode_message.malisisswitchesreborn.release_delay";
            // LINKING and REDSTONE_STATE land here, as would any new constant given no case of its
            // own, so they reuse the display key, e.g.
            // power_linker_mode.malisisswitchesreborn.linking.
            default -> translationKey();
        };
    }
}
