/*
 * Event carrying one unlock: the server player, node id, point type id and cost, set once in the
 * constructor into final fields and read through four accessors.
 */
package net.fendarix.rpgskilltree.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/**
 * Un giocatore ha sbloccato un nodo dell'albero, con il tipo di punto e il
 * costo pagato.
 */
public class SkillUnlockEvent extends Event {

    private final ServerPlayer player;
    private final String nodeId;
    private final String pointTypeId;
    /**
     * Cost as given by the caller; the constructor does not check its sign or range.
     */
    private final int cost;

    public SkillUnlockEvent(ServerPlayer player,
                            String nodeId,
                            String pointTypeId,
                            int cost) {
        this.player = player;
        this.nodeId = nodeId;
        this.pointTypeId = pointTypeId;
        this.cost = cost;
    }

    public ServerPlayer player() {
        return player;
    }

    public String nodeId() {
        return nodeId;
    }

    public String pointTypeId() {
        return pointTypeId;
    }

    public int cost() {
        return cost;
    }
}
