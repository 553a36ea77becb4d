// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    private ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override
    public Optional<ListTag> asList() { return Optional.of(this); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public Tag set(int index, Tag tag) { return list.set(index, tag); }

    @Override
    public void add(int index, Tag tag) { list.add(index, tag); }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    @Override
    public boolean isEmpty() { return list.isEmpty(); }

    private Optional<Tag> opt(int index) {
        return index >= 0 && index < list.size() ? Optional.of(list.get(index)) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(int index) { return opt(index).flatMap(Tag::asCompound); }

    /** The stored compound itself when there is one, else a new empty one that is not stored. */
    public CompoundTag getCompoundOrEmpty(int index) { return getCompound(index).orElseGet(CompoundTag::new); }

    @Override
    public ListTag copy() {
        List<Tag> copied = new ArrayList<>(list.size());
        for (Tag t : list) copied.add(t.copy());
        return new ListTag(copied);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ListTag l && list.equals(l.list));
    }

    @Override
    public int hashCode() { return list.hashCode(); }

    /**
     * Prints like a Java list, with a space after each comma, unlike the game's ListTag, whose
     * text is SNBT with bare commas between elements.
     */
    @Override
    public String toString() { return list.toString(); }
}
