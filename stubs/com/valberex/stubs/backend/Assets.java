package com.valberex.stubs.backend;

// Stand-in for the app's backend: the binary files it serves, made in memory. Images are small
// solid-colour PNGs; firmware files are Nordic DFU zip packages (manifest.json, .bin, .dat) whose
// image bytes are derived from the component and version, so a file is the same on every start.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Assets {

    /** Time stamp of the zip entries (2024-01-01), so a package has the same bytes on every start. */
    private static final long FIXED_TIME = 1704067200000L;

    private Assets() {}

    /** A size x size PNG of one colour, e.g. "#2E7D32". */
    static byte[] png(String colour, int size) {
        int rgb = Integer.parseInt(colour.replace("#", ""), 16);
        byte[] row = new byte[1 + 3 * size]; // filter byte 0, then RGB triples
        for (int x = 0; x < size; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater(9))) {
            for (int y = 0; y < size; y++) z.write(row);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** True when the bytes start with the PNG signature. */
    static boolean isPng(byte[] bytes) {
        return bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    /** The firmware image of a component ("STM", "BLE", "NRFBL") at a version: size bytes. */
    static byte[] firmwareImage(String component, int firmwareType, int version, int size) {
        byte[] image = new byte[size];
        new Random(component.hashCode() * 31L * 31L + firmwareType * 31L + version).nextBytes(image);
        return image;
    }

    /** CRC-32 of the bytes as 8 upper-case hex digits: the checksum the update answer carries. */
    static String checksum(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return String.format(Locale.ROOT, "%08X", crc.getValue());
    }

    /**
     * A DFU zip package for the Nordic DFU library: the bootloader for "NRFBL", otherwise an
     * application, with an init packet (.dat) that names the component, version and CRC.
     */
    static byte[] dfuZip(String component, int firmwareType, int version, byte[] image) {
        String kind = "NRFBL".equals(component) ? "bootloader" : "application";
        String base = component.toLowerCase(Locale.ROOT) + "_" + version;
        String manifest = "{\"manifest\":{\"" + kind + "\":{\"bin_file\":\"" + base + ".bin\",\"dat_file\":\""
                + base + ".dat\"}}}";
        byte[] init = (component + " type " + firmwareType + " version " + version + " crc " + checksum(image))
                .getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "manifest.json", manifest.getBytes(StandardCharsets.UTF_8));
            entry(zip, base + ".bin", image);
            entry(zip, base + ".dat", init);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(FIXED_TIME);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
