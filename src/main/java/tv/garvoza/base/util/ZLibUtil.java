/*
 * Compresses and decompresses byte arrays in the zlib format with java.util.zip. Output is pulled
 * in 1 KB chunks until the stream reports that it has finished.
 */
package tv.garvoza.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib 压缩/解压（直播接口的返回体为 zlib 压缩数据）
 */
public class ZLibUtil {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The output buffer starts at the input's size and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        // Because finish was called, deflate keeps emitting until the whole input and the zlib
        // trailer are written. end then frees the native memory.
        while (!deflater.finished()) {
            int len = deflater.deflate(buffer);
            out.write(buffer, 0, len);
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * 数据不是完整的 zlib 流时抛出 IOException
     */
    public static byte[] decompress(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 16);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int len = inflater.inflate(buffer);
                // On a truncated stream, inflate would return 0 forever. This check turns that
                // case, or a stream that needs a preset dictionary, into an IOException.
                if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("zlib data is incomplete");
                }
                out.write(buffer, 0, len);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
