// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    public static Dist getDist() {
        return dist;
    }

    // Host side: the loader sets the distribution before mods are constructed.
    public static void setDist(Dist value) {
        dist = value;
    }
}
