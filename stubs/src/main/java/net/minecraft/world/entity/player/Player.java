// Stand-in for Minecraft 1.21.1's Player (with NeoForge's openMenu with extra data): inventory, experience, name, open menu.
package net.minecraft.world.entity.player;

import java.util.Collection;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Player extends LivingEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger("Player");
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    /** The open menu, or null when only the player's own inventory is open. */
    public AbstractContainerMenu containerMenu;

    public Player(Level level, UUID uuid, String name) {
        super(level);
        setUUID(uuid);
        this.name = name;
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /** Shown over the hotbar (actionBar) or in chat; the server and client players show it. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds (or with a negative amount removes) experience points, moving through levels. */
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = (int) Math.clamp((long) totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0) {
            float left = experienceProgress * getXpNeededForNextLevel();
            boolean had = experienceLevel > 0;
            giveExperienceLevels(-1);
            experienceProgress = had ? 1 + left / getXpNeededForNextLevel() : 0;
        }
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    /** Throws the stack on the ground (there are no item entities here: it is logged and gone). */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        if (!stack.isEmpty()) LOGGER.info("{} dropped {}", name, stack);
    }

    /** NeoForge: opens the menu and sends the extra data to the client's menu constructor (the server player does; this one does nothing). */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    /** The server player unlocks them in its recipe book. */
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        return 0;
    }
}
