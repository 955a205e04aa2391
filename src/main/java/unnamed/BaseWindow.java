/*
 * Paints the whole splash once, in the constructor, into an off-screen canvas kept in image, and
 * shows it through an ImagePanel content pane. The window takes the size of the picture, or of
 * dimension when no picture loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JWindow;

/**
 * A borderless window showing a picture with a title, a description and lines of text written into
 * an area of it (the splash). A missing picture gives a blank one.
 */
class BaseWindow extends JWindow {
    Image image;

    BaseWindow(Frame f, String brief, String description, String[] tk, Rectangle ar, String name, Rectangle dimension) {
        super(f);
        BufferedImage picture = null;
        // Any read failure leaves picture null. So does a file format ImageIO has no reader for,
        // since read then returns null.
        if (name != null) {
            try {
                picture = ImageIO.read(new File(name));
            } catch (Exception e) {
                picture = null;
            }
        }
        int w = (picture != null) ? picture.getWidth() : dimension.width;
        int h = (picture != null) ? picture.getHeight() : dimension.height;
        BufferedImage canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = canvas.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        if (picture != null) {
            g.drawImage(picture, 0, 0, null);
        }
        g.setColor(Color.black);
        // The rectangle spans w pixels across, from 0 to w - 1, so the border sits on the canvas's
        // outermost pixels.
        g.drawRect(0, 0, w - 1, h - 1);
        g.setFont(new Font("Dialog", Font.BOLD, 18));
        FontMetrics fm = g.getFontMetrics();
        // drawString places text by its baseline, so the first line sits one ascent below ar.y.
        // For example, ar.y 40 and ascent 17 give baseline 57. Each later line moves down one font
        // height of the font then in use.
        int y = ar.y + fm.getAscent();
        g.drawString(brief, ar.x, y);
        y += fm.getHeight();
        g.setFont(new Font("Dialog", Font.PLAIN, 12));
        fm = g.getFontMetrics();
        g.drawString(description, ar.x, y);
        y += fm.getHeight();
        for (int i = 0; i < tk.length; i++) {
            g.drawString(tk[i], ar.x, y);
            y += fm.getHeight();
        }
        g.dispose();
        image = canvas;
        setContentPane(new ImagePanel(this, true));
        // setBounds fixes the size. setLocationRelativeTo(null) then centres the window on the
        // screen, replacing dimension.x and dimension.y.
        setBounds(dimension.x, dimension.y, w, h);
        setLocationRelativeTo(null);
    }
}
