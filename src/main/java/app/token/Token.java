/*
 * Immutable holder for one string value, set once in the constructor.
 */
package app.token;

public final class Token {
    private final String value;

    public Token(String value) {
        this.value = value;
    }
}
