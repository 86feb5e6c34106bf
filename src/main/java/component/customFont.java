/*
 * Draws text from one strip image in which the glyphs of charset sit side by side, each as wide as
 * its entry in charWidths. The constructor turns those widths into each glyph's x position in the
 * strip. The draw methods then find each character's index, clip the screen to one glyph cell, and
 * draw the whole strip shifted so only that glyph shows. Font ids 3 to 5 reuse the strips and
 * widths of ids 2, 0 and 1, recoloured through changeColor. Every draw or width call overwrites
 * the shared textLength field.
 */
package component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// custom font engine

public class customFont {
    private Image fontImage;       // all font images in one
    /**
     * Must hold exactly one width per charset character, in the same order, because the same index
     * selects both the width and the offset.
     */
    private int[] charWidths;       // width for each character
    /**
     * Left edge of each glyph within the strip, which is the running sum of the widths of all
     * earlier glyphs.
     */
    private int[] charOffsets;      // offset for each character
    private String charset;             // all character list
    /**
     * Glyph cell height is the image height less 4, and the clip uses this height, so the bottom 4
     * rows of the strip are never shown.
     */
    public int height;
    /**
     * Scratch copy of the last string's length, overwritten by drawString, drawFullScreenText and
     * stringWidth.
     */
    private int textLength;
    public int iDisplayWidth;

    /**
     * If loadFont returns false nothing else is set, so height stays 0 and charOffsets stays null.
     */
    public customFont(int fontId) {
        if (loadFont(fontId)) {
            height = fontImage.getHeight() - 4;
            textLength = charset.length();
            charOffsets = new int[textLength];

            // x0 is a short, so the total width of the strip must fit in a short.
            short i, x0;

            x0 = 0;
            // Example with font 0: the widths 11, 9 and 9 give offsets 0, 11 and 20.
            for (i = 0; i < textLength; i++) {
                int xc = charWidths[i];
                charOffsets[i] = x0;
                x0 += xc;
            }
        }
    }

    /**
     * Returns true whenever no exception is thrown. Only ids 0 to 5 set an image and widths, so
     * any other id leaves both null.
     */
    private boolean loadFont(int fontId) {
        try {
            // The order of this string is the glyph order in every strip and in every widths
            // array. A character outside it has no glyph.
            charset = "@©®?$&_+-'\"(),./\\:;!<>0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz%*|[]= ";

            switch (fontId) {
                case 0:
                    fontImage = Image.createImage("/custom_font_" + fontId + ".png");

                    charWidths = new int[]{11, 9, 9, 7, 8, 9, 7, 8, 3, 3, 10, 3, 3, 3, 3, 4, 8, 3, 3, 3, 7, 7, 8, 3, 7, 7, 8, 7, 8, 8, 8, 8, 8, 7, 8, 8, 7, 7, 8, 8, 2, 6, 7, 6, 8, 7, 9, 7, 9,
                            7, 7, 8, 8, 8, 10, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 2, 6, 6, 6, 8, 6, 7, 7, 8, 7, 7, 8, 7, 7, 8, 6, 6, 6, 9, 4, 2, 4, 4, 9, 3};
                    break;
                case 1:
                    fontImage = Image.createImage("/custom_font_" + fontId + ".png");

                    charWidths = new int[]{16, 13, 13, 8, 10, 12, 10, 11, 5, 4, 15, 5, 5, 4, 4, 7, 12, 4, 4, 4, 10, 10, 11, 5, 10, 10, 11, 11, 10, 11, 10, 10, 11, 11, 11, 12, 10, 10, 11, 11, 3, 9, 9, 10, 13, 12, 12, 11, 12, 11, 11, 11, 11, 11, 15, 12, 11, 9, 10, 9, 8, 10, 7, 8, 10, 10, 3, 8, 8, 8, 10, 9, 11, 9, 11, 9, 9, 9, 9, 10, 12, 9, 9, 8, 13, 6, 3, 5, 5, 11, 3};
                    break;
                case 2:
                    fontImage = Image.createImage("/custom_font_" + fontId + ".png");

                    charWidths = new int[]{17, 14, 14, 9, 11, 13, 11, 12, 6, 5, 17, 6, 6, 5, 5, 8, 14, 5, 5, 5, 11, 11, 12, 6, 11, 11, 12, 12, 11, 12, 11, 11, 12, 12, 12, 13, 11, 11, 12, 12, 4, 10, 10, 11, 14, 13,
                            14, 12, 13, 12, 12, 12, 12, 12, 16, 13, 12, 10, 11, 10, 9, 11, 8, 9, 11, 11, 4, 9, 9, 9, 11, 10, 12, 10, 12, 10, 10, 10, 10, 11, 13, 10, 10, 9, 14, 7, 4, 6, 6, 12, 4};
                    break;
                case 3:
                    // Uses the strip and widths of id 2 with its white pixels recoloured. Ids 4
                    // and 5 do the same for ids 0 and 1.
                    fontImage = Image.createImage("/custom_font_2" + ".png");
                    fontImage = changeColor(fontImage, 0xffffff, 0xfaab00);     // yellow

                    charWidths = new int[]{17, 14, 14, 9, 11, 13, 11, 12, 6, 5, 17, 6, 6, 5, 5, 8, 14, 5, 5, 5, 11, 11, 12, 6, 11, 11, 12, 12, 11, 12, 11, 11, 12, 12, 12, 13, 11, 11, 12, 12, 4, 10, 10, 11, 14, 13, 14, 12, 13, 12, 12, 12, 12, 12, 16, 13, 12, 10, 11, 10, 9, 11, 8, 9, 11, 11, 4, 9, 9, 9, 11, 10, 12, 10, 12, 10, 10, 10, 10, 11, 13, 10, 10, 9, 14, 7, 4, 6, 6, 12, 4};
                    break;
                case 4:
                    fontImage = Image.createImage("/custom_font_0" + ".png");
                    fontImage = changeColor(fontImage, 0xffffff, 0xfaab00);     // yellow

                    charWidths = new int[]{11, 9, 9, 7, 8, 9, 7, 8, 3, 3, 10, 3, 3, 3, 3, 4, 8, 3, 3, 3, 7, 7, 8, 3, 7, 7, 8, 7, 8, 8, 8, 8, 8, 7, 8, 8, 7, 7, 8, 8, 2, 6, 7, 6, 8, 7, 9, 7, 9,
                            7, 7, 8, 8, 8, 10, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 2, 6, 6, 6, 8, 6, 7, 7, 8, 7, 7, 8, 7, 7, 8, 6, 6, 6, 9, 4, 2, 4, 4, 9, 3};
                    break;
                case 5:
                    fontImage = Image.createImage("/custom_font_1" + ".png");
                    fontImage = changeColor(fontImage, 0xffffff, 0xfaab00);     // yellow

                    charWidths = new int[]{16, 13, 13, 8, 10, 12, 10, 11, 5, 4, 15, 5, 5, 4, 4, 7, 12, 4, 4, 4, 10, 10, 11, 5, 10, 10, 11, 11, 10, 11, 10, 10, 11, 11, 11, 12, 10, 10, 11, 11, 3, 9, 9, 10, 13, 12, 12, 11, 12, 11, 11, 11, 11, 11, 15, 12, 11, 9, 10, 9, 8, 10, 7, 8, 10, 10, 3, 8, 8, 8, 10, 9, 11, 9, 11, 9, 9, 9, 9, 10, 12, 9, 9, 8, 13, 6, 3, 5, 5, 11, 3};
                    break;
            }
            return true;
        } catch (Exception e) {
            // if any error occurs
            return false;
        }
    }

