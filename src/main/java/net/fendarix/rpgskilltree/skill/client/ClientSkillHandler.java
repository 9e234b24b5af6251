/*
 * Applies server-to-client skill messages. Each handler defers its work through the payload
 * context's enqueueWork so that it runs on the client main thread. It stores the received tree,
 * player data, edit flag or advancement list in ClientSkillState. For tree and data updates it
 * also notifies an open SkillTreeScreen so the screen can refresh, and the open message replaces
 * the current screen with a new SkillTreeScreen.
 */
package net.fendarix.rpgskilltree.skill.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.fendarix.rpgskilltree.skill.net.AdvancementListPayload;
import net.fendarix.rpgskilltree.skill.net.OpenSkillTreePayload;
import net.fendarix.rpgskilltree.skill.net.SyncSkillDataPayload;
import net.fendarix.rpgskilltree.skill.net.SyncSkillTreePayload;

/** Handler dei messaggi server → client: aggiornamento stato + apertura schermata. */
@OnlyIn(Dist.CLIENT)
public class ClientSkillHandler {

    private ClientSkillHandler() {}

    public static void onTree(SyncSkillTreePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The tree is stored before the callback, so an open screen finds the new value in
            // ClientSkillState when it is notified.
            ClientSkillState.setTree(payload.tree());
            if (Minecraft.getInstance().screen instanceof SkillTreeScreen screen) {
                screen.onTreeSynced();
            }
        });
    }

    public static void onData(SyncSkillDataPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientSkillState.setData(payload.data());
            // Edit mode arrives in the same payload as the data, so both are stored before the
            // screen hears of either.
            ClientSkillState.setEditMode(payload.editMode());
            if (Minecraft.getInstance().screen instanceof SkillTreeScreen screen) {
                screen.onDataSynced();
            }
        });
    }

    public static void onOpen(OpenSkillTreePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new SkillTreeScreen()));
    }

    public static void onAdvancements(AdvancementListPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientSkillState.setTraguardi(payload.voci()));
    }
}
