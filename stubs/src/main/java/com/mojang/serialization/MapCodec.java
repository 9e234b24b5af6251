// Small working replacement of DataFixerUpper's MapCodec: reads and writes some keys of a map (fields of a record).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map);

    /** Puts this codec's keys into map and gives map back. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> map);

    /** The whole value as a map of its own. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new CodecBase<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A in) {
                return self.encode(in, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            <T> DataResult<A> leggi(DynamicOps<T> ops, T in) {
                return ops.getMap(in).flatMap(m -> self.decode(ops, m));
            }
        };
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> map) {
                return self.decode(ops, map).map(to);
            }

            public <T> DataResult<Map<String, T>> encode(B in, DynamicOps<T> ops, Map<String, T> map) {
                return self.encode(from.apply(in), ops, map);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
