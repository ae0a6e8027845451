/*
 * Drives one headless game session through a fixed route of screens, so each test starts wherever
 * the one before it left the game. The route is new game, the first dialog, walking and the view,
 * the pause, help and status screens, stage exits, continue and area select, new game over a save,
 * the ending, and exit. JUnit's name-ascending order runs the t tests and then the u tests. The
 * shared static Phone reads and writes the game's static fields and its stage engine by
 * reflection. The screenState numbers checked here are the ones the tests themselves tie to the
 * menu (5), a stage in play (7) and the pause menu (9).
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The stage jobs: new game, continue, dialogs, playing through stages, pause and status screens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * Built once in start and never rebuilt, so a test that fails part-way leaves every later test
     * on whatever screen it reached.
     */
    static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        // Declining the music prompt is what t1 checks by finding the sound off and the player
        // stopped.
        phone = Phone.startToMenu(false);
    }

    /**
     * Ends the showing dialog before pressing pause, then takes pause item 2 and waits up to 3 s
     * for screenState 5, the state u2 asserts as the main menu.
     */
    void toMainMenu() throws Exception {
        phone.endDialog();
        phone.pause();
        phone.choose(2);
        phone.waitFor("screenState", 5, 3000);
    }

    /** Puts the hero just before the stage's exit and walks him through it into the next stage. */
    void walkThroughExit(int next) throws Exception {
        // If the stage has no exit actor this index is -1, and the array read below throws.
        int exit = phone.actor(Camera.EXIT);
        // Puts the hero 20 pixels left of the exit's x so that half a second of walking right
        // carries him across it.
        phone.setEngine("heroX", Integer.valueOf(phone.engineInts("ax")[exit] - 20));
        // Clears any dialog the jump sets off within a few frames, so the held key moves the hero
        // instead of paging text.
        phone.endDialogs();
        phone.hold(Phone.RIGHT, 500);
        phone.waitFor("currentStage", next, 3000);
        // Loading the next stage can take longer than the stage switch itself, hence the 10 s wait
        // for the in-stage state.
        phone.waitFor("screenState", 7, 10000);
    }

    @Test
    public void t1MusicOffAndContinueWithoutASaveDoesNothing() throws Exception {
        assertFalse(phone.is("soundOn"));
        assertFalse(((Boolean) phone.callOn(null, "app.albedor.SoundPlayer", "isPlaying")).booleanValue());
        // Item 2 is continue; with no save the screen stays at 5 after 3 frames.
        phone.choose(2);
        phone.frames(3);
        assertEquals(5, phone.getInt("screenState"));
    }

    @Test
    public void t2NewGameWithoutASaveStartsStageOneWithItsDialog() throws Exception {
        phone.choose(1);
        phone.waitFor("screenState", 7, 10000);
        assertEquals(0, phone.getInt("currentStage"));
        assertTrue(phone.is("dialogActive"));
        assertEquals(0, phone.getInt("dialogId"));
        // entering the stage wrote the save
        assertTrue(((Boolean) phone.call("loadRecord")).booleanValue());
        assertTrue(((boolean[]) phone.get("stageCleared"))[0]);
    }

    @Test
    public void t3SelectShowsThePageThenTurnsItAndEndsTheDialog() throws Exception {
        assertTrue(phone.is("dialogActive"));
        // The first select only finishes drawing the page and leaves dialogStep at 0; the second
        // select advances it to 1.
        phone.press(Phone.SELECT);
        assertTrue("the first press shows the whole page", ((Boolean) phone.callOn(null, "app.albedor.TextPager", "isPageDone")).booleanValue());
        assertEquals(0, phone.getInt("dialogStep"));
        phone.press(Phone.SELECT);
        assertEquals(1, phone.getInt("dialogStep"));
        // The rest of this dialog still takes more than two presses.
        assertTrue(phone.endDialog() > 2);
    }

    @Test
    public void t4TheHeroWalksAndTheViewFollowsInsideTheMap() throws Exception {
        int x = ((Integer) phone.engine("heroX")).intValue();
        assertEquals(0, phone.getInt("Camera.posX"));
        phone.hold(Phone.RIGHT, 1000);
        int walked = ((Integer) phone.engine("heroX")).intValue();
        assertTrue(walked > x + 40);
        // Once past the map's left edge, the view trails the hero by a fixed 120 pixels
        // horizontally and does not move vertically.
        assertEquals(walked - 120, phone.getInt("Camera.posX"));
        assertEquals(phone.getInt("Camera.posX"), phone.getInt("Camera.cameraX"));
        assertEquals(0, phone.getInt("Camera.posY"));
        // Clears any dialog the walk set off, so the left key moves the hero again.
        phone.endDialog();
        // Two seconds of walking left brings the hero to the left wall, where heroX stops at 10
        // and the view returns to 0.
        phone.hold(Phone.LEFT, 2000);
        assertEquals("the map's edge is a wall", 10, ((Integer) phone.engine("heroX")).intValue());
        assertEquals(0, phone.getInt("Camera.posX"));
    }

    @Test
    public void t5PauseMenuReturnsTogglesMusicAndShowsHelp() throws Exception {
        phone.pause();
        assertEquals(9, phone.getInt("screenState"));
        phone.choose(1);
        phone.waitFor("screenState", 7, 3000);

        phone.pause();
        // Item 3 switches the music on; the menu is awaited again before the next choice so that
        // the press lands on a shown panel.
        phone.choose(3);
        phone.waitFor("soundOn", true, 3000);
        phone.waitForMenu();
        // Item 4 is help, which uses the same optionType 3 that StartTest sees from the main menu.
        phone.choose(4);
        phone.waitFor("screenState", 11, 3000);
        assertEquals(3, phone.getInt("optionType"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to the pause menu", 9, phone.getInt("screenState"));
        phone.waitForMenu();
        // Switching the music off again restores the silence that t1 established for the later
        // tests.
        phone.choose(3);
        phone.waitFor("soundOn", false, 3000);
        phone.waitForMenu();
        phone.choose(1);
        phone.waitFor("screenState", 7, 3000);
    }

    @Test
    public void t6StatusScreenGoesThroughTheFiveStats() throws Exception {
        // The right soft key in a stage opens the status screen (17); its keys are tried only
        // after animState reaches 2.
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(17, phone.getInt("screenState"));
        phone.waitFor("animState", 2, 3000);
        assertEquals(0, phone.getInt("frameCounter"));
        phone.press(Phone.DOWN);
        assertEquals(1, phone.getInt("frameCounter"));
        // Trace: down moves from stat 0 to 1, up moves back to 0, and up again wraps to 4, the
        // last of stats 0 to 4.
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        assertEquals("up from the first stat goes to the last", 4, phone.getInt("frameCounter"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(7, phone.getInt("screenState"));
    }

    @Test
    public void t7LeavingTheScreenMidStageOpensThePauseMenu() throws Exception {
        // hideNotify is the call the platform makes when the canvas leaves the screen; showing it
        // again lands on the pause menu rather than the stage.
        phone.call("hideNotify");
        assertTrue(phone.is("paused"));
        phone.call("showNotify");
        assertEquals(9, phone.getInt("screenState"));
        phone.waitForMenu();
        phone.choose(1);
        phone.waitFor("screenState", 7, 3000);
    }

    @Test
    public void t8ReachingTheExitGoesOnToTheNextStageAndSaves() throws Exception {
        walkThroughExit(1);
        // The hero enters stage 1 at x 40 and stageCleared[1] is still false; t9 shows that it
        // turns true once stage 4 is reached.
        assertEquals(40, ((Integer) phone.engine("heroX")).intValue());
        assertFalse(((boolean[]) phone.get("stageCleared"))[1]);
    }

    @Test
    public void t9AFlightStageIsFlownToItsEndAndOpensTheNextArea() throws Exception {
        // enter sets the stage number and screenState 2 directly, the way the end of a stage does,
        // so stages 1 and 2 are skipped.
        phone.enter(3);
        assertTrue(phone.is("bossStage"));
        int y = ((Integer) phone.engine("heroY")).intValue();
        // On this flight stage, holding up raises the hero more than 20 pixels, and ten idle
        // frames later he is still that high.
        phone.hold(Phone.UP, 500);
        assertTrue("the hero flies up", ((Integer) phone.engine("heroY")).intValue() < y - 20);
        phone.frames(10);
        assertTrue("and stays up", ((Integer) phone.engine("heroY")).intValue() < y - 20);
        walkThroughExit(4);
        assertTrue(((boolean[]) phone.get("stageCleared"))[1]);
    }

    @Test
    public void u1ContinueEntersAnUnlockedAreaAndNotALockedOne() throws Exception {
        toMainMenu();
        // With the save from t2, continue now opens area select (12), where the cursor is kept in
        // currentStage.
        phone.choose(2);
        phone.waitFor("screenState", 12, 3000);
        // Trace: two right presses move the cursor from area 0 to area 2.
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(2, phone.getInt("currentStage"));
        phone.press(Phone.SELECT);
        assertEquals("area 3 is locked", 12, phone.getInt("screenState"));
        // Left moves the cursor to area 1, which t9 unlocked, and select enters its first stage,
        // stage 4.
        phone.press(Phone.LEFT);
        phone.press(Phone.SELECT);
        phone.waitFor("screenState", 7, 10000);
        assertEquals("area 2 starts at 2-1", 4, phone.getInt("currentStage"));
    }

    @Test
    public void u2NewGameOverASaveAsksFirst() throws Exception {
        toMainMenu();
        phone.choose(1);
        // With a save present, new game opens a yes/no prompt (18) instead of starting.
        assertEquals(18, phone.getInt("screenState"));
        phone.frames(120);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("no goes back to the menu", 5, phone.getInt("screenState"));
        // Answering no keeps the save; answering yes with the left soft key starts stage 0 and
        // clears stageCleared[1].
        assertTrue(((boolean[]) phone.get("stageCleared"))[1]);
        phone.choose(1);
        phone.frames(120);
        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("screenState", 7, 10000);
        assertEquals(0, phone.getInt("currentStage"));
        assertFalse("yes wiped the save", ((boolean[]) phone.get("stageCleared"))[1]);
    }

    @Test
    public void u3TheLastStageEndsInTheStoryThenTheMainMenu() throws Exception {
        phone.endDialog();
        phone.enter(16);
        // Setting stagePending marks stage 16 as finished, which leads to the story screen (16)
        // and then back to the main menu.
        phone.set("stagePending", Boolean.TRUE);
        phone.waitFor("screenState", 16, 3000);
        phone.frames(40);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitFor("screenState", 5, 10000);
        assertFalse(phone.is("endingPending"));
    }

    @Test
    public void u4ExitFromThePauseMenuEndsTheMidlet() throws Exception {
        phone.enter(0);
        phone.pause();
        phone.choose(5);
        // Polls for up to 5 s, because exiting ends the MIDlet asynchronously; destroyed compares
        // the current MIDlet with the one this Phone started.
        long end = System.currentTimeMillis() + 5000;
        while (!phone.destroyed() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(phone.destroyed());
    }
}
