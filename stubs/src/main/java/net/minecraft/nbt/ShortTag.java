// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {

    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override
    public byte getId() { return TAG_SHORT; }

    @Override
    public Number box() { return value; }

    @Override
    public String toString() { return String.valueOf(value); }
}
