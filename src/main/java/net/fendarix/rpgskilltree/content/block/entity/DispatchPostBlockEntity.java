package net.fendarix.rpgskilltree.content.block.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.fendarix.rpgskilltree.content.order.Order;
import net.fendarix.rpgskilltree.inventory.DispatchPostMenu;
import net.fendarix.rpgskilltree.registry.RSTBlockEntityTypes;
import net.fendarix.rpgskilltree.skill.DispatchSettings;
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.SkillTree;
import net.fendarix.rpgskilltree.skill.SkillTreeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Il cuore del Poste di Spedizione: il magazzino a nove caselle, le commesse
 * in corso, e l'animazione di coperchio e corriere.
 */
public class DispatchPostBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * This is the number of storage slots and also the number of order places; CASELLE is the same
     * value.
     */
    public static final int POSTI = 9;

    /** Quante caselle ha il magazzino. */
    public static final int CASELLE = POSTI;

    /** Ogni quanti tick il server fa avanzare le commesse. */
    private static final int OGNI_QUANTI_TICK = 10;
    /**
     * The same list codec serves both the save data and the update tag sent to clients.
     */
    private static final Codec<List<Order>> ORDINI_CODEC = Order.CODEC.listOf();

    /**
     * Le nove caselle del magazzino.
     */
    private final ItemStackHandler inventario = new ItemStackHandler(POSTI) {
        @Override
        protected void onContentsChanged(int slot) {
            // Changes made through the handler mark the chunk dirty, so the inventory gets saved.
            DispatchPostBlockEntity.this.setChanged();
        }
    };

    /**
     * Le commesse di questo giro, una per posto.
     */
    private final List<Order> ordini = new ArrayList<>();

    // ▸ i tick contati fino al prossimo giro
    private int contaTick;

    // ══ il coperchio e il corriere: solo per l'animazione sul client ══════ //
    private float apertura;

    /**
     * These values from the previous tick let apertura(partialTick) and presenza(partialTick)
     * interpolate smoothly between ticks.
     */
    private float aperturaPrima;

    /**
     * Quanto si vede il corriere: 0 quando è in viaggio, 1 quando è a casa.
     */
    private float presenza = 1f;

    private float presenzaPrima = 1f;

    // Quanti hanno il menu aperto; arriva al client con il block event 1.
    private int aperti;

    public DispatchPostBlockEntity(BlockPos pos, BlockState state) {
        super(RSTBlockEntityTypes.DISPATCH_POST.get(), pos, state);
    }

    public ItemStackHandler getInventario() {
        return inventario;
    }

    public List<Order> getOrdini() {
        return ordini;
    }

    /** Quanto è aperto il coperchio, tra un tick e l'altro. */
    public float apertura(float partialTick) {
        return net.minecraft.util.Mth.lerp(partialTick, aperturaPrima, apertura);
    }

    /** Quanto si vede il corriere, tra un tick e l'altro. */
    public float presenza(float partialTick) {
        return net.minecraft.util.Mth.lerp(partialTick, presenzaPrima, presenza);
    }

    /** Qualcuno ha aperto il menu. */
    public void apri() {
        cambiaAperti(1);
    }

    /** Qualcuno ha chiuso il menu. */
    public void chiudi() {
        cambiaAperti(-1);
    }

    // Conta chi apre e chi chiude: il suono parte solo col primo che apre e con l'ultimo che chiude.
    private void cambiaAperti(int quanti) {
        if (level == null || level.isClientSide) {
            return;
        }
        int prima = aperti;
        // The count is clamped at 0, so an extra close cannot drive it negative.
        aperti = Math.max(0, aperti + quanti);
        // Block event 1 carries the new count; triggerEvent stores it on the server and on every
        // client.
        level.blockEvent(worldPosition, getBlockState().getBlock(), 1, aperti);
        // The sound plays only when the count goes from 0 to open and from open back to 0, not on
        // every viewer.
        if (prima == 0 && aperti > 0) {
            verso(impostazioni().effetti().suonoApertura());
        } else if (prima > 0 && aperti == 0) {
            verso(impostazioni().effetti().suonoChiusura());
        }
    }

    private void verso(SoundEvent suono) {
        if (level == null) {
            return;
        }
        // Pitch is random between 0.9 and 1.0.
        level.playSound(null, worldPosition, suono, SoundSource.BLOCKS, 0.5F,
                level.getRandom().nextFloat() * 0.1F + 0.9F);
    }

    @Override
    public boolean triggerEvent(int id, int dato) {
        // Returning true for id 1 lets the server forward the event to clients.
        if (id == 1) {
            aperti = dato;
            return true;
        }
        return super.triggerEvent(id, dato);
    }

    // ══ Il tempo che passa ═══════════════════════════════════ //

    public static void tick(Level level, BlockPos pos, BlockState state, DispatchPostBlockEntity be) {
        if (level.isClientSide) {
            // sul client solo l'animazione: le commesse le decide il server
            be.animaCoperchio();
            return;
        }

        // contaTick is not saved, so after a load it restarts from 0.
        be.contaTick++;
        if (be.contaTick < OGNI_QUANTI_TICK) return;
        be.contaTick = 0;

        boolean cambiato = be.adeguaPosti();
        cambiato |= be.correggiTipiNonAperti();

        // The index is adjusted when a place is removed, so the loop continues with the order that
        // shifted into it.
        for (int i = 0; i < be.ordini.size(); i++) {
            Order ordine = be.ordini.get(i);
            if (ordine.stato() != Order.Stato.IN_VIAGGIO) continue;

            // Travel time drops by 10 every step. For example, with 25 ticks the values go 25 → 15
            // → 5 → delivered, which is 30 ticks in all.
            int restano = ordine.ticks() - OGNI_QUANTI_TICK;
            if (restano > 0) {
                be.ordini.set(i, ordine.con(Order.Stato.IN_VIAGGIO, restano));
            } else {
                // Delivery runs before the order is replaced, because consegna reads the sender
                // from it.
                be.consegna(ordine, be.tipo(ordine.type()));
                be.sbuffaAlRitorno();
                // al posto della commessa consegnata ne arriva una nuova; se non ce n'è, il posto sparisce
                Order nuovo = be.nuovaProposta(be.tipoACaso(), 0);
                if (nuovo == null) {
                    be.ordini.remove(i--);
                } else {
                    be.ordini.set(i, nuovo);
                }
                // al ritorno si rinnovano anche le altre proposte
                be.rinfrescaProposte();
            }
            // Any order in transit changes its remaining ticks at every step, so a sync is always
            // needed.
            cambiato = true;
        }

        if (cambiato) be.sincronizza();
    }

    /** Rinnova tutte le commesse ancora solo proposte. */
    private void rinfrescaProposte() {
        for (int i = 0; i < ordini.size(); i++) {
            if (ordini.get(i).stato() == Order.Stato.PROPOSTO) {
                // If no type is open, the old proposal stays as it is.
                Order nuovo = nuovaProposta(tipoACaso(), 0);
                if (nuovo != null) {
                    ordini.set(i, nuovo);
                }
            }
        }
    }

    // ══ l'animazione di coperchio e corriere ════ //

    private void animaCoperchio() {
        aperturaPrima = apertura;
        float bersaglio = aperti > 0 ? 1f : 0f;
        // At 0.1 per tick the lid opens in 10 ticks; at 0.05 it closes in 20.
        float passo = bersaglio > apertura ? 0.1F : 0.05F; // un po' più svelto ad aprire che a chiudere
        // The value snaps to the target once within one step, so it cannot overshoot and
        // oscillate.
        if (Math.abs(bersaglio - apertura) <= passo) {
            apertura = bersaglio;
        } else {
            apertura += bersaglio > apertura ? passo : -passo;
        }

        // il corriere sparisce mentre è in viaggio e ricompare al ritorno
        presenzaPrima = presenza;
        // On the client this reads the orders received through the update tag.
        float visto = corriereFuori() ? 0f : 1f;
        // At 0.15 per tick the courier fades fully in or out in about 7 ticks.
        if (Math.abs(visto - presenza) <= 0.15F) {
            presenza = visto;
        } else {
            presenza += visto > presenza ? 0.15F : -0.15F;
        }
    }

    /** C'e' un corriere in viaggio? */
    public boolean corriereFuori() {
        for (Order ordine : ordini) {
            if (ordine.stato() == Order.Stato.IN_VIAGGIO) {
                return true;
            }
        }
        return false;
    }

    /** Quanti pezzi di questa riga ci sono nelle caselle. */
    public int quantiCeNeSono(Order.Riga riga) {
        return conta(riga);
    }

    /** Tutto nelle caselle nelle dosi giuste: si può spedire. */
    public boolean prontoDaSpedire(Order ordine) {
        for (Order.Riga riga : ordine.righe()) {
            if (conta(riga) < riga.quantita()) {
                return false;
            }
        }
        return true;
    }

    /** Porta il numero delle commesse a "DispatchSettings.posti". */
    private boolean adeguaPosti() {
        int voluti = impostazioni().posti();
        boolean cambiato = false;

        // Extra places are removed from the end whatever their state.
        while (ordini.size() > voluti) {
            ordini.remove(ordini.size() - 1);
            cambiato = true;
        }
        while (ordini.size() < voluti) {
            Order nuovo = nuovaProposta(tipoACaso(), 0);
            if (nuovo == null) {
                // The list stays short and is topped up again on a later step.
                break; // nessun tipo di punto aperto
            }
            ordini.add(nuovo);
            cambiato = true;
        }
        return cambiato;
    }

    /**
     * Sostituisce le proposte di tipi di punto non aperti con proposte di tipi aperti.
     */
    private boolean correggiTipiNonAperti() {
        List<PointType> aperti = tipiAperti();
        if (aperti.isEmpty()) {
            return false;
        }
        boolean cambiato = false;
        for (int i = 0; i < ordini.size(); i++) {
            Order ordine = ordini.get(i);
            if (ordine.stato() == Order.Stato.PROPOSTO && PointType.trova(aperti, ordine.type()).isEmpty()) {
                // The discard count carries over, so replacing the type does not reset the discard
                // limit.
                Order nuovo = nuovaProposta(aperti.get(level.random.nextInt(aperti.size())), ordine.scarti());
                if (nuovo != null) {
                    ordini.set(i, nuovo);
                    cambiato = true;
                }
            }
        }
        return cambiato;
    }

    /** I tipi di punto aperti, guardando il migliore dei giocatori nel mondo. */
    private List<PointType> tipiAperti() {
        // Only players in this level count. With no players, every type is judged at 0 earned.
        return PointType.aperti(albero().pointTypes(), this::megliodiTutti);
    }

    /** Il massimo dei punti di questo tipo guadagnati da un giocatore del mondo. */
    private int megliodiTutti(String tipo) {
        if (level == null) {
            return 0;
        }
        int massimo = 0;
        for (Player p : level.players()) {
            massimo = Math.max(massimo, SkillTreeManager.data(p).earned(tipo));
        }
        return massimo;
    }

    private SkillTree albero() {
        return SkillTreeManager.tree();
    }

    private DispatchSettings impostazioni() {
        return albero().dispatch();
    }

    private PointType tipo(String id) {
        return albero().pointType(id);
    }

    /** Un tipo aperto a caso, o null se non ce n'è. */
    @Nullable
    private PointType tipoACaso() {
        List<PointType> aperti = tipiAperti();
        return aperti.isEmpty() ? null : aperti.get(level.random.nextInt(aperti.size()));
    }

    /** Una commessa nuova di questo tipo, o null se il tipo manca. */
    @Nullable
    private Order nuovaProposta(@Nullable PointType tipo, int scarti) {
        if (tipo == null) {
            return null;
        }
        // Generation is scaled on the best earned total among players here, not on the player who
        // ships.
        return Order.genera(tipo, impostazioni(), megliodiTutti(tipo.id()), scarti, level.random);
    }

    // ══ Preparare / consumare ════════════════════════════════════════════════ //

    /** Se ci sono tutti i pezzi li consuma; altrimenti non tocca niente. */
    private boolean consumaSePronto(Order ordine) {
        // Everything is checked first and removed only afterwards, so an incomplete order never
        // consumes anything.
        for (Order.Riga riga : ordine.righe()) {
            if (conta(riga) < riga.quantita()) {
                return false;
            }
        }
        for (Order.Riga riga : ordine.righe()) {
            togli(riga, riga.quantita());
        }
        // shrink() on the returned stack bypasses onContentsChanged, so the change has to be
        // marked here.
        setChanged();
        return true;
    }

    private int conta(Order.Riga riga) {
        int totale = 0;
        for (int i = 0; i < inventario.getSlots(); i++) {
            ItemStack stack = inventario.getStackInSlot(i);
            if (riga.combacia(stack)) {
                totale += stack.getCount();
            }
        }
        return totale;
    }

    /** Toglie dalle caselle fino a quanti pezzi della riga. */
    private void togli(Order.Riga riga, int quanti) {
        for (int i = 0; i < inventario.getSlots() && quanti > 0; i++) {
            ItemStack stack = inventario.getStackInSlot(i);
            if (riga.combacia(stack)) {
                // Items are taken from the lowest slot first.
                int preso = Math.min(quanti, stack.getCount());
                stack.shrink(preso);
                quanti -= preso;
            }
        }
    }

    private void consegna(Order ordine, PointType tipo) {
        if (level == null) {
            return;
        }
        // The sender is looked up by UUID among this level's players; if they are offline or
        // elsewhere, the delivery awards nothing.
        Player p = ordine.spedito().map(level::getPlayerByUUID).orElse(null);
        if (p instanceof ServerPlayer serverPlayer) {
            // Each delivery gives exactly one point, whatever the size of the order.
            SkillTreeManager.addPoints(serverPlayer, tipo.id(), 1);
            // true shows the message above the hotbar instead of in chat.
            serverPlayer.displayClientMessage(
                    Component.translatable("message.rpgskilltree.order.delivered", tipo.nome()), true);
        }
    }

    // ══ gesti del giocatore ═══════════════════════ //

    /** Accetta la commessa proposta in questo posto. */
    public void accetta(int posto) {
        if (posto >= 0 && posto < ordini.size()) {
            Order ordine = ordini.get(posto);
            if (ordine.stato() != Order.Stato.PROPOSTO) return;
            ordini.set(posto, ordine.con(Order.Stato.ACCETTATO, 0));
            sincronizza();
        }
    }

    /** Scarta la commessa, se si può, e al suo posto ne propone una nuova. */
    public void scarta(int posto) {
        if (posto >= 0 && posto < ordini.size()) {
            Order ordine = ordini.get(posto);
            if (!ordine.scartabile(impostazioni())) return;

            // The new proposal inherits the discard count plus one.
            Order nuovo = nuovaProposta(tipoACaso(), ordine.scarti() + 1);
            // With no open type the discard is refused and the old proposal stays.
            if (nuovo == null) return;
            ordini.set(posto, nuovo);
            sincronizza();
        }
    }

    /**
     * Spedisce la commessa accettata, se nessun corriere è fuori e i pezzi ci
     * sono tutti: li consuma e manda il corriere in viaggio.
     */
    public void spedisci(int posto, ServerPlayer chi) {
        if (posto >= 0 && posto < ordini.size()) {
            Order ordine = ordini.get(posto);
            if (ordine.stato() != Order.Stato.ACCETTATO) return;
            // Only one courier can be out at a time across all places.
            if (corriereFuori()) {
                return;
            }
            if (!consumaSePronto(ordine)) {
                return;
            }
            // The sender's UUID is stored so consegna can credit them, and the travel time comes
            // from the point type.
            ordini.set(posto, ordine.spedivaLui(chi.getUUID(), tipo(ordine.type()).travelTicks()));
            sbuffaAllaPartenza();
            sincronizza();
        }
    }

    // ══ il fumo e i suoni alla partenza e al ritorno ═════ //

    private void sbuffaAllaPartenza() {
        if (level instanceof ServerLevel server) {
            var effetti = impostazioni().effetti();
            // 32 particles are spread 0.4/0.5/0.4 around the block centre at speed 0.5.
            server.sendParticles(effetti.nuvolaPartenza(),
                    worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                    32, 0.4, 0.5, 0.4, 0.5);
            server.playSound(null, worldPosition, effetti.suonoPartenza(), SoundSource.BLOCKS, 0.7F, 1F);
        }
    }

    private void sbuffaAlRitorno() {
        if (level instanceof ServerLevel server) {
            var effetti = impostazioni().effetti();
            server.sendParticles(effetti.nuvolaRitorno(),
                    worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5,
                    24, 0.35, 0.35, 0.35, 0.4);
            server.playSound(null, worldPosition, effetti.suonoRitorno(), SoundSource.BLOCKS, 0.7F, 1.2F);
        }
    }

    /** Segna il blocco come cambiato e lo manda ai client. */
    private void sincronizza() {
        setChanged();
        if (level != null) {
            // This resends the block to clients, which receive the data from getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ══ Salvataggio ════════════ //

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventario", inventario.serializeNBT(registries));
        // If encoding fails, "Ordini" is left out and the next load starts with no orders.
        ORDINI_CODEC.encodeStart(NbtOps.INSTANCE, ordini).result().ifPresent(t -> tag.put("Ordini", t));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventario")) {
            inventario.deserializeNBT(registries, tag.getCompound("Inventario"));
        }
        // The list is cleared first so a reload replaces the orders instead of appending to them.
        ordini.clear();
        if (tag.contains("Ordini")) {
            Tag lista = tag.get("Ordini");
            DataResult<List<Order>> letto = ORDINI_CODEC.parse(NbtOps.INSTANCE, lista);
            // resultOrPartial keeps whatever parsed and logs the rest as an error.
            letto.resultOrPartial(err -> net.fendarix.rpgskilltree.RSTConstants.LOGGER.error("Ordini illeggibili: {}", err))
                 .ifPresent(ordini::addAll);
        }
    }

    // ══ I dati vanno anche al client ═════════════════════ //

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients get the inventory and orders too, which the screen and the courier animation
        // need.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ══ Il «MenuProvider»: e' questo quello che fa aprire la GUI ══════════════ //

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.rpgskilltree.dispatch_post");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu works on this block entity directly.
        return new DispatchPostMenu(id, inventory, this);
    }
}
