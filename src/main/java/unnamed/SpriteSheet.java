/*
 * Loads a packed sprite description from a stream and draws its frames by stitching rectangles cut
 * from one shared image; each piece is placed at a signed offset and can be mirrored or
 * transposed. The expected call order is load, then selectImage to bind the image chosen by
 * imageId from MainCanvas statics, then drawFrame, which paints on MainCanvas.graphicsTarget using
 * a screen-space origin. The same object also runs two short timed overlays, a hit burst and a
 * level-up label. Their start methods arm state, and their per-call draw methods advance it until
 * it switches itself off. Bullet and overlay drawing subtract Camera.cameraX/Y to turn world
 * positions into screen positions.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.albedor.DrawUtil;
import app.albedor.ImageDrawer;
import app.albedor.StreamReader;
import app.albedor.TextPager;

public class SpriteSheet {

    // ───────────── 数据段 ─────────────
    int imageId;           // 图片编号
    /**
     * Stays null until selectImage matches an imageId. drawFrame needs it set.
     */
    Image image;           // 绑定的图片
    /**
     * Four unsigned bytes per rectangle: x, y, width, height within the image, so each value is at
     * most 255.
     */
    byte[] rects;          // 共用矩形池
    /**
     * Eight bytes per frame, copied exactly as stored in the stream.
     */
    byte[] frameRefs;      // 每帧引用
    /**
     * Four bytes per piece: rectangle index, transform bits, signed x offset, signed y offset.
     */
    byte[][] frames;       // 每帧分块
    /**
     * Signed x/y byte pairs per entry. hitCounts says how many pairs each entry holds.
     */
    byte[][] hitPoints;    // 命中点
    byte[] hitCounts;      // 命中点个数
    byte[] flags;          // 标志
    /**
     * Four slots per entry, starting at idx*4. Slots not filled by the stream stay 0.
     */
    short[] offsets;       // 偏移

    // ───────────── 效果状态 ─────────────
    // 攻击打击
    int effectX = 0;
    int effectY = 0;
    int effectStep = 0;
    boolean effectActive = false;

    // 升级文字
    int textX = 0;
    int textY = 0;
    int textStep = 0;
    /**
     * A value from 0 down to -4 picks a name from levelNames. A positive value is drawn as a
     * number.
     */
    int level;
    boolean textActive = false;

    // ───────────── 构造 ─────────────
    public SpriteSheet() {
        imageId = -1;
    }

    // ───────────── 从流加载数据 ─────────────
    public int load(InputStream in) throws Exception {
        // The sizes of the fixed fields are added directly, and each block adds what readFully
        // returns; the total is the method's result.
        int bytesRead = 0;

        // 1) 读取图片ID
        imageId = StreamReader.readShort(in);
        bytesRead += 2;

        // 2) 读取矩形数据
        int rectCount = StreamReader.readShort(in);
        bytesRead += 2;
        // The rectangle count is a short, but drawFrame indexes the pool with an unsigned byte, so
        // only the first 256 rectangles can be reached.
        rects = new byte[rectCount * 4];
        bytesRead += StreamReader.readFully(in, rects, 0, rectCount * 4);

        // 3) 读取帧引用与帧数据
        int frameCount = StreamReader.readShort(in);
        bytesRead += 2;
        frameRefs = new byte[frameCount * 8];
        frames = new byte[frameCount][];

        for (int i = 0; i < frameCount; i++) {
            // Each frame record starts with one byte that is read and discarded, then the piece
            // count. The piece data comes before the frame's 8 reference bytes.
            MainCanvas.readUnsignedByte(in);  // 该值不使用
            int partCount = MainCanvas.readUnsignedByte(in);
            bytesRead += 2;

            frames[i] = new byte[partCount * 4];
            bytesRead += StreamReader.readFully(in, frames[i], 0, partCount * 4);
            bytesRead += StreamReader.readFully(in, frameRefs, i * 8, 8);
        }

        // 4) 读取命中点、标志与偏移
        int spriteNum = StreamReader.readShort(in);
        bytesRead += 2;

        hitCounts = new byte[spriteNum];
        hitPoints = new byte[spriteNum][];
        flags = new byte[spriteNum];
        offsets = new short[spriteNum * 4];

        for (int idx = 0; idx < spriteNum; idx++) {
            // dataLen = (1 + 2*N + 1 + 2*C)
            int dataLen = MainCanvas.readUnsignedByte(in);
            int n = MainCanvas.readUnsignedByte(in); // 命中点个数
            bytesRead += 2;

            hitCounts[idx] = (byte) n;
            hitPoints[idx] = new byte[n * 2]; // [x,y] * N
            bytesRead += StreamReader.readFully(in, hitPoints[idx], 0, n * 2);

            // 标志
            flags[idx] = (byte) MainCanvas.readUnsignedByte(in);
            bytesRead += 1;

            // 剩余字节按短整型计数得到偏移个数
            int rem = dataLen - 1 - (n << 1) - 1;
            int c = rem / 2;

            // Offsets go to idx*4 + j, so an entry has room for four. A fifth offset would land in
            // the next entry's slots.
            for (int j = 0; j < c; j++) {
                offsets[idx * 4 + j] = (short) StreamReader.readShort(in);
                bytesRead += 2;
            }
        }

        return bytesRead;
    }

    // ───────────── 绑定图片 ─────────────
    boolean selectImage() {
        // 按图片编号选择图片，未知编号保持不变
        switch (imageId) {
            case 3: image = MainCanvas.ruinImage1; break;
            case 7: image = MainCanvas.boss5Image; break;
            case 8: image = MainCanvas.boss4Image; break;
            case 9: image = MainCanvas.boss3Image; break;
            case 10: image = MainCanvas.pointImage; break;
            case 11: image = MainCanvas.doorImage; break;
            case 12: image = MainCanvas.fireImage; break;
            case 13: image = MainCanvas.diciImage; break;
            case 14: image = MainCanvas.enemy4Image; break;
            case 15: image = MainCanvas.enemy3Image; break;
            case 16: image = MainCanvas.ruinImage3; break;
            case 17: image = MainCanvas.cannon1Image; break;
            case 18: image = MainCanvas.cannon2Image; break;
            case 19: image = MainCanvas.cannon3Image; break;
            case 20: image = MainCanvas.boss2Image; break;
            case 21: image = MainCanvas.ruinImage2; break;
            case 22: image = MainCanvas.enemy2Image; break;
            case 23: image = MainCanvas.boss1Image; break;
            case 24: image = MainCanvas.cannon5Image; break;
            case 25: image = MainCanvas.cannon4Image; break;
            case 26: image = MainCanvas.cannon6Image; break;
            case 27: image = MainCanvas.cannon7Image; break;
            case 28: image = MainCanvas.cannon8Image; break;
            case 29: image = MainCanvas.eatImage; break;
            case 30: image = MainCanvas.enemy1Image; break;
            case 31: image = MainCanvas.ceoImage; break;
            case 32: image = MainCanvas.playerImage; break;
        }
        return true;
    }

    // ───────────── 命中点查询 ─────────────
    public int getHitY(int frameId, int idx) {
        // Coordinates are signed bytes (-128..127), so a stored -1 looks the same as the
        // out-of-range result.
        if (frameId < 0 || frameId >= hitCounts.length) return -1;
        if (idx < 0 || idx >= hitCounts[frameId]) return -1;
        return hitPoints[frameId][idx * 2 + 1];
    }

    public int getHitX(int frameId, int idx) {
        if (frameId < 0 || frameId >= hitCounts.length) return -1;
        if (idx < 0 || idx >= hitCounts[frameId]) return -1;
        return hitPoints[frameId][idx * 2];
    }

    // ───────────── 绘制一帧 ─────────────
    public void drawFrame(int originX, int originY, boolean horizontal, boolean vertical, int frameId) {

        // An out-of-range frameId throws ArrayIndexOutOfBoundsException. image must already be
        // bound.
        byte[] parts = frames[frameId];
        int imgW = image.getWidth();
        int imgH = image.getHeight();

        // 逐分块绘制
        for (int t = 0; t < parts.length; t += 4) {

            // 从公共矩形池取 rect（每块占 4 字节）
            int rid = (parts[t + 0] & 0xFF);          // 矩形索引
            int tr  = (parts[t + 1] & 0xFF);          // 变换标志

            int srcX = rects[rid * 4 + 0] & 0xFF;
            int srcY = rects[rid * 4 + 1] & 0xFF;
            int srcW = rects[rid * 4 + 2] & 0xFF;
            int srcH = rects[rid * 4 + 3] & 0xFF;

            // 越界裁剪
            if (srcX + srcW > imgW) srcW = imgW - srcX;
            if (srcY + srcH > imgH) srcH = imgH - srcY;
            // Rectangles that run past the image are trimmed to its edge. One lying wholly outside
            // ends with a width or height of 0 or less and is skipped.
            if (srcW <= 0 || srcH <= 0) continue;

            // 基础绘制位置 = origin + 分块偏移
            int dx = originX;
            int dy = originY;

            // 运行时叠加水平/垂直镜像（不改变传入的 tr 字节）
            if (horizontal) { dx -= parts[t + 2]; tr ^= 1; } else { dx += parts[t + 2]; }
            // Mirroring negates the piece offset and toggles the matching transform bit, so a
            // piece already flipped in the data is drawn unflipped.
            if (vertical)   { dy -= parts[t + 3]; tr ^= 2; } else { dy += parts[t + 3]; }

            // 绘制尺寸（转置标志影响宽高）
            int drawW = srcW, drawH = srcH;
            // With a flip bit set, the anchor becomes the piece's right or bottom edge, so the
            // drawn size is subtracted. Example: origin 100, offset 10, width 16, mirrored gives
            // dx = 100 - 10 - 16 = 74, covering 74..90, the mirror of 110..126 about 100. Under
            // transpose the subtracted sizes swap.
            if ((tr & 4) != 0) {
                drawH = srcW; drawW = srcH;   // 转置后宽高互换
                if ((tr & 1) != 0) dx -= srcH;
                if ((tr & 2) != 0) dy -= srcW;
            } else {
                if ((tr & 1) != 0) dx -= srcW;
                if ((tr & 2) != 0) dy -= srcH;
            }

            int rot;
            // The whole image is drawn shifted by the source position, and the clip exposes only
            // the piece. A flipped draw mirrors the whole image, so the source position is
            // remapped: imgW 64, srcX 8, srcW 16 becomes srcX 40. Values 4 to 7 only remap
            // coordinates and keep rot at 0, as do values above 7, so they go through plain
            // Graphics.drawImage.
            switch (tr) {
                case 1:     // 水平翻转
                    rot = DirectGraphics.FLIP_HORIZONTAL;
                    srcX = imgW - srcX - srcW;
                    break;
                case 2:     // 垂直翻转
                    rot = DirectGraphics.FLIP_VERTICAL;
                    srcY = imgH - srcY - srcH;
                    break;
                case 3:     // 旋转 180 度
                    rot = DirectGraphics.ROTATE_180;
                    srcX = imgW - srcX - srcW;
                    srcY = imgH - srcY - srcH;
                    break;
                case 4: {   // 转置类变换，只换算源坐标
                    rot = 0;
                    int tx = srcX;
                    srcX = imgH - srcY - srcH;
                    srcY = tx;
                    break;
                }
                case 5: {   // 转置
                    rot = 0;
                    int tx = srcX;
                    srcX = srcY;
                    srcY = tx;
                    break;
                }
                case 6: {   // 转置类变换，只换算源坐标
                    rot = 0;
                    int tx = srcX;
                    srcX = imgH - srcY - srcH;
                    srcY = imgW - tx - srcW;
                    break;
                }
                case 7: {   // 转置类变换，只换算源坐标
                    rot = 0;
                    int tx = srcX;
                    srcX = srcY;
                    srcY = imgW - tx - srcW;
                    break;
                }
                default:
                    rot = 0;
            }

            // 屏幕纵向裁剪（0..320）
            int screenH = DrawUtil.SCREEN_HEIGHT;
            // Only pieces overlapping the 0..320 band are drawn, and only the vertical extent is
            // cut to the screen. For example, dy = -5 with drawH = 20 clips to y 0, height 15.
            if ((dy + drawH >= 0) && (dy < screenH)) {
                if (dy < 0) {
                    Graphics g = MainCanvas.graphicsTarget;
                    g.setClip(dx, 0, drawW, drawH + dy);
                    g.clipRect(dx, 0, drawW, drawH + dy);
                } else if (dy + drawH > screenH) {
                    Graphics g = MainCanvas.graphicsTarget;
                    g.setClip(dx, dy, drawW, screenH - dy);
                    g.clipRect(dx, dy, drawW, screenH - dy);
                } else {
                    Graphics g = MainCanvas.graphicsTarget;
                    g.setClip(dx, dy, drawW, drawH);
                    g.clipRect(dx, dy, drawW, drawH);
                }

                if (rot == 0) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (dx - srcX, dy - srcY) is the
                    // image's top-left corner.
                    MainCanvas.graphicsTarget.drawImage(image, dx - srcX, dy - srcY, 20);
                } else {
                    // Flips and the 180-degree turn go through the Nokia DirectGraphics with the
                    // same anchor and the manipulation chosen above.
                    MainCanvas.directGraphics.drawImage(image, dx - srcX, dy - srcY, 20, rot);
                }
            }
        }
    }

    // ───────────── 子弹绘制（类型=1）─────────────
    public void drawSprites(int[][] bullets) {
        // Each entry is read as kind, world x, world y, so every inner array needs at least three
        // elements. Only kind 1 is drawn.
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i][0] == 1) {
                int x = bullets[i][1], y = bullets[i][2];
                ImageDrawer.drawImage(MainCanvas.graphicsTarget,
                    MainCanvas.bulletImage, x - Camera.cameraX, y - Camera.cameraY);
            }
        }
    }

    // ───────────── 攻击效果 ─────────────
    public void startEffect(int left, int top) {
        // A second start while a burst is running is ignored. The shifts are half of the 72 and 69
        // later passed to drawImageClipped, with 69/2 rounded down to 34.
        if (effectActive) return;
        effectActive = true;
        effectStep = 0;
        effectX = left - 36;
        effectY = top - 34;
    }

    public void updateEffect() {
        if (!effectActive) return;

        // Draws and then advances, so it should run once per rendered frame. Steps 0-1, 2-3 and
        // 4-5 pass 0, 72 and 144. The sixth call leaves effectStep at 6 and ends the burst.
        switch (effectStep / 2) {
            case 0: ImageDrawer.drawImageClipped(MainCanvas.graphicsTarget,
                    MainCanvas.attackProImage, effectX - Camera.cameraX, effectY - Camera.cameraY, 72, 69, 0, 0); break;
            case 1: ImageDrawer.drawImageClipped(MainCanvas.graphicsTarget,
                    MainCanvas.attackProImage, effectX - Camera.cameraX, effectY - Camera.cameraY, 72, 69, 72, 0); break;
            case 2: ImageDrawer.drawImageClipped(MainCanvas.graphicsTarget,
                    MainCanvas.attackProImage, effectX - Camera.cameraX, effectY - Camera.cameraY, 72, 69, 144, 0); break;
            default: break;
        }

        if (++effectStep > 5) effectActive = false;
    }

    // ───────────── 升级文字 ─────────────
    String[] levelNames = {"生命","能量","攻击","激光","爆能"};

    public void startLevelUp(int left, int top, int level) {
        // Ignored while a label is showing. textY starts 14 above top.
        if (textActive) return;
        textActive = true;
        textStep = 0;
        textX = left;
        textY = top - 14;
        this.level = level;
    }

    public void drawLevelUp() {
        if (!textActive) return;

        // Both branches rise over the run: y is textY for steps 0-1, textY - 7 for steps 2-3, and
        // textY - 14 for steps 4-9, with the camera subtracted.
        if (level <= 0) {
            switch (textStep / 2) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    TextPager.drawShadowedTextAnchored(MainCanvas.graphicsTarget,
                        levelNames[Math.abs(level)] + "升级", (textX - Camera.cameraX),
                        (textY - 14 + (textStep / 2 == 0 ? 14 : (textStep / 2 == 1 ? 7 : 0)) - Camera.cameraY),
                        0xFFFFFF, 0xFF0000, 33);
                    break;
            }
        } else {
            switch (textStep / 2) {
                case 0:
                    ImageDrawer.drawNumber(MainCanvas.graphicsTarget,
                        MainCanvas.numberImage, level, (textX - Camera.cameraX), (textY - Camera.cameraY), 10, 14, 2);
                    break;
                case 1:
                    ImageDrawer.drawNumber(MainCanvas.graphicsTarget,
                        MainCanvas.numberImage, level, (textX - Camera.cameraX), (textY - 7 - Camera.cameraY), 10, 14, 2);
                    break;
                case 2:
                case 3:
                case 4:
                    ImageDrawer.drawNumber(MainCanvas.graphicsTarget,
                        MainCanvas.numberImage, level, (textX - Camera.cameraX), (textY - 14 - Camera.cameraY), 10, 14, 2);
                    break;
            }
        }

        // The tenth call moves textStep to 10 and ends the run, so cases 0 to 4 cover every step
        // that is drawn.
        if (++textStep > 9) textActive = false;
    }
}
