/*
 * Tests ImageUtil's encoders and resize by writing a generated image with one ImageUtil call,
 * reading the bytes or file back with ImageIO, and checking size, pixels, file size, error
 * messages or leftover cache files. The cache test changes ImageIO's process-wide cache directory
 * and resets it in finally, so later tests in the same JVM see the default again.
 */
package melnetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilTest {

    /** 40x20, red on the left half, blue on the right, with a fine pattern in the red. */
    private static BufferedImage image() {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                // The blue half is pure 0x0000FF; in the red half the pattern lands in the blue
                // byte, e.g. x=3, y=5 gives 15%7=1, so 0xFF0010.
                image.setRGB(x, y, x >= 20 ? 0x0000FF : 0xFF0000 | (x * y % 7) * 0x10);
            }
        }
        return image;
    }

    private static BufferedImage read(ByteArrayOutputStream out) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 check blue, green and red and skip alpha; each channel may differ by
        // under 40, which absorbs JPEG loss.
        for (int shift = 0; shift < 24; shift += 8) {
            int e = expected >> shift & 0xFF;
            int a = actual >> shift & 0xFF;
            assertTrue(Math.abs(e - a) < 40, Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual));
        }
    }

    @Test
    void encodeWritesNamedFormatOrThrows() throws Exception {
        for (String format : new String[] {"png", "gif"}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageUtil.encode(image(), out, format, 0.5f);
            BufferedImage back = read(out);
            assertEquals(40, back.getWidth(), format);
            assertEquals(20, back.getHeight(), format);
            // getRGB reports alpha too, so opaque blue reads back as 0xFF0000FF; (30,10) lies in
            // the flat blue half, where the test expects even GIF to give the exact colour.
            assertEquals(0xFF0000FF, back.getRGB(30, 10), format);
        }
        for (String format : new String[] {"nope", ""}) {
            Exception e = assertThrows(UnsupportedOperationException.class,
                    () -> ImageUtil.encode(image(), new ByteArrayOutputStream(), format, 1.0f));
            // For the empty name the expected message has two spaces: "no  writers found".
            assertEquals("no " + format + " writers found", e.getMessage());
        }
    }

    @Test
    void encodeClosesItsCacheWhenTheWriteFails(@TempDir File cache) throws Exception {
        ImageIO.setCacheDirectory(cache);
        try {
            BufferedImage argb = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
            // The test expects encodeJpeg to throw for this four-channel ARGB image.
            assertThrows(Exception.class, () -> ImageUtil.encodeJpeg(argb, new ByteArrayOutputStream(), 1.0f));
            // An empty directory shows that any cache file opened for the failed write was
            // removed.
            assertEquals(0, cache.list().length);
        } finally {
            ImageIO.setCacheDirectory(null);
        }
    }

    @Test
    void encodeJpegAppliesQuality() throws Exception {
        ByteArrayOutputStream low = new ByteArrayOutputStream();
        ByteArrayOutputStream high = new ByteArrayOutputStream();
        ImageUtil.encodeJpeg(image(), low, 0.1f);
        ImageUtil.encodeJpeg(image(), high, 1.0f);
        BufferedImage back = read(high);
        assertEquals(40, back.getWidth());
        assertEquals(20, back.getHeight());
        // Only the size is compared for quality 0.1; lower quality must give strictly fewer bytes.
        assertTrue(low.size() < high.size(), low.size() + " < " + high.size());
    }

    @Test
    void encodePngKeepsEveryPixel() throws Exception {
        BufferedImage image = image();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageUtil.encodePng(image, out);
        BufferedImage back = read(out);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                // Exact equality is required because PNG must not change any pixel.
                assertEquals(image.getRGB(x, y), back.getRGB(x, y));
            }
        }
    }

    @Test
    void resizeMultipliesEachSide(@TempDir Path dir) throws Exception {
        File in = dir.resolve("in.png").toFile();
        File out = dir.resolve("out.jpg").toFile();
        ImageIO.write(image(), "png", in);
        ImageUtil.resize(in.getPath(), out.getPath(), 3);
        BufferedImage back = ImageIO.read(out);
        // Factor 3 turns 40x20 into 120x60.
        assertEquals(120, back.getWidth());
        assertEquals(60, back.getHeight());
        assertNear(0xFF0000, back.getRGB(1, 1));
        // x=100 scales back to about 33, inside the blue half, while (1,1) comes from the red
        // corner.
        assertNear(0x0000FF, back.getRGB(100, 30));
    }
}
