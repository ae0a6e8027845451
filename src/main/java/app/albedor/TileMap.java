/*
 * Loads a two-layer tile map and its two tile sheets, and draws the visible part of the map
 * through an off-screen buffer that wraps in both directions. loadSheets sizes the buffer and
 * loads the sheets, and loadMap reads the grid and the tile size. render is given the view's
 * top-left map pixel each frame; it draws into the buffer only the tiles of newly exposed columns
 * and rows, then copies the buffer to the screen in up to four pieces where the wrap splits it.
 */
package app.albedor;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    public static int[] tileCols;
    public static int[] tileRows;
    public static byte[][] tileData = new byte[1][];
    public static int[] layerBytes;
    /**
     * sheets[0] serves the first data layer and sheets[1] the second; sheetCols holds each sheet's
     * width in tiles.
     */
    public static Image[] sheets = new Image[2];
    public static int[] sheetCols = new int[2];
    public static Image mapBuffer;
    public static Image scratchImage;
    public static Graphics bufferGraphics;
    public static DirectGraphics directGraphics;
    public static int bufferWidth;
    public static int bufferHeight;
    public static boolean needsRedraw = true;
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    /**
     * Map columns and rows currently drawn in mapBuffer, so that render can draw only the
     * difference after the view moves.
     */
    public static int firstCol;
    public static int lastCol;
    public static int firstRow;
    public static int lastRow;
    public static boolean disabled = false;
    int originX, originY;
    /**
     * Source position of the tile in its sheet, shared between drawTiles and applyFlips, which
     * mirrors it in place.
     */
    static int srcX, srcY;

    /**
     * Buffer size and sheetCols use tileWidth and tileHeight as they are at the call, while
     * loadMap overwrites those from the file. The buffer is the screen width, and 304 pixels high,
     * plus two tiles each way, rounded down to a tile multiple when the tile size is a power of
     * two. Example: 16-pixel tiles on a 176-pixel-wide screen give 208 by 336.
     */
    public static void loadSheets(String path1, String path2) {
        bufferWidth = (DrawUtil.SCREEN_WIDTH + tileWidth * 2) & ~(tileWidth - 1);
        bufferHeight = (304 + tileHeight * 2) & ~(tileHeight - 1);
        mapBuffer = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = mapBuffer.getGraphics();
        directGraphics = DirectUtils.getDirectGraphics(bufferGraphics);
        try {
            sheets[0] = Image.createImage(path1);
            sheets[1] = Image.createImage(path2);
            sheetCols[0] = sheets[0].getWidth() / tileWidth;
            sheetCols[1] = sheets[1].getWidth() / tileWidth;
        } catch (IOException e) {
        }
    }

    public static void releaseSheets() {
        mapBuffer = null;
        sheets[0] = null;
        sheets[1] = null;
        System.gc();
    }

    /**
     * Reads four big-endian shorts (columns, rows, tile width, tile height), then both layers'
     * cells for the single level. Returns the byte count, or -1 on any exception. Example: 10
     * columns by 5 rows gives 100 bytes per layer, so 8 + 200 = 208.
     */
    public static int loadMap(String resName) {
        int totalBytes = 0;
        try {
            InputStream in = "a".getClass().getResourceAsStream(resName);
            int numLevels = 1;
            tileData = new byte[numLevels][];
            tileCols = new int[numLevels];
            tileRows = new int[numLevels];
            layerBytes = new int[numLevels];
            for (int i = 0; i < numLevels; i++) {
                tileCols[i] = StreamReader.readShort(in);
                tileRows[i] = StreamReader.readShort(in);
                tileWidth = StreamReader.readShort(in);
                tileHeight = StreamReader.readShort(in);
                totalBytes += 8;
                // Each cell is a flags byte and an index byte. layerBytes holds one layer's size and
                // is also the offset of the second layer.
                int layerLen = tileRows[i] * tileCols[i] * 2;
                int allocLen = layerLen * 2;
                layerBytes[i] = layerLen;
                tileData[i] = new byte[allocLen];
                totalBytes += StreamReader.readFully(in, tileData[i], 0, allocLen);
            }
            in.close();
            in = null;
            return totalBytes;
        } catch (Exception ex) {
            System.out.println("err");
            return -1;
        }
    }

    /**
     * The view covers SCREEN_WIDTH by 304 pixels, and one extra column and row are included for
     * partly visible tiles.
     */
    public static void render(int screenX, int screenY, Graphics g) {
        if (disabled) {
            return;
        }
        int startCol = screenX / tileWidth;
        int endCol = startCol + DrawUtil.SCREEN_WIDTH / tileWidth + 1;
        int startRow = screenY / tileHeight;
        int endRow = startRow + 304 / tileHeight + 1;
        if (needsRedraw) {
            needsRedraw = false;
            drawTiles(bufferGraphics, startCol, startRow, endCol, endRow);
            firstCol = startCol;
            lastCol = endCol;
            firstRow = startRow;
            lastRow = endRow;
        }
        int loopStartX, loopEndX;
        // After a horizontal move, only the columns that entered the view are drawn; their buffer
        // slots held columns that have left, because the buffer wraps every bufferWidth pixels.
        // Example: moving from columns 4..15 to 5..16 draws column 16 only.
        if (firstCol != startCol) {
            if (firstCol < startCol) {
                loopStartX = lastCol + 1;
                loopEndX = endCol;
            } else {
                loopStartX = startCol;
                loopEndX = firstCol - 1;
            }
            drawTiles(bufferGraphics, loopStartX, startRow, loopEndX, endRow);
            firstCol = startCol;
            lastCol = endCol;
        }
        int loopStartY, loopEndY;
        if (firstRow != startRow) {
            if (firstRow < startRow) {
                loopStartY = lastRow + 1;
                loopEndY = endRow;
            } else {
                loopStartY = startRow;
                loopEndY = firstRow - 1;
            }
            drawTiles(bufferGraphics, startCol, loopStartY, endCol, loopEndY);
            firstRow = startRow;
            lastRow = endRow;
        }
        // Modulo offsets of the view's edges; an end offset not greater than the start means the
        // view wraps past the buffer edge on that axis. Example: with a buffer 208 wide, a screen
        // 176 wide and screenX 100, the offsets are 100 and 68. The left 108 pixels come from
        // buffer x 100 to 207 and the right 68 from buffer x 0.
        int startOffX = screenX % bufferWidth;
        int startOffY = screenY % bufferHeight;
        int endOffX = (screenX + DrawUtil.SCREEN_WIDTH) % bufferWidth;
        int endOffY = (screenY + 304) % bufferHeight;
        if (endOffX > startOffX) {
            if (endOffY > startOffY) {
                drawBufferRegion(g, startOffX, startOffY, DrawUtil.SCREEN_WIDTH, 304, 0, 0);
            } else {
                drawBufferRegion(g, startOffX, startOffY, DrawUtil.SCREEN_WIDTH, 304 - endOffY, 0, 0);
                drawBufferRegion(g, startOffX, 0, DrawUtil.SCREEN_WIDTH, endOffY, 0, 304 - endOffY);
            }
        } else if (endOffY > startOffY) {
            drawBufferRegion(g, startOffX, startOffY, DrawUtil.SCREEN_WIDTH - endOffX, 304, 0, 0);
            drawBufferRegion(g, 0, startOffY, endOffX, 304, DrawUtil.SCREEN_WIDTH - endOffX, 0);
        } else {
            drawBufferRegion(g, startOffX, startOffY, DrawUtil.SCREEN_WIDTH - endOffX, 304 - endOffY, 0, 0);
            drawBufferRegion(g, startOffX, 0, DrawUtil.SCREEN_WIDTH - endOffX, endOffY, 0, 304 - endOffY);
            drawBufferRegion(g, 0, startOffY, endOffX, 304 - endOffY, DrawUtil.SCREEN_WIDTH - endOffX, 0);
            drawBufferRegion(g, 0, 0, endOffX, endOffY, DrawUtil.SCREEN_WIDTH - endOffX, 304 - endOffY);
        }
    }

    /**
     * Redraws the inclusive block of cells into their wrapped buffer slots, clipping each slot to
     * one tile. Pass 0 draws the second layer from sheets[1], then pass 1 draws the first layer
     * from sheets[0] on top. Cells outside the map are not drawn.
     */
    private static void drawTiles(Graphics g, int startCol, int startRow, int endCol, int endRow) {
        int level = 0;
        DirectGraphics dg = directGraphics;
        int py = (startRow * tileHeight) % bufferHeight;
        for (int r = startRow; r <= endRow; r++) {
            int px = (startCol * tileWidth) % bufferWidth;
            for (int c = startCol; c <= endCol; c++) {
                int offset = tileIndex(c, r);
                g.setClip(px, py, tileWidth, tileHeight);
                if (offset != -1) {
                    for (byte pass = 0; pass <= 1; pass++) {
                        int layerOffset = 0;
                        if (pass < 1) {
                            layerOffset = layerBytes[level];
                        }
                        byte flags = tileData[level][offset + layerOffset];
                        // A flags byte of -1 marks an empty cell in that layer.
                        if (flags != -1) {
                            int sheetWidth = pass == 1 ? sheetCols[0] : sheetCols[1];
                            // Bit 0 of flags is bit 8 of the tile number, allowing up to 512
                            // tiles. Example: flags with bit 0 set and index byte 5 give tile 261;
                            // with 16 columns of 16-pixel tiles it sits at sheet x 80, y 256.
                            int index = (tileData[level][offset + layerOffset + 1] & 255) + ((flags & 1) << 8);
                            int srcYVal = (index / sheetWidth) * tileHeight;
                            int srcXVal = (index % sheetWidth) * tileWidth;
                            srcX = srcXVal;
                            srcY = srcYVal;
                            if (pass > 0) {
                                // Without the mirror bits 64 and 128, plain Graphics draws the
                                // sheet shifted so that the tile lands in the clip.
                                if ((flags & 192) == 0) {
                                    g.drawImage(sheets[0], px - srcXVal, py - srcYVal, 20);
                                } else {
                                    int transform = applyFlips(flags, sheets[0].getWidth(), sheets[0].getHeight());
                                    dg.drawImage(sheets[0], px - srcX, py - srcY, 20, transform);
                                }
                            } else if ((flags & 192) == 0) {
                                g.drawImage(sheets[1], px - srcXVal, py - srcYVal, 20);
                            } else {
                                int transform = applyFlips(flags, sheets[1].getWidth(), sheets[1].getHeight());
                                dg.drawImage(sheets[1], px - srcX, py - srcY, 20, transform);
                            }
                        }
                    }
                }
                px += tileWidth;
                if (px >= bufferWidth) {
                    px -= bufferWidth;
                }
            }
            py += tileHeight;
            if (py >= bufferHeight) {
                py -= bufferHeight;
            }
        }
    }

    /**
     * Copies the width-by-height area at (sourceX, sourceY) of mapBuffer to (destX, destY) by
     * clipping to the destination and offsetting the whole buffer.
     */
    private static void drawBufferRegion(Graphics g, int sourceX, int sourceY, int width, int height, int destX, int destY) {
        g.setClip(destX, destY, width, height);
        g.clipRect(destX, destY, width, height);
        g.drawImage(mapBuffer, destX - sourceX, destY - sourceY, 20);
    }

    // Turns the tile's flip bits into a DirectGraphics transform and mirrors srcX/srcY inside the sheet.
    private static int applyFlips(int flags, int sheetW, int sheetH) {
        // The transform applies to the whole sheet, so the tile's position is mirrored across it.
        // Example: with a sheet 256 wide, srcX 80 and 16-pixel tiles, a horizontal flip gives 256
        // - 80 - 16 = 160. Both bits together give a 180-degree rotation.
        int transform = 0;
        if ((flags & 64) != 0) {
            if ((flags & 128) != 0) {
                transform |= DirectGraphics.ROTATE_180;
                srcX = sheetW - srcX - tileWidth;
                srcY = sheetH - srcY - tileHeight;
            } else {
                transform |= DirectGraphics.FLIP_HORIZONTAL;
                srcX = sheetW - srcX - tileWidth;
            }
        } else if ((flags & 128) != 0) {
            transform |= DirectGraphics.FLIP_VERTICAL;
            srcY = sheetH - srcY - tileHeight;
        }
        return transform;
    }

    /**
     * Byte offset of the cell's flags in the first layer, or -1 outside the map. Example: 10
     * columns, column 3, row 2 gives (2 * 10 + 3) * 2 = 46.
     */
    public static int tileIndex(int col, int row) {
        int level = 0;
        if (col < 0 || col >= tileCols[level] || row < 0 || row >= tileRows[level]) {
            return -1;
        }
        return (row * tileCols[level] + col) << 1;
    }

    /**
     * Reads bits 1 to 5 of the first layer's flags as the cell type; stored 2 becomes 1, stored 1
     * becomes 3, and other values pass through. Columns outside the map count as 1, and rows
     * outside it count as 3.
     */
    public static byte tileType(int col, int row) {
        int level = 0;
        if (col < 0 || col >= tileCols[level]) {
            return 1;
        }
        if (row < 0 || row >= tileRows[level]) {
            return 3;
        }
        byte type = (byte) ((tileData[level][(row * tileCols[level] + col) * 2] & 62) >> 1);
        if (type == 2) {
            return 1;
        }
        if (type == 1) {
            return 3;
        }
        return type;
    }
}
