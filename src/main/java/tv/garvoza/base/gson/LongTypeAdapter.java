/*
 * Same two-step parse as the int adapter, with long: Long.valueOf first, then a double parse cast
 * to long.
 */
package tv.garvoza.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的 long 解析，规则同 IntTypeAdapter
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = NumberText.read(in);
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                // Handles decimals and exponents: "12.0" gives 12 and "1.9e3" gives 1900, while
                // digits beyond the long range saturate to Long.MAX_VALUE.
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }
}
