/*
 * Pretty-prints text that parses as a JSON object or array with INDENT spaces, or on one line when
 * compact. Other text, including text that opens with a brace or bracket but fails to parse, is
 * returned untouched; null becomes the string "null".
 */
package cn.alrebex.it.logger.format;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 JSON 文本格式化输出；不是 JSON 的文本原样返回
 */
public class JsonFormatter {
    private static final int INDENT = 4;

    public String format(String text, boolean compact) {
        if (text == null) {
            return "null";
        }
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                JSONObject json = new JSONObject(trimmed);
                return compact ? json.toString() : json.toString(INDENT);
            }
            if (trimmed.startsWith("[")) {
                JSONArray json = new JSONArray(trimmed);
                return compact ? json.toString() : json.toString(INDENT);
            }
        } catch (JSONException e) {
            return text;
        }
        return text;
    }
}
