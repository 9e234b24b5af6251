/*
 * Defines four built-in unlock requirements as records, each with a map codec for its own fields,
 * a type key, a check against the player and their skill data, and a translatable description.
 * Craft, XpLevel and InInventory also report progress as {current, target}, and XpLevel and
 * InInventory can charge a cost in paga when consume is set. registraTuttiIDiSerie stores each
 * codec in SkillRequirement's shared type map under its key, and the dispatch codec looks that key
 * up from the "type" field, so registration has to run before any requirement is decoded.
 */
package net.fendarix.rpgskilltree.skill.gate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.fendarix.rpgskilltree.skill.PlayerSkillData;

/**
 * I requisiti predefiniti (vedi {@link SkillRequirement}): craft, avanzamento, livello, oggetto.
 */
public final class Requirements {

	/**
	 * These keys are written to and read from the "type" field, and each record's tipo() returns
	 * its own key so that encoding and decoding agree.
	 */
	public static final String CRAFT = "craft";
	public static final String ADVANCEMENT = "advancement";
	public static final String LIVELLI = "xp_level";
	public static final String OGGETTO = "item";

	private Requirements() {
	}

	/** Ha craftato almeno {@link #count()} esemplari di {@link #item()}. */
	public record Craft(ResourceLocation item, int count) implements SkillRequirement {

