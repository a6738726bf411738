/*
 * Turns the next token into trimmed text for the numeric adapters; a number token yields its
 * literal text, while an object or array makes nextString throw.
 */
package tv.garvoza.base.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * 把当前的数字、字符串或布尔值读成去掉首尾空白的文本（true 为 "1"，false 为 "0"）
 */
class NumberText {

    static String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.BOOLEAN) {
            return in.nextBoolean() ? "1" : "0";
        }
        return in.nextString().trim();
    }
}
