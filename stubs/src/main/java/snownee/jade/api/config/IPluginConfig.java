// Stand-in of the game (Jade) for building and running the mod here: only the members the mod calls.
package snownee.jade.api.config;

import net.minecraft.resources.Identifier;

public interface IPluginConfig {
    // Whether the option (or a provider's row) is on.
    boolean get(Identifier key);
}
