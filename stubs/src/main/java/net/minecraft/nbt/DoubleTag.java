// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override
    public byte getId() { return TAG_DOUBLE; }

    @Override
    public Number box() { return value; }

    @Override
    public String toString() { return String.valueOf(value); }
}
