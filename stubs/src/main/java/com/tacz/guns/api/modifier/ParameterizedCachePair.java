/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.modifier;

import java.util.function.DoubleUnaryOperator;

public record ParameterizedCachePair<L, R>(Parameterized left, Parameterized right) {
    /** A modifier with its attachment's parameters bound. */
    public interface Parameterized {
        double eval(double input);
    }

    public static <L, R> ParameterizedCachePair<L, R> of(DoubleUnaryOperator left, DoubleUnaryOperator right) {
        return new ParameterizedCachePair<>(left::applyAsDouble, right::applyAsDouble);
    }
}
