// Small working replacement of DataFixerUpper's DataResult: a value, an error, or both (a partial value kept beside the error).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final Optional<R> valore;      // also present when partial
    private final Supplier<String> errore; // null on success

    private DataResult(Optional<R> valore, Supplier<String> errore) {
        this.valore = valore;
        this.errore = errore;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(Optional.of(partial), message);
    }

    /** The value, only when there is no error. */
    public Optional<R> result() {
        return errore == null ? valore : Optional.empty();
    }

    /** The error message, if any. */
    public Optional<String> error() {
        return Optional.ofNullable(errore).map(Supplier::get);
    }

    /** Reports the error (if any) and gives the value, partial or whole. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (errore != null) onError.accept(errore.get());
        return valore;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> eccezione) throws E {
        if (errore != null) throw eccezione.apply(errore.get());
        return valore.get();
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return new DataResult<>(valore.map(f), errore);
    }

    /** A partial value goes on through f; both errors are kept. */
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        if (valore.isEmpty()) return new DataResult<>(Optional.empty(), errore);
        DataResult<U> dopo = f.apply(valore.get());
        Supplier<String> a = errore, b = dopo.errore;
        return new DataResult<>(dopo.valore, a == null ? b : b == null ? a : () -> a.get() + "; " + b.get());
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return errore == null ? this : new DataResult<>(valore, () -> f.apply(errore.get()));
    }
}
