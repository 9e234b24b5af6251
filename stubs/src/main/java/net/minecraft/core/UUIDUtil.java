// Stand-in for Minecraft 1.21.1's UUIDUtil: UUID codecs (four ints, or the dashed text).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {
    }

    /**
     * A list of four ints here; the game's codec uses an int stream, stored as an int array.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(l -> l.size() != 4
            ? DataResult.error(() -> "Input is not a list of 4 elements")
            : DataResult.success(new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL)),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                    (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
        }
    }, UUID::toString);
}
