// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.item.component;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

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

    public static void set(DataComponentType<CustomData> type, ItemStack stack, CompoundTag tag) {
        if (tag.isEmpty()) stack.remove(type);
        else stack.set(type, of(tag));
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CustomData updated = stack.getOrDefault(type, EMPTY).update(updater);
        if (updated.isEmpty()) stack.remove(type);
        else stack.set(type, updated);
    }

    public CustomData update(Consumer<CompoundTag> updater) {
        CompoundTag copy = tag.copy();
        updater.accept(copy);
        return new CustomData(copy);
    }

    public CompoundTag copyTag() { return tag.copy(); }

    public boolean contains(String key) { return tag.contains(key); }

    public boolean isEmpty() { return tag.isEmpty(); }

    @Override
    public boolean equals(Object o) { return this == o || (o instanceof CustomData c && tag.equals(c.tag)); }

    @Override
    public int hashCode() { return tag.hashCode(); }

    @Override
    public String toString() { return tag.toString(); }
}
