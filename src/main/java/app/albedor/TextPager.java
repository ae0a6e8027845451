/*
 * Text display helpers: a full-screen scrolling roll, a typewriter-style paged text box, outlined
 * strings, a softkey footer and a paged list. The scroll and the text box are per-frame state
 * machines held in static fields, and scrollText and drawPagedText each advance one step per call.
 * setText splits a string with wrapText and paginate into pages of lines, which drawPagedText then
 * reveals one character at a time. Because this state is shared and static, only one scroll, one
 * paged text and one menu can be in progress at a time.
 */
package app.albedor;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
    public static final String PAGE_BREAK_MARK = "下一页";
    public static final byte CONTINUE_FLAG = 1;
    /**
     * Height in pixels of the black bars at the top and bottom; it grows to the 30-pixel margin
     * before the text moves and shrinks back afterwards.
     */
    static int pageSlide = 0;
    static int scrollPos = 0;
    /**
     * 0 while the roll runs, 1 once it has passed or been skipped and the bars are closing.
     */
    static int scrollFinished = 0;
    private static int charOffset;
    private static byte lineIndex;
    private static byte pageIndex;
    /**
     * Pages of wrapped lines; null until the next drawPagedText call builds them from its text.
     */
    private static String[][] pages;
    public static byte lineFlag;
    /**
     * Set by resetText; the next setText then reveals the whole first page at once.
     */
    private static boolean clearPending;
    static int menuPage = 0;
    /**
     * Set by drawMenuPage, so nextMenuPage clamps against the count from the last draw.
     */
    static int menuPageCount;

    /**
     * One frame of the roll. The bars open one pixel per frame, then the lines rise 2 pixels per
     * frame from the bottom margin, and after the last line has gone the bars close. Returns true
     * once, on the frame after they are fully closed, having reset scrollPos and scrollFinished
     * for the next run.
     */
    public static boolean scrollText(Graphics graphics, String[] text) {
        DrawUtil.fillScreen(graphics, 0x3E1A8C);
        int screenH = DrawUtil.SCREEN_HEIGHT;
        int screenW = DrawUtil.SCREEN_WIDTH;
        int margin = 30;
        // Lines that fit between the margins, plus two partly shown at the edges.
        int visibleLines = (screenH - margin * 2) / (DrawUtil.getFontHeight() + 2) + 2;
        if (scrollFinished == 0) {
            if (pageSlide < margin) {
                pageSlide++;
            } else {
                graphics.setClip(0, 15, screenW, screenH - margin * 2);
                graphics.setFont(DrawUtil.font);
                graphics.setColor(0xFFFFFF);
                int startLine = 0;
                if (margin - (screenH - margin - scrollPos) > 0) {
                    startLine = (margin - (screenH - margin - scrollPos)) / (DrawUtil.getFontHeight() + 2);
                }
                int endLine = startLine + visibleLines > text.length ? text.length : startLine + visibleLines;
                for (int i = startLine; i < endLine; i++) {
                    drawShadowedText(graphics, text[i], -1, screenH - margin - scrollPos + i * (DrawUtil.getFontHeight() + 2), 0xFFFFFF, 0);
                }
                scrollPos += 2;
                // Ends once every line, plus one spare line height, has crossed the area between
                // the margins.
                if (scrollPos > (text.length + 1) * (DrawUtil.getFontHeight() + 2) + screenH - margin * 2) {
                    scrollFinished = 1;
                }
            }
        } else if (pageSlide <= 0) {
            scrollFinished = 0;
            scrollPos = 0;
            return true;
        } else {
            pageSlide--;
        }
        DrawUtil.setClip(graphics, 0, 0, screenW, screenH);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenW, pageSlide);
        graphics.fillRect(0, screenH - pageSlide, screenW, pageSlide);
        drawFooter(graphics, null, "跳过");
        return false;
    }

    /**
     * Jumps to closing the bars; scrollText still returns true only after they have shrunk to
     * zero.
     */
    public static void skipScroll() {
        scrollFinished = 1;
    }

    /**
     * Each call draws the finished lines of the current page and the first charOffset characters
     * of the next line, then reveals one more character. A line of n characters takes n + 1 calls
     * before the next line starts. text is read only when pages is null, so a new string needs
     * resetText first.
     */
    public static void drawPagedText(Graphics graphics, String text, int color, int x, int y, int width, int height) {
        if (pages == null) {
            setText(text, width, height);
        }
        int chars = charOffset;
        graphics.setFont(DrawUtil.font);
        graphics.setColor(color);
        for (int i = 0; i < pages[pageIndex].length; i++) {
            if (i < lineIndex) {
                graphics.drawString(pages[pageIndex][i], x, y + DrawUtil.getFontHeight() * i, 20);
            }
        }
        if (lineIndex < pages[pageIndex].length) {
            if (chars > 0) {
                graphics.drawSubstring(pages[pageIndex][lineIndex], 0, chars, x, y + DrawUtil.getFontHeight() * lineIndex, 20);
            }
            if (chars < pages[pageIndex][lineIndex].length()) {
                charOffset++;
            } else {
                charOffset = 0;
                lineIndex++;
            }
        }
    }

    public static void setText(String text, int width, int height) {
        // Lines per page is height divided by the font height, so height must be at least one font
        // height or the modulo in paginate divides by zero.
        pages = paginate(wrapText(text, DrawUtil.font, width), height / DrawUtil.getFontHeight());
        pageIndex = 0;
        lineIndex = 0;
        charOffset = 0;
        if (clearPending) {
            showAllLines();
        }
        clearPending = false;
        lineFlag = 0;
    }

    public static void showAllLines() {
        lineIndex = (byte) pages[pageIndex].length;
    }

    public static boolean isPageDone() {
        return lineIndex >= pages[pageIndex].length;
    }

    /**
     * Returns false on the last page and leaves the position unchanged.
     */
    public static boolean nextPage() {
        if ((pageIndex < pages.length - 1)) {
            pageIndex++;
            charOffset = 0;
            lineIndex = 0;
            return true;
        } else {
            return false;
        }
    }

    public static void resetText(boolean clear) {
        pages = null;
        clearPending = clear;
    }

    /**
     * Counts the pages in a first pass, then fills them in a second pass using the same rules. A
     * page closes every lineCount lines, at the last line, or at a PAGE_BREAK_MARK entry if it
     * already holds lines, so marks never create empty pages. Example: a, b, c, mark, d with
     * lineCount 2 gives [a, b], [c], [d].
     */
    public static final String[][] paginate(String[] lines, int lineCount) {
        int i = 0;
        int counted = 0;
        int nPages = 0;
        for (i = 0; i < lines.length; i++) {
            if (lines[i].equals(PAGE_BREAK_MARK)) {
                if (counted != 0) {
                    nPages++;
                    counted = 0;
                }
            } else {
                counted++;
                if ((counted % lineCount) == 0 || (i == lines.length - 1)) {
                    nPages++;
                    counted = 0;
                }
            }
        }
        // Keeps at least one slot even when lines is empty or holds only marks.
        if (nPages == 0) {
            nPages = 1;
        }

        Vector pageLine = new Vector();
        String[][] ret = new String[nPages][];
        int p = 0;
        int pl = 0;
        for (i = 0; i < lines.length; i++) {
            if (lines[i].equals(PAGE_BREAK_MARK)) {
                if (pl != 0) {
                    ret[p] = new String[pageLine.size()];
                    pageLine.copyInto(ret[p]);
                    pageLine.removeAllElements();
                    p++;
                    pl = 0;
                }
            } else {
                pl++;
                pageLine.addElement(lines[i]);
                if ((pl % lineCount) == 0 || (i == lines.length - 1)) {
                    ret[p] = new String[pageLine.size()];
                    pageLine.copyInto(ret[p]);
                    pageLine.removeAllElements();
                    p++;
                    pl = 0;
                }
            }
        }
        System.gc();
        return ret;
    }

    /**
     * Breaks text greedily by font width: characters are added while they fit, and one that does
     * not fit starts a new line. \n ends a line, \r and \b are dropped, \t becomes two full-width
     * spaces, and \f ends the line and adds PAGE_BREAK_MARK. Whatever remains, possibly empty,
     * becomes the last line; null text gives null.
     */
    public static final String[] wrapText(String text, Font font, int width) {
        if (text == null) {
            return null;
        }
        // A character wider than width at the start of a line would add an empty line without
        // advancing. Raising width to one ideograph's width keeps ideographs, and any narrower
        // character, fitting.
        if (width < font.charWidth('哈')) {
            width = font.charWidth('哈');
        }
        int len = 0;
        int lineWidth = 0;
        Vector lines = new Vector();
        StringBuffer sb = null;
        while (text.length() > len) {
            char ch = text.charAt(len);
            switch (ch) {
                case '\n': {
                    lines.addElement(text.substring(0, len));
                    text = text.substring(len + 1);
                    len = lineWidth = 0;
                    break;
                }
                case '\r': {
                    sb = new StringBuffer(text);
                    sb.deleteCharAt(len);
                    text = sb.toString();
                    break;
                }
                case '\f': {
                    sb = new StringBuffer(text);
                    sb.deleteCharAt(len);
                    text = sb.toString();
                    // The characters before \f end their line on this page, before the mark.
                    if (len > 0) {
                        lines.addElement(text.substring(0, len));
                        text = text.substring(len);
                        len = lineWidth = 0;
                    }
                    lines.addElement(PAGE_BREAK_MARK);
                    break;
                }
                case '\b': {
                    sb = new StringBuffer(text);
                    sb.deleteCharAt(len);
                    text = sb.toString();
                    break;
                }
                case '\t': {
                    sb = new StringBuffer(text);
                    sb.deleteCharAt(len);
                    sb.insert(len, "　　");
                    text = sb.toString();

                    break;
                }
                default: {
                    if ((lineWidth + font.charWidth(ch)) <= width) {
                        lineWidth += font.charWidth(ch);
                        len++;
                    } else {
                        lines.addElement(text.substring(0, len));
                        text = text.substring(len);
                        len = lineWidth = 0;
                    }
                }
            }
        }

        lines.addElement(text);
        String[] ret = new String[lines.size()];
        lines.copyInto(ret);
        return ret;
    }

    /**
     * An x of -1 centres the text on the screen. A non-negative color2 draws the string one pixel
     * off in each of the four directions beneath the color1 copy, giving an outline; a negative
     * color2 draws plain text. The clip is reset to the full screen first.
     */
    public static void drawShadowedText(Graphics graphics, String text, int x, int y, int color1, int color2) {
        if (x == -1) {
            x = (DrawUtil.SCREEN_WIDTH - DrawUtil.font.stringWidth(text)) / 2;
        }
        graphics.setFont(DrawUtil.font);
        graphics.setClip(0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        if (color2 >= 0) {
            graphics.setColor(color2);
            graphics.drawString(text, x + 1, y, 20);
            graphics.drawString(text, x - 1, y, 20);
            graphics.drawString(text, x, y + 1, 20);
            graphics.drawString(text, x, y - 1, 20);
        }
        graphics.setColor(color1);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * Same outline drawing as drawShadowedText, but with the caller's anchor.
     */
    public static void drawShadowedTextAnchored(Graphics graphics, String text, int x, int y, int color1, int color2, int anchor) {
        if (x == -1) {
            x = (DrawUtil.SCREEN_WIDTH - DrawUtil.font.stringWidth(text)) / 2;
        }
        graphics.setFont(DrawUtil.font);
        graphics.setClip(0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        if (color2 >= 0) {
            graphics.setColor(color2);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x, y + 1, anchor);
            graphics.drawString(text, x, y - 1, anchor);
        }
        graphics.setColor(color1);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color1, int color2) {
        graphics.setFont(DrawUtil.font);
        graphics.setClip(0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        if (color2 >= 0) {
            graphics.setColor(color2);
            graphics.drawString(text, x + 1, y, 20);
            graphics.drawString(text, x - 1, y, 20);
            graphics.drawString(text, x, y + 1, 20);
            graphics.drawString(text, x, y - 1, 20);
        }
        graphics.setColor(color1);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * Draws the softkey labels on the bottom font line in black with a white outline: left at x 3,
     * and right ending 2 pixels from the right edge. A null label skips that side.
     */
    public static void drawFooter(Graphics graphics, String left, String right) {
        if (left != null) {
            drawShadowedText(graphics, left, 3, DrawUtil.SCREEN_HEIGHT - DrawUtil.getFontHeight(), 0, 0xFFFFFF);
        }
        if (right != null) {
            drawShadowedText(graphics, right, DrawUtil.SCREEN_WIDTH - DrawUtil.font.stringWidth(right) - 2, DrawUtil.SCREEN_HEIGHT - DrawUtil.getFontHeight(), 0, 0xFFFFFF);
        }
    }

    /**
     * Shows one page of list rows centred on x, leaving one row's room for the footer, and
     * recomputes menuPageCount by rounding up. Example: 10 rows at 4 per screen gives 3 pages, and
     * the third page shows rows 8 and 9. The footer shows the position as page/count.
     */
    public static void drawMenuPage(Graphics graphics, String[] text, int x, int y) {
        int startDrawIndex = 0;
        int numPerScreen = DrawUtil.SCREEN_HEIGHT / (DrawUtil.getFontHeight() + 2) - 1;
        menuPageCount = (text.length % numPerScreen == 0 ? text.length / numPerScreen : text.length / numPerScreen + 1);
        int actualNumPerScreen;
        boolean lastScreen = ((menuPage + 1) * numPerScreen >= text.length);
        if (lastScreen) {
            actualNumPerScreen = text.length - numPerScreen * menuPage;
        } else {
            actualNumPerScreen = numPerScreen;
        }

        graphics.setFont(DrawUtil.font);
        for (int i = 0; i < actualNumPerScreen; i++) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(text[i + menuPage * numPerScreen], x, y + i * (DrawUtil.getFontHeight() + 2), Graphics.TOP | Graphics.HCENTER);
        }
        drawFooter(graphics, (menuPage + 1) + "/" + menuPageCount, "返回");
    }

    public static void prevMenuPage() {
        if (menuPage > 0) {
            menuPage--;
        }
    }

    public static void nextMenuPage() {
        if (menuPage < (menuPageCount - 1)) {
            menuPage++;
        }
    }

    public static void resetMenuPage() {
        menuPage = 0;
    }
}
