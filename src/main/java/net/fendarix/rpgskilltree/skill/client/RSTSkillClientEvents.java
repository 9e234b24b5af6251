/*
 * Registers the skill-tree key on the mod bus, polls it after every client tick to open the tree
 * screen, and wipes the cached client skill state when the player leaves a server. The key only
 * reports presses once the nested mod-bus listener has registered it.
 */
package net.fendarix.rpgskilltree.skill.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Client: la GUI dell'albero (aperta di norma dal tasto K) e la pulizia dello stato all'uscita
 * dal server.
 */
@EventBusSubscriber(modid = "rpgskilltree", value = Dist.CLIENT)
public class RSTSkillClientEvents {
    private RSTSkillClientEvents() {}

    /** Il tasto dell'albero — K di default. */
    public static final KeyMapping OPEN_SKILL_TREE = new KeyMapping(
            "key.rpgskilltree.skill_tree", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_K,
            "key.categories.rpgskilltree");

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Drains every press queued since the last tick, so none carry over to a later tick.
        while (OPEN_SKILL_TREE.consumeClick()) {
            // Presses made with no player or with another screen open are still consumed, just
            // ignored.
            if (mc.player != null && mc.screen == null)
                mc.setScreen(new SkillTreeScreen());
        }
    }

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Without this, the previous server's skills and advancements would show on the next one.
        ClientSkillState.clear();
    }

    /**
     * Key registration is a mod-bus event, so it needs this separate subscriber from the game-bus
     * handlers above.
     */
    @EventBusSubscriber(modid = "rpgskilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN_SKILL_TREE);
        }
    }
}
