/*
 * Copies an aapt package zip entry by entry, patching resource ids along the way. resources.arsc
 * goes through table(), which grows the data and returns a new array. Entries ending in .xml whose
 * first chunk type reads 0x0003 are patched in place by xml(), through a ByteBuffer that wraps the
 * same array. Both walkers read chunk headers little-endian and step by each chunk's size field,
 * passing typed values to value() and raw ids to id(). Only id() changes bytes, and only for ids
 * whose top byte is FROM; every other entry is written back unchanged with its compression method.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.*;

/**
 * Build tool: Debian's aapt writes package id 0x7f; R.java gives 0x59. This rewrites the package
 * byte of every resource id in resources.arsc and in the compiled XML files of an aapt package,
 * walking the chunk structure, and adds the library chunk that maps 0x59 to the package's name.
 * Usage: java ResPackageId.java in.ap_ out.ap_
 */
public class ResPackageId {
    static final int FROM = 0x7f, TO = 0x59;

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            // readAllBytes reads only up to the end of the current entry, so each pass handles one
            // whole entry.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                String name = e.getName();
                if (name.equals("resources.arsc")) data = table(data);
                else if (name.endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) xml(order(data), 0);
                ZipEntry o = new ZipEntry(name);
                o.setMethod(e.getMethod());
                // ZipOutputStream needs size, compressed size and CRC before a STORED entry is
                // written, and table() may have changed the length; other methods have these
                // computed while writing.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static ByteBuffer order(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Rewrites an id at pos when its package byte is aapt's. */
    static void id(ByteBuffer b, int pos) {
        int v = b.getInt(pos);
        // Keeps the low 24 bits (type and entry index), e.g. 0x7f020001 becomes 0x59020001, while
        // an id such as 0x01010000 stays as it is.
        if ((v >>> 24) == FROM) b.putInt(pos, (TO << 24) | (v & 0xffffff));
    }

    /** A Res_value at pos: only references and attributes (plain and dynamic) hold ids. */
    static void value(ByteBuffer b, int pos) {
        // The data type is the byte at offset 3 of the 8-byte value, after its 16-bit size and a
        // reserved byte; the id is the data word at offset 4.
        int type = b.get(pos + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) id(b, pos + 4);
    }

    static byte[] table(byte[] data) {
        ByteBuffer b = order(data);
        // Top-level chunks start after the table header and run to the total size at offset 4;
        // stepping by each chunk's size skips string pools whole.
        int tableHeader = b.getShort(2) & 0xffff, pos = tableHeader, end = b.getInt(4);
        int pkgStart = -1, pkgSize = 0;
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200) {
                pkgStart = pos;
                pkgSize = size;
                if (b.getInt(pos + 8) == FROM) b.putInt(pos + 8, TO);
                int header = b.getShort(pos + 2) & 0xffff;
                // Walks the package's child chunks; only type chunks hold entries, so all others
                // are passed over.
                for (int c = pos + header; c < pos + size; c += b.getInt(c + 4)) {
                    if ((b.getShort(c) & 0xffff) == 0x0201) typeChunk(b, c);
                }
            }
            pos += size;
        }
        // The library chunk, appended to the (single) package chunk: 0x59 -> the package's name.
        ByteBuffer lib = ByteBuffer.allocate(12 + 4 + 256).order(ByteOrder.LITTLE_ENDIAN);
        // Header: type 0x0203, header size 12 (chunk header plus the count), 272 bytes in total,
        // one entry; the entry is TO followed by the 256-byte name field at offset 12 of the
        // package chunk.
        lib.putShort((short) 0x0203).putShort((short) 12).putInt(lib.capacity()).putInt(1).putInt(TO);
        lib.put(data, pkgStart + 12, 256);
        byte[] result = new byte[data.length + lib.capacity()];
        // pkgStart and pkgSize describe the last package chunk seen, and the library chunk is
        // spliced in at its end so that it becomes that package's last child.
        int pkgEnd = pkgStart + pkgSize;
        System.arraycopy(data, 0, result, 0, pkgEnd);
        System.arraycopy(lib.array(), 0, result, pkgEnd, lib.capacity());
        System.arraycopy(data, pkgEnd, result, pkgEnd + lib.capacity(), data.length - pkgEnd);
        ByteBuffer r = order(result);
        // Both sizes grow by 272 because the new chunk lies inside the package chunk, which lies
        // inside the table; a 10000-byte table becomes 10272 bytes.
        r.putInt(4, result.length);
        r.putInt(pkgStart + 4, pkgSize + lib.capacity());
        return result;
    }

    static void typeChunk(ByteBuffer b, int c) {
        // Flags at offset 9, entry count at 12, and the entries' start at 16 relative to the
        // chunk; the offset reading below assumes one plain 32-bit offset per entry.
        int header = b.getShort(c + 2) & 0xffff, flags = b.get(c + 9) & 0xff;
        int count = b.getInt(c + 12), entries = c + b.getInt(c + 16);
        if ((flags & 0x03) != 0) throw new IllegalStateException("sparse or 16-bit type offsets not handled");
        for (int i = 0; i < count; i++) {
            int off = b.getInt(c + header + 4 * i);
            // An offset of -1 marks an entry with no value in this type chunk's configuration.
            if (off == -1) continue;
            int e = entries + off, size = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff;
            if ((eflags & 0x0001) == 0) {
                // A simple entry is followed by a single value right after its own header of size
                // bytes.
                value(b, e + size);
                continue;
            }
            // A complex entry holds its parent's id at offset 8 and its map count at 12; each map
            // is 12 bytes, a 4-byte attribute id and then an 8-byte value.
            id(b, e + 8);
            int n = b.getInt(e + 12);
            for (int m = 0, map = e + size; m < n; m++, map += 12) {
                id(b, map);
                value(b, map + 4);
            }
        }
    }

    static void xml(ByteBuffer b, int start) {
        int end = start + b.getInt(start + 4);
        for (int c = start + (b.getShort(start + 2) & 0xffff); c < end; c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff, header = b.getShort(c + 2) & 0xffff;
            if (type == 0x0180) {
                // The resource map is a flat array of ids, 4 bytes each, up to the chunk's end.
                for (int p = c + header; p < c + b.getInt(c + 4); p += 4) id(b, p);
            } else if (type == 0x0102) {
                // The element extension holds attribute start, size and count at offsets 8, 10 and
                // 12, and each attribute's typed value sits 12 bytes into it.
                int ext = c + header, attrStart = b.getShort(ext + 8) & 0xffff;
                int attrSize = b.getShort(ext + 10) & 0xffff, attrCount = b.getShort(ext + 12) & 0xffff;
                for (int a = 0; a < attrCount; a++) value(b, ext + attrStart + a * attrSize + 12);
            } else if (type == 0x0104) {
                // Character data keeps its typed value after a 4-byte string index.
                value(b, c + header + 4);
            }
        }
    }
}
