/*
 * Registers every custom packet of the mod under protocol version "1" and holds the server-side
 * handlers. Server-to-client packets go straight to ClientSkillHandler. Each client-to-server
 * handler defers its work with enqueueWork, ignores senders that are not a ServerPlayer, and
 * checks its input before acting. Rejected submits and unlocks send a chat message and then resync
 * the tree or the player data, so the client's view matches the server again.
 */
package net.fendarix.rpgskilltree.skill.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity;
import net.fendarix.rpgskilltree.content.order.net.OrderActionPayload;
import net.fendarix.rpgskilltree.skill.SkillTreeManager;
import net.fendarix.rpgskilltree.skill.client.ClientSkillHandler;

/**
 * Registrazione dei pacchetti del mod (protocollo “1”), tutti in un solo punto.
 */
public class RSTPayloads {

	private RSTPayloads() {
	}

	/**
	 * Called with the registration event; each payload type is paired here with its stream codec
	 * and a handler.
	 */
	public static void register(RegisterPayloadHandlersEvent event) {
		// The version string takes part in channel negotiation, so changing it breaks
		// compatibility with peers still on "1".
		PayloadRegistrar registrar = event.registrar("1");

		// --- Server → client -----------------------------------------------------------
		registrar.playToClient(SyncSkillTreePayload.TYPE, SyncSkillTreePayload.STREAM_CODEC,
				(payload, context) -> {
					// The dist check keeps ClientSkillHandler from being reached on a dedicated
					// server, where client classes are absent.
					if (FMLEnvironment.dist == Dist.CLIENT) {
						ClientSkillHandler.onTree(payload, context);
					}
				});

		registrar.playToClient(SyncSkillDataPayload.TYPE, SyncSkillDataPayload.STREAM_CODEC,
				(payload, context) -> {
					if (FMLEnvironment.dist == Dist.CLIENT) {
						ClientSkillHandler.onData(payload, context);
					}
				});

		registrar.playToClient(OpenSkillTreePayload.TYPE, OpenSkillTreePayload.STREAM_CODEC,
				(payload, context) -> {
					if (FMLEnvironment.dist == Dist.CLIENT) {
						ClientSkillHandler.onOpen(payload, context);
					}
				});

		registrar.playToClient(AdvancementListPayload.TYPE, AdvancementListPayload.STREAM_CODEC,
				(payload, context) -> {
					if (FMLEnvironment.dist == Dist.CLIENT) {
						ClientSkillHandler.onAdvancements(payload, context);
					}
				});

		// --- Client → server -----------------------------------------------------------
		registrar.playToServer(SubmitSkillTreePayload.TYPE, SubmitSkillTreePayload.STREAM_CODEC, RSTPayloads::onSubmit);
		registrar.playToServer(UnlockSkillPayload.TYPE, UnlockSkillPayload.STREAM_CODEC, RSTPayloads::onUnlock);
		registrar.playToServer(OrderActionPayload.TYPE, OrderActionPayload.STREAM_CODEC, RSTPayloads::onOrderAction);
		registrar.playToServer(RequestAdvancementsPayload.TYPE, RequestAdvancementsPayload.STREAM_CODEC,
				RSTPayloads::onRequestAdvancements);
	}

	/**
	 * Richiesta di sostituire l'albero delle skill. Se il server la rifiuta, il giocatore
	 * riceve un messaggio e di nuovo l'albero del server.
	 */
	private static void onSubmit(SubmitSkillTreePayload payload, IPayloadContext context) {
		// enqueueWork runs the body on the main game thread, which is where the tree and player
		// state are changed.
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player) {
				MinecraftServer server = player.getServer();
				if (server == null) {
					return;
				}
				// submit returns false when the tree is rejected; the resync that follows replaces
				// the client's edited copy with the server's tree.
				if (!SkillTreeManager.submit(server, player, payload.tree())) {
					player.sendSystemMessage(Component.translatable("message.rpgskilltree.skill.no_permission"));
					SkillTreeManager.syncTree(player);
				}
			}
		});
	}

	/**
	 * Azione su un dispaccio: ammessa solo con il blocco caricato e il giocatore vicino
	 * allo sportello.
	 */
	private static void onOrderAction(OrderActionPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player) {
				// Oltre 8 blocchi dal post l'azione viene ignorata.
				if (!player.level().isLoaded(payload.pos())) {
					// An unloaded position is dropped before any block entity lookup.
					return;
				}
				// distSqr compares squared block distances: an offset of (6,0,5) gives 61 and is
				// accepted, while (7,0,5) gives 74 and is ignored.
				if (player.blockPosition().distSqr(payload.pos()) > 64.0) {
					return;
				}
				// The action is applied only when the block there is a dispatch post; anything
				// else is ignored silently.
				if (player.level().getBlockEntity(payload.pos()) instanceof net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity be) {
					switch (payload.azione()) {
						case ACCETTA -> be.accetta(payload.posto());
						case SCARTA -> be.scarta(payload.posto());
						// Only shipping receives the player; accepting and discarding act on the
						// slot alone.
						case SPEDISCI -> be.spedisci(payload.posto(), player);
					}
				}
			}
		});
	}

	/**
	 * La lista degli avanzamenti, per il selettore del requisito. Gli avanzamenti delle
	 * ricette ({@code recipes/}) si saltano.
	 */
	private static void onRequestAdvancements(RequestAdvancementsPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player) {
				MinecraftServer server = player.getServer();
				if (server == null) {
					return;
				}
				List<AdvancementListPayload.Voce> voci = new ArrayList<>();
				for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
					// This tests only the path prefix, so recipes/ entries in any namespace are
					// dropped.
					if (holder.id().getPath().startsWith("recipes/")) {
						continue;
					}
					// Advancements without display info fall back to the id path as their title
					// and an empty icon.
					DisplayInfo mostra = holder.value().display().orElse(null);
					voci.add(new AdvancementListPayload.Voce(holder.id(),
							mostra == null ? Component.literal(holder.id().getPath()) : mostra.getTitle(),
							mostra == null ? ItemStack.EMPTY : mostra.getIcon()));
				}
				// The whole list goes back in one packet, to the requesting player only.
				PacketDistributor.sendToPlayer(player, new AdvancementListPayload(voci));
			}
		});
	}

	private static void onUnlock(UnlockSkillPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player) {
				// tryUnlock returns null on success, or a translation key describing the refusal,
				// which is shown as the chat message.
				String error = SkillTreeManager.tryUnlock(player, payload.nodeId());
				if (error != null) {
					player.sendSystemMessage(Component.translatable(error));
					SkillTreeManager.syncData(player); // riallinea il diniego col server
				}
			}
		});
	}
}
