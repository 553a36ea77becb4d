// Stand-in of the game (Jade) for building and running the mod here: only the members the mod calls.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

// The rows of the tooltip Jade shows for the block under the crosshair.
public interface ITooltip {
    void add(Component component);
}
