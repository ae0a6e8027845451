/*
 * Starts a separate headless session, measures how long the intro screen stays up, accepts the
 * music prompt, and then checks the main menu from its first screen onward. The tests cover cursor
 * wrapping, the music switch in settings, help and about paging, the key-code-to-flag mapping for
 * each kind of phone, and text wrapping and pagination. Tests run in name order and share one
 * Phone, and each leaves the menu cursor where the next expects it. t7 ends the MIDlet and so has
 * to run last.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, the main menu and music, and the key and text rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static Phone phone;
    /**
     * Measured once in start with a 10 ms poll.
     */
    static long introMillis;

    @BeforeClass
    public static void start() throws Exception {
        phone = new Phone();
        phone.waitFor("screenState", 3, 30000);
        // The time runs from first seeing screenState 3 until 4 appears; t1 requires at least 1300
        // ms, which is 200 ms under the 30 frames of 50 ms (1500 ms), to allow for the polling.
        long shown = System.currentTimeMillis();
        phone.waitFor("screenState", 4, 10000);
        introMillis = System.currentTimeMillis() - shown;
        // Accepting music here is what t1 asserts by finding soundOn set and the player running.
        phone.toMenu(true);
    }

    boolean playing() throws Exception {
        return ((Boolean) phone.callOn(null, "app.albedor.SoundPlayer", "isPlaying")).booleanValue();
    }

    /**
     * kind is boxed as a Byte because Method.invoke can unbox and widen but not narrow, so an
     * Integer would not match a byte parameter.
     */
    int keyFlag(int keyCode, int kind) throws Exception {
        return ((Integer) phone.callOn(null, "app.albedor.DrawUtil", "toKeyFlag", keyCode, (byte) kind)).intValue();
    }

    /**
     * Reads a static flag constant of DrawUtil through the Class.field form of Phone.get.
     */
    int flag(String name) throws Exception {
        return phone.getInt("app.albedor.DrawUtil." + name);
    }

    @Test
    public void t1StartsToTheMainMenuWithTheMusicOnAndTheStageEngineLoaded() throws Exception {
        assertTrue(phone.is("soundOn"));
        assertTrue(playing());
        assertNotNull(phone.get("stageRenderer"));
        // All 24 sheets are already loaded by the time the main menu shows.
        assertEquals(24, ((Object[]) phone.get("Camera.sheets")).length);
        assertEquals(1, phone.getInt("selectedIndex"));
        assertTrue("the intro plays its 30 frames of 50 ms, " + introMillis, introMillis >= 1300);
    }

    @Test
    public void t2TheCursorMovesAndWraps() throws Exception {
        // Trace: the cursor starts at item 1, up wraps it to 6, and three downs take it 6, 1, 2,
        // 3.
        phone.press(Phone.UP);
        assertEquals(6, phone.getInt("selectedIndex"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        assertEquals(3, phone.getInt("selectedIndex"));
    }

    @Test
    public void t3SettingsTurnTheMusicOffAndOn() throws Exception {
        // Item 3 is settings (11); each select in it flips the music, so the two presses end with
        // the music on as before.
        phone.press(Phone.SELECT);
        assertEquals(11, phone.getInt("screenState"));
        phone.press(Phone.SELECT);
        assertFalse(phone.is("soundOn"));
        assertFalse(playing());
        phone.press(Phone.SELECT);
        assertTrue(phone.is("soundOn"));
        assertTrue(playing());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, phone.getInt("screenState"));
    }

    @Test
    public void t4HelpAndAboutTurnTheirPages() throws Exception {
        // Down moves the cursor from 3 to 4 (help, optionType 3, two pages); later, down to 5
        // opens about with one page.
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        assertEquals(3, phone.getInt("optionType"));
        // Waits two frames before reading the page count.
        phone.frames(2);
        assertEquals(2, phone.getInt("app.albedor.TextPager.menuPageCount"));
        phone.press(Phone.RIGHT);
        assertEquals(1, phone.getInt("app.albedor.TextPager.menuPage"));
        phone.press(Phone.RIGHT);
        // Turning right past the last page leaves it at 1, and leaving help resets it to 0.
        assertEquals("the last page stays", 1, phone.getInt("app.albedor.TextPager.menuPage"));
        phone.press(Phone.LEFT);
        assertEquals(0, phone.getInt("app.albedor.TextPager.menuPage"));
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, phone.getInt("screenState"));
        assertEquals("going back starts at the first page again", 0, phone.getInt("app.albedor.TextPager.menuPage"));
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        assertEquals(4, phone.getInt("optionType"));
        phone.frames(2);
        assertEquals(1, phone.getInt("app.albedor.TextPager.menuPageCount"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, phone.getInt("screenState"));
    }

    @Test
    public void t5KeyCodesMapToFlagsForEachKindOfPhone() throws Exception {
        assertEquals(flag("KEY_UP_FLAG"), keyFlag(-1, 1));
        assertEquals(flag("KEY_RIGHT_SOFT_FLAG"), keyFlag(-7, 1));
        // -21 gives the left soft flag for kind 3 but 0 for kind 1, so the same code means
        // different keys on different phones.
        assertEquals(flag("KEY_LEFT_SOFT_FLAG"), keyFlag(-21, 3));
        assertEquals("kind 2 ignores the sign", keyFlag(5, 2), keyFlag(-5, 2));
        assertEquals(flag("KEY_RIGHT_FLAG"), keyFlag(-5, 2));
        // A code that matches no special key under its kind is tried as a digit, star or hash
        // character; other characters such as 'a' give 0.
        assertEquals("unmatched codes fall through to the digits", flag("KEY_5_FLAG"), keyFlag('5', 3));
        assertEquals(flag("KEY_HASH_FLAG"), keyFlag('#', 1));
        assertEquals(flag("KEY_STAR_FLAG"), keyFlag('*', 0));
        assertEquals(0, keyFlag(-21, 1));
        assertEquals(0, keyFlag('a', 1));
        // each arrow and select also carries its digit's flag
        assertTrue((flag("KEY_UP_FLAG") & flag("KEY_2_FLAG")) != 0);
        assertTrue((flag("KEY_DOWN_FLAG") & flag("KEY_8_FLAG")) != 0);
        assertTrue((flag("KEY_LEFT_FLAG") & flag("KEY_4_FLAG")) != 0);
        assertTrue((flag("KEY_RIGHT_FLAG") & flag("KEY_6_FLAG")) != 0);
        assertTrue((flag("KEY_FIRE_FLAG") & flag("KEY_5_FLAG")) != 0);
        // With a negative bound of -3, randomInt still returns 0 to 2 in every one of 50 draws.
        for (int i = 0; i < 50; i++) {
            int r = ((Integer) phone.callOn(null, "app.albedor.DrawUtil", "randomInt", -3)).intValue();
            assertTrue(r >= 0 && r < 3);
        }
    }

    @Test
    public void t6TextWrapsAndSplitsIntoPages() throws Exception {
        Object font = phone.get("app.albedor.DrawUtil.font");
        // The wrap width is exactly two of this wide character, so each line holds at most two.
        int w = ((Integer) phone.callOn(font, "javax.microedition.lcdui.Font", "charWidth", '哈')).intValue();
        String[] lines = (String[]) phone.callOn(null, "app.albedor.TextPager", "wrapText", "哈哈哈\n哈\f哈哈", font, 2 * w);
        // Trace: the first three characters split into two and one, the newline starts a new line
        // with one character, the form feed becomes a break-mark line, and then two characters
        // follow.
        assertArrayEquals("the text before the mark stays on its page", new String[] {"哈哈", "哈", "哈", "下一页", "哈哈"}, lines);
        lines = (String[]) phone.callOn(null, "app.albedor.TextPager", "wrapText", "\t哈", font, 1);
        // With a width of 1, nothing fits, yet each line still takes one character, so the tab's
        // two full-width spaces and the letter take a line each.
        assertArrayEquals("a tab is two wide spaces; a line holds at least one", new String[] {"　", "　", "哈"}, lines);
        assertNull(phone.callOn(null, "app.albedor.TextPager", "wrapText", null, font, 10));
        // At two lines per page, a, b fill the first page, c ends at the break mark, and d starts
        // the third page.
        String[][] pages = (String[][]) phone.callOn(null, "app.albedor.TextPager", "paginate", new String[] {"a", "b", "c", "下一页", "d"}, 2);
        assertEquals(3, pages.length);
        assertArrayEquals(new String[] {"a", "b"}, pages[0]);
        assertArrayEquals(new String[] {"c"}, pages[1]);
        assertArrayEquals(new String[] {"d"}, pages[2]);
        // Leading, repeated and trailing break marks add no pages, and empty input still yields
        // one page.
        pages = (String[][]) phone.callOn(null, "app.albedor.TextPager", "paginate", new String[] {"下一页", "a", "下一页", "下一页"}, 2);
        assertEquals("break marks make no empty pages", 1, pages.length);
        assertEquals(1, ((String[][]) phone.callOn(null, "app.albedor.TextPager", "paginate", new String[0], 2)).length);
    }

    @Test
    public void t7ExitEndsTheMidlet() throws Exception {
        // Down moves the cursor from 5 to 6, the exit item; ending the MIDlet also stops the
        // music.
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        long end = System.currentTimeMillis() + 5000;
        while (!phone.destroyed() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(phone.destroyed());
        assertFalse(playing());
    }
}
