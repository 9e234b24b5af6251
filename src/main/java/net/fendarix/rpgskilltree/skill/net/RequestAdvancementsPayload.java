/*
 * A field-less client-to-server request; RSTPayloads answers it by building the world's
 * advancement list, skipping recipes/ entries, and sending that list back as an
 * AdvancementListPayload.
 */
package net.fendarix.rpgskilltree.skill.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Client → server: «mandami l'elenco degli avanzamenti del mondo», per il selettore del
 * requisito. Senza campi.
 */
public record RequestAdvancementsPayload() implements CustomPacketPayload {

	public static final RequestAdvancementsPayload ISTANZA = new RequestAdvancementsPayload();

	public static final Type<RequestAdvancementsPayload> TYPE = new Type<>(RSTConstants.id("request_advancements"));

	/**
	 * unit encodes nothing, so every request received is the same ISTANZA.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RequestAdvancementsPayload> STREAM_CODEC =
			StreamCodec.unit(ISTANZA);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
