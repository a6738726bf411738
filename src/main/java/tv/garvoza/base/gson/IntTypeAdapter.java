/*
 * Parses through NumberText, then tries Integer.valueOf and, if that fails, a double parse cast to
 * int.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的 int 解析：数字或数字字符串都接受，空串和无法解析的值按 0，null 保持 null
 * （基本类型字段遇 null 时保持默认值）。
 */
public class IntTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = NumberText.read(in);
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                // The cast truncates toward zero and saturates: "3.7" gives 3, "-3.7" gives -3,
                // and "3000000000" gives 2147483647.
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                // Reached only when neither parse accepts the text, for example "abc".
                return 0;
            }
        }
    }
}
