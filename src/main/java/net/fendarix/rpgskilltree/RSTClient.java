package net.fendarix.rpgskilltree;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.fendarix.rpgskilltree.skill.RecipeLock;
import net.fendarix.rpgskilltree.skill.SkillTreeManager;
import net.fendarix.rpgskilltree.skill.client.ClientSkillState;

/**
 * Punto di ingresso di RPG: SkillTree sul lato client.
 *
 * Con {@code dist = Dist.CLIENT} il server non tocca questa classe, che porta
 * con sé codice grafico.
 */
@Mod(value = RSTConstants.MOD_ID, dist = Dist.CLIENT)
public class RSTClient {

    /**
     * The server never runs this constructor; on the client it runs alongside the one in RST.
     */
    public RSTClient(IEventBus eventBus, ModContainer container) {
        eventBus.register(this);

        // Sul client il blocco delle ricette legge l'albero da ClientSkillState.
        RecipeLock.alberoDelClient(ClientSkillState::tree);
        // e i dati del giocatore da ClientSkillState, per l'API e per RecipeLock.
        SkillTreeManager.datiDelClient(ClientSkillState::data);
    }

    /**
     * Il renderer del Poste di Spedizione.
     */
    @SubscribeEvent
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference builds one renderer from the context the event provides.
        event.registerBlockEntityRenderer(
                net.fendarix.rpgskilltree.registry.RSTBlockEntityTypes.DISPATCH_POST.get(),
                net.fendarix.rpgskilltree.content.block.entity.client.DispatchPostRenderer::new);
    }

    /**
     * I modelli in più che il renderer del Poste di Spedizione disegna a parte.
     */
    @SubscribeEvent
    private void modelliInPiu(ModelEvent.RegisterAdditional event) {
        // These models belong to no block state, so they would not be baked unless registered
        // here, and the renderer could not draw them.
        event.register(net.fendarix.rpgskilltree.content.block.entity.client.DispatchPostRenderer.BASE);
        event.register(net.fendarix.rpgskilltree.content.block.entity.client.DispatchPostRenderer.COPERCHIO);
        event.register(net.fendarix.rpgskilltree.content.block.entity.client.DispatchPostRenderer.TESTA);
    }

    /**
     * Associo il contenitore al suo schermo: quello e' l'unico aggancio tra un
     * tipo di contenitore e l'immagine da mostrare. Senza niente di registrato
     * qui, l'apertura del Poste di Spedizione non avrebbe schermo.
     */
    @SubscribeEvent
    private void registerScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
        event.register(net.fendarix.rpgskilltree.registry.RSTMenuTypes.DISPATCH_POST.get(),
                (menu, inventory, title) ->
                        new net.fendarix.rpgskilltree.content.order.client.DispatchPostScreen(menu, inventory, title));
    }
}
