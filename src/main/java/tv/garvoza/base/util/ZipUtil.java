/*
 * Extracts a zip file entry by entry into a target directory, creating parent folders and copying
 * each entry through one shared 8 KB buffer. It returns true once every entry has been read. On
 * the first I/O error it logs and returns false, leaving any files already written in place.
 */
package tv.garvoza.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压
 */
public class ZipUtil {

    /**
     * 把 zipPath 解压到 targetDir。越出目标目录的条目（如 "../x"）被跳过。
     */
    public boolean unpackZip(String zipPath, File targetDir) {
        ZipInputStream zis = null;
        try {
            // The trailing separator makes the prefix test exact. With base "/data/t/", the
            // entries "../x" and "../t2/x" resolve outside it and are skipped. So is an entry
            // resolving to "/data/t" itself.
            String base = targetDir.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive, so only this entry is copied.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    // Closed in finally so that a failed write still releases the file before the
                    // exception reaches the outer catch.
                    os.close();
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // close swallows its own IOException, so it cannot replace the method's result.
            close(zis);
        }
    }

    private static void close(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
