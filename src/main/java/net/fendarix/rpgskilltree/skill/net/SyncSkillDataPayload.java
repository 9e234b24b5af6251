package net.fendarix.rpgskilltree.skill.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.skill.PlayerSkillData;

/**
 * Server → client: il tuo stato di skill aggiornato.
 *
 * @param data     lo stato di skill del giocatore
 * @param editMode il pannello è in modalità modifica
 */
public record SyncSkillDataPayload(PlayerSkillData data, boolean editMode) implements CustomPacketPayload {

	public static final Type<SyncSkillDataPayload> TYPE = new Type<>(RSTConstants.id("sync_skill_data"));

	/**
	 * Wire order is the skill data followed by one boolean for edit mode; both codec sides must
	 * keep that order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SyncSkillDataPayload> STREAM_CODEC = StreamCodec.composite(
			PlayerSkillData.STREAM_CODEC, SyncSkillDataPayload::data,
			ByteBufCodecs.BOOL, SyncSkillDataPayload::editMode,
			SyncSkillDataPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
