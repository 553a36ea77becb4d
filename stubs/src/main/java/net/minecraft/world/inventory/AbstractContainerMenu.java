// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.inventory;

/** The menu a player has open; the stand-in keeps no slots, only counts the syncs the game would send. */
public class AbstractContainerMenu {
    private int broadcasts;

    public void broadcastChanges() {
        broadcasts++;
    }
}
