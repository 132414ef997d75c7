package text;

/**
 * Makes typed chat text safe for the server: characters outside the basic plane (emoji and the
 * like) are written as \\uXXXX escapes of their UTF-16 halves; everything else is kept.
 */
public abstract class TextEncoder {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c)) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