    /**
     * Draws str with its anchor at (xDisplay, yDisplay), reading textAlign as Graphics anchor
     * bits.
     */
    public void drawString(String str, int xDisplay, int yDisplay, Graphics g, int textAlign) {
        int x0 = xDisplay, y0 = yDisplay;

        // RIGHT is tested before LEFT and HCENTER, so it wins when several horizontal bits are
        // set; with none set, x stays as given. Example: HCENTER at x 100 with text width 40 gives
        // x0 80.
        if ((textAlign & Graphics.RIGHT) == Graphics.RIGHT) {
            x0 -= this.stringWidth(str);
        } else if ((textAlign & Graphics.LEFT) == Graphics.LEFT) {
            x0 -= 0;
        } else if ((textAlign & Graphics.HCENTER) == Graphics.HCENTER) {
            x0 -= this.stringWidth(str) >> 1;
        }

        // BOTTOM moves the text up by the full cell height and VCENTER by half of it. TOP, or no
        // vertical bit, keeps y as the top edge.
        if ((textAlign & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y0 -= this.getHeight();
        } else if ((textAlign & Graphics.TOP) == Graphics.TOP) {
            y0 -= -0;
        } else if ((textAlign & Graphics.VCENTER) == Graphics.VCENTER) {
            y0 -= this.getHeight() >> 1;
        }

        textLength = str.length();
        int[] index = new int[textLength];
        int i, c = 0;
        // Each index lands in its own slot, so walking backwards gives the same array. A character
        // not in charset gives -1.
        for (i = (textLength - 1); i >= 0; i--) {
            c = str.charAt(i);
            index[i] = charIndex(((char) c));
        }

        int n = index.length;
        int xc, wc;
        int[] off = new int[n];
        int[] weight = new int[n];

        int idx;
        for (i = 0; i < n; i++) {
            idx = index[i];
            // An unknown character keeps offset and width 0, so its clip is empty: it draws
            // nothing and takes no space.
            if (idx != -1) {
                off[i] = charOffsets[idx];
                weight[i] = charWidths[idx];
            }
        }

        // The clip is saved because clipRect only narrows the current clip. Without restoring it
        // after each glyph, the next glyph's cell would intersect down to nothing.
        int xClip = g.getClipX(), yClip = g.getClipY(), wClip = g.getClipWidth(), hClip = g.getClipHeight();

        for (i = 0; i < n; i++) {
            wc = weight[i];
            g.clipRect(x0, y0, wc, height);
            // Shifts the strip left by the glyph's offset so that glyph lands at x0. Example:
            // offset 20 at x0 50 draws the strip at x 30, and the clip starting at 50 shows only
            // that glyph.
            xc = x0 - off[i];
            g.drawImage(fontImage, xc, y0, Graphics.TOP | Graphics.LEFT);
            x0 += wc;
            g.setClip(xClip, yClip, wClip, hClip);
        }
    }

    /**
     * Draws the same way as drawString, but iAlignment is one TEXT_ALIGN value compared for
     * equality. So it moves the text either across or up, never both. Horizontal placement is
     * within a span of iScreenWidth starting at xDisplay.
     */
    public void drawFullScreenText(String str, int xDisplay, int yDisplay, int iScreenWidth, Graphics g, int iAlignment) {
        int x0 = xDisplay, y0 = yDisplay;

        if (iAlignment == TEXT_ALIGN.HCENTER) {
            int tw = this.stringWidth(str);
            // Example: a span of 240 with text width 100 gives space 70, so the text starts at
            // xDisplay + 70; RIGHT would give 140. Text wider than the span gives a negative space
            // and starts left of xDisplay.
            int space = (iScreenWidth - tw) >> 1;

            x0 += space;
        } else if (iAlignment == TEXT_ALIGN.RIGHT) {
            int tw = this.stringWidth(str);
            int space = iScreenWidth - tw;

            x0 += space;
        } else if (iAlignment == TEXT_ALIGN.LEFT) {
            x0 = xDisplay;
        }

        // Vertical values leave x0 at xDisplay, and horizontal values match none of these cases,
        // so they leave y0 as given.
        if (iAlignment == TEXT_ALIGN.VCENTER) {
            y0 -= this.getHeight() >> 1;
        } else if (iAlignment == TEXT_ALIGN.TOP) {
            y0 -= -0;
        } else if (iAlignment == TEXT_ALIGN.BOTTOM) {
            y0 -= this.getHeight();
        }

        textLength = str.length();
        int[] index = new int[textLength];
        int i, c = 0;
        for (i = (textLength - 1); i >= 0; i--) {
            c = str.charAt(i);
            index[i] = charIndex(((char) c));
        }

        int n = index.length;
        int xc, wc;
        int[] off = new int[n];
        int[] weight = new int[n];

        int idx;
        for (i = 0; i < n; i++) {
            idx = index[i];
            if (idx != -1) {
                off[i] = charOffsets[idx];
                weight[i] = charWidths[idx];
            }
        }

        int xClip = g.getClipX(), yClip = g.getClipY(), wClip = g.getClipWidth(), hClip = g.getClipHeight();

        for (i = 0; i < n; i++) {
            wc = weight[i];
            g.clipRect(x0, y0, wc, height);
            xc = x0 - off[i];
            g.drawImage(fontImage, xc, y0, Graphics.TOP | Graphics.LEFT);
            x0 += wc;
            g.setClip(xClip, yClip, wClip, hClip);
        }
    }

    /**
     * Sums the widths of str's characters. A character not in charset counts as wide as '?',
     * whereas drawString gives it no width.
     */
    public int stringWidth(String str) {
        textLength = str.length();
        int width = 0, i, idx, c = 0;
        for (i = (textLength - 1); i >= 0; i--) {
            c = str.charAt(i);
            idx = charset.indexOf(c);
            if (idx == -1) idx = charset.indexOf("?");
            width += charWidths[idx];
        }

        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Index of c in charset, or -1 when c has no glyph.
     */
    private int charIndex(char c) {
        return charset.indexOf(c);
    }

    /**
     * Returns a new image in which pixels exactly matching sourceColor become changedColor at full
     * opacity.
     */
    public static Image changeColor(Image src, int sourceColor, int changedColor) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] imgRGB = new int[w * h];

        // Round-trips sourceColor through a 1x1 opaque image, so it is compared in the form getRGB
        // gives the source pixels: with full alpha and any reduction to the device's colour depth.
        Image img = Image.createRGBImage(new int[]{sourceColor}, 1, 1, false);
        int[] tmpRGB = new int[1];
        img.getRGB(tmpRGB, 0, 1, 0, 0, 1, 1);
        sourceColor = tmpRGB[0];

        src.getRGB(imgRGB, 0, w, 0, 0, w, h);
        for (int i = 0; i < imgRGB.length; i++) {
            // Only exact matches change, so pixels with partial alpha or blended edge colours keep
            // their colour.
            if (imgRGB[i] == sourceColor) {
                imgRGB[i] = changedColor | 0xff000000;
            }
        }
        // Setting processAlpha to true keeps the transparent pixels of the source.
        return Image.createRGBImage(imgRGB, w, h, true);
    }

    /**
     * Plain values 0 to 5, not Graphics bit flags, used by drawFullScreenText. For example, 1 is
     * LEFT here but HCENTER as a Graphics anchor.
     */
    public interface TEXT_ALIGN {
        static final int HCENTER = 0;
        static final int LEFT = 1;
        static final int RIGHT = 2;
        static final int VCENTER = 3;
        static final int TOP = 4;
        static final int BOTTOM = 5;
    }
}
