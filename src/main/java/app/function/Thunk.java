/*
 * Declares Thunk, a FunctionBase subtype whose invoke takes no arguments.
 */
package app.function;

import base.FunctionBase;

public interface Thunk extends FunctionBase {
    Object invoke();
}
