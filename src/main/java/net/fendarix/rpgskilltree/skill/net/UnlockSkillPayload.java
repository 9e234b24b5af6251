package net.fendarix.rpgskilltree.skill.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Client → server: «vorrei sbloccare questo nodo». Il server verifica e, se rifiuta,
 * risponde con un messaggio e lo stato aggiornato.
 *
 * @param nodeId l'id del nodo da sbloccare
 */
public record UnlockSkillPayload(String nodeId) implements CustomPacketPayload {

	public static final Type<UnlockSkillPayload> TYPE = new Type<>(RSTConstants.id("unlock_skill"));

	/**
	 * Node ids longer than 256 characters can't be sent or received, so ids in the tree must stay
	 * within that length.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, UnlockSkillPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.stringUtf8(256), UnlockSkillPayload::nodeId,
			UnlockSkillPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
