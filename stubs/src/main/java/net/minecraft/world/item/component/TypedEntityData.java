// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.item.component;

import java.util.Objects;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

/** Entity or block entity data kept on an item stack, with the type it is for. */
public final class TypedEntityData<IdType> {
    private final IdType type;
    private final CompoundTag tag;

    private TypedEntityData(IdType type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    public static <T> TypedEntityData<T> of(T type, CompoundTag tag) {
        CompoundTag copy = tag.copy();
        copy.remove("id");
        return new TypedEntityData<>(type, copy);
    }

    public IdType type() { return type; }

    public CompoundTag copyTagWithoutId() { return tag.copy(); }

    /** Merges the data into the block entity's saved data and loads it, if the types match. */
    public boolean loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
        if (blockEntity.getType() != type) return false;
        CompoundTag current = blockEntity.saveCustomOnly(registries);
        CompoundTag merged = current.copy().merge(tag);
        if (merged.equals(current)) return false;
        blockEntity.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, registries, merged));
        blockEntity.setChanged();
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TypedEntityData<?> d && Objects.equals(type, d.type) && tag.equals(d.tag));
    }

    @Override
    public int hashCode() { return Objects.hash(type, tag); }

    @Override
    public String toString() { return "TypedEntityData[" + type + ", " + tag + "]"; }
}
