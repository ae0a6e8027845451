/*
 * Static helpers that draw a whole image, a sub-rectangle of an image, or a number built from a
 * strip of digit glyphs. Each one clips the Graphics and offsets the whole image so that only the
 * wanted area shows. Each ends by resetting the clip to the full screen through DrawUtil, so
 * callers never inherit a narrowed clip.
 */
package app.albedor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDrawer {
    public static void drawImageClipped(Graphics graphics, Image image, int offsetX, int offsetY, int clipW, int clipH, int dx, int dy) {
        graphics.setClip(offsetX, offsetY, clipW, clipH);
        graphics.drawImage(image, offsetX - dx, offsetY - dy, 20);
        DrawUtil.setClip(graphics, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
    }

    public static void drawImage(Graphics graphics, Image image, int x, int y) {
        graphics.setClip(x, y, image.getWidth(), image.getHeight());
        graphics.drawImage(image, x, y, 20);
        DrawUtil.setClip(graphics, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
    }

    /**
     * The image holds the glyphs 0 to 9 side by side, each charWidth wide. Values outside
     * 0..99999999 show as 0, and leading zeros are dropped while keeping at least one digit.
     * Anchor 1 right-aligns at x, 2 centres, and anything else left-aligns. Example: 305 with
     * charWidth 8, anchor 1 and x 100 gives three digits starting at 76; the clip at 76 draws the
     * image at 52, which exposes glyph 3.
     */
    public static void drawNumber(Graphics graphics, Image image, int value, int x, int y, int charWidth, int charHeight, int anchor) {
        if (value > 99999999 || value < 0) {
            value = 0;
        }
        int[] digits = new int[8];
        digits[7] = value / 10000000 % 10;
        digits[6] = value / 1000000 % 10;
        digits[5] = value / 100000 % 10;
        digits[4] = value / 10000 % 10;
        digits[3] = value / 1000 % 10;
        digits[2] = value / 100 % 10;
        digits[1] = value / 10 % 10;
        digits[0] = value % 10;
        int digitCount = 8;
        while (digitCount > 1 && digits[digitCount - 1] <= 0) {
            digitCount--;
        }
        if (anchor == 1) {
            x -= digitCount * charWidth;
        } else if (anchor == 2) {
            x -= digitCount * charWidth / anchor;
        }
        for (int i = 0; i < digitCount; i++) {
            graphics.setClip(x + i * charWidth, y, charWidth, charHeight);
            graphics.drawImage(image, x + (i - digits[digitCount - 1 - i]) * charWidth, y, 20);
        }
        DrawUtil.setClip(graphics, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
    }
}
