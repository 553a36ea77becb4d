// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * This record holds only the pressure-plate sensitivity and six sounds, unlike the game's record,
 * which also carries a name, opening flags and trapdoor sounds.
 */
public record BlockSetType(
        PressurePlateSensitivity pressurePlateSensitivity,
        SoundEvent doorClose,
        SoundEvent doorOpen,
        SoundEvent pressurePlateClickOff,
        SoundEvent pressurePlateClickOn,
        SoundEvent buttonClickOff,
        SoundEvent buttonClickOn) {

    public static final BlockSetType IRON = new BlockSetType(PressurePlateSensitivity.EVERYTHING,
            sound("block.iron_door.close"), sound("block.iron_door.open"),
            sound("block.metal_pressure_plate.click_off"), sound("block.metal_pressure_plate.click_on"),
            sound("block.stone_button.click_off"), SoundEvents.STONE_BUTTON_CLICK_ON);

    private static SoundEvent sound(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }

    public enum PressurePlateSensitivity {
        EVERYTHING, MOBS
    }
}
