/*
 * Static helpers for a 240x320 canvas: they turn raw key codes into bit flags under one of three
 * key layouts, supply a shared random source and font, and fill or clip a Graphics. The class
 * keeps no per-instance state. random and font are public mutable fields that every caller shares,
 * so replacing either one changes the behaviour of every later call.
 */
package app.albedor;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DrawUtil {
    // Global RNG used by project logic.
    public static Random random = new Random();

    /**
     * Each special-key flag has its own bit above the digit range. The five direction and fire
     * flags also include one digit bit: KEY_UP_FLAG 1028 = 1024 + KEY_2_FLAG, and KEY_FIRE_FLAG
     * 16416 = 16384 + KEY_5_FLAG. A test against a digit flag therefore also matches the direction
     * that shares its bit.
     */
    public static final int KEY_FIRE_FLAG = 16416;
    public static final int KEY_LEFT_SOFT_FLAG = 32768;
    public static final int KEY_RIGHT_SOFT_FLAG = 65536;
    public static final int KEY_DOWN_FLAG = 2304;
    public static final int KEY_UP_FLAG = 1028;
    public static final int KEY_LEFT_FLAG = 4112;
    public static final int KEY_RIGHT_FLAG = 8256;

    /**
     * Digit, star and hash flags are single distinct bits, so they can be ORed together without
     * clashing with each other.
     */
    public static final int KEY_0_FLAG = 1;
    public static final int KEY_1_FLAG = 2;
    public static final int KEY_2_FLAG = 4;
    public static final int KEY_3_FLAG = 8;
    public static final int KEY_4_FLAG = 16;
    public static final int KEY_5_FLAG = 32;
    public static final int KEY_6_FLAG = 64;
    public static final int KEY_7_FLAG = 128;
    public static final int KEY_8_FLAG = 256;
    public static final int KEY_9_FLAG = 512;
    public static final int KEY_STAR_FLAG = 262144;
    public static final int KEY_HASH_FLAG = 524288;

    /**
     * Layout selectors for toKeyFlag. Any other kind goes straight to the shared digit table.
     */
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;

    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;

    /**
     * Returns 0..bound-1. The remainder keeps the sign of nextInt, and abs folds negatives back:
     * -7 % 5 = -2 gives 2. A bound of 0 throws ArithmeticException, and a negative bound gives
     * 0..|bound|-1.
     */
    public static int randomInt(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    /**
     * Kinds 1 to 3 differ only in which raw codes stand for the seven special keys. KIND_2 ignores
     * sign, so 5 and -5 both give KEY_RIGHT_FLAG. Codes not matched there fall through to the
     * shared digit table.
     */
    public static final int toKeyFlag(int keyCode, byte kind) {
        // Each layout switch either returns a special-key flag or breaks out to the digit switch
        // below, so digits, star and hash map the same way in every layout.
        switch (kind) {
            case KIND_1:
                switch (keyCode) {
                    case -1:
                        return KEY_UP_FLAG;
                    case -2:
                        return KEY_DOWN_FLAG;
                    case -3:
                        return KEY_LEFT_FLAG;
                    case -4:
                        return KEY_RIGHT_FLAG;
                    case -5:
                        return KEY_FIRE_FLAG;
                    case -6:
                        return KEY_LEFT_SOFT_FLAG;
                    case -7:
                        return KEY_RIGHT_SOFT_FLAG;
                    default:
                        break;
                }
                break;
            case KIND_2:
                // Only this branch uses the absolute value. The fallback below still switches on
                // the signed code, so under KIND_2, 49 gives KEY_1_FLAG while -49 gives 0.
                switch (Math.abs(keyCode)) {
                    case 1:
                        return KEY_UP_FLAG;
                    case 2:
                        return KEY_LEFT_FLAG;
                    case 5:
                        return KEY_RIGHT_FLAG;
                    case 6:
                        return KEY_DOWN_FLAG;
                    case 20:
                        return KEY_FIRE_FLAG;
                    case 21:
                        return KEY_LEFT_SOFT_FLAG;
                    case 22:
                        return KEY_RIGHT_SOFT_FLAG;
                    default:
                        break;
                }
                break;
            case KIND_3:
                switch (keyCode) {
                    case -1:
                        return KEY_UP_FLAG;
                    case -2:
                        return KEY_DOWN_FLAG;
                    case -3:
                        return KEY_LEFT_FLAG;
                    case -4:
                        return KEY_RIGHT_FLAG;
                    case -5:
                        return KEY_FIRE_FLAG;
                    case -21:
                        return KEY_LEFT_SOFT_FLAG;
                    case -22:
                        return KEY_RIGHT_SOFT_FLAG;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // The codes are the characters '#' (35), '*' (42) and '0' to '9' (48 to 57). Anything
        // else, including a special key not matched above, yields 0.
        switch (keyCode) {
            case 35:
                return KEY_HASH_FLAG;
            case 42:
                return KEY_STAR_FLAG;
            case 48:
                return KEY_0_FLAG;
            case 49:
                return KEY_1_FLAG;
            case 50:
                return KEY_2_FLAG;
            case 51:
                return KEY_3_FLAG;
            case 52:
                return KEY_4_FLAG;
            case 53:
                return KEY_5_FLAG;
            case 54:
                return KEY_6_FLAG;
            case 55:
                return KEY_7_FLAG;
            case 56:
                return KEY_8_FLAG;
            case 57:
                return KEY_9_FLAG;
            default:
                return 0;
        }
    }

    /**
     * Narrowed to short. It reads font at call time, so reassigning font changes the result.
     */
    public static final short getFontHeight() {
        return (short) font.getHeight();
    }

    /**
     * The clip is reset to the whole screen before filling, so an earlier narrower clip cannot
     * leave parts unfilled. The clip and colour stay changed afterwards.
     */
    public static final void fillScreen(Graphics g, int color) {
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(color);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public static final void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /**
     * It is declared last, but getFontHeight reads it only at call time, after class
     * initialization.
     */
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
