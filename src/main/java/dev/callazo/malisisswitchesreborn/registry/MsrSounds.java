/*
 * Declares six sound event holders, each queued on MsrRegistries.SOUND_EVENTS when this class is
 * initialized, which MsrRegistries.register forces before attaching that register to the mod bus.
 * Each supplier builds a variable-range sound event whose identifier repeats the registry name, so
 * the registry entry and the sound id match.
 */
package dev.callazo.malisisswitchesreborn.registry;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * All sound events for MSR.
 */
public final class MsrSounds {

    /**
     * Private constructor: the class only carries static holders and is never instantiated.
     */
    private MsrSounds() {}

    /** Basic switch toggle click. */
    public static final DeferredHolder<SoundEvent, SoundEvent> BASIC_SWITCH_CLICK =
        MsrRegistries.SOUND_EVENTS.register("basic_switch_click",
            () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("malisisswitchesreborn", "basic_switch_click")));

    /** Switch toggle click. */
    public static final DeferredHolder<SoundEvent, SoundEvent> SWITCH_CLICK =
        MsrRegistries.SOUND_EVENTS.register("switch_click",
            () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("malisisswitchesreborn", "switch_click")));

    /**
     * The supplier runs only when the deferred register fires, not at class load, so this holder
     * has no bound value before the sound registry is populated.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> EMERGENCY_STOP_ACTIVATE =
        MsrRegistries.SOUND_EVENTS.register("emergency_stop_activate",
            () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("malisisswitchesreborn", "emergency_stop_activate")));

    /**
     * Built the same way as the activate sound, with its own name used for both the registry entry
     * and the sound id.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> EMERGENCY_STOP_RESET =
        MsrRegistries.SOUND_EVENTS.register("emergency_stop_reset",
            () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("malisisswitchesreborn", "emergency_stop_reset")));

    /** Motion sensor click. */
    public static final DeferredHolder<SoundEvent, SoundEvent> MOTION_SENSOR_CLICK =
        MsrRegistries.SOUND_EVENTS.register("motion_sensor_click",
            () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("malisisswitchesreborn", "motion_sensor_click")));

    /** Alarm siren sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> ALARM_SIREN =
        MsrRegistries.SOUND_EVENTS.register("alarm_siren",
            () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("malisisswitchesreborn", "alarm_siren")));
}
