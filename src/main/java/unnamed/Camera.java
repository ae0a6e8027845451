package unnamed;

import app.albedor.DrawUtil;
import app.albedor.TileMap;

import javax.microedition.lcdui.Graphics;

/**
 * The stage engine: the hero, the actors that the stage's script places, the view that follows the
 * hero and the rules that end a stage. A script is a list of 10-byte records: kind, sheet (an index
 * into sheets, 255 for none), x and y (big-endian unsigned shorts, the world pixel under the middle of the
 * actor's feet), a (an unsigned short: hit points; 1 for a locked door; stat * 3 + size for a crystal), the
 * dialog started when the actor is met and the one started when it is beaten (255 for none).
 */
public class Camera {
    // Top left of the 240x304 view in the map, which TileMap.render draws from.
    public static int posX;
    public static int posY;
    // What sprites subtract from world positions; the same point as posX/posY.
    public static int cameraX;
    public static int cameraY;
    public static SpriteSheet[] sheets;

    static final int HERO = 0;
    static final int EXIT = 1;
    static final int TALK = 2;
    static final int WALKER = 3;
    static final int CANNON = 4;
    static final int ROCK = 5;
    static final int HAZARD = 6;
    static final int DOOR = 7;
    static final int COMPUTER = 8;
    static final int FLIER = 9;
    static final int BOSS = 10;
    static final int CRYSTAL = 11;
    static final int GONE = -1;
    static final int NONE = 255;

    // Sheets the engine itself picks: the hero, the crystals and the fliers of the flight stages.
    static final int HERO_SHEET = 0;
    static final int CRYSTAL_SHEET = 1;
    static final int FLIER_SHEET = 23;

    // The hero's actions, which are also his entries in the hero sheet.
    static final int STAND = 0;
    static final int WALK = 1;
    static final int ATTACK = 2;
    static final int CHARGE = 3;

    static final int VIEW_W = 240;
    static final int VIEW_H = 304;
    static final int WALK_SPEED = 4;
    static final int FLY_SPEED = 3;
    static final int JUMP_SPEED = -12;
    static final int MAX_FALL = 12;
    static final int ATTACK_FRAMES = 6;
    static final int ATTACK_HIT = 4;
    static final int COMBO_WINDOW = 15;
    static final int HURT_FRAMES = 30;

    static int heroAction;
    static boolean enabled;

    int records;
    byte[] script;

    int[] kind;
    int[] sheetOf;
    int[] ax;
    int[] ay;
    int[] vy;
    int[] hp;
    int[] face;
    int[] timer;
    int[] meet;
    int[] beaten;

    int heroX;
    int heroY;
    int heroVy;
    int heroFace;
    boolean onGround;
    boolean flying;
    int hurtTimer;
    int attackTimer;
    int comboTimer;
    int combo;
    int laserTimer;
    int tick;
    int mapW;
    int mapH;
    // {1, x, y, dx} while a bullet flies, as SpriteSheet.drawSprites reads them.
    int[][] bullets = new int[16][4];

