// Stand-in for Minecraft 1.21.1's ComponentSerialization: sends a Component over the wire.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    /**
     * This layout is its own, while the game sends the component codec's NBT form: a translatable
     * flag, the key or text, the arguments (non-components as literal text), the colour ordinal
     * plus one, then the appended parts.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> write(buf, (MutableComponent) c), ComponentSerialization::read);

    private static void write(ByteBuf buf, MutableComponent c) {
        buf.writeBoolean(c.key != null);
        FriendlyByteBuf.writeUtf(buf, c.key != null ? c.key : c.text, Integer.MAX_VALUE);
        FriendlyByteBuf.writeVarInt(buf, c.args.length);
        for (Object a : c.args) write(buf, a instanceof MutableComponent m ? m : Component.literal(String.valueOf(a)));
        FriendlyByteBuf.writeVarInt(buf, c.format == null ? 0 : c.format.ordinal() + 1);
        FriendlyByteBuf.writeVarInt(buf, c.siblings.size());
        for (Component s : c.siblings) write(buf, (MutableComponent) s);
    }

    private static MutableComponent read(ByteBuf buf) {
        boolean translatable = buf.readBoolean();
        String s = FriendlyByteBuf.readUtf(buf, Integer.MAX_VALUE);
        Object[] args = new Object[FriendlyByteBuf.readVarInt(buf)];
        for (int i = 0; i < args.length; i++) args[i] = read(buf);
        MutableComponent c = translatable ? Component.translatable(s, args) : Component.literal(s);
        int format = FriendlyByteBuf.readVarInt(buf);
        if (format > 0) c.withStyle(ChatFormatting.values()[format - 1]);
        for (int n = FriendlyByteBuf.readVarInt(buf); n > 0; n--) c.append(read(buf));
        return c;
    }
}
