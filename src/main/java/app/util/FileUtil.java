/*
 * Reads an entire file into one byte array sized from the file's reported length, filling it with
 * repeated reads and failing if the stream ends before the array is full.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class FileUtil {

    public static byte[] readFileBytes(String fileName) throws IOException {
        File file = new File(fileName);
        long len = file.length();
        // A Java array can hold at most Integer.MAX_VALUE bytes, so larger files return null
        // instead of throwing, and callers must check for null.
        if (len > Integer.MAX_VALUE) {
            System.out.println("file too big...");
            return null;
        }
        FileInputStream fi = new FileInputStream(file);
        try {
        byte[] buffer = new byte[(int) len];
        int offset = 0;
        int numRead = 0;
        // Each read may return fewer bytes than asked for, so the loop keeps reading until the
        // buffer is full or read returns -1 at end of stream.
        while (offset < buffer.length
                && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;
        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
            throw new IOException("Could not completely read file "
                    + file.getName());
        }
        return buffer;
        } finally {
            fi.close();
        }
    }

}
