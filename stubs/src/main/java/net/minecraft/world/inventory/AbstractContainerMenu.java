// Stand-in of the game (Minecraft) for building and running the mod here: only the members the mod calls.
package net.minecraft.world.inventory;

/** The menu a player has open; the stand-in keeps no slots and sends nothing (the host syncs the hands). */
public class AbstractContainerMenu {
    public void broadcastChanges() {}
}
