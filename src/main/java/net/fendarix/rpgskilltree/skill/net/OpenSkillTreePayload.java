/*
 * A field-less server-to-client signal to open the skill tree; RSTPayloads hands it to
 * ClientSkillHandler.onOpen.
 */
package net.fendarix.rpgskilltree.skill.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Server → client: apri l'albero delle skill. Senza dati.
 */
public record OpenSkillTreePayload() implements CustomPacketPayload {

	public static final OpenSkillTreePayload INSTANCE = new OpenSkillTreePayload();

	public static final Type<OpenSkillTreePayload> TYPE = new Type<>(RSTConstants.id("open_skill_tree"));

	/**
	 * Writes no bytes and always decodes to the shared INSTANCE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OpenSkillTreePayload> STREAM_CODEC =
			StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
