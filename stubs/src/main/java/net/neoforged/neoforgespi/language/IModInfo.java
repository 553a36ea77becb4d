// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();

    // The version as the loader parsed it from neoforge.mods.toml; toString gives it back as written.
    record ArtifactVersion(String text) {
        @Override
        public String toString() {
            return text;
        }
    }
}
