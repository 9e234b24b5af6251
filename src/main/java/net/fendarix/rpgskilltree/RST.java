package net.fendarix.rpgskilltree;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.fendarix.rpgskilltree.api.SkillApiHolder;
import net.fendarix.rpgskilltree.registry.RSTAttachments;
import net.fendarix.rpgskilltree.registry.RSTBlockEntityTypes;
import net.fendarix.rpgskilltree.registry.RSTBlocks;
import net.fendarix.rpgskilltree.registry.RSTMenuTypes;
import net.fendarix.rpgskilltree.registry.RSTSounds;
import net.fendarix.rpgskilltree.skill.RSTConfig;

/**
 * Punto di ingresso di RPG: SkillTree sul lato comune.
 */
@Mod(RSTConstants.MOD_ID)
public class RST {

    /**
     * NeoForge passes the mod event bus here, so everything below is registered on the mod bus and
     * not on the game bus.
     */
    public RST(IEventBus eventBus, ModContainer container) {
        RSTBlocks.register(eventBus);
        RSTBlockEntityTypes.register(eventBus);

        // Il contenitore del Poste di Spedizione e i suoni delle sue animazioni.
        RSTMenuTypes.register(eventBus);
        RSTSounds.register(eventBus);

        // Gli allegati del mod.
        RSTAttachments.register(eventBus);

        // La Capability del Poste di Spedizione si registra a parte, con un listener.
        eventBus.addListener(net.fendarix.rpgskilltree.registry.RSTBlockEntityTypes::registerCapabilities);

        // I pacchetti tra client e server si registrano al bus del mod.
        eventBus.addListener(net.fendarix.rpgskilltree.skill.net.RSTPayloads::register);

        // I listener di questa classe stanno sul bus del mod.
        eventBus.register(this);

        // Faccio partire la configurazione.
        container.registerConfig(ModConfig.Type.SERVER, RSTConfig.SPEC);

        // Il ponte a Wan Pack Config, solo se il mod c'è: lo guardo prima di toccarlo.
        if (ModList.get().isLoaded("wan_pack_config")) {
            // WpcPonte is only referenced inside registraPacchetto, so its class is not loaded
            // when the mod is missing.
            registraPacchetto();
        }

        // L'API per gli altri mod.
        SkillApiHolder.metti(new net.fendarix.rpgskilltree.skill.SkillApiImpl());

        // I premi e i requisiti di serie.
        net.fendarix.rpgskilltree.skill.reward.Rewards.registraTuttiIDiSerie();
        net.fendarix.rpgskilltree.skill.gate.Requirements.registraTuttiIDiSerie();
    }

    /**
     * Registra il ponte a Wan Pack Config. Sta in un metodo a parte, così la
     * classe del ponte si tocca solo quando il mod c'è.
     */
    private static void registraPacchetto() {
        net.fendarix.rpgskilltree.skill.WpcPonte.registra();
    }

    /**
     * Mette il Poste di Spedizione nella scheda dei blocchi funzionali.
     */
    @SubscribeEvent
    private void creativa(BuildCreativeModeTabContentsEvent event) {
        // ResourceKey instances are interned, so == correctly matches the functional blocks tab.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(RSTBlocks.DISPATCH_POST_ITEM.get());
        }
    }
}
