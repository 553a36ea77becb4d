/*
 * Creates the mod's block, item, creative tab and sound event deferred registers under one
 * namespace, and register() wires them to the mod event bus. It first forces initialization of
 * five registry holder classes, whose static field initializers queue their entries on these
 * registers. Only then does it attach all five registers, including MsrBlockEntities' own
 * register, to the bus.
 */
package dev.callazo.malisisswitchesreborn.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds all DeferredRegister instances for MSR.
 * Call {@link #register(IEventBus)} once from the mod constructor to wire everything up.
 */
public class MsrRegistries {

    /**
     * Each register below uses the same namespace, so entries from every holder class share one id
     * prefix.
     */
    public static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks("malisisswitchesreborn");

    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("malisisswitchesreborn");

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "malisisswitchesreborn");

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "malisisswitchesreborn");

    private MsrRegistries() {}

    public static void register(IEventBus modBus) {
        // Initialize each registry class so its entries are queued before
        // the registers are attached to the mod bus.
        forceClassLoad(MsrBlocks.class);
        forceClassLoad(MsrItems.class);
        forceClassLoad(MsrCreativeTabs.class);
        forceClassLoad(MsrSounds.class);
        forceClassLoad(MsrBlockEntities.class);

        // MsrBlockEntities.BLOCK_ENTITIES belongs to that class, so it is attached here only after
        // its class has been initialized above.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        SOUND_EVENTS.register(modBus);
        MsrBlockEntities.BLOCK_ENTITIES.register(modBus);

    }

    /**
     * A class literal alone does not initialize a class, so Class.forName with initialize set to
     * true is what runs its static initializers and queues the entries.
     */
    private static void forceClassLoad(Class<?> clazz) {
        try {
            Class.forName(clazz.getName(), true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception in an unchecked one, so register() needs no throws
            // clause.
            throw new RuntimeException("Failed to load registry class: " + clazz.getName(), e);
        }
    }
}
