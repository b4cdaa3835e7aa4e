import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import melnetor.ImageUtil;

/**
 * Resizes args[0] by the whole factor args[2] into the JPEG args[1], then prints its width and height.
 */
public class ResizeExample {

    public static void main(String[] args) throws Exception {
        ImageUtil.resize(args[0], args[1], Integer.parseInt(args[2]));
        BufferedImage img = ImageIO.read(new File(args[1]));
        System.out.println(img.getWidth() + "x" + img.getHeight());
    }
}
