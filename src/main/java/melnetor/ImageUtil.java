/*
 * Enlarges an image file by a whole-number factor and saves it as a JPEG, using static helpers
 * that encode a BufferedImage through ImageIO. resize loads the source with the AWT toolkit and
 * waits on a MediaTracker for the load, then again for the scaling. It paints the result onto an
 * RGB buffer and hands it to encodeJpeg, which delegates to encode; encodePng takes the same path.
 * The class cannot be instantiated.
 */
package melnetor;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class ImageUtil {

    /**
     * Writes with the first writer registered for format; quality, 0.0 to 1.0, applies only if
     * that writer compresses with a type of its own by default (jpg, png). The caller keeps and
     * closes out.
     */
    public static void encode(BufferedImage image, OutputStream out, String format, float quality) throws Exception {

        // ImageIO may offer several writers for a format, but only the first is used, and an
        // unknown format throws before anything is written to out.
        Iterator<ImageWriter> i = ImageIO.getImageWritersByFormatName(format);
        if(!i.hasNext()) {
            throw new UnsupportedOperationException("no " + format + " writers found");
        }

        ImageWriter writer = i.next();
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        if(iwp.canWriteCompressed()) {
            iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // A writer can support compression yet have no current compression type, and setting a
            // quality then would throw IllegalStateException.
            if(iwp.getCompressionType() != null) {
                iwp.setCompressionQuality(quality);
            }
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        IIOImage iioimage = new IIOImage(image, null, null);
        // The writer is disposed and the image stream closed even when write throws.
        try {
            writer.write(null, iioimage, iwp);
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    public static void encodeJpeg(BufferedImage image, OutputStream out, float quality) throws Exception {
        encode(image, out, "jpg", quality);
    }

    public static void encodePng(BufferedImage image, OutputStream out) throws Exception {
        encode(image, out, "png", 1.0f);
    }

    public static void resize(String asImgOrigem, String asImgDestino, int aiQuantidadeAumentar) throws Exception {
        int liwidth = 0;
        int liheight = 0;
        Panel panel = new Panel();
        Image img = panel.getToolkit().getImage(asImgOrigem);
        MediaTracker mt = new MediaTracker(panel);
        mt.addImage(img, 0);
        // This blocks until loading finishes; without it getWidth and getHeight may return -1
        // because the size is not yet known.
        mt.waitForID(0);

        // For example, a 200x100 source with a factor of 3 gives 600x300.
        liwidth = img.getWidth(panel) * aiQuantidadeAumentar;
        liheight = img.getHeight(panel) * aiQuantidadeAumentar;

        // Resize
        img = img.getScaledInstance(liwidth, liheight, Image.SCALE_FAST);
        // getScaledInstance scales lazily, so a fresh tracker waits for the scaled pixels before
        // their size is read below.
        mt = new MediaTracker(panel);
        mt.addImage(img, 0);
        mt.waitForID(0); 
        
        // Cria um BufferedImage para converter para jpg
        int imgWidth = img.getWidth(panel);
        int imgHeight = img.getHeight(panel);
        // The buffer is opaque RGB because JPEG stores no alpha channel.
        BufferedImage bufImg = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = null;
        
        try {
            g = bufImg.createGraphics();
            g.drawImage(img, 0, 0, panel);
        } finally {
            if(g != null) {
                g.dispose();
            }        
        }

        FileOutputStream fos = null;
        try {
        // Cria o arquivo
            fos = new FileOutputStream(asImgDestino);
            ImageUtil.encodeJpeg(bufImg, fos, 0.9f);
        } finally {
            // Se abriu o arquivo, fecha ele.
            if (fos != null) {
                fos.close();
            }
        }
    }

    private ImageUtil() {
        super();
    }
}
