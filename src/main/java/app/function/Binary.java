/*
 * Declares Binary, a FunctionBase subtype whose invoke takes two Object arguments.
 */
package app.function;

import base.FunctionBase;

public interface Binary extends FunctionBase {
    Object invoke(Object first, Object second);
}
