// Stand-in for Minecraft 1.21.1's NbtIo: reads and writes a CompoundTag as a JSON file (numbers keep their value, not their width).
package net.minecraft.nbt;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {
    }

    /**
     * Writes pretty-printed JSON text, while the game's NbtIo.write writes binary NBT.
     */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(toJson(tag)), StandardCharsets.UTF_8);
    }

    /**
     * Reads that JSON text back; the game reads binary NBT.
     */
    public static CompoundTag read(Path file) throws IOException {
        return (CompoundTag) fromJson(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
    }

    public static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag c) {
            JsonObject o = new JsonObject();
            c.tags.forEach((k, v) -> o.add(k, toJson(v)));
            return o;
        }
        if (tag instanceof ListTag l) {
            JsonArray a = new JsonArray();
            for (Tag t : l) a.add(toJson(t));
            return a;
        }
        if (tag instanceof NumericTag n) return new JsonPrimitive(n.getAsNumber());
        return new JsonPrimitive(tag.getAsString());
    }

    public static Tag fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) c.put(e.getKey(), fromJson(e.getValue()));
            return c;
        }
        if (json.isJsonArray()) {
            ListTag l = new ListTag();
            for (JsonElement e : json.getAsJsonArray()) l.add(fromJson(e));
            return l;
        }
        if (json.isJsonNull()) return EndTag.INSTANCE;
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return ByteTag.valueOf((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isString()) return StringTag.valueOf(p.getAsString());
        String s = p.getAsString();
        if (s.contains(".") || s.contains("e") || s.contains("E")) return DoubleTag.valueOf(p.getAsDouble());
        long v = p.getAsLong();
        return v == (int) v ? IntTag.valueOf((int) v) : LongTag.valueOf(v);
    }
}
