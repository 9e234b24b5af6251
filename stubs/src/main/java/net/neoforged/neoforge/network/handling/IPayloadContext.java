// Stand-in for NeoForge's IPayloadContext: who a payload came to or from, and a way to run work on the game thread.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player on the server side, the client's own player on the client side. */
    Player player();

    /** Runs the task on the game thread (here: at once, everything runs on one thread). */
    void enqueueWork(Runnable task);
}
