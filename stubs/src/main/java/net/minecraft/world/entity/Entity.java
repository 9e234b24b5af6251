// Stand-in for Minecraft 1.21.1's Entity (with NeoForge's data attachments): a thing in a level with a position and a UUID.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Only a level, UUID, position, yaw and attachments are kept, where the game's Entity also has an
 * entity type, motion, a bounding box and ticking.
 */
public abstract class Entity {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    /**
     * This only stores the point, where the game's setPos also moves the bounding box and updates
     * the block and chunk position.
     */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public void sendSystemMessage(Component message) {
    }

    /** NeoForge: the attached value, made from the type's default the first time. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    /** NeoForge: sets the attached value; gives the previous one. */
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    /** NeoForge: the attachments that have a codec, by their registered id (null if none). */
    public CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.codec() != null && id != null) encode(type, value).ifPresent(t -> tag.put(id.toString(), t));
        });
        return tag.isEmpty() ? null : tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> java.util.Optional<net.minecraft.nbt.Tag> encode(AttachmentType<T> type, Object value) {
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    /** NeoForge: reads back what serializeAttachments wrote; unknown or unreadable entries are skipped. */
    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.codec() != null) decode(type, tag.get(key));
        }
    }

    private <T> void decode(AttachmentType<T> type, net.minecraft.nbt.Tag value) {
        Codec<T> codec = type.codec();
        codec.parse(NbtOps.INSTANCE, value).result().ifPresent(v -> attachments.put(type, v));
    }
}
