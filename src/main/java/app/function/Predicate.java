/*
 * Declares Predicate, a FunctionBase subtype that adds no members of its own.
 */
package app.function;

import base.FunctionBase;

public interface Predicate extends FunctionBase {
}
