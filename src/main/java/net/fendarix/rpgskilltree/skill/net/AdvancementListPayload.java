package net.fendarix.rpgskilltree.skill.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Server → client: l'elenco degli avanzamenti del mondo, per il selettore di quello da
 * richiedere a un punto di skill. Inviato in risposta a {@link RequestAdvancementsPayload};
 * la lista ammette al massimo {@code 16384} voci.
 *
 * @param voci avanzamenti con il loro titolo e la loro icona
 */
public record AdvancementListPayload(List<AdvancementListPayload.Voce> voci) implements CustomPacketPayload {

	/**
	 * Una riga del selettore: id completo (il valore del requisito), titolo mostrato e
	 * icona da disegnare. Avanzamenti senza informazioni di visualizzazione hanno {@code nome}
	 * col percorso dell'id e icona vuota.
	 *
	 * @param id    id completo dell'avanzamento
	 * @param nome  titolo mostrato (o percorso in mancanza)
	 * @param icona icona da disegnare, vuota se assente
	 */
	public record Voce(ResourceLocation id, Component nome, ItemStack icona) {
		/**
		 * Field order here is the wire order. The optional item codec is needed because an icon
		 * may be ItemStack.EMPTY, which the plain item codec refuses.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Voce> STREAM_CODEC = StreamCodec.composite(
				ResourceLocation.STREAM_CODEC, Voce::id,
				ComponentSerialization.STREAM_CODEC, Voce::nome,
				ItemStack.OPTIONAL_STREAM_CODEC, Voce::icona,
				Voce::new);
	}

	/**
	 * The id names the channel and must match on client and server.
	 */
	public static final Type<AdvancementListPayload> TYPE = new Type<>(RSTConstants.id("advancement_list"));

	/**
	 * The codec refuses a list of more than 16384 entries, so every advancement sent must fit
	 * within that count.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AdvancementListPayload> STREAM_CODEC = StreamCodec.composite(
			Voce.STREAM_CODEC.apply(ByteBufCodecs.list(16384)), AdvancementListPayload::voci,
			AdvancementListPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
