/*
 * Packs text into an in-memory ZIP archive and unpacks it again, and deflates raw bytes into a
 * zlib stream. compress writes the string as one entry, while decompress and decompressData read
 * back only the first entry of an archive, as a String or as raw bytes. Each ZIP method returns
 * null on null input or when an IOException is caught, and closes its streams in finally whether
 * or not the work succeeded.
 */
package cn.com.lorvenix.javacore.v11.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩/解压工具类
 */
public final class ZipUtil {

    /**
     * 压缩字符串（返回byte数组）
     * 
     * @param input 被压缩的字符串
     * @return 压缩后的数据，失败时为 null
     */
    public final static byte[] compress(String input) {
        if (input == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        ZipOutputStream zout = null;
        byte[] zipbuffer = null;
        try {
            out = new ByteArrayOutputStream();
            zout = new ZipOutputStream(out);
            // The archive holds one entry named "0"; the readers below take only the first entry,
            // so this is the one they return.
            zout.putNextEntry(new ZipEntry("0"));
            // String.getBytes() with no argument encodes in the platform default charset, and
            // decompress decodes with that same default, so a round trip on one device gives back
            // the same text.
            zout.write(input.getBytes());
            zout.closeEntry();
            // finish writes the ZIP central directory into out without closing it; taking the
            // array before this would give an archive with no end records.
            zout.finish();
            zipbuffer = out.toByteArray();
        }
        catch (IOException e) {
        }
        finally {
            if (zout != null) {
                try {
                    zout.close();
                }
                catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                }
            }
        }
        // Stays null if any step threw, because zipbuffer is assigned only after finish succeeds.
        return zipbuffer;
    }

    /**
     * 把byte数组，解压缩成字符串
     * 
     * @param buffer
     * @return 解压后的字符串，失败时为 null
     */
    public final static String decompress(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream out = null;
        ZipInputStream zin = null;
        String decompressed = null;
        try {
            out = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(buffer);
            zin = new ZipInputStream(bis);
            // Positions the stream at the first entry only; read then returns -1 at the end of
            // that entry, so later entries are never read.
            zin.getNextEntry();
            byte[] bytes = new byte[1024];
            int length = 0;
            // Copies in 1024-byte chunks into a growing buffer, so the entry size need not be
            // known in advance.
            while ((length = zin.read(bytes)) != -1) {
                out.write(bytes, 0, length);
            }
            // Decodes with the platform default charset, the same one compress used to encode.
            decompressed = out.toString();
        }
        catch (IOException e) {
        }
        finally {
            if (zin != null) {
                try {
                    zin.close();
                }
                catch (IOException e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                }
            }
        }
        // Null when the input was null or an IOException was caught before the assignment above.
        return decompressed;
    }

    /**
     * [解压缩Zip包]
     * 
     * @param buffer
     * @return 解压后的数据，失败时为 null
     */
    public final static byte[] decompressData(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream out = null;
        ZipInputStream zin = null;
        byte[] decompressed = null;
        try {
            out = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(buffer);
            zin = new ZipInputStream(bis);
            // Same steps as decompress, but the entry comes back as bytes, so binary content is
            // not run through a charset.
            zin.getNextEntry();
            byte[] bytes = new byte[1024];
            int length = 0;
            while ((length = zin.read(bytes)) != -1) {
                out.write(bytes, 0, length);
            }
            decompressed = out.toByteArray();
        }
        catch (IOException e) {
        }
        finally {
            if (zin != null) {
                try {
                    zin.close();
                }
                catch (IOException e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                }
            }
        }
        return decompressed;
    }

    /**
     * 用 Deflater 压缩数据
     * @param buffer
     * @return 压缩后的数据，buffer 为 null 时返回 null
     */
    public final static byte[] deflateData(byte[] buffer) {
        if (buffer != null) {
            ByteArrayOutputStream bts = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            // With its default Deflater this stream writes zlib-wrapped data, not a ZIP archive,
            // so decompressData cannot read what this method returns.
            DeflaterOutputStream zout = new DeflaterOutputStream(bts);
            int c;
            // Feeds the input one byte at a time; a failing write is printed and the loop goes on
            // with the next byte.
            while ((c = bis.read()) != -1) {
                try {
                    zout.write(c);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                zout.flush();
                // close finishes the deflate stream and writes its trailer into bts;
                // ByteArrayOutputStream still returns its contents after close, so reading it
                // below is valid.
                zout.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            FLog.e("httpThread_lenth:---------------" + bts.toByteArray().length);
            return bts.toByteArray();
        }

        return null;
    }
}
