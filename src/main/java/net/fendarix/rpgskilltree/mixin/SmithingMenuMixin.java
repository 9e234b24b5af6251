package net.fendarix.rpgskilltree.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.fendarix.rpgskilltree.skill.RecipeLock;
import net.fendarix.rpgskilltree.skill.SkillTreeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Banco da forgiatura: conta gli oggetti presi dal risultato e nasconde il risultato
 * quando la ricetta è bloccata per il giocatore.
 */
@Mixin(SmithingMenu.class)
public class SmithingMenuMixin {

    /**
     * Runs after vanilla onTake and counts only on the server, recording the taken item's registry
     * id and stack count. Empty stacks are ignored.
     */
    @Inject(method = "onTake", at = @At("TAIL"))
    private void mp$contaCraft(Player player, ItemStack stack, CallbackInfo ci) {
        if (player instanceof ServerPlayer sp && !stack.isEmpty()) {
            SkillTreeManager.segnaCraft(sp, BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount());
        }
    }

    /**
     * At TAIL, vanilla has already filled the result slot, so a locked recipe's output is cleared
     * only after it was set.
     */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void mp$nascondiSeBloccata(CallbackInfo ci) {
        // The cast through Object is needed because the compiler sees the mixin class. At runtime
        // this is the SmithingMenu, which the accessor applies to via ItemCombinerMenu.
        ItemCombinerMenuAccessor accesso = (ItemCombinerMenuAccessor) (Object) this;
        // il controllo si fa solo lato server
        if (accesso.mp$player().level().isClientSide) {
            return;
        }
        ResultContainer risultato = accesso.mp$resultSlots();
        RecipeHolder<?> ricetta = risultato.getRecipeUsed();
        // A null recipe means nothing matched, so there is nothing to lock.
        if (ricetta != null && RecipeLock.bloccata(accesso.mp$player(), ricetta)) {
            // ricetta bloccata: niente ricetta usata e slot del risultato vuoto
            risultato.setRecipeUsed(null);
            risultato.setItem(0, ItemStack.EMPTY);
        }
    }

}
