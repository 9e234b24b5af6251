package net.fendarix.rpgskilltree.registry;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.fendarix.rpgskilltree.skill.PlayerSkillData;

import org.jetbrains.annotations.ApiStatus;

/**
 * registro dei Data Attachments della mod. qui c'è soltanto SKILL_DATA, i dati
 * delle skill che ogni giocatore porta con sé.
 *
 * copyOnDeath(): i dati restano dopo la morte. `.serialize(CODEC)` cosicché
 * si salvino nel mondo.
 */
public class RSTAttachments {

    private RSTAttachments() {}

    private static final DeferredRegister<AttachmentType<?>> REGISTER =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "rpgskilltree");

    /**
     * Players with no saved data get PlayerSkillData.EMPTY. The id "skill_data" is the save key,
     * so renaming it leaves existing saved data unread.
     */
    public static final Supplier<AttachmentType<PlayerSkillData>> SKILL_DATA = REGISTER.register(
            "skill_data", () -> AttachmentType
                    .builder(() -> PlayerSkillData.EMPTY)
                    .serialize(PlayerSkillData.CODEC)
                    .copyOnDeath()
                    .build());

    @ApiStatus.Internal
    public static void register(IEventBus eventBus) {
        // Must be attached to the mod event bus, or SKILL_DATA never resolves.
        REGISTER.register(eventBus);
    }
}
