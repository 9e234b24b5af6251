// Small working replacement of DataFixerUpper's Codec: encodes a value into any DynamicOps format and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    /** The value, and what is left of the input (always ops.empty() here). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    Codec<String> STRING = new CodecBase<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String v) {
            return DataResult.success(ops.createString(v));
        }

        <T> DataResult<String> leggi(DynamicOps<T> ops, T in) {
            return ops.getStringValue(in);
        }
    };
    Codec<Boolean> BOOL = new CodecBase<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean v) {
            return DataResult.success(ops.createBoolean(v));
        }

        <T> DataResult<Boolean> leggi(DynamicOps<T> ops, T in) {
            return ops.getBooleanValue(in);
        }
    };
    /**
     * Only STRING, BOOL, INT, FLOAT and DOUBLE are given here, while DataFixerUpper's Codec also
     * offers LONG, SHORT, BYTE and other primitive codecs.
     */
    Codec<Integer> INT = numero(Number::intValue);
    Codec<Float> FLOAT = numero(Number::floatValue);
    Codec<Double> DOUBLE = numero(Number::doubleValue);

    private static <N extends Number> Codec<N> numero(Function<Number, N> converti) {
        return new CodecBase<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N v) {
                return DataResult.success(ops.createNumeric(v));
            }

            <T> DataResult<N> leggi(DynamicOps<T> ops, T in) {
                return ops.getNumberValue(in).map(converti);
            }
        };
    }

    /** The value, with the errors gathered so far (a partial result if there are any). */
    private static <R> DataResult<R> finito(R valore, List<String> errori) {
        return errori.isEmpty() ? DataResult.success(valore) : DataResult.error(() -> String.join("; ", errori), valore);
    }

    /** Bad elements are dropped and reported; the good ones are kept as a partial result. */
    default Codec<List<A>> listOf() {
        Codec<A> el = this;
        return new CodecBase<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> in) {
                List<String> err = new ArrayList<>();
                List<T> out = new ArrayList<>();
                for (A a : in) el.encodeStart(ops, a).resultOrPartial(err::add).ifPresent(out::add);
                return finito(ops.createList(out), err);
            }

            <T> DataResult<List<A>> leggi(DynamicOps<T> ops, T in) {
                return ops.getList(in).flatMap(lista -> {
                    List<String> err = new ArrayList<>();
                    List<A> out = new ArrayList<>();
                    for (T t : lista) el.parse(ops, t).resultOrPartial(err::add).ifPresent(out::add);
                    return finito(List.copyOf(out), err);
                });
            }
        };
    }

    /** A map with string keys (the key codec must encode to a string); bad entries are dropped and reported. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> chiavi, Codec<V> valori) {
        return new CodecBase<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> in) {
                List<String> err = new ArrayList<>();
                Map<String, T> out = new LinkedHashMap<>();
                in.forEach((k, v) -> chiavi.encodeStart(ops, k).flatMap(ops::getStringValue).resultOrPartial(err::add)
                        .ifPresent(s -> valori.encodeStart(ops, v).mapError(e -> s + ": " + e).resultOrPartial(err::add)
                                .ifPresent(t -> out.put(s, t))));
                return finito(ops.createMap(out), err);
            }

            <T> DataResult<Map<K, V>> leggi(DynamicOps<T> ops, T in) {
                return ops.getMap(in).flatMap(mappa -> {
                    List<String> err = new ArrayList<>();
                    Map<K, V> out = new LinkedHashMap<>();
                    mappa.forEach((s, t) -> chiavi.parse(ops, ops.createString(s)).resultOrPartial(err::add)
                            .ifPresent(k -> valori.parse(ops, t).mapError(e -> s + ": " + e).resultOrPartial(err::add)
                                    .ifPresent(v -> out.put(k, v))));
                    return finito(Collections.unmodifiableMap(out), err);
                });
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    /** Decoding may fail (to gives an error); encoding cannot. */
    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        Codec<A> base = this;
        return new CodecBase<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B in) {
                return base.encodeStart(ops, from.apply(in));
            }

            <T> DataResult<B> leggi(DynamicOps<T> ops, T in) {
                return base.parse(ops, in).flatMap(to);
            }
        };
    }

    /** Required field: "No key name in ..." when missing, "name: ..." when its value is wrong. */
    default MapCodec<A> fieldOf(String nome) {
        Codec<A> c = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> mappa) {
                T t = mappa.get(nome);
                if (t == null) return DataResult.error(() -> "No key " + nome + " in " + ops.createMap(mappa));
                return c.parse(ops, t).mapError(e -> nome + ": " + e);
            }

            public <T> DataResult<Map<String, T>> encode(A in, DynamicOps<T> ops, Map<String, T> mappa) {
                return c.encodeStart(ops, in).mapError(e -> nome + ": " + e).map(t -> {
                    mappa.put(nome, t);
                    return mappa;
                });
            }
        };
    }

    /** Missing (or ops.empty()) reads as Optional.empty(), which is left out when encoding. */
    default MapCodec<Optional<A>> optionalFieldOf(String nome) {
        MapCodec<A> campo = fieldOf(nome);
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> mappa) {
                T t = mappa.get(nome);
                return t == null || t.equals(ops.empty()) ? DataResult.success(Optional.empty()) : campo.decode(ops, mappa).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> in, DynamicOps<T> ops, Map<String, T> mappa) {
                return in.isPresent() ? campo.encode(in.get(), ops, mappa) : DataResult.success(mappa);
            }
        };
    }

    /** Missing reads as the default; a value equal to the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String nome, A predefinito) {
        return optionalFieldOf(nome).xmap(o -> o.orElse(predefinito), a -> Objects.equals(a, predefinito) ? Optional.empty() : Optional.of(a));
    }

    /**
     * A map holding the key (its value read with this codec) beside the fields of the MapCodec that
     * codec(key) gives. Encoding writes the key first, from type(value).
     */
    default <E> Codec<E> dispatch(String chiave, Function<? super E, ? extends A> tipo, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new CodecBase<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E in) {
                A t = tipo.apply(in);
                MapCodec<E> mc = (MapCodec<E>) codec.apply(t);
                if (mc == null) return DataResult.error(() -> "Unknown type: " + t);
                Map<String, T> mappa = new LinkedHashMap<>();
                return self.encodeStart(ops, t).flatMap(k -> {
                    mappa.put(chiave, k);
                    return mc.encode(in, ops, mappa);
                }).map(ops::createMap);
            }

            <T> DataResult<E> leggi(DynamicOps<T> ops, T in) {
                return ops.getMap(in).flatMap(mappa -> self.fieldOf(chiave).decode(ops, mappa).flatMap(t -> {
                    MapCodec<? extends E> mc = codec.apply(t);
                    if (mc == null) return DataResult.error(() -> "Unknown type: " + t);
                    return mc.decode(ops, mappa).map(e -> e);
                }));
            }
        };
    }

    /** Both MapCodecs read from and write into the same map. */
    static <F, S> MapCodec<Pair<F, S>> mapPair(MapCodec<F> primo, MapCodec<S> secondo) {
        return new MapCodec<>() {
            public <T> DataResult<Pair<F, S>> decode(DynamicOps<T> ops, Map<String, T> mappa) {
                return primo.decode(ops, mappa).flatMap(f -> secondo.decode(ops, mappa).map(s -> Pair.of(f, s)));
            }

            public <T> DataResult<Map<String, T>> encode(Pair<F, S> in, DynamicOps<T> ops, Map<String, T> mappa) {
                return primo.encode(in.getFirst(), ops, mappa).flatMap(m -> secondo.encode(in.getSecond(), ops, m));
            }
        };
    }
}
