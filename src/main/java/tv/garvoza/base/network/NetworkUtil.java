/*
 * Copies a stream into a byte array in 8 KB chunks until read returns -1. An empty stream gives an
 * empty array, and the stream is left open.
 */
package tv.garvoza.base.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络数据读取工具
 */
public class NetworkUtil {

    /**
     * 读完整个流并返回其字节，流由调用者关闭
     */
    public byte[] readInputStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = stream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
