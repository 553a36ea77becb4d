// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** An immutable compound kept on an item stack. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() { return tag.copy(); }

    @Override
    public boolean equals(Object o) { return this == o || (o instanceof CustomData c && tag.equals(c.tag)); }

    @Override
    public int hashCode() { return tag.hashCode(); }

    @Override
    public String toString() { return tag.toString(); }
}
