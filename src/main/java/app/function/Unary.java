/*
 * Declares Unary, a FunctionBase subtype whose invoke takes one Object argument.
 */
package app.function;

import base.FunctionBase;

public interface Unary extends FunctionBase {
    Object invoke(Object value);
}
