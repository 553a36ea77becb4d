// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {

    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override
    public Number box() { return value; }

    @Override
    public String toString() { return String.valueOf(value); }
}
