/*
 * Abstract base with a status code and message; SUCCESS names the code value 1.
 */
package io.agora.vlive.protocol.model.response;

public abstract class Response {
    public int code;
    public String msg;

    public static final int SUCCESS = 1;

    @Override
    public String toString() {
        return "code: " + code + " msg: " + msg;
    }
}
