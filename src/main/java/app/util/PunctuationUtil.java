/*
 * Maps ten Chinese input-method punctuation marks to their ASCII forms one character at a time,
 * with both curly double quotes becoming a straight quote. All other characters are unchanged, and
 * a null text throws.
 */
package app.util;

public abstract class PunctuationUtil {

    /**
     * 将输入法输入的标点转换成英文标点
     */
    public static String normalizePunctuation(String text) {

        text = text.replace('，', ',');
        text = text.replace('。', '.');
        text = text.replace('【', '[');
        text = text.replace('】', ']');
        text = text.replace('？', '?');
        text = text.replace('！', '!');
        text = text.replace('（', '(');
        text = text.replace('）', ')');
        text = text.replace('“', '"');
        return text.replace('”', '"');
    }
}
