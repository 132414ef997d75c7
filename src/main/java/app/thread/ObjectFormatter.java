/*
 * Subtype of Formatter that declares no members of its own.
 */
package app.thread;

import app.format.Formatter;

public interface ObjectFormatter extends Formatter {}
