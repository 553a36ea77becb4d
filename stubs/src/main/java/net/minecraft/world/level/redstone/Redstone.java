// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.level.redstone;

public final class Redstone {
    public static final int SIGNAL_NONE = 0;
    public static final int SIGNAL_MIN = 0;
    public static final int SIGNAL_MAX = 15;

    private Redstone() {}
}
