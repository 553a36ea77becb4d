// Stand-in of the game (Jade) for building and running the mod here: only the members the mod calls.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
