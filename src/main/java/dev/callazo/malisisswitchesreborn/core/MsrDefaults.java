/*
 * Holds compile-time constants shared across the mod: its namespace, debug switches, sensor
 * thresholds and scan cadences, link and pulse limits, and relay display geometry and colours. The
 * debug channels copy DEBUG, so that one flag turns them all on or off together.
 */
package dev.callazo.malisisswitchesreborn.core;

public class MsrDefaults {
    // ---------------------------------------------------------------
    // Mod identity.
    // ---------------------------------------------------------------
    public static final String MOD_ID = "malisisswitchesreborn";
    public static final String MSR_BUILD_TAG = "P261126_release_112";

    // ---------------------------------------------------------------
    // Development/debug toggles.
    // ---------------------------------------------------------------
    // True only for developer builds. Release builds must default this false.
    public static final boolean DEBUG = false;
    // True only for developer builds that want console diagnostics mirrored to a file.
    public static final boolean DEBUG_LOG_FILE = DEBUG;
    // General MSR diagnostic channel. Release builds must keep this false.
    public static final boolean DBG_GENERAL = DEBUG;
    // Multi-link UX/data diagnostic channel. Release builds must keep this false.
    public static final boolean DBG_LINK = DEBUG;

    // ---------------------------------------------------------------
    // Light sensor hysteresis thresholds.
    // ---------------------------------------------------------------
    public static final int LIGHT_SENSOR_DAYLIGHT_ON_THRESHOLD = 12;
    /**
     * ON and OFF are separate constants so turning on and turning off can use different levels; in
     * each pair here they differ by one, 12 and 11 for daylight and 7 and 6 for ambient.
     */
    public static final int LIGHT_SENSOR_DAYLIGHT_OFF_THRESHOLD = 11;
    public static final int LIGHT_SENSOR_AMBIENT_ON_THRESHOLD = 7;
    public static final int LIGHT_SENSOR_AMBIENT_OFF_THRESHOLD = 6;

    // ---------------------------------------------------------------
    // Multi-link limits.
    // ---------------------------------------------------------------
    public static final int LINK_MAX_TARGETS = -1;
    public static final int LINK_MAX_DISTANCE = -1;
    public static final int LINK_MAX_OVERLAY_RENDER_DISTANCE = 256;
    public static final float LINK_OVERLAY_LINE_WIDTH = 1.25f;
    /**
     * The remote transmitter has its own fixed cap of 16 links, kept apart from LINK_MAX_TARGETS.
     */
    public static final int REMOTE_TRANSMITTER_MAX_LINKS = 16;
    /**
     * Durations are in game ticks; at the standard 20 ticks per second, 40 is two seconds and 20
     * is one second.
     */
    public static final int REMOTE_TRANSMITTER_VALIDATION_INTERVAL_TICKS = 40;
    public static final int REMOTE_PULSE_DURATION_TICKS = 20;

    /**
     * Upper bound for a pressure plate's activation threshold; the item tooltip lists a threshold
     * only when it is not 1.
     */
    public static final int PRESSURE_PLATE_MAX_ACTIVATION_THRESHOLD = 64;
    public static final int BUTTON_PULSE_DURATION_TICKS = 20;

    // ---------------------------------------------------------------
    // Relay display geometry. The screen UV scale intentionally differs from
    // local geometry.
    // ---------------------------------------------------------------
    public static final float RELAY_DISPLAY_FACE_TEXTURE_SCALE = 0.31f;
    public static final float RELAY_DISPLAY_FACE_HALF_SIZE = 6.0f;
    public static final float RELAY_DISPLAY_FACE_EPSILON = 0.026f;
    public static final float RELAY_DISPLAY_X = 9.0f;
    public static final float RELAY_DISPLAY_Y = 13.0f;
    public static final float RELAY_DISPLAY_WIDTH = 21.0f;
    public static final float RELAY_DISPLAY_HEIGHT = 21.0f;
    public static final float RELAY_DISPLAY_TEXT_HEIGHT = 12.0f;
    public static final float RELAY_DISPLAY_DIGIT_SLOT_WIDTH = 8.0f;
    public static final float RELAY_DISPLAY_DIGIT_ONE_OFFSET_X = 0.0f;
    public static final float RELAY_DISPLAY_ACTIVE_LAYER_OFFSET = 0.05f;
    public static final int RELAY_DISPLAY_GHOST_COLOUR = 0xFF003300;
    public static final int RELAY_DISPLAY_CODE_COLOUR = 0xFF00CC00;

    // Sensor constants and cadence.
    public static final double MOTION_SENSOR_PROXIMITY_RANGE = 5.0;
    public static final double MOTION_SENSOR_AREA_FORWARD_RANGE = 5.0;
    public static final double MOTION_SENSOR_AREA_HALF_WIDTH = 3.0;
    public static final double MOTION_SENSOR_BEAM_LENGTH = 6.0;
    public static final double MOTION_SENSOR_BEAM_HALF_WIDTH = 0.5;
    public static final double MOTION_SENSOR_BEAM_HALF_HEIGHT = 0.5;
    public static final double MOTION_SENSOR_DETECTION_BELOW = 7.0;
    public static final double MOTION_SENSOR_DETECTION_ABOVE = 1.0;
    public static final int MOTION_SENSOR_PROXIMITY_SCAN_INTERVAL_TICKS = 5;
    public static final int MOTION_SENSOR_AREA_SCAN_INTERVAL_TICKS = 5;
    public static final int MOTION_SENSOR_BEAM_SCAN_INTERVAL_TICKS = 2;
    /**
     * Pulse length after motion is detected; the button and remote pulses also last 20 ticks.
     */
    public static final int MOTION_SENSOR_PULSE_DURATION_TICKS = 20;
}
