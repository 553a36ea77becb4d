// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = of(1.0F, 1.0F, "stone");
    public static final SoundType METAL = of(1.0F, 1.5F, "metal");
    public static final SoundType COPPER = of(1.0F, 1.0F, "copper");

    public final float volume;
    public final float pitch;
    private final SoundEvent placeSound;

    /**
     * The game's SoundType keeps all five events and has a getter for each; this stub stores only
     * the place sound and drops the break, step, hit and fall events.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
            SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = placeSound;
    }

    private static SoundType of(float volume, float pitch, String material) {
        return new SoundType(volume, pitch, sound("block." + material + ".break"), sound("block." + material + ".step"),
                sound("block." + material + ".place"), sound("block." + material + ".hit"),
                sound("block." + material + ".fall"));
    }

    static SoundEvent sound(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
