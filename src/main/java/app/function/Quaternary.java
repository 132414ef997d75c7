/*
 * Declares Quaternary, a FunctionBase subtype whose invoke takes four Object arguments.
 */
package app.function;

import base.FunctionBase;

public interface Quaternary extends FunctionBase {
    Object invoke(Object first, Object second, Object third, Object fourth);
}
