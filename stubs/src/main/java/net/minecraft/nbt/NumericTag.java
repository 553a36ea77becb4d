// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends Tag {
    Number box();

    @Override
    default Optional<Number> asNumber() { return Optional.of(box()); }

    @Override
    default NumericTag copy() { return this; }
}
