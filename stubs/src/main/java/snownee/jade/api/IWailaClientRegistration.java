// Stand-in of the game (Jade) for building and running the mod here: only the members the mod calls.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    // The provider adds rows to the tooltip of every block of that class or of a subclass.
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
