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
    /**
     * This stub only hands the lookup on to child inputs; the game's reader also uses it for
     * codec-based reads, which this stub lacks.
     */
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

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        return input.getList(key).map(this::wrap);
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
            @Override public Iterator<ValueInput> iterator() { return children.iterator(); }
        };
    }

    @Override public boolean getBooleanOr(String key, boolean def) { return input.getBooleanOr(key, def); }
    @Override public int getIntOr(String key, int def) { return input.getIntOr(key, def); }
    @Override public long getLongOr(String key, long def) { return input.getLongOr(key, def); }
    @Override public String getStringOr(String key, String def) { return input.getStringOr(key, def); }
}
