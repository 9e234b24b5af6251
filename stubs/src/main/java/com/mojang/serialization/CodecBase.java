// Small working replacement of DataFixerUpper's codecs: the base of the codecs that read a whole value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** decode pairs the value with ops.empty(). */
abstract class CodecBase<A> implements Codec<A> {
    abstract <T> DataResult<A> leggi(DynamicOps<T> ops, T input);

    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return leggi(ops, input).map(a -> Pair.of(a, ops.empty()));
    }
}
