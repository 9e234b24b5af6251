package net.fendarix.rpgskilltree.skill;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Cablaggio eventi lato server. Ogni handler aggancia solo l'evento giusto;
 * il comportamento vero vive nelle classi {@code *Manager}.
 */
@EventBusSubscriber(modid = "rpgskilltree")
public class SkillServerEvents {

    private SkillServerEvents() {}

    /**
     * Il blocco dimensione: il viaggio verso una dimensione bloccata viene
     * annullato e il giocatore avvisato.
     */
    @SubscribeEvent
    public static void viaggioDimensione(EntityTravelToDimensionEvent event) {
        // Only server players are checked; other entities travel freely.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!DimensionLock.bloccata(player, event.getDimension())) return;

        // Prima del cambiamento effettivo: il giocatore non si muove mai.
        event.setCanceled(true);
        DimensionLock.avvisa(player, event.getDimension());
    }

    /** Comandi. */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        SkillCommand.register(event.getDispatcher());
    }

    /** Registra il loader dei JSON dell'albero, così anche {@code /reload} lo rilegge. */
    @SubscribeEvent
    public static void reloadListeners(AddReloadListenerEvent event) {
        // A new loader instance is added each time reload listeners are collected.
        event.addListener(new SkillTreeLoader());
    }

    // -------------------------------------------------------------------------
    // Avvio server / spegnimento.
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void serverStarted(ServerStartedEvent event) {
        // The tree is loaded first, so the recomputation below runs against this server's data.
        SkillTreeManager.load(event.getServer());
        // Ricalcola subito le ricette aperte.
        SkillTreeManager.ricalcolaAperte(event.getServer());
    }

    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        // Salvataggio finale.
        SkillTreeManager.save();
        // Both stores are saved while the server is still running.
        TeamProgress.save();
    }

    // Squadra vista all'ultimo controllo, per giocatore.
    private static final Map<UUID, UUID> squadraDiPrima = new HashMap<>();
    /**
     * Counts server ticks. Reaching 40 triggers a team check, about every two seconds at 20 ticks
     * per second.
     */
    private static int contaTick;

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Runs on every tick, before the 40-tick throttle below.
        TeamProgress.tick();

        // Ogni 40 tick si controlla la squadra di ogni giocatore.
        if (++contaTick < 40) return;
        contaTick = 0;
        MinecraftServer server = event.getServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID adesso = TeamProgress.squadraDi(player);
            UUID prima = squadraDiPrima.get(player.getUUID());
            // A player seen for the first time with no team matches the missing entry (both null),
            // so nothing is synced. A player first seen in a team is synced.
            if (Objects.equals(adesso, prima)) continue;
            squadraDiPrima.put(player.getUUID(), adesso);
            // Entrato o uscito di squadra: si risincronizzano i suoi dati e si
            // ricalcolano le ricette aperte.
            SkillTreeManager.syncData(player);
            // Runs once for every player whose team changed in this check.
            SkillTreeManager.ricalcolaAperte(server);
        }
    }

    /** Registra gli oggetti craftati, per i requisiti di tipo craft. */
    @SubscribeEvent
    public static void crafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getCrafting();
        // Empty result stacks are skipped, so no zero-count craft is recorded.
        if (stack.isEmpty()) return;
        SkillTreeManager.segnaCraft(player,
                BuiltInRegistries.ITEM.getKey(stack.getItem()),
                stack.getCount());
    }

    // -------------------------------------------------------------------------
    // Login / logout / respawn / cambio dimensione.
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        SkillTreeManager.syncAll(player);
        // Da quest'istante il giocatore è uno degli utenti: ricalcolo le ricette aperte.
        SkillTreeManager.ricalcolaAperte(player.getServer());
    }

    @SubscribeEvent
    public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Con lui scompare un utente: si ricalcolano le ricette aperte e si
        // dimentica il suo stato.
        if (event.getEntity() instanceof ServerPlayer player) {
            SkillTreeManager.ricalcolaAperte(player.getServer());
            DimensionLock.dimentica(player.getUUID());
            // With the entry removed, a player who rejoins inside a team is resynced at the next
            // check.
            squadraDiPrima.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // After a respawn, all data is sent to the client again.
            SkillTreeManager.syncAll(player);
        }
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // After a dimension change, all data is sent to the client again.
            SkillTreeManager.syncAll(player);
        }
    }
}
