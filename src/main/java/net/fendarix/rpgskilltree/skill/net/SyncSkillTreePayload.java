/*
 * Carries a whole SkillTree from server to client, encoded with SkillTree's own stream codec.
 * RSTPayloads hands it to ClientSkillHandler.onTree, and the server also sends it back after it
 * rejects a submitted tree.
 */
package net.fendarix.rpgskilltree.skill.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.skill.SkillTree;

/**
 * Server → client: l'intero albero delle skill del server.
 *
 * @param tree l'albero del server
 */
public record SyncSkillTreePayload(SkillTree tree) implements CustomPacketPayload {

	public static final Type<SyncSkillTreePayload> TYPE = new Type<>(RSTConstants.id("sync_skill_tree"));

	/**
	 * A single-field composite, so the payload's bytes are just the encoded tree.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SyncSkillTreePayload> STREAM_CODEC = StreamCodec.composite(
			SkillTree.STREAM_CODEC, SyncSkillTreePayload::tree,
			SyncSkillTreePayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