    public static void setState(int action) {
        heroAction = action;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Called once the stage's images and map are loaded: the view starts at the map's corner and
     * no hit spark or rising text is left over from the last stage.
     */
    public static void init() {
        cameraX = posX = 0;
        cameraY = posY = 0;
        for (int i = 0; i < sheets.length; i++) {
            sheets[i].effectActive = false;
            sheets[i].textActive = false;
        }
    }

    public void loadScript(byte[] data, int length) {
        script = data;
        records = length / 10;
    }

    public void initStage() {
        mapW = TileMap.tileCols[0] * TileMap.tileWidth;
        mapH = TileMap.tileRows[0] * TileMap.tileHeight;
        for (int r = 0; r < records; r++) {
            if (script[r * 10] == HERO) {
                heroX = MainCanvas.readShort(script, r * 10 + 2);
                heroY = MainCanvas.readShort(script, r * 10 + 4);
            }
        }
        heroVy = 0;
        heroFace = 1;
        flying = MainCanvas.bossStage;
        onGround = false;
        hurtTimer = attackTimer = comboTimer = combo = laserTimer = 0;
        setState(STAND);
        follow();
    }

    public void initActors() {
        kind = new int[records];
        sheetOf = new int[records];
        ax = new int[records];
        ay = new int[records];
        vy = new int[records];
        hp = new int[records];
        face = new int[records];
        timer = new int[records];
        meet = new int[records];
        beaten = new int[records];
        for (int r = 0; r < records; r++) {
            int p = r * 10;
            kind[r] = script[p];
            sheetOf[r] = script[p + 1] & 255;
            ax[r] = MainCanvas.readShort(script, p + 2);
            ay[r] = MainCanvas.readShort(script, p + 4);
            hp[r] = MainCanvas.readShort(script, p + 6);
            meet[r] = script[p + 8] & 255;
            beaten[r] = script[p + 9] & 255;
            face[r] = -1;
            if (kind[r] == HERO) {
                kind[r] = GONE;
            }
        }
        for (int i = 0; i < sheets.length; i++) {
            sheets[i].selectImage();
        }
        if (MainCanvas.currentStage == 3) {
            sheets[FLIER_SHEET].image = MainCanvas.flyImage1;
        } else if (MainCanvas.currentStage == 8) {
            sheets[FLIER_SHEET].image = MainCanvas.flyImage2;
        } else if (MainCanvas.currentStage == 12) {
            sheets[FLIER_SHEET].image = MainCanvas.flyImage3;
        }
        for (int i = 0; i < bullets.length; i++) {
            bullets[i][0] = 0;
        }
        MainCanvas.overlayActive = false;
        setEnabled(true);
    }

    public void update() {
        if (MainCanvas.stagePending) {
            nextStage();
            return;
        }
        tick++;
        updateHero();
        for (int i = 0; i < records; i++) {
            updateActor(i);
        }
        updateBullets();
        follow();
    }

    /**
     * The stage is over: on to the next one, which opens its area on the area map where it is the
     * first of one; after the last stage the ending story.
     */
    void nextStage() {
        MainCanvas.stagePending = false;
        setEnabled(false);
        if (MainCanvas.currentStage >= 16) {
            MainCanvas.endingPending = true;
            return;
        }
        MainCanvas.currentStage++;
        for (int i = 0; i < MainCanvas.nextStages.length; i++) {
            if (MainCanvas.nextStages[i] == MainCanvas.currentStage) {
                MainCanvas.stageCleared[i] = true;
            }
        }
        MainCanvas.screenState = 2;
    }

    void follow() {
        posX = clamp(heroX - VIEW_W / 2, 0, mapW - VIEW_W);
        posY = clamp(heroY - 20 - VIEW_H / 2, 0, mapH - VIEW_H);
        cameraX = posX;
        cameraY = posY;
    }

    static int clamp(int v, int low, int high) {
        if (v > high) {
            v = high;
        }
        if (v < low) {
            v = low;
        }
        return v;
    }

    // ───────────── the hero ─────────────

    void updateHero() {
        int held = enabled ? MainCanvas.keysHeld : 0;
        int pressed = enabled ? MainCanvas.keysPressedNow : 0;
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        if (comboTimer > 0) {
            comboTimer--;
        }
        if ((pressed & DrawUtil.KEY_7_FLAG) != 0 && MainCanvas.consumeRageStock()) {
            burst();
        }
        if ((pressed & DrawUtil.KEY_9_FLAG) != 0 && MainCanvas.consumeRageStock()) {
            laser();
        }
        if ((pressed & DrawUtil.KEY_5_FLAG) != 0 && !openDoor() && attackTimer == 0) {
            // A press soon after a hit goes on to the next blow of the combo.
            combo = comboTimer > 0 ? (combo + 1) % 3 : 0;
            attackTimer = ATTACK_FRAMES;
            setState(ATTACK);
        }
        if (attackTimer > 0) {
            attackTimer--;
            if (attackTimer == ATTACK_HIT) {
                strike();
            }
        }
        int dx = 0;
        if ((held & DrawUtil.KEY_4_FLAG) != 0) {
            dx = -WALK_SPEED;
            heroFace = -1;
        } else if ((held & DrawUtil.KEY_6_FLAG) != 0) {
            dx = WALK_SPEED;
            heroFace = 1;
        }
        onGround = !flying && floorBelow(heroX - 10, heroX + 9, heroY);
        int dy;
        if (flying) {
            dy = 0;
            if ((held & DrawUtil.KEY_2_FLAG) != 0) {
                dy = -FLY_SPEED;
            } else if ((held & DrawUtil.KEY_8_FLAG) != 0) {
                dy = FLY_SPEED;
            }
            // Flight outside the flight stages lasts as long as the MP a rage bean filled.
            if (!MainCanvas.bossStage && !MainCanvas.drainMp(1)) {
                flying = false;
            }
            heroVy = 0;
        } else {
            if (onGround && (held & DrawUtil.KEY_8_FLAG) != 0) {
                MainCanvas.addRage(2);
                dx = 0;
            }
            if ((pressed & DrawUtil.KEY_2_FLAG) != 0) {
                if (onGround) {
                    heroVy = JUMP_SPEED;
                } else if (MainCanvas.refillMp()) {
                    flying = true;
                    heroVy = 0;
                }
            }
            if (!flying && heroVy < MAX_FALL) {
                heroVy++;
            }
            dy = heroVy;
        }
        heroX = moveX(heroX, heroY, 10, 40, dx, true);
        int y = moveY(heroX, heroY, 10, 40, dy);
        if (y != heroY + dy) {
            heroVy = 0;
        }
        heroY = y;
        if (attackTimer == 0) {
            if (onGround && (held & DrawUtil.KEY_8_FLAG) != 0) {
                setState(CHARGE);
            } else {
                setState(dx != 0 ? WALK : STAND);
            }
        }
    }

    void strike() {
        SpriteSheet hs = sheets[HERO_SHEET];
        int frame = frameOf(hs, ATTACK, 0);
        int left = boxLeft(heroX, heroFace, hs, frame, 4);
        int top = heroY + hs.frameRefs[frame * 8 + 5];
        int right = left + hs.frameRefs[frame * 8 + 6];
        int bottom = top + hs.frameRefs[frame * 8 + 7];
        boolean hit = false;
        for (int i = 0; i < records; i++) {
            if (isEnemy(i) && overlaps(i, left, top, right, bottom)) {
                damage(i, MainCanvas.getStatValue(2));
                hit = true;
            }
        }
        if (hit) {
            hs.startEffect(heroX + heroFace * hs.getHitX(ATTACK, combo), heroY + hs.getHitY(ATTACK, combo));
            MainCanvas.addRage(5);
            comboTimer = COMBO_WINDOW;
        }
    }

    // The burst hits every enemy in view and flashes the screen.
    void burst() {
        for (int i = 0; i < records; i++) {
            if (isEnemy(i) && inView(i)) {
                damage(i, MainCanvas.getStatValue(4));
            }
        }
        MainCanvas.queueFlash(0xFFFFFF);
    }

    // The laser hits the enemies in view on the line ahead of the hero, and shows for 8 frames.
    void laser() {
        int top = heroY - 30;
        int left = heroFace > 0 ? heroX : posX;
        int right = heroFace > 0 ? posX + VIEW_W : heroX;
        for (int i = 0; i < records; i++) {
            if (isEnemy(i) && inView(i) && overlaps(i, left, top, right, top + 8)) {
                damage(i, MainCanvas.getStatValue(3));
            }
        }
        laserTimer = 8;
        MainCanvas.overlayActive = true;
    }

    boolean openDoor() {
        for (int i = 0; i < records; i++) {
            if (kind[i] == DOOR && hp[i] == 0 && overlaps(i, heroX - 34, heroY - 40, heroX + 34, heroY)) {
                kind[i] = GONE;
                return true;
            }
        }
        return false;
    }

    void hurtHero(int amount) {
        if (hurtTimer > 0 || MainCanvas.currentHp <= 0) {
            return;
        }
        hurtTimer = HURT_FRAMES;
        MainCanvas.currentHp -= amount;
        if (MainCanvas.currentHp <= 0) {
            MainCanvas.currentHp = 0;
            setEnabled(false);
            MainCanvas.showGameOver();
        }
    }

    // ───────────── the actors ─────────────

    boolean isEnemy(int i) {
        return kind[i] == WALKER || kind[i] == CANNON || kind[i] == FLIER || (kind[i] == BOSS && bossAwake(i));
    }

    // A boss waits until every boss before it in the script is beaten.
    boolean bossAwake(int i) {
        for (int j = 0; j < i; j++) {
            if (kind[j] == BOSS) {
                return false;
            }
        }
        return true;
    }

    void damage(int i, int amount) {
        hp[i] -= amount;
        if (hp[i] > 0) {
            return;
        }
        int size = DrawUtil.randomInt(10) < 7 ? 0 : DrawUtil.randomInt(10) < 7 ? 1 : 2;
        boolean boss = kind[i] == BOSS;
        if (boss) {
            size = 2;
        }
        // A beaten enemy leaves a crystal for one of the five stats where it stood.
        kind[i] = CRYSTAL;
        sheetOf[i] = CRYSTAL_SHEET;
        hp[i] = DrawUtil.randomInt(5) * 3 + size;
        vy[i] = -6;
        if (beaten[i] != NONE) {
            MainCanvas.startDialog(beaten[i]);
        }
        if (boss) {
            for (int j = 0; j < records; j++) {
                if (kind[j] == BOSS) {
                    return;
                }
            }
            MainCanvas.stagePending = true;
        }
    }

    void updateActor(int i) {
        if (kind[i] == GONE || kind[i] == EXIT || kind[i] == TALK) {
            if (kind[i] != GONE && heroX >= ax[i]) {
                if (kind[i] == EXIT) {
                    MainCanvas.stagePending = true;
                    kind[i] = GONE;
                } else if (talk(meet[i])) {
                    kind[i] = GONE;
                }
            }
            return;
        }
        if (ax[i] < posX - 64 || ax[i] > posX + VIEW_W + 64) {
            return;
        }
        if (meet[i] != NONE && kind[i] != COMPUTER && inView(i) && (kind[i] != BOSS || bossAwake(i)) && talk(meet[i])) {
            meet[i] = NONE;
        }
        boolean touch = overlaps(i, heroX - 10, heroY - 40, heroX + 10, heroY);
        timer[i]++;
        switch (kind[i]) {
            case WALKER:
                face[i] = heroX < ax[i] ? -1 : 1;
                ax[i] = moveX(ax[i], ay[i], 8, 16, face[i], false);
                fall(i);
                if (touch) {
                    hurtHero(20);
                }
                break;
            case CANNON:
                face[i] = heroX < ax[i] ? -1 : 1;
                if (timer[i] % 50 == 0) {
                    fire(ax[i], ay[i] - 16, face[i] * 4);
                }
                break;
            case ROCK:
                if (hp[i] > 0) {
                    // A rock hangs until the hero comes under it.
                    if (Math.abs(heroX - ax[i]) < 48 && heroY > ay[i]) {
                        hp[i] = 0;
                    }
                } else if (timer[i] < 0) {
                    // A rock that has landed lies a moment, then breaks.
                    if (timer[i] == -1) {
                        kind[i] = GONE;
                    }
                } else {
                    fall(i);
                    if (touch) {
                        hurtHero(30);
                    }
                    if (vy[i] == 0) {
                        timer[i] = -20;
                    }
                }
                break;
            case HAZARD:
                if (touch) {
                    hurtHero(10);
                }
                break;
            case COMPUTER:
                if (touch) {
                    for (int j = 0; j < records; j++) {
                        if (kind[j] == DOOR) {
                            hp[j] = 0;
                        }
                    }
                    if (meet[i] != NONE && talk(meet[i])) {
                        meet[i] = NONE;
                    }
                }
                break;
            case FLIER:
                face[i] = heroX < ax[i] ? -1 : 1;
                ax[i] += face[i] * 2;
                ay[i] += heroY < ay[i] ? -1 : heroY > ay[i] ? 1 : 0;
                if (touch) {
                    hurtHero(20);
                }
                break;
            case BOSS:
                if (!bossAwake(i)) {
                    break;
                }
                face[i] = heroX < ax[i] ? -1 : 1;
                ax[i] = moveX(ax[i], ay[i], 16, 32, face[i], false);
                fall(i);
                if (timer[i] % 60 == 0) {
                    fire(ax[i], ay[i] - 32, face[i] * 4);
                }
                if (touch) {
                    hurtHero(30);
                }
                break;
            case CRYSTAL:
                fall(i);
                if (touch) {
                    take(i);
                }
                break;
        }
    }

    // The crystal's stat gains, the gain rises above it, and a level-up shows its stat's name.
    void take(int i) {
        int stat = hp[i] / 3;
        MainCanvas.addProgress(stat, hp[i] % 3);
        sheets[CRYSTAL_SHEET].startLevelUp(ax[i], ay[i] - 16, MainCanvas.statBonus[hp[i]]);
        if (MainCanvas.lastLevelUp >= 0) {
            sheets[HERO_SHEET].startLevelUp(heroX, heroY - 40, -MainCanvas.lastLevelUp);
            MainCanvas.lastLevelUp = -1;
        }
        kind[i] = GONE;
    }

    void fall(int i) {
        if (vy[i] < MAX_FALL) {
            vy[i]++;
        }
        int y = moveY(ax[i], ay[i], 6, 16, vy[i]);
        if (y != ay[i] + vy[i]) {
            vy[i] = 0;
        }
        ay[i] = y;
    }

    void fire(int x, int y, int dx) {
        for (int b = 0; b < bullets.length; b++) {
            if (bullets[b][0] == 0) {
                bullets[b][0] = 1;
                bullets[b][1] = x;
                bullets[b][2] = y;
                bullets[b][3] = dx;
                return;
            }
        }
    }

    void updateBullets() {
        for (int b = 0; b < bullets.length; b++) {
            int[] s = bullets[b];
            if (s[0] == 0) {
                continue;
            }
            s[1] += s[3];
            if (s[1] < posX - 16 || s[1] > posX + VIEW_W + 16 || solid(s[1], s[2], s[1] + 3, s[2] + 3)) {
                s[0] = 0;
            } else if (s[1] + 8 > heroX - 10 && s[1] < heroX + 10 && s[2] + 8 > heroY - 40 && s[2] < heroY) {
                s[0] = 0;
                hurtHero(15);
            }
        }
    }

    // Starts a dialog; false while another one shows, so that this one waits its turn.
    static boolean talk(int dialog) {
        if (MainCanvas.dialogActive) {
            return false;
        }
        MainCanvas.startDialog(dialog);
        return true;
    }

    // ───────────── boxes and tiles ─────────────

    /**
     * Frame of an entry of the sheet: its offsets are the first frame, the frame count and the
     * ticks a frame shows; flag 1 loops it, else it stays on its last frame.
     */
    static int frameOf(SpriteSheet s, int entry, int ticks) {
        int n = ticks / s.offsets[entry * 4 + 2];
        int count = s.offsets[entry * 4 + 1];
        if ((s.flags[entry] & 1) != 0) {
            n %= count;
        } else if (n >= count) {
            n = count - 1;
        }
        return s.offsets[entry * 4] + n;
    }

    // Left edge of a frame's box k (0 the body, 4 the attack), mirrored when the sprite faces left.
    static int boxLeft(int x, int facing, SpriteSheet s, int frame, int k) {
        if (facing < 0) {
            return x - s.frameRefs[frame * 8 + k] - s.frameRefs[frame * 8 + k + 2];
        }
        return x + s.frameRefs[frame * 8 + k];
    }

    int actorFrame(int i) {
        if (kind[i] == CRYSTAL) {
            return hp[i] % 3;
        }
        return frameOf(sheets[sheetOf[i]], 0, timer[i] & 0x7FFF);
    }

    boolean overlaps(int i, int left, int top, int right, int bottom) {
        if (sheetOf[i] == NONE) {
            return false;
        }
        SpriteSheet s = sheets[sheetOf[i]];
        int frame = actorFrame(i);
        int l = boxLeft(ax[i], face[i], s, frame, 0);
        int t = ay[i] + s.frameRefs[frame * 8 + 1];
        return l < right && l + s.frameRefs[frame * 8 + 2] > left && t < bottom && t + s.frameRefs[frame * 8 + 3] > top;
    }

    boolean inView(int i) {
        return ax[i] >= posX && ax[i] < posX + VIEW_W && ay[i] > posY && ay[i] - 16 < posY + VIEW_H;
    }

    static int col(int px) {
        return px < 0 ? -1 : px / TileMap.tileWidth;
    }

    static int row(int py) {
        return py < 0 ? -1 : py / TileMap.tileHeight;
    }

    // True where a solid tile (type 1) lies in the box; the columns beside the map are solid.
    static boolean solid(int left, int top, int right, int bottom) {
        for (int c = col(left); c <= col(right); c++) {
            for (int r = row(top); r <= row(bottom); r++) {
                if (TileMap.tileType(c, r) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    // True where feet at y stand on the top of a solid tile or a floor (type 3).
    static boolean floorBelow(int left, int right, int y) {
        if (y % TileMap.tileHeight != 0) {
            return false;
        }
        for (int c = col(left); c <= col(right); c++) {
            int type = TileMap.tileType(c, row(y));
            if (type == 1 || type == 3) {
                return true;
            }
        }
        return false;
    }

    boolean doorAt(int left, int top, int right, int bottom) {
        for (int i = 0; i < records; i++) {
            if (kind[i] == DOOR && overlaps(i, left, top, right, bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves a box (half width hw, height h, feet at x, y) by dx a pixel at a time, up to a wall or,
     * for the hero, a closed door.
     */
    int moveX(int x, int y, int hw, int h, int dx, boolean hero) {
        int step = dx < 0 ? -1 : 1;
        for (int n = 0; n != dx; n += step) {
            int nx = x + step;
            if (solid(nx - hw, y - h, nx + hw - 1, y - 1) || (hero && doorAt(nx - hw, y - h, nx + hw, y))) {
                break;
            }
            x = nx;
        }
        return x;
    }

    /**
     * Moves a box by dy a pixel at a time: down up to a solid tile or a floor's top, up to a solid
     * tile or the top of the map. Floors are passed from below.
     */
    int moveY(int x, int y, int hw, int h, int dy) {
        int step = dy < 0 ? -1 : 1;
        for (int n = 0; n != dy; n += step) {
            if (step > 0 ? floorBelow(x - hw, x + hw - 1, y) : (y - h <= 0 || solid(x - hw, y - h - 1, x + hw - 1, y - h - 1))) {
                break;
            }
            y += step;
        }
        return y;
    }

    // ───────────── drawing ─────────────

    public void draw() {
        Graphics g = MainCanvas.graphicsTarget;
        for (int i = 0; i < records; i++) {
            if (kind[i] != GONE && sheetOf[i] != NONE && ax[i] > posX - 64 && ax[i] < posX + VIEW_W + 64) {
                sheets[sheetOf[i]].drawFrame(ax[i] - cameraX, ay[i] - cameraY, face[i] < 0, false, actorFrame(i));
            }
        }
        // The hero blinks while he cannot be hurt again.
        if ((hurtTimer & 2) == 0) {
            SpriteSheet hs = sheets[HERO_SHEET];
            hs.drawFrame(heroX - cameraX, heroY - cameraY, heroFace < 0, false, frameOf(hs, heroAction, attackTimer > 0 ? ATTACK_FRAMES - attackTimer : tick));
        }
        sheets[HERO_SHEET].drawSprites(bullets);
        if (laserTimer > 0) {
            DrawUtil.setClip(g, 0, 0, VIEW_W, VIEW_H);
            g.setColor(0xFF4040);
            int x = heroX - cameraX;
            g.fillRect(heroFace > 0 ? x + 10 : 0, heroY - 30 - cameraY, heroFace > 0 ? VIEW_W - x : x - 10, 8);
            if (--laserTimer == 0) {
                MainCanvas.overlayActive = false;
            }
        }
        for (int i = 0; i < sheets.length; i++) {
            sheets[i].updateEffect();
            sheets[i].drawLevelUp();
        }
    }
}
