package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The stage engine's actors and the rules of combat, crystals, rage, collisions and saving. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActorTest {
    /**
     * Character codes given to phone.press; in updateHero key 7 starts a burst and key 9 a laser,
     * each only if a rage bean can be consumed.
     */
    static final int KEY_7 = '7';
    static final int KEY_9 = '9';
    static Phone phone;

    /**
     * Runs once for the class; the tests treat screenState 7 as a stage in play, and the opening
     * dialog is closed so that key presses reach the hero.
     */
    @BeforeClass
    public static void start() throws Exception {
        phone = Phone.startToMenu(false);
        phone.press(Phone.SELECT);
        phone.waitFor("screenState", 7, 10000);
        phone.endDialog();
    }

    int hero(String name) throws Exception {
        return ((Integer) phone.engine(name)).intValue();
    }

    /**
     * Moves the hero by writing the engine's fields; y is the feet, so 256 stands him on the
     * ground of the stages used here.
     */
    void putHero(int x, int y) throws Exception {
        phone.setEngine("heroX", Integer.valueOf(x));
        phone.setEngine("heroY", Integer.valueOf(y));
    }

    /**
     * Writes straight into the engine's per-actor arrays; ay is the feet y, as in the script.
     */
    void put(int actor, int x, int y) throws Exception {
        phone.engineInts("ax")[actor] = x;
        phone.engineInts("ay")[actor] = y;
    }

    int stat(int i) throws Exception {
        return ((Integer) phone.callOn(null, "MainCanvas", "getStatValue", i)).intValue();
    }

    int progress() throws Exception {
        int[] p = (int[]) phone.get("statProgress");
        return p[0] + p[1] + p[2] + p[3] + p[4];
    }

    Object sheet(int i) throws Exception {
        return ((Object[]) phone.get("Camera.sheets"))[i];
    }

    /**
     * Reads an int field of one sprite sheet; "level" holds the value last given to startLevelUp,
     * which the crystal and level-up checks compare against.
     */
    int sheetInt(int i, String name) throws Exception {
        return ((Integer) phone.field("SpriteSheet", name).get(sheet(i))).intValue();
    }

    /**
     * The hero starts 60 pixels left of a walker, in view, so its meet dialog 2 starts; up to 20
     * presses are expected to attack until damage turns the walker into a crystal, and each landed
     * strike adds 5 rage.
     */
    @Test
    public void a1AnEnemyIsBeatenAndItsCrystalTaken() throws Exception {
        int w = phone.actor(Camera.WALKER);
        putHero(phone.engineInts("ax")[w] - 60, 256);
        phone.awaitDialog(2);
        phone.endDialog();
        int rage = phone.getInt("rage");
        for (int i = 0; i < 20 && phone.engineInts("kind")[w] == Camera.WALKER; i++) {
            phone.press(Phone.SELECT);
        }
        assertEquals(Camera.CRYSTAL, phone.engineInts("kind")[w]);
        assertTrue("hits build rage", phone.getInt("rage") > rage);
        // Dialog 3 is the walker's beaten dialog, started by damage.
        phone.awaitDialog(3);
        phone.endDialog();
        // The crystal's hp is stat * 3 + size, which is also the index into statBonus that take
        // shows rising above it.
        int crystal = phone.engineInts("hp")[w];
        int before = progress();
        // Standing on the crystal makes touch true, and take removes it within the few frames
        // given.
        putHero(phone.engineInts("ax")[w], phone.engineInts("ay")[w]);
        phone.frames(3);
        assertEquals(Camera.GONE, phone.engineInts("kind")[w]);
        int gain = ((int[]) phone.get("statBonus"))[crystal];
        assertEquals(gain, progress() - before);
        assertEquals("the gain rises", gain, sheetInt(Camera.CRYSTAL_SHEET, "level"));
    }

    @Test
    public void a2ACrystalThatLevelsAStatUpShowsItsName() throws Exception {
        // Reuses the slot of the walker beaten in a1 and makes it a crystal by hand.
        int c = phone.actor(Camera.WALKER);
        // a level-up text still rising from the last crystal would keep this one from showing
        while (((Boolean) phone.field("SpriteSheet", "textActive").get(sheet(Camera.HERO_SHEET))).booleanValue()) {
            phone.frames(1);
        }
        ((int[]) phone.get("statProgress"))[2] = 19;
        phone.engineInts("kind")[c] = Camera.CRYSTAL;
        phone.engineInts("sheetOf")[c] = Camera.CRYSTAL_SHEET;
        phone.engineInts("hp")[c] = 2 * 3 + 0;
        put(c, hero("heroX"), hero("heroY"));
        phone.frames(3);
        assertEquals(1, ((int[]) phone.get("levelByStat"))[2]);
        assertEquals(2, stat(2));
        // take resets lastLevelUp to -1 after showing it; the hero sheet got -2, so the level-up
        // came from stat 2.
        assertEquals(-1, phone.getInt("lastLevelUp"));
        assertEquals("the stat's level-up text", -2, sheetInt(Camera.HERO_SHEET, "level"));
    }

    /**
     * One bean: the burst hits the walker 100 pixels right, in view since the view is centred on
     * the hero. Without a bean neither key does anything, so no overlay shows.
     */
    @Test
    public void a3SkillsTakeABeanAndHitTheirTargets() throws Exception {
        int w = phone.actor(Camera.WALKER);
        phone.setEngine("heroFace", Integer.valueOf(1));
        put(w, hero("heroX") + 100, hero("heroY"));
        phone.engineInts("hp")[w] = 100;
        phone.set("rageStock", Integer.valueOf(1));
        phone.press(KEY_7);
        assertEquals(0, phone.getInt("rageStock"));
        assertEquals("the burst", 100 - stat(4), phone.engineInts("hp")[w]);
        phone.press(KEY_7);
        phone.press(KEY_9);
        assertEquals("no bean, no skill", 100 - stat(4), phone.engineInts("hp")[w]);
        assertFalse(phone.is("overlayActive"));
        phone.set("rageStock", Integer.valueOf(1));
        // Put back because the walker walks toward the hero on every update.
        put(w, hero("heroX") + 100, hero("heroY"));
        phone.press(KEY_9);
        assertEquals("the laser", 100 - stat(4) - stat(3), phone.engineInts("hp")[w]);
        // The laser shows for 8 frames; draw clears overlayActive when laserTimer reaches 0.
        phone.waitFor("overlayActive", false, 2000);
        phone.set("rageStock", Integer.valueOf(1));
        // Behind the hero: for heroFace 1 the laser's box runs from heroX to the view's right
        // edge, so the walker is missed.
        put(w, hero("heroX") - 100, hero("heroY"));
        phone.press(KEY_9);
        assertEquals("the laser hits ahead only", 100 - stat(4) - stat(3), phone.engineInts("hp")[w]);
        // Removed so it cannot hurt the hero in later tests.
        phone.engineInts("kind")[w] = Camera.GONE;
        phone.waitFor("overlayActive", false, 2000);
    }

    /**
     * Stage 3 is a flight stage with fliers; a flier 10 pixels away touches the hero, and
     * hurtTimer lets only the first of the three frames cost 20 HP.
     */
    @Test
    public void a4FliersHurtTheHeroInAFlightStage() throws Exception {
        phone.enter(3);
        int f = phone.actor(Camera.FLIER);
        int hp = phone.getInt("currentHp");
        put(f, hero("heroX") + 10, hero("heroY"));
        phone.frames(3);
        assertEquals(hp - 20, phone.getInt("currentHp"));
    }

    /**
     * With 1 HP left one strike beats the boss; with no boss left damage sets stagePending, and
     * nextStage moves on to stage 3.
     */
    @Test
    public void a5BeatingTheBossEndsItsStage() throws Exception {
        phone.enter(2);
        int b = phone.actor(Camera.BOSS);
        phone.engineInts("hp")[b] = 1;
        putHero(phone.engineInts("ax")[b] - 40, 256);
        phone.awaitDialog(8);
        phone.endDialog();
        phone.setEngine("heroFace", Integer.valueOf(1));
        phone.press(Phone.SELECT);
        phone.awaitDialog(9);
        phone.endDialog();
        phone.waitFor("currentStage", 3, 3000);
        phone.waitFor("screenState", 7, 10000);
    }

    /**
     * Stage 9 holds a locked door (hp 1) and a computer; the door's meet dialog 18 starts once it
     * is in view.
     */
    @Test
    public void a6DoorsOpenWithFiveOnceUnlocked() throws Exception {
        phone.enter(9);
        int door = phone.actor(Camera.DOOR);
        int doorX = phone.engineInts("ax")[door];
        putHero(doorX - 40, 256);
        phone.awaitDialog(18);
        phone.endDialog();
        phone.hold(Phone.RIGHT, 300);
        // moveX stops the hero where his box would meet the door's box.
        assertEquals("the door blocks the way", doorX - 18, hero("heroX"));
        // openDoor needs hp 0, so the locked door stays.
        phone.press(Phone.SELECT);
        assertEquals(Camera.DOOR, phone.engineInts("kind")[door]);
        int computer = phone.actor(Camera.COMPUTER);
        // Touching the computer sets every door's hp to 0 and starts its dialog 19.
        putHero(phone.engineInts("ax")[computer], phone.engineInts("ay")[computer]);
        phone.awaitDialog(19);
        phone.endDialog();
        // Within the 34-pixel reach that openDoor checks.
        putHero(doorX - 30, 256);
        phone.frames(3);
        phone.press(Phone.SELECT);
        assertEquals(Camera.GONE, phone.engineInts("kind")[door]);
        phone.hold(Phone.RIGHT, 600);
        assertTrue(hero("heroX") > doorX);
    }

    /**
     * moveY and moveX are called directly with the hero's box: half width 10, height 40.
     */
    @Test
    public void r1TilesStopTheHero() throws Exception {
        phone.enter(0);
        phone.endDialog();
        Object engine = phone.get("stageRenderer");
        // the floor at row 12 of 1-1 is stood on from above and passed from below
        assertEquals(192, phone.callOn(engine, "Camera", "moveY", 840, 150, 10, 40, 60));
        assertEquals(190, phone.callOn(engine, "Camera", "moveY", 840, 250, 10, 40, -60));
        // solid ground below, the block at columns 24 and 25, the map's left edge
        assertEquals(256, phone.callOn(engine, "Camera", "moveY", 200, 250, 10, 40, 12));
        // From x 360 the box's right edge reaches 383 at x 374; one more step would enter column
        // 24, which starts at pixel 384.
        assertEquals(374, phone.callOn(engine, "Camera", "moveX", 360, 256, 10, 40, 20, true));
        // At y 200 the box is above the block, so the whole 20 pixels are moved.
        assertEquals(380, phone.callOn(engine, "Camera", "moveX", 360, 200, 10, 40, 20, true));
        // At x 9 the left edge is -1, and col gives -1 there, a column that counts as solid.
        assertEquals(10, phone.callOn(engine, "Camera", "moveX", 15, 256, 10, 40, -20, true));
        // moveY stops rising once y - h reaches 0: 40 - 40.
        assertEquals("the top of the map", 40, phone.callOn(engine, "Camera", "moveY", 200, 50, 10, 40, -20));
    }

    /**
     * The second hurt comes while hurtTimer still runs and is ignored: 50 - 30 = 20. Once it is
     * cleared, the third takes HP to -10, clamped to 0, and the game-over screen (state 9) shows.
     */
    @Test
    public void r2HurtingWaitsOutTheBlinkAndDeathEndsTheGame() throws Exception {
        Object engine = phone.get("stageRenderer");
        phone.set("currentHp", Integer.valueOf(50));
        phone.callOn(engine, "Camera", "hurtHero", 30);
        phone.callOn(engine, "Camera", "hurtHero", 30);
        assertEquals(20, phone.getInt("currentHp"));
        phone.setEngine("hurtTimer", Integer.valueOf(0));
        phone.callOn(engine, "Camera", "hurtHero", 30);
        assertEquals(0, phone.getInt("currentHp"));
        assertEquals(9, phone.getInt("screenState"));
        phone.frames(3);
        // The right soft key restarts the current stage, stage 0 since r1, with full HP.
        phone.press(Phone.RIGHT_SOFT);
        phone.waitFor("screenState", 7, 10000);
        assertEquals("the stage starts again", 0, phone.getInt("currentStage"));
        assertEquals(phone.getInt("maxHp"), phone.getInt("currentHp"));
        phone.endDialog();
    }

    @Test
    public void r3CrystalSizesAndLevelsFollowTheTables() throws Exception {
        int[] progress = (int[]) phone.get("statProgress");
        int[] levels = (int[]) phone.get("levelByStat");
        progress[1] = 0;
        levels[1] = 0;
        // Sizes 0 and 1 together give 13, short of level 1; size 2 adds 20 more, reaching 33 and
        // level 1.
        phone.callOn(null, "MainCanvas", "addProgress", 1, 0);
        phone.callOn(null, "MainCanvas", "addProgress", 1, 1);
        assertEquals(13, progress[1]);
        assertEquals(0, levels[1]);
        phone.callOn(null, "MainCanvas", "addProgress", 1, 2);
        assertEquals(33, progress[1]);
        assertEquals(1, levels[1]);
        assertEquals("a level-up raises the maximum MP", 220, phone.getInt("maxMp"));
        // At level 10, 895 + 20 would be 915, but progress is held at 900.
        progress[1] = 895;
        levels[1] = 10;
        phone.callOn(null, "MainCanvas", "addProgress", 1, 2);
        assertEquals("progress stops at the last threshold", 900, progress[1]);
        assertEquals(10, levels[1]);
    }

    @Test
    public void r4RageFillsBeansAndBeansFillMp() throws Exception {
        // 95 + 5 fills the rage bar, which becomes a bean: stock 3 and rage 0. With 3 beans, 99 +
        // 5 stays at 100.
        phone.set("rage", Byte.valueOf((byte) 95));
        phone.set("rageStock", Integer.valueOf(2));
        phone.callOn(null, "MainCanvas", "addRage", 5);
        assertEquals(3, phone.getInt("rageStock"));
        assertEquals(0, phone.getInt("rage"));
        phone.set("rage", Byte.valueOf((byte) 99));
        phone.callOn(null, "MainCanvas", "addRage", 5);
        assertEquals("a full stock keeps the rage full", 100, phone.getInt("rage"));
        phone.set("rageStock", Integer.valueOf(0));
        phone.set("currentMp", Integer.valueOf(0));
        // refillMp needs a bean, fills MP to maxMp, and drainMp fails when MP is short.
        assertEquals(Boolean.FALSE, phone.callOn(null, "MainCanvas", "refillMp"));
        assertEquals(0, phone.getInt("currentMp"));
        phone.set("rageStock", Integer.valueOf(1));
        assertEquals(Boolean.TRUE, phone.callOn(null, "MainCanvas", "refillMp"));
        assertEquals(phone.getInt("maxMp"), phone.getInt("currentMp"));
        assertEquals(Boolean.FALSE, phone.callOn(null, "MainCanvas", "drainMp", 1000));
    }

    @Test
    public void r5TheHeroFliesOnABeanUntilMpRunsOut() throws Exception {
        // The first press jumps from the ground; the second, in the air, spends the bean on full
        // MP and starts flight.
        phone.set("rageStock", Integer.valueOf(1));
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        assertTrue(((Boolean) phone.engine("flying")).booleanValue());
        assertEquals(0, phone.getInt("rageStock"));
        // Outside the flight stages each frame drains 1 MP, so flight ends within these frames.
        phone.set("currentMp", Integer.valueOf(2));
        phone.frames(4);
        assertFalse(((Boolean) phone.engine("flying")).booleanValue());
        phone.press(Phone.UP);
        assertFalse("no bean, no flight", ((Boolean) phone.engine("flying")).booleanValue());
    }

    @Test
    public void r6ASaveIsReadBackWithFullHealth() throws Exception {
        int[] levels = (int[]) phone.get("levelByStat");
        levels[3] = 4;
        ((boolean[]) phone.get("stageCleared"))[2] = true;
        phone.set("currentHp", Integer.valueOf(5));
        phone.call("saveRecord");
        levels[3] = 0;
        ((boolean[]) phone.get("stageCleared"))[2] = false;
        assertEquals(Boolean.TRUE, phone.call("loadRecord"));
        assertEquals(4, levels[3]);
        assertTrue(((boolean[]) phone.get("stageCleared"))[2]);
        assertEquals(phone.getInt("maxHp"), phone.getInt("currentHp"));
        assertEquals(0, phone.getInt("rage"));
    }

    @Test
    public void r7ATransposedPartStartsAtItsOffsetFlippedOrNot() throws Exception {
        // one part: rect 0, 8 wide and 4 high, transposed, at (10, 10) from the origin
        Object sheet = phone.type("SpriteSheet").newInstance();
        phone.field("SpriteSheet", "rects").set(sheet, new byte[] {0, 0, 8, 4});
        phone.field("SpriteSheet", "frames").set(sheet, new byte[][] {{0, 4, 10, 10}});
        Image red = Image.createImage(50, 50);
        Graphics g = red.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 50, 50);
        phone.field("SpriteSheet", "image").set(sheet, red);
        Image screen = Image.createImage(60, 60);
        // The game is paused for the two hand-made draws into a private 60x60 image, then resumed.
        phone.set("paused", Boolean.TRUE);
        phone.frames(2);
        phone.set("graphicsTarget", screen.getGraphics());
        phone.callOn(sheet, "SpriteSheet", "drawFrame", 20, 20, false, false, 0);
        // mirrored, the part ends at the mirrored offset
        phone.callOn(sheet, "SpriteSheet", "drawFrame", 20, 20, true, false, 0);
        phone.set("paused", Boolean.FALSE);
        // Pixels nothing was drawn on stay white.
        int[] rgb = new int[60 * 60];
        screen.getRGB(rgb, 0, 60, 0, 0, 60, 60);
        // turned, the part is 4 wide: x 30 to 33 unmirrored, x 6 to 9 mirrored
        assertEquals(0xFF0000, rgb[33 * 60 + 31] & 0xFFFFFF);
        assertEquals(0xFFFFFF, rgb[33 * 60 + 27] & 0xFFFFFF);
        assertEquals(0xFF0000, rgb[33 * 60 + 7] & 0xFFFFFF);
        assertEquals(0xFFFFFF, rgb[33 * 60 + 11] & 0xFFFFFF);
    }

    /**
     * The walker used is one of stage 0, restarted in r2; at 1 HP its touch ends the game, and the
     * left soft key leads to screen state 5.
     */
    @Test
    public void z1GameOverOffersTheMainMenu() throws Exception {
        int w = phone.actor(Camera.WALKER);
        phone.set("currentHp", Integer.valueOf(1));
        phone.setEngine("hurtTimer", Integer.valueOf(0));
        put(w, hero("heroX"), hero("heroY"));
        phone.waitFor("screenState", 9, 3000);
        assertTrue(phone.is("gameOver"));
        phone.frames(3);
        phone.press(Phone.LEFT_SOFT);
        phone.waitFor("screenState", 5, 3000);
    }
}
