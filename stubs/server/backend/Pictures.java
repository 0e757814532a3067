// Part of the backend replacement (see BackendServer): the plain placeholder picture, the
// captcha image it draws, and the check that an upload is a picture.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

/** The PNG pictures the backend stand-in makes: the placeholder, the captcha; and upload checks. */
final class Pictures {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Pictures() { }

    /** A small solid grey square. */
    static byte[] placeholder() {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xB0, 0xB0, 0xB0));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(im);
    }

    /** The code drawn in black on white with a few grey strokes. */
    static byte[] captcha(String code) {
        BufferedImage im = new BufferedImage(140, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, im.getWidth(), im.getHeight());
        Random r = new Random();
        g.setColor(new Color(0xC8, 0xC8, 0xC8));
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i < 4; i++) g.drawLine(r.nextInt(140), r.nextInt(44), r.nextInt(140), r.nextInt(44));
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(code, 12, 32);
        g.dispose();
        return png(im);
    }

    /** Content type and file extension of an uploaded picture, or null when it is not a picture. */
    static String[] kind(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) return new String[]{"image/jpeg", "jpg"};
        if (data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return new String[]{"image/png", "png"};
        if (data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') return new String[]{"image/gif", "gif"};
        return null;
    }

    /** Any other picture ImageIO reads (e.g. BMP) re-encoded as PNG; null when unreadable. */
    static byte[] toPng(byte[] data) {
        try {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(data));
            return im == null ? null : png(im);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] png(BufferedImage im) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
