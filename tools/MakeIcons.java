/*
 * Writes the placeholder button images (src/main/res/drawable-xhdpi/*.png): each is one solid shape
 * (rounded box or circle) with one short word or sign on it, drawn at 2x the dp size so it stays
 * crisp on xhdpi. Images the app tints with PorterDuff SRC_IN (thumbs, editor directions) get the
 * word as a transparent cut-out, as the tint keeps only the alpha; the others get dark text.
 * Usage, from the project root: java tools/MakeIcons.java
 */
import java.awt.*;
import java.awt.font.GlyphVector;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class MakeIcons {
    static final Color DARK = new Color(0x1E2A38);
    static final Color CUT = null; // text punched out of the shape
    static final File OUT = new File("src/main/res/drawable-xhdpi");
    static Font font;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf"));
        OUT.mkdirs();
        //   name                          dp w, h  shape colour  circle  word      text colour
        make("ic_menu",                    40, 40, 0xB0B8C0,     false,  "MENU",   DARK);
        make("ic_update",                  40, 40, 0x2EAD4B,     false,  "UPDATE", DARK);
        make("ic_hud_off",                 40, 40, 0xFF9100,     true,   "OFF",    DARK);
        make("ic_thumb_up",                20, 20, 0xFFFFFF,     true,   "+",      CUT);
        make("ic_thumb_down",              20, 20, 0xFFFFFF,     true,   "-",      CUT);
        make("ic_onboard_computer_reset",  20, 20, 0xB0B8C0,     true,   "\u21BA", DARK);
        make("editor_speed_down",          32, 32, 0xF39C12,     false,  "-",      DARK);
        make("editor_speed_up",            32, 32, 0x2EAD4B,     true,   "+",      DARK);
        make("editor_dir_front",           48, 28, 0xFFFFFF,     false,  "FRONT",  CUT);
        make("editor_dir_rear",            48, 28, 0xFFFFFF,     false,  "REAR",   CUT);
        make("editor_dir_front_and_rear",  48, 28, 0xFFFFFF,     false,  "BOTH",   CUT);
    }

    static void make(String name, int wdp, int hdp, int rgb, boolean circle, String word, Color text) throws Exception {
        int w = wdp * 2, h = hdp * 2;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setColor(new Color(rgb));
        int r = Math.min(w, h) / 4;
        g.fill(circle ? new Ellipse2D.Double(0, 0, w, h) : new RoundRectangle2D.Double(0, 0, w, h, r, r));
        if (text == CUT) g.setComposite(AlphaComposite.Clear); else g.setColor(text);
        if (word.equals("+") || word.equals("-")) {
            // plus / minus as two crisp bars, 1/6 of the size thick and 4/7 long
            int t = Math.round(w / 6f / 2) * 2, len = Math.round(w * 4 / 7f / 2) * 2;
            g.fillRect((w - len) / 2, (h - t) / 2, len, t);
            if (word.equals("+")) g.fillRect((w - t) / 2, (h - len) / 2, t, len);
        } else {
            // largest size whose outline fits the inner box (the inscribed square for a circle)
            double boxW = circle ? w * 0.68 : w - 8, boxH = circle ? h * 0.68 : h * 0.6;
            Shape s = null;
            for (float size = h; size > 4; size -= 0.5f) {
                GlyphVector gv = font.deriveFont(size).createGlyphVector(g.getFontRenderContext(), word);
                s = gv.getOutline();
                Rectangle2D b = s.getBounds2D();
                if (b.getWidth() <= boxW && b.getHeight() <= boxH) break;
            }
            Rectangle2D b = s.getBounds2D();
            g.fill(AffineTransform.getTranslateInstance(w / 2.0 - b.getCenterX(), h / 2.0 - b.getCenterY()).createTransformedShape(s));
        }
        g.dispose();
        ImageIO.write(img, "png", new File(OUT, name + ".png"));
    }
}
