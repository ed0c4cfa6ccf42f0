// Stand-in for the DataFixerUpper codec library: a value that is either a left (L) or a right (R).
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Either<L, R> {
    private final boolean isLeft;
    private final L left;
    private final R right;

    private Either(boolean isLeft, L left, R right) {
        this.isLeft = isLeft;
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(true, value, null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(false, null, value);
    }

    public static <U> U unwrap(Either<? extends U, ? extends U> either) {
        return either.isLeft ? either.left : either.right;
    }

    /**
     * A left holding null gives an empty Optional here, unlike DataFixerUpper, whose left side
     * uses Optional.of and throws on null.
     */
    public Optional<L> left() {
        return this.isLeft ? Optional.ofNullable(this.left) : Optional.empty();
    }

    public <T> T map(Function<? super L, ? extends T> leftFunction, Function<? super R, ? extends T> rightFunction) {
        return this.isLeft ? leftFunction.apply(this.left) : rightFunction.apply(this.right);
    }

    public Either<L, R> ifLeft(Consumer<? super L> action) {
        if (this.isLeft) {
            action.accept(this.left);
        }
        return this;
    }

    public Either<L, R> ifRight(Consumer<? super R> action) {
        if (!this.isLeft) {
            action.accept(this.right);
        }
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Either<?, ?> either
                && this.isLeft == either.isLeft
                && Objects.equals(this.left, either.left)
                && Objects.equals(this.right, either.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.isLeft, this.left, this.right);
    }

    @Override
    public String toString() {
        return this.isLeft ? "Left[" + this.left + "]" : "Right[" + this.right + "]";
    }
}
