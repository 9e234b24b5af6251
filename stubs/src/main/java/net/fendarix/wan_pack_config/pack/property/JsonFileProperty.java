// Small working replacement of Wan Pack Config's JsonFileProperty: a pack setting read from one JSON file of the pack.
package net.fendarix.wan_pack_config.pack.property;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import org.slf4j.LoggerFactory;

public abstract class JsonFileProperty<T> {
    private final String file;

    protected JsonFileProperty(String file) {
        this.file = file;
    }

    /** The file's name inside the pack folder. */
    public String file() {
        return file;
    }

    public abstract T getDefault();

    public abstract T read(JsonElement json);

    /** A property decoded with a codec; an undecodable file gives the default. */
    public abstract static class CodecBased<T> extends JsonFileProperty<T> {
        protected CodecBased(String file) {
            super(file);
        }

        public abstract Codec<T> codec();

        @Override
        public T read(JsonElement json) {
            return codec().parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(err -> LoggerFactory.getLogger("wan_pack_config").error("{}: {}", file(), err))
                    .orElseGet(this::getDefault);
        }
    }
}
