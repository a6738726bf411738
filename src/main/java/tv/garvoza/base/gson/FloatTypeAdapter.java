/*
 * Same flow as the double adapter but with Float.valueOf: "2.5" gives 2.5f and "" gives 0f, while
 * a value too large for float, such as "1e50", parses to infinity instead of failing.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的 float 解析，规则同 IntTypeAdapter
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        out.value(value);
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            return Float.valueOf(NumberText.read(in));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
