/*
 * Compresses and decompresses data in the zlib format with java.util.zip streams. compress always
 * uses the best compression level, and decompress accepts either a byte array or a stream.
 */
package com.sylalin.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ZlibUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources finishes the deflater and writes the trailer
        // before bos is read.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bos, new Deflater(Deflater.BEST_COMPRESSION))) {
            out.write(data);
        }
        return bos.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        return decompress(new ByteArrayInputStream(data));
    }

    public static byte[] decompress(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads 1 KB at a time until the end of the stream. The given stream is not closed here,
        // so it stays the caller's to close.
        InflaterInputStream in = new InflaterInputStream(is);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }
}
