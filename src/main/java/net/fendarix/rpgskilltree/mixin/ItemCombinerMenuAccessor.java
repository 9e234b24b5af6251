/*
 * Mixin accessor interface exposing ItemCombinerMenu's private resultSlots and player fields; code
 * can cast a menu instance to this type to read them.
 */
package net.fendarix.rpgskilltree.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * rende leggibili i campi privati di ItemCombinerMenu a SmithingMenuMixin.
 */
@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {

    @Accessor("resultSlots")
    ResultContainer mp$resultSlots();

    @Accessor("player")
    Player mp$player();
}
