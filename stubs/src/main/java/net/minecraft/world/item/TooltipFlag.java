// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false, false);

    boolean hasShiftDown();

    record Default(boolean advanced, boolean creative, boolean shiftDown) implements TooltipFlag {
        @Override public boolean hasShiftDown() { return shiftDown; }

        public Default withShiftDown(boolean shiftDown) { return new Default(advanced, creative, shiftDown); }
    }
}