		/**
		 * An object such as {"item": ..., "count": 8} decodes to a Craft, and count defaults to 1
		 * when it is absent.
		 */
		public static final MapCodec<Craft> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
				ResourceLocation.CODEC.fieldOf("item").forGetter(Craft::item),
				Codec.INT.optionalFieldOf("count", 1).forGetter(Craft::count)).apply(i, Craft::new));

		@Override
		public String tipo() {
			return CRAFT;
		}

		@Override
		public boolean soddisfatto(Player player, PlayerSkillData data) {
			// Satisfied once the recorded craft count reaches the target: 8 crafted against a
			// count of 8 passes, 7 does not.
			return data.crafted(item) >= count;
		}

		@Override
		public Component descrizione() {
			return Component.translatable("gui.rpgskilltree.skill.req_craft", count, nome(item));
		}

		@Override
		public int[] progresso(Player player, PlayerSkillData data) {
			// With 3 crafted of 8 this yields {3, 8}; the current value is not capped, so 10
			// crafted gives {10, 8}.
			return new int[]{ data.crafted(item), count };
		}
	}

	/** Ha completato l'avanzamento indicato. Sul client non verifica. */
	public record Advancement(ResourceLocation advancement) implements SkillRequirement {

		public static final MapCodec<Advancement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
				ResourceLocation.CODEC.fieldOf("advancement").forGetter(Advancement::advancement)).apply(i, Advancement::new));

		@Override
		public String tipo() {
			return ADVANCEMENT;
		}

		@Override
		public boolean soddisfatto(Player player, PlayerSkillData data) {
			// Only a ServerPlayer can look up advancement progress; any other player object falls
			// through to true, which leaves the final verdict to the server.
			if (player instanceof ServerPlayer sp) {
				MinecraftServer server = sp.getServer();
				if (server == null) {
					// With no server reachable, this check does not block the unlock.
					return true;
				}
				AdvancementHolder holder = server.getAdvancements().get(advancement);
				if (holder == null) {
					return false; // avanzamento sconosciuto al server
				}
				// getOrStartProgress returns this player's progress on the advancement, and only a
				// completed one satisfies the requirement.
				return sp.getAdvancements().getOrStartProgress(holder).isDone();
			}
			return true; // lato client: il verdetto giusto arriva dal server
		}

		@Override
		public Component descrizione() {
			// The id text is shown as given rather than a resolved title.
			return Component.translatable("gui.rpgskilltree.skill.req_advancement", advancement.toString());
		}
	}

	/** Ha almeno {@link #levels()} livelli di esperienza; con {@link #consume()} li consuma pagando. */
	public record XpLevel(int levels, boolean consume) implements SkillRequirement {

		/**
		 * Both fields are optional, so an empty object means one level that is not consumed.
		 */
		public static final MapCodec<XpLevel> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
				Codec.INT.optionalFieldOf("levels", 1).forGetter(XpLevel::levels),
				Codec.BOOL.optionalFieldOf("consume", false).forGetter(XpLevel::consume)).apply(i, XpLevel::new));

		@Override
		public String tipo() {
			return LIVELLI;
		}

		@Override
		public boolean soddisfatto(Player player, PlayerSkillData data) {
			// This only compares the current level; levels are taken in paga, never here.
			return player.experienceLevel >= levels;
		}

		@Override
		public void paga(ServerPlayer player) {
			if (consume) {
				// A negative amount lowers the level: a player at level 12 with levels set to 5
				// ends at level 7.
				player.giveExperienceLevels(-levels);
			}
		}

		@Override
		public Component descrizione() {
			// The wording follows consume, so the player sees whether the levels will be spent.
			return Component.translatable(consume ? "gui.rpgskilltree.skill.req_levels_pay" : "gui.rpgskilltree.skill.req_levels", levels);
		}

		@Override
		public int[] progresso(Player player, PlayerSkillData data) {
			return new int[]{ player.experienceLevel, levels };
		}
	}

	/** Ha {@link #count()} esemplari di {@link #item()} nell'inventario; con {@link #consume()} vengono presi. */
	public record InInventory(ResourceLocation item, int count, boolean consume) implements SkillRequirement {

		public static final MapCodec<InInventory> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
				ResourceLocation.CODEC.fieldOf("item").forGetter(InInventory::item),
				Codec.INT.optionalFieldOf("count", 1).forGetter(InInventory::count),
				Codec.BOOL.optionalFieldOf("consume", false).forGetter(InInventory::consume)).apply(i, InInventory::new));

		@Override
		public String tipo() {
			return OGGETTO;
		}

		@Override
		public boolean soddisfatto(Player player, PlayerSkillData data) {
			// Passes only when the id resolves to an item and the inventory holds at least count
			// of it.
			Item vero = BuiltInRegistries.ITEM.get(item);
			return vero != null && player.getInventory().countItem(vero) >= count;
		}

		@Override
		public void paga(ServerPlayer player) {
			if (!consume) {
				return;
			}
			Item vero = BuiltInRegistries.ITEM.get(item);
			if (vero == null) {
				return;
			}
			// Takes from slots in container order until count is reached; if fewer are present, it
			// takes what it finds and stops after the last slot.
			int restano = count;
			for (int i = 0; i < player.getInventory().getContainerSize() && restano > 0; i++) {
				net.minecraft.world.item.ItemStack stack = player.getInventory().getItem(i);
				if (!stack.isEmpty() && stack.is(vero)) {
					// With count 10 and stacks of 4 and 64, the first slot is emptied and 6 items
					// come from the second.
					int preso = Math.min(restano, stack.getCount());
					stack.shrink(preso);
					restano -= preso;
				}
			}
		}

		@Override
		public Component descrizione() {
			return Component.translatable(consume ? "gui.rpgskilltree.skill.req_item_pay" : "gui.rpgskilltree.skill.req_item",
					count, nome(item));
		}

		@Override
		public int[] progresso(Player player, PlayerSkillData data) {
			Item vero = BuiltInRegistries.ITEM.get(item);
			// Reports 0 held when the id does not resolve to an item.
			return new int[]{ vero == null ? 0 : player.getInventory().countItem(vero), count };
		}
	}

	/**
	 * Display name for an item id: the item's hover name when the registry has the id, otherwise
	 * the id text itself.
	 */
	private static Component nome(ResourceLocation id) {
		// An id absent from the registry goes straight to the literal text without calling get.
		Item vero = BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id) : null;
		return vero == null ? Component.literal(id.toString()) : new net.minecraft.world.item.ItemStack(vero).getHoverName();
	}

	/**
	 * Registra tutti i requisiti predefiniti.
	 */
	public static void registraTuttiIDiSerie() {
		// Each key here must match the record's tipo(), because encoding writes tipo() and
		// decoding looks up the codec by that key.
		SkillRequirement.registra(CRAFT, Craft.CODEC);
		SkillRequirement.registra(ADVANCEMENT, Advancement.CODEC);
		SkillRequirement.registra(LIVELLI, XpLevel.CODEC);
		SkillRequirement.registra(OGGETTO, InInventory.CODEC);
	}
}
