// Stand-in of the game (NeoForge) for building and running the mod here: only the members the mod calls.
package net.neoforged.fml.event;

// Marker of the events posted on a mod's own bus.
public interface IModBusEvent {
}
