// Stand-in for Minecraft 1.21.1's ItemStack: an item and a count (no data components).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

/**
 * OPTIONAL_STREAM_CODEC writes the count and then the item's resource location, where vanilla
 * writes a numeric registry id and the stack's component changes. getMaxStackSize reads the item's
 * default here, since no stack component can change it.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, s) -> {
        FriendlyByteBuf.writeVarInt(buf, s.getCount());
        if (!s.isEmpty()) ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.ITEM.getKey(s.getItem()));
    }, buf -> {
        int count = FriendlyByteBuf.readVarInt(buf);
        return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.STREAM_CODEC.decode(buf)), count);
    });

    private final Item item;
    private int count;

    private ItemStack(Void nothing) {
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int i = Math.min(n, getCount());
        ItemStack out = copyWithCount(i);
        shrink(i);
        return out;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.getTag(tag).map(set -> set.stream().anyMatch(h -> h.value() == getItem())).orElse(false);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    /** Same item (stacks carry no components here). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
