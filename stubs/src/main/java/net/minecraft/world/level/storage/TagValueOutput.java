// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.ProblemReporter;

/** A ValueOutput writing into a CompoundTag. */
public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    /**
     * This stub only passes the lookup to child outputs; the game's writer also uses it for
     * codec-based writes, which this stub lacks.
     */
    private final HolderLookup.Provider lookup;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag output) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(reporter, lookup, new CompoundTag());
    }

    /** The tag written so far (live, not a copy). */
    public CompoundTag buildResult() { return output; }

    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putLong(String key, long value) { output.putLong(key, value); }

    @Override
    public void putString(String key, String value) {
        if (value == null) {
            reporter.report("Null string for " + key);
            return;
        }
        output.putString(key, value);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                return new TagValueOutput(reporter, lookup, child);
            }
        };
    }
}
