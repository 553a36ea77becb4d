// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT;

    public boolean isClient() {
        return this == CLIENT;
    }
}
