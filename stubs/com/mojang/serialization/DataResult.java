// Stand-in for the DataFixerUpper codec library: the outcome of a decode or encode, a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new Error<>(message, Optional.of(partial));
    }

    default Optional<R> result() {
        return this instanceof Success<R> success ? Optional.ofNullable(success.value()) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> error ? Optional.of(error) : Optional.empty();
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        return switch (this) {
            case Success<R> success -> success(function.apply(success.value()));
            case Error<R> error -> new Error<R2>(error.messageSupplier(), error.partialValue().map(function));
        };
    }

    default <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
        if (this instanceof Success<R> success) {
            return function.apply(success.value());
        }
        Error<R> error = (Error<R>) this;
        if (error.partialValue().isEmpty()) {
            return new Error<>(error.messageSupplier(), Optional.empty());
        }
        DataResult<R2> next = function.apply(error.partialValue().get());
        Supplier<String> message = next instanceof Error<R2> nextError
                ? join(error.messageSupplier(), nextError.messageSupplier())
                : error.messageSupplier();
        return new Error<>(message, next.resultOrPartial());
    }

    default <R2, R3> DataResult<R3> apply2(BiFunction<? super R, ? super R2, ? extends R3> function, DataResult<R2> other) {
        if (this instanceof Success<R> first && other instanceof Success<R2> second) {
            return success(function.apply(first.value(), second.value()));
        }
        Optional<R> first = this.resultOrPartial();
        Optional<R2> second = other.resultOrPartial();
        Optional<R3> partial = first.isPresent() && second.isPresent()
                ? Optional.of(function.apply(first.get(), second.get()))
                : Optional.empty();
        Optional<Supplier<String>> firstMessage = this.error().map(Error::messageSupplier);
        Optional<Supplier<String>> secondMessage = other.error().map(Error::messageSupplier);
        Supplier<String> message = firstMessage.isPresent() && secondMessage.isPresent()
                ? join(firstMessage.get(), secondMessage.get())
                : firstMessage.or(() -> secondMessage).get();
        return new Error<>(message, partial);
    }

    default DataResult<R> mapError(UnaryOperator<String> function) {
        if (this instanceof Error<R> error) {
            return new Error<>(() -> function.apply(error.message()), error.partialValue());
        }
        return this;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> action) {
        this.result().ifPresent(action);
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) {
        this.error().ifPresent(action);
        return this;
    }

    default R getOrThrow() {
        return this.getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exceptionFactory) throws E {
        if (this instanceof Success<R> success) {
            return success.value();
        }
        throw exceptionFactory.apply(((Error<R>) this).message());
    }

    default Optional<R> resultOrPartial() {
        return switch (this) {
            case Success<R> success -> Optional.ofNullable(success.value());
            case Error<R> error -> error.partialValue();
        };
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        this.error().ifPresent(error -> onError.accept(error.message()));
        return this.resultOrPartial();
    }

    private static Supplier<String> join(Supplier<String> first, Supplier<String> second) {
        return () -> first.get() + "; " + second.get();
    }

    /**
     * In DataFixerUpper a success also carries a Lifecycle, but this stub holds only the value.
     */
    record Success<R>(R value) implements DataResult<R> {
        @Override
        public String toString() {
            return "DataResult.Success[" + this.value + "]";
        }
    }

    /**
     * In DataFixerUpper an error also carries a Lifecycle, but this stub holds only the message
     * supplier and the optional partial value.
     */
    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return this.messageSupplier.get();
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + this.message() + "'" + this.partialValue.map(value -> ": " + value).orElse("") + "]";
        }
    }
}
