/*
 * Declares Ternary, a FunctionBase subtype whose invoke takes three Object arguments.
 */
package app.function;

import base.FunctionBase;

public interface Ternary extends FunctionBase {
    Object invoke(Object first, Object second, Object third);
}
