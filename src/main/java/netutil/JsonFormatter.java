/*
 * Pretty-prints JSON text with a two-space indent, so {"a":1} becomes a block whose inner line is
 * "a": 1.
 */
package netutil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 JSON 对象或数组缩进排版，无法解析时原样返回
 */
public class JsonFormatter {

    public static String format(String json) {
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(2);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // 不是合法 JSON，原样输出
        }
        // Text that starts with neither a brace nor a bracket is returned untrimmed, without
        // parsing.
        return json;
    }
}
