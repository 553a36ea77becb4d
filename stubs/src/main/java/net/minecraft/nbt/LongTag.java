// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {

    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override
    public Number box() { return value; }

    @Override
    public String toString() { return String.valueOf(value); }
}
