// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** A ValueInput reading a CompoundTag. */
public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider lookup;
    private final CompoundTag input;

    TagValueInput(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag input) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(reporter, lookup, tag);
    }

    /** Reads the given tag (the host's shortcut). */
    public static ValueInput create(CompoundTag tag) {
        return new TagValueInput(ProblemReporter.DISCARDING, net.minecraft.core.RegistryAccess.BUILT_IN, tag);
    }

    @Override public HolderLookup.Provider lookup() { return lookup; }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(tag -> new TagValueInput(reporter, lookup, tag));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(reporter, lookup, new CompoundTag()));
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        return input.getList(key).map(this::wrap);
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return childrenList(key).orElseGet(() -> wrap(new ListTag()));
    }

    private ValueInputList wrap(ListTag list) {
        List<ValueInput> children = new ArrayList<>();
        for (Tag element : list) {
            if (element instanceof CompoundTag compound) {
                children.add(new TagValueInput(reporter, lookup, compound));
            } else {
                reporter.report("Expected a compound in list, got " + element);
            }
        }
        return new ValueInputList() {
            @Override public boolean isEmpty() { return children.isEmpty(); }
            @Override public Iterator<ValueInput> iterator() { return children.iterator(); }
        };
    }

    @Override public boolean getBooleanOr(String key, boolean def) { return input.getBooleanOr(key, def); }
    @Override public byte getByteOr(String key, byte def) { return input.getByteOr(key, def); }
    @Override public int getShortOr(String key, short def) { return input.getShortOr(key, def); }
    @Override public Optional<Integer> getInt(String key) { return input.getInt(key); }
    @Override public int getIntOr(String key, int def) { return input.getIntOr(key, def); }
    @Override public Optional<Long> getLong(String key) { return input.getLong(key); }
    @Override public long getLongOr(String key, long def) { return input.getLongOr(key, def); }
    @Override public float getFloatOr(String key, float def) { return input.getFloatOr(key, def); }
    @Override public double getDoubleOr(String key, double def) { return input.getDoubleOr(key, def); }
    @Override public Optional<String> getString(String key) { return input.getString(key); }
    @Override public String getStringOr(String key, String def) { return input.getStringOr(key, def); }
}
