/*
 * Lists what a pressure plate counts as a contact and tests entities against each mode. Modes
 * cycle in declared order, wrapping from ITEMS to EVERYTHING, and names round-trip through
 * serializedName and fromSerializedName.
 */
package dev.callazo.malisisswitchesreborn.block;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Inputs detected by a pressure plate.
 */
public enum PressurePlateDetectionMode
{
    EVERYTHING("everything"),
    LIVING_ENTITIES("living_entities"),
    PLAYERS("players"),
    HOSTILE_MOBS("hostile_mobs"),
    ITEMS("items");

    private final String serializedName;

    PressurePlateDetectionMode(final String serializedName)
    {
        this.serializedName = serializedName;
    }

    public PressurePlateDetectionMode next()
    {
        PressurePlateDetectionMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * EVERYTHING also counts items and non-living entities, and HOSTILE_MOBS relies on the Enemy
     * marker interface rather than on the entity's category.
     */
    public boolean matches(Entity entity)
    {
        return switch (this) {
            case EVERYTHING -> true;
            case LIVING_ENTITIES -> entity instanceof LivingEntity;
            case PLAYERS -> entity instanceof Player;
            case HOSTILE_MOBS -> entity instanceof Enemy;
            case ITEMS -> entity instanceof ItemEntity;
        };
    }

    public String serializedName()
    {
        return serializedName;
    }

    public String translationKey()
    {
        return "pressure_plate_detection_mode.malisisswitchesreborn." + serializedName;
    }

    public static PressurePlateDetectionMode fromSerializedName(String name)
    {
        for (PressurePlateDetectionMode mode : values()) {
            if (mode.serializedName.equals(name)) {
                return mode;
            }
        }
        // An unknown or null name falls back to LIVING_ENTITIES, the same mode a plate uses when
        // it has no block entity.
        return LIVING_ENTITIES;
    }
}
