/*
 * Carries a client request to the server naming a block position, a slot number (posto) and one of
 * three actions. The codec writes the position, then posto and the action's ordinal as var-ints,
 * and on decode turns the ordinal back into an action with Azione.da.
 */
package net.fendarix.rpgskilltree.content.order.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Il client dice al server cosa fare di un ordine (accetta/scarta/spedisci).
 * L'azione viaggia come ordinale; un valore sconosciuto diventa ACCETTA.
 */
public record OrderActionPayload(BlockPos pos, int posto, Azione azione) implements CustomPacketPayload {

    public enum Azione {
        ACCETTA, SCARTA, SPEDISCI;

        private static final Azione[] VALORI = Azione.values();

        public static Azione da(int i) {
            // Any ordinal outside the enum's range, negative or too large, falls back to ACCETTA:
            // da(1) gives SCARTA, while da(7) and da(-1) both give ACCETTA.
            return i >= 0 && i < VALORI.length ? VALORI[i] : ACCETTA;
        }
    }

    public static final Type<OrderActionPayload> TYPE =
            new Type<>(RSTConstants.id("order_action"));

    /**
     * Encoding and decoding share this field order, so each getter pair must stay aligned with the
     * constructor lambda's parameters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OrderActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    OrderActionPayload::pos,
                    ByteBufCodecs.VAR_INT,
                    OrderActionPayload::posto,
                    ByteBufCodecs.VAR_INT,
                    p -> p.azione().ordinal(),
                    (pos, posto, ordinale) -> new OrderActionPayload(pos, posto, Azione.da(ordinale))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
