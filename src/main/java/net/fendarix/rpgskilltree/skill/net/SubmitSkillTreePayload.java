package net.fendarix.rpgskilltree.skill.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.skill.SkillTree;

/**
 * Client → server: l'albero delle skill modificato, da sostituire a quello attuale.
 * Il server lo rifiuta a chi non ha il permesso.
 *
 * @param tree l'albero modificato
 */
public record SubmitSkillTreePayload(SkillTree tree) implements CustomPacketPayload {

	public static final Type<SubmitSkillTreePayload> TYPE = new Type<>(RSTConstants.id("submit_skill_tree"));

	/**
	 * The whole tree travels in one packet, encoded by SkillTree's own stream codec. The
	 * permission check happens only after decoding.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SubmitSkillTreePayload> STREAM_CODEC = StreamCodec.composite(
			SkillTree.STREAM_CODEC, SubmitSkillTreePayload::tree,
			SubmitSkillTreePayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
