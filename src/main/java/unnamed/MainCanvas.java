package unnamed;

import app.albedor.DrawUtil;
import app.albedor.ImageDrawer;
import app.albedor.SoundPlayer;
import app.albedor.StreamReader;
import app.albedor.TextPager;
import app.albedor.TileMap;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MainCanvas extends Canvas implements Runnable {

    private static MainCanvas instance;
    public static int stageTimer;
    public static int lastStageTimer;
    public static final int INITIAL_FLAG = 1;
    public static boolean paintReady;
    public static int timingPhase;
    public static int frameCounter;
    public static int selectedIndex = 1;
    public static Camera stageRenderer;
    public static Graphics graphicsTarget;
    public static DirectGraphics directGraphics;
    public static int keysHeld;
    public static int keysPressedNow;
    public static int keysPrev;
    public static int keysPressedFrame;
    public static int inputLockTimer;
    public static int screenState = 1;
    public static boolean paused;
    private static boolean hidden;
    public static Image playerImage;
    public static Image eatImage;
    public Image coolImage;
    public Image coolImage2;
    public static Image attackProImage;
    public static Image bulletImage;
    public static Image cannon1Image;
    public static Image cannon2Image;
    public static Image cannon3Image;
    public static Image cannon4Image;
    public static Image cannon5Image;
    public static Image cannon6Image;
    public static Image cannon7Image;
    public static Image cannon8Image;
    public static Image numberImage;
    public static Image ruinImage1;
    public static Image ruinImage2;
    public static Image ruinImage3;
    public static Image flyImage1;
    public static Image flyImage2;
    public static Image flyImage3;
    public static Image diciImage;
    public static Image fireImage;
    public static Image pointImage;
    public static Image shopBackground;
    public static Image ceoImage;
    public static Image boss1Image;
    public static Image boss2Image;
    public static Image boss3Image;
    public static Image boss4Image;
    public static Image boss5Image;
    public static Image[] splashImages = new Image[7];
    public static Image[] dialogHeads = new Image[6];
    public static Image boundBoxImage;
    public static Image redImage;
    public static Image kingImage;
    public static Image dialogImage;
    public static Image enemy1Image;
    public static Image enemy2Image;
    public static Image enemy3Image;
    public static Image enemy4Image;
    public static Image unusedImage;
    public static Image doorImage;
    public static Image cursorImage;
    public static boolean loadingFlag = false;
    public static boolean loadedFlag = false;
    byte keyMode;
    String[] creditsText;
    String[] helpText;
    public static String soundStatusText = "";
    public String[] menuItems;

    public static int animState;
    private static int[][]  layoutTable = {{39, 1, 2, 3, 4, 5, 35, 36}};
    public static int[]     itemCodes = {7, 7, 6, 11, 10, 2, 0, 0, 0, 0, 0, 0, 1, 13, 14, 13, 14, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 10, 11, 0, 0, 4};

    public static int stageStep = 0;
    public static int[] menuLayout;
    public static int splashCounter;

    public static int lastSelected;
    public static int pendingOption;
    public static int selectableCount;
    public static int loopCounter;

    public long frameStart;

    public static int loadStep;
    public static int currentStage;
    public static boolean bossStage = false;
    public static boolean soundOn = true;

    public static byte optionType;
    public static boolean dialogActive       = false;
    public static boolean notifyActive       = false;
    public static boolean endingPending      = false;
    public static boolean quitPending        = false;
    public static boolean overlayActive      = false;

    int    transitionState;
    int    transitionPos;

    int[]  stageGroups;

    String[] stageNames;
    int[]  stageTiers;
    int[]  stageRanks;

    String recordStoreName = "Atoumu";

    public static byte[] scriptData;

    static boolean flashQueued = false;
    static int     flashColor;

    String[] storyText;
    String resetPrompt;
    int[] heroRects;
    int[] heroFrames;
    int[] heroPositions;
    int[] flashColors;
    static int[] nextStages;
    public static boolean[] stageCleared = {false, false, false, false};

    int unusedCount;
    int waitCounter;
    int menuPhase;
    int wallOffset;
    static String[] menuLabels = {"返回游戏", "返回主菜单", "游戏声音", "游戏帮助", "退出游戏"};
    static boolean gameOver;
    int panelOffset;
    byte menuState;
    boolean inGame;
    int blinkCounter;
    static int notifyValue = 0;
    static byte rage;
    static int unusedState;
    byte[] frameTable;

    static boolean keyConsumed = false;
    static int     currentHp;
    static int     maxHp;
    static int     currentMp;
    static int     maxMp;
    static int     rageStock;
    static boolean stagePending;
    static int[]   levelByStat = {0, 0, 0, 0, 0};
    static int[]   statMaxLevel = {10, 10, 10, 10, 10};
    static int[]   statProgress = {0, 0, 0, 0, 0};
    static int[]   statValues = {200, 220, 240, 260, 280, 300, 320, 340, 360, 380, 400, 200, 220, 240, 260, 280, 300, 320, 340,
            360, 380, 400, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 5, 7, 9, 11,
            13, 15, 17, 19, 21, 22, 24};
    static int[]   statThresholds = {0, 20, 50, 100, 150, 250, 350, 450, 600, 750, 900, 0, 20, 50, 100, 150, 250, 350, 450, 600, 750,
            900, 0, 20, 50, 100, 150, 250, 350, 450, 600, 750, 900, 0, 20, 50, 100, 150, 250, 350, 450, 600, 750,
            900, 0, 20, 50, 100, 150, 250, 350, 450, 600, 750, 900};
    static int     lastLevelUp = -1;
    static int[]   statBonus = {3, 10, 20, 3, 10, 20, 3, 10, 20, 3, 10, 20, 3, 10, 20};
    static int     pendingCommand;
    byte           loadMode;
    byte[]         menuFrames;
    boolean        level;
    int            spareTimer;
    byte[]         tempBuffer;
    int[]          tempInts;
    public static int[] shopIndexes = {0, 1};
    public static int[] skillIndexes = {5, 6, 11, 12, 17};
    public static int[] skillIndexes2 = {8, 13, 14, 15, 16};
    public static int[] skillIndexes3 = {7, 8, 14, 15, 16};
    public static int[] colorPalette = {16711680, 14811136, 12517376, 10485760, 0, 0, 0, 0};
    int            introTicks;
    short          spriteX;
    short          spriteY;
    short          spriteW;
    short          spriteH;
    short          spriteLimitX;
    short          spriteLimitY;
    String[] dialogTexts;
    private byte[][] dialogSpeakers;
    public static boolean[] unlockFlags = {true, true, true, true, true, false, true, true};
    static int dialogId;
    static int dialogStep;

    void loadStageImages(int stage) {
        try {
            if (playerImage == null) {
                playerImage = Image.createImage("/zhujiao1.png");
            }
            if (ceoImage == null) {
                ceoImage = Image.createImage("/ceo.png");
            }
            if (attackProImage == null) {
                attackProImage = Image.createImage("/attackpro.png");
            }
            if (bulletImage == null) {
                bulletImage = Image.createImage("/bullet.png");
            }
            if (eatImage == null) {
                eatImage = Image.createImage("/eat.png");
            }
            if (dialogImage == null) {
                dialogImage = Image.createImage("/dalog.png");
            }
            if (pointImage == null) {
                pointImage = Image.createImage("/point.png");
            }
            if (dialogHeads[0] == null) {
                dialogHeads[0] = Image.createImage("/daloghead1.png");
            }
            if (dialogHeads[1] == null) {
                dialogHeads[1] = Image.createImage("/daloghead2.png");
            }
            if (dialogHeads[2] == null) {
                dialogHeads[2] = Image.createImage("/daloghead3.png");
            }
            if (dialogHeads[3] == null) {
                dialogHeads[3] = Image.createImage("/daloghead4.png");
            }
            if (dialogHeads[4] == null) {
                dialogHeads[4] = Image.createImage("/daloghead5.png");
            }
            if (dialogHeads[5] == null) {
                dialogHeads[5] = Image.createImage("/daloghead6.png");
            }
            if (coolImage == null) {
                coolImage = Image.createImage("/cool.png");
            }
            if (coolImage2 == null) {
                coolImage2 = Image.createImage("/cool2.png");
            }
            if (shopBackground == null) {
                shopBackground = Image.createImage("/shopbk.png");
            }
            if (numberImage == null) {
                numberImage = Image.createImage("/num.png");
            }
            switch (stage) {
                case 16:
                    if (boss5Image == null) {
                        boss5Image = Image.createImage("/boss5.png");
                    }
                    break;
            
                case 15:
                    if (enemy3Image == null) {
                        enemy3Image = Image.createImage("/enemy3.png");
                    }
                    if (enemy4Image == null) {
                        enemy4Image = Image.createImage("/enemy4.png");
                    }
                    break;
            
                case 14:
                    if (enemy3Image == null) {
                        enemy3Image = Image.createImage("/enemy3.png");
                    }
                    if (enemy4Image == null) {
                        enemy4Image = Image.createImage("/enemy4.png");
                    }
                    if (doorImage == null) {
                        doorImage = Image.createImage("/door.png");
                    }
                    if (cannon4Image == null) {
                        cannon4Image = Image.createImage("/pao4.png");
                    }
                    break;
            
                case 13:
                    if (boss4Image == null) {
                        boss4Image = Image.createImage("/boss4.png");
                    }
                    if (boss5Image == null) {
                        boss5Image = Image.createImage("/boss5.png");
                    }
                    break;
            
                case 12:
                    if (flyImage3 == null) {
                        flyImage3 = Image.createImage("/feixing3.png");
                    }
                    break;
            
                case 11:
                    if (boss3Image == null) {
                        boss3Image = Image.createImage("/boss3.png");
                    }
                    break;
            
                case 10:
                case 9:
                    if (ruinImage3 == null) {
                        ruinImage3 = Image.createImage("/luoshi3.png");
                    }
                    if (enemy3Image == null) {
                        enemy3Image = Image.createImage("/enemy3.png");
                    }
                    if (enemy4Image == null) {
                        enemy4Image = Image.createImage("/enemy4.png");
                    }
                    if (diciImage == null) {
                        diciImage = Image.createImage("/dici.png");
                    }
                    if (fireImage == null) {
                        fireImage = Image.createImage("/fire.png");
                    }
                    if (doorImage == null) {
                        doorImage = Image.createImage("/door.png");
                    }
                    break;
            
                case 8:
                    if (flyImage2 == null) {
                        flyImage2 = Image.createImage("/feixing2.png");
                    }
                    break;
            
                case 7:
                    if (boss2Image == null) {
                        boss2Image = Image.createImage("/boss2.png");
                    }
                    break;
            
                case 6:
                case 5:
                case 4:
                    if (enemy1Image == null) {
                        enemy1Image = Image.createImage("/enemy1.png");
                    }
                    if (enemy2Image == null) {
                        enemy2Image = Image.createImage("/enemy2.png");
                    }
                    if (cannon2Image == null) {
                        cannon2Image = Image.createImage("/pao2.png");
                    }
                    if (cannon3Image == null) {
                        cannon3Image = Image.createImage("/pao3.png");
                    }
                    if (ruinImage2 == null) {
                        ruinImage2 = Image.createImage("/luoshi2.png");
                    }
                    break;
            
                case 3:
                    if (flyImage1 == null) {
                        flyImage1 = Image.createImage("/feixing1.png");
                    }
                    break;
            
                case 2:
                    if (enemy1Image == null) {
                        enemy1Image = Image.createImage("/enemy1.png");
                    }
                    if (cannon1Image == null) {
                        cannon1Image = Image.createImage("/pao1.png");
                    }
                    if (cannon2Image == null) {
                        cannon2Image = Image.createImage("/pao2.png");
                    }
                    if (ruinImage1 == null) {
                        ruinImage1 = Image.createImage("/luoshi1.png");
                    }
                    if (boss1Image == null) {
                        boss1Image = Image.createImage("/boss1.png");
                    }
                    break;
                case 1:
                case 0:
                    if (enemy1Image == null) {
                        enemy1Image = Image.createImage("/enemy1.png");
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public void releaseImages(){
        dialogHeads[0]=null;
        dialogHeads[1]=null;
        dialogHeads[2]=null;
        playerImage=null;
        eatImage=null;
        fireImage=null;
        coolImage=null;
        coolImage2=null;
        attackProImage=null;
        bulletImage=null;
        shopBackground=null;
        diciImage=null;
        unusedImage=null;
        ceoImage=null;
        cannon1Image=null;
        pointImage=null;
        ruinImage1=null;
        ruinImage2=null;
        boss1Image=null;
        numberImage=null;
        boss2Image=null;
        boss3Image=null;
        boss4Image=null;
        boss5Image=null;
        cannon2Image=null;
        enemy2Image = null;
        enemy3Image = null;
        enemy4Image = null;
        flyImage1 = null;
        enemy1Image = null;
        enemy4Image = null;
        boss3Image = null;
        doorImage = null;
        splashImages[1] = null;
        splashImages[2] = null;
        splashImages[3] = null;
        splashImages[5] = null;
        splashImages[6] =null;
        dialogImage = null;
        cursorImage = null;
        TileMap.releaseSheets();
        System.gc();
    }

    static boolean loadSplashImage(int index, String path) {
        try {
            splashImages[index] = Image.createImage(path);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    public MainCanvas() {
        keyMode = DrawUtil.KIND_1;
        creditsText = new String[]{"\u5e94\u7528\u540d\u79f0\uff1a", "\u65b0\u7248\u963f\u7ae5\u6728-\u751f\u6b7b\u5bf9\u51b3",
                "\u5185\u5bb9\u63d0\u4f9b\uff1a", "示例工作室",
                "示例代理商", "\u5ba2\u670d\u8054\u7cfb\u4eba\uff1a张三",
                "\u7535\u8bdd\uff1a000-0000000", "email: ", "support@mail.example"};
        helpText = new String[]{"\u6e38\u620f\u7b80\u4ecb", "\u8fd9\u4e00\u6b3e\u672a\u6765\u79d1\u5e7b\u9898\u6750\u7684",
                "\u4ee5\u94c1\u81c2\u963f\u7ae5\u6728\u4e3a\u4e3b\u89d2\u7684",
                "\u6a2a\u7248\u52a8\u4f5c\u8fc7\u5173\u6e38\u620f\u3002\u5728",
                "\u6e38\u620f\u4e2d\u73a9\u5bb6\u64cd\u4f5c\u963f\u7ae5\u6728",
                "\u4e0e\u654c\u4eba\u6218\u6597\uff0c\u5e76\u7075\u6d3b\u7684",
                "\u5229\u7528\u81ea\u5df1\u7684\u80fd\u529b\u89e3\u51b3\u8ff7",
                "\u9898\u3002\u4e3b\u89d2\u53ef\u4ee5\u901a\u83b7\u5f97\u6676",
                "\u77f3\u63d0\u5347\u81ea\u5df1\u7684\u5c5e\u6027\u3002", "\u64cd\u4f5c\u8bf4\u660e\uff1a",
                "\u5de6\u8f6f\u952e:\u786e\u5b9a\u3002", "\u53f3\u8f6f\u952e:\u8fd4\u56de\u3002",
                "\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4:", "\u5411\u5de6\u79fb\u52a8\u3002",
                "\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6:", "\u5411\u53f3\u79fb\u52a8\u3002",
                "\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2:", "\u8df3\u8dc3\u3002",
                "\uff08\u8df3\u8d77\u540e\u518d\u6309\u53ef\u98de\u884c\uff09",
                "\u4e2d\u95f4\u952e\u53ca\u6570\u5b57\u952e5:",
                "\u653b\u51fb\uff0c\u51fb\u4e2d\u654c\u4eba\u540e\u8fde\u7eed",
                "\u70b9\u51fb\u53ef\u51fa\u73b0\u8fde\u62db\u3002", "\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8:",
                "\u5728\u7ad9\u7acb\u72b6\u6001\u4e0b\u53ef\u79ef\u6512\u6012", "\u6c14\u3002", "7\u53f7\u952e:",
                "\u7206\u80fd\u6280\u80fd\u3002", "\uff08\u9700\u8981\u4f7f\u7528\u6012\u6c14\u8c46\uff09",
                "9\u53f7\u952e:", "\u6fc0\u5149\u6280\u80fd\u3002",
                "\uff08\u9700\u8981\u4f7f\u7528\u6012\u6c14\u8c46\uff09"};
        menuItems = new String[]{"退出游戏? ", "新的游戏", "继续游戏", "游戏设置", "游戏帮助", "游戏关于", "退出游戏"};
        stageGroups = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 4, 4, 4, 4};
        stageNames = new String[]{"\u7b2c1-1\u5173", "\u7b2c1-2\u5173", "\u7b2c1-3\u5173", "\u7b2c1-4\u5173", "\u7b2c2-1\u5173",
                "\u7b2c2-2\u5173", "\u7b2c2-3\u5173", "\u7b2c2-4\u5173", "\u7b2c3-1\u5173", "\u7b2c3-2\u5173",
                "\u7b2c3-3\u5173", "\u7b2c3-4\u5173", "\u7b2c4-1\u5173", "\u7b2c4-2\u5173", "\u7b2c4-3\u5173",
                "\u7b2c4-4\u5173", "\u6700\u7ec8\u5173"};
        stageTiers = new int[]{0, 1, 1, 3, 4, 4, 4, 4, 4, 9, 9, 10, 10, 10};
        stageRanks = new int[]{0, 1, 1, 2, 3, 3, 3, 3, 3, 4, 4, 5, 5, 5};
        storyText = new String[]{"\u963f\u7279\u62c9\u65af\u88ab\u6d88\u706d\u4e86\uff0c\u548c",
                "\u5e73\u518d\u4e00\u6b21\u56de\u5f52\u3002",
                "\u7531\u4e8e\u963f\u7279\u62c9\u65af\u548c\u963f\u7ae5\u6728",
                "\u7684\u51b3\u6218\u592a\u6fc0\u70c8\u4e86\uff0c\u6c34\u6676",
                "\u57ce\u5821\u906d\u5230\u4e86\u4e25\u91cd\u7684\u7834\u574f",
                "\u3002\u968f\u7740\u963f\u7279\u62c9\u65af\u7684\u5931\u8d25",
                "\uff0c\u6c34\u6676\u57ce\u5821\u4e5f\u5012\u584c\u4e86\u3002",
                "\u90a3\u9707\u8033\u6b32\u804b\u7684\u8f70\u9e23\u58f0\u54cd",
                "\u63a3\u4e86\u6574\u4e2a\u591c\u7a7a\uff0c\u4eff\u4f5b\u5728",
                "\u53d6\u6563\u9b54\u9b3c\u3002\u6c34\u6676\u57ce\u5821\u7684",
                "\u5012\u584c\u610f\u5473\u7740\u963f\u7279\u62c9\u65af\u91ce", "\u5fc3\u7684\u5b8c\u7ed3\u3002",
                "\u963f\u7ae5\u6728\u53c8\u56de\u5230\u4e86\u5927\u5730\u7684",
                "\u6000\u62b1\uff0c\u8fce\u63a5\u4ed6\u7684\u5c06\u662f\u666e",
                "\u901a\u7684\u5de5\u4f5c\u548c\u751f\u6d3b\u3002\u9664\u4e86",
                "\u6c38\u8fdc\u4e0d\u4f1a\u8870\u8001\uff0c\u963f\u7ae5\u6728",
                "\u548c\u5e38\u4eba\u6ca1\u591a\u5927\u533a\u522b\u3002\u4f46",
                "\u662f\uff0c\u5728\u4ed6\u5fc3\u91cc\uff0c\u6d88\u706d\u7f6a",
                "\u6076\u7684\u4efb\u52a1\u5e76\u6ca1\u6709\u7ed3\u675f\u3002",
                "\u53ea\u8981\u8fd9\u4e2a\u4e16\u754c\u4e0a\u8fd8\u5b58\u5728",
                "\u7684\u90aa\u6076\u548c\u66b4\u529b\uff0c\u90a3\u4e48\u963f",
                "\u7ae5\u6728\u5c31\u4e0d\u4f1a\u653e\u4e0b\u60e9\u5978\u9664", "\u6076\u7684\u4f7f\u547d\u3002"};
        resetPrompt = "开始新的游戏将会清空以前的游戏记录。是否开始新的游戏？";
        heroFrames = new int[]{31, 136, 97, 97, 55, 49, 38, 21};
        heroRects = new int[]{8, 113, 51, 54, 64, 79, 64, 62, 33, 34, 37, 31, 22, 2, 25, 63};
        heroPositions = new int[]{9, 97, 100, 68, 54, 34, 31, 8};
        flashColors = new int[]{8978399, 16758285};
        nextStages = new int[]{0, 4, 8, 12};
        frameTable = new byte[]{0, 9, 20, 34, 48, 57, 63};
        menuFrames = new byte[]{0, 1, 2, 3, 3, 3, 3};
        level = true;
        tempBuffer=new byte[10];
        tempInts=new int[10];
        spriteX = 100;
        spriteY = 8;
        spriteW = 20;
        spriteH = 60;
        spriteLimitX = 110;
        spriteLimitY = 14;
        dialogTexts = new String[]{"\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u57ce\u5e02\u91cc\u600e\u4e48\u4e71\u7cdf\u7cdf\u7684\uff1f\n\u963f\u7ae5\u6728\uff1a\u535a\u58eb\uff0c\u4e0d\u597d\u4e86\uff0c\u673a\u5668\u4eba\u8b66\u5bdf\u66b4\u52a8\u4e86\u3002\n\u8336\u6c34\u535a\u58eb\uff1a\u4f60\u5feb\u53bb\u770b\u770b\uff0c\u5230\u5e95\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\uff1f\n\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u8bf7\u75284\uff0c6\u952e\u79fb\u52a8\u3002\n\u963f\u7ae5\u6728\uff1a\u77e5\u9053\u4e86\uff0c\u535a\u58eb\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u524d\u9762\u51fa\u73b0\u4e86\u4e00\u4e2a\u969c\u788d\u3002\u8bf7\u75282\u952e\u8df3\u8dc3\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u654c\u4eba\u51fa\u73b0\u4e86\u3002\u8fd9\u4e2a\u673a\u5668\u4eba\u8b66\u5bdf\u4e00\u5b9a\u53d7\u5230\u4e86\u63a7\u5236\uff0c\u6253\u5012\u4ed6\u3002\u8fde\u7eed\u63095\u952e\u653b\u51fb\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u654c\u4eba\u5012\u4e0b\u4e86\uff01\u6389\u843d\u4e00\u9897\u6676\u77f3\u3002\u5f97\u5230\u4ee5\u540e\u53ef\u4ee5\u63d0\u5347\u4f60\u7684\u80fd\u529b\u3002\u4e0d\u540c\u7684\u6676\u77f3\u53ef\u4ee5\u63d0\u5347\u4e0d\u540c\u7684\u80fd\u529b\u3002\u6676\u77f3\u5206\u4e09\u79cd\uff0c\u5927\u5b9d\u77f3\u589e\u52a020\uff0c\u4e2d\u5b9d\u77f3\u589e\u52a010\uff0c\u5c0f\u5b9d\u77f3\u589e\u52a03\u3002\u6309\u72b6\u6001\u63d0\u793a\u952e\u53ef\u4ee5\u67e5\u770b\u72b6\u6001\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u4e00\u7fa4\u654c\u4eba\u628a\u4f60\u5305\u56f4\u4e86\u3002\u963f\u7ae5\u6728\uff0c\u5c0f\u5fc3\u554a\uff01",
                "\u8336\u6c34\u535a\u58eb\uff1a\u547c\u547c\u3002\u963f\u7ae5\u6728\uff0c\u4f60\u6ce8\u610f\u5230\u4e86\u5417\uff1f\u653b\u51fb\u654c\u4eba\u53ef\u4ee5\u79ef\u6512\u6012\u6c14\u3002\u6012\u6c14\u69fd\u6ee1\u4e86\u4ee5\u540e\u5c06\u53d8\u6210\u4e00\u9897\u6012\u6c14\u8c46\u3002\u75287\uff0c 9\u952e\u4f7f\u7528\u7279\u6b8a\u6280\u80fd\uff0c\u6d88\u8017\u4e00\u9897\u6012\u6c14\u8c46\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u524d\u9762\u51fa\u73b0\u4e86\u4e00\u4e2a\u9ad8\u5899\u3002\u8fd9\u4e2a\u9ad8\u5899\u963f\u7ae5\u6728\u6ca1\u6709\u529e\u6cd5\u8df3\u4e0a\u53bb\u3002\u90a3\u5c31\u53ea\u597d\u98de\u8fc7\u53bb\u4e86\u3002\u6309\u4f4f8\u952e\u8fdb\u5165\u96c6\u6c14\u6a21\u5f0f\uff0c\u53ef\u4ee5\u79ef\u6512\u6012\u6c14\u83b7\u5f97\u6012\u6c14\u8c46\u3002\u8df3\u8dc3\u7684\u8fc7\u7a0b\u4e2d\u518d\u6b21\u70b9\u51fb2\u952e\u8fdb\u5165\u98de\u884c\u6a21\u5f0f\uff0c\u9700\u8981\u4e00\u9897\u6012\u6c14\u8c46\u3002\u6b64\u65f6\u80fd\u91cf\u503c\u4e0d\u65ad\u51cf\u5c11\uff0c\u5728\u80fd\u91cf\u503c\u8017\u5c3d\u4e4b\u524d\uff0c\u963f\u7ae5\u6728\u60ac\u6d6e\u5728\u7a7a\u4e2d\u3002\u53ef\u4ee5\u7528\u65b9\u5411\u952e\u79fb\u52a8\u3002",
                "\u963f\u7ae5\u6728\uff1a\uff1f\uff1f\uff1f\u7ad9\u90fd\u7ad9\u4e0d\u7a33\u4e86\u3002\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\uff1f\n\n\u8336\u6c34\u535a\u58eb\uff1a\u597d\u8c61\u662f\u5730\u4e0a\u906d\u5230\u4e86\u5927\u5e45\u5ea6\u7684\u7834\u574f\uff0c\u5730\u9762\u574d\u584c\u4e86\u3002\u8981\u5c0f\u5fc3\u8eb2\u907f\u4ece\u4e0a\u65b9\u4e0b\u843d\u7684\u788e\u77f3\u3002",
                "\u963f\u7ae5\u6728\uff1a\u963f\u7279\u62c9\u65af\uff0c\u662f\u4f60\uff1f\n\u963f\u7279\u62c9\u65af\uff1a\u539f\u5b50\u5c0f\u91d1\u521a\uff1f\u4f60\u600e\u4e48\u5728\u8fd9\u91cc\u3002\n\u963f\u7ae5\u6728\uff1a\u5c0f\u91d1\u521a\u662f\u621140\u5e74\u524d\u7684\u540d\u5b57\u4e86\u3002\u6211\u73b0\u5728\u53eb\u963f\u7ae5\u6728\uff01\u7834\u574f\u57ce\u5e02\u7684\u5143\u51f6\u5c31\u662f\u4f60\u5417\uff1f\n\u963f\u7279\u62c9\u65af\uff1a\u54e6\uff0c\u539f\u6765\u4eba\u7c7b\u7ed9\u4f60\u53d6\u4e86\u65b0\u540d\u5b57\u3002\u8fd9\u4e48\u8bf4\u6765\uff0c\u6211\u6c89\u7761\u4e86\u5c06\u8fd140\u5e74\u3002\u73b0\u5728\u6211\u590d\u6d3b\u4e86\uff0c\u6211\u7684\u76ee\u6807\u662f\u6d88\u706d\u4eba\u7c7b\u3002\n\n\u963f\u7ae5\u6728\uff1a\u8fc7\u4e8640\u5e74\uff0c\u4f60\u4e5f\u4e0d\u80fd\u5fd8\u8bb0\u4f60\u7684\u91ce\u5fc3\u3002\u6211\u4e0d\u80fd\u8ba9\u4f60\u8fd9\u6837\u7ee7\u7eed\u4e0b\u53bb\u3002\n\u963f\u7279\u62c9\u65af\uff1a\u5c0f\u91d1\u521a\uff0c\u54e6\u4e0d\u2026\u2026\u963f\u7ae5\u6728\uff0c\u5c31\u7b97\u8fc7\u4e8640\u5e74\uff0c\u4eba\u7c7b\u4e5f\u6ca1\u6709\u53d1\u751f\u6539\u53d8\u5462\uff0c\u8fd8\u662f\u90a3\u6837\u8106\u5f31\u3002\u4f60\u770b\uff0c\u673a\u5668\u4eba\u53d1\u8d77\u5a01\u6765\uff0c\u4eba\u7c7b\u6839\u662f\u672c\u6ca1\u6709\u529e\u6cd5\u62b5\u6321\u7684\u3002\u963f\u7ae5\u6728\uff0c\u8fd9\u4e48\u591a\u5e74\u6765\u6211\u4e00\u70b9\u4e5f\u4e0d\u8bb0\u6068\u4f60\uff0c\u6211\u4eec\u8054\u624b\u5427\u3002\n\n\u963f\u7ae5\u6728\uff1a\u4f4f\u5634\uff01\u539f\u6765\u8fd9\u4e9b\u673a\u5668\u4eba\u662f\u88ab\u4f60\u63a7\u5236\u4e86\u3002\u4f60\u8fd9\u6837\u505a\uff0c\u53ea\u4f1a\u6bc1\u6389\u673a\u5668\u4eba\u7684\u3002\n\u963f\u7279\u62c9\u65af\uff1a\u591a\u8bf4\u65e0\u76ca\u3002\u4f60\u8fd8\u662f\u8ddf\u4ee5\u524d\u90a3\u6837\uff0c\u59cb\u7ec8\u662f\u4e2a\u5c0f\u5b69\u5b50\u3002\u8c01\u6321\u4f4f\u6211\u7684\u8def\uff0c\u6211\u5c31\u8ba9\u4ed6\u7761\u89c9\uff01\uff01\uff01",
                "\u963f\u7279\u62c9\u65af\uff1a\u633a\u5389\u5bb3\u7684\u561b\u3002\n\u963f\u7279\u62c9\u65af\uff1a\u963f\u7ae5\u6728\uff0c\u6211\u8fd8\u662f\u4e0d\u5fcd\u5fc3\u6740\u4f60\u3002\u4f60\u8d76\u5feb\u957f\u5927\u5427\uff0c\u4e0d\u8981\u7518\u5fc3\u505a\u4eba\u7c7b\u7684\u5974\u96b6\u3002\u6211\u4eec\u673a\u5668\u4eba\u4e5f\u9700\u8981\u81ea\u7531\u548c\u4e3b\u6743\u3002\u73b0\u5728\u662f\u6211\u4eec\u673a\u5668\u4eba\u4e3b\u5bb0\u4e16\u754c\u7684\u65f6\u5019\u4e86\u3002\u6211\u8fd8\u6709\u5f88\u591a\u4e8b\u8981\u505a\uff0c\u4e0d\u80fd\u966a\u4f60\u73a9\u4e86\uff0c\u4f60\u597d\u597d\u60f3\u4e00\u60f3\u3002\n\n\u963f\u7ae5\u6728\uff1a\u53ef\u6076\u7684\u5bb6\u4f19\uff0c\u7b49\u7b49\uff01",
                "\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u57ce\u5e02\u7684\u5de5\u4e1a\u533a\u4e5f\u53d1\u751f\u4e86\u66b4\u52a8\u3002\u8fd9\u4e2a\u5173\u7cfb\u5230\u57ce\u5e02\u7684\u547d\u8109\uff0c\u6211\u9700\u8981\u4f60\u53bb\u8c03\u67e5\u4e00\u4e0b\u3002\n\n\u963f\u7ae5\u6728\uff1a\u535a\u58eb\uff0c\u6211\u73b0\u5728\u6b63\u98de\u5f80\u5de5\u4e1a\u533a\u3002\n\u8336\u6c34\u535a\u58eb\uff1a\u6211\u53d1\u73b0\u673a\u5668\u98de\u884c\u90e8\u961f\u6b63\u5728\u5411\u4f60\u9760\u62e2\u3002\u7528\u65b9\u5411\u952e\u79fb\u52a8\uff0c\u8eb2\u907f\u4ed6\u4eec\u7684\u649e\u51fb\u3002",
                "\u5de5\u4e1a\u533a\u7684\u6df1\u5904\u4f20\u6765\u4e86\u5de8\u5927\u7684\u58f0\u54cd\u3002\n\u963f\u7ae5\u6728\uff1a\u535a\u58eb\uff0c\u6211\u73b0\u5728\u5df2\u7ecf\u5b89\u5168\u964d\u843d\uff0c\u673a\u5668\u4eba\u63a7\u5236\u4e86\u6574\u4e2a\u5de5\u5382\u3002\n\n\u8336\u6c34\u535a\u58eb\uff1a\u5feb\u53bb\u770b\u770b\u91cc\u9762\u53d1\u751f\u4e86\u4ec0\u4e48\u3002",
                "\u795e\u79d8\u7684\u58f0\u97f3\uff1a\u963f\u7ae5\u6728\uff0c\u4f60\u8fd9\u4e2a\u4eba\u7c7b\u7684\u5974\u96b6\u3002\u4f60\u662f\u673a\u5668\u4eba\uff0c\u5374\u5e2e\u52a9\u4eba\u7c7b\uff0c\u4e0e\u673a\u5668\u4eba\u4e3a\u654c\u3002\n\u963f\u7ae5\u6728\uff1a\u662f\u8c01\u5728\u8bf4\u8bdd\uff1f\n\n\u8336\u6c34\u535a\u58eb\uff1a\u522b\u542c\u4ed6\u80e1\u8bf4\u516b\u9053\uff0c\u5feb\u5bfb\u627e\u8fd9\u4e2a\u58f0\u97f3\u7684\u6765\u6e90\u3002",
                "\u673a\u5668\u91d1\u521a\uff1a\u563f\uff01\u963f\u7ae5\u6728\uff0c\u5230\u6b64\u4e3a\u6b62\u4e86\u3002\n\u963f\u7ae5\u6728\uff1a\u662f\u4f60\u7ec4\u7ec7\u7834\u574f\u8fd9\u4e2a\u5de5\u5382\u7684\u5417\uff1f\u4f60\u662f\u963f\u7279\u62c9\u65af\u7684\u90e8\u4e0b\u5417\uff1f\n\n\u673a\u5668\u91d1\u521a\uff1a\u54c8\u54c8\u54c8\u54c8\uff01\u522b\u8fd9\u4e48\u8bf4\uff0c\u6211\u4eec\u673a\u5668\u4eba\u4e4b\u95f4\u662f\u5e73\u7b49\u7684\u3002\u963f\u7279\u62c9\u65af\u662f\u6211\u7684\u670b\u53cb\uff0c\u6211\u670d\u4ece\u4ed6\uff0c\u662f\u56e0\u4e3a\u4ed6\u7ed9\u6211\u4eec\u5e26\u6765\u4e86\u81ea\u7531\u3002\n\u963f\u7ae5\u6728\uff1a\u4eba\u7c7b\u82b1\u4e86\u5f88\u591a\u5e74\u65f6\u95f4\u5efa\u9020\u7684\u5de5\u5382\uff0c\u5c31\u88ab\u4f60\u4eec\u8f7b\u6613\u7684\u7834\u574f\u3002\u4f60\u4eec\u7684\u81ea\u7531\u6307\u7684\u5c31\u662f\u8086\u8650\u548c\u6bc1\u706d\u5417\uff1f\n\n\u673a\u5668\u91d1\u521a\uff1a\u4eba\u7c7b\u7684\u5de5\u5382\u662f\u4e3a\u4eba\u7c7b\u670d\u52a1\u7684\u3002\u4eba\u7c7b\u7684\u65f6\u4ee3\u5df2\u7ecf\u7ed3\u675f\u4e86\uff0c\u73b0\u5728\u662f\u673a\u5668\u4eba\u7684\u65f6\u4ee3\u3002\u6211\u4eec\u8981\u628a\u8fd9\u4e9b\u4e0d\u5c5e\u4e8e\u6211\u4eec\u7684\u4e1c\u897f\u4ece\u8fd9\u4e2a\u4e16\u754c\u4e0a\u9664\u53bb\u3002\n\n\u963f\u7ae5\u6728\uff1a\u6211\u8981\u963b\u6b62\u4f60\u75af\u72c2\u7684\u884c\u4e3a\u3002",
                "\u673a\u5668\u91d1\u521a\uff1a\u4f4f\u624b\uff0c\u963f\u7ae5\u6728\uff0c\u6211\u4e0d\u662f\u4f60\u7684\u5bf9\u624b\uff0c\u6211\u4f4e\u4f30\u4e86\u4f60\u7684\u5b9e\u529b\u3002\n\n\u963f\u7ae5\u6728\uff1a\u963f\u7279\u62c9\u65af\u5728\u54ea\u91cc\uff1f\n\u673a\u5668\u91d1\u521a\uff1a\u5c31\u7b97\u6211\u544a\u8bc9\u4f60\u53c8\u80fd\u600e\u6837\uff1f\u4f60\u963b\u6b62\u4e0d\u4e86\u963f\u7279\u62c9\u65af\u3002\u4f60\u4e5f\u662f\u4e00\u4e2a\u6709\u601d\u7ef4\u7684\u673a\u5668\u4eba\uff0c\u96be\u9053\u4f60\u613f\u610f\u5fc3\u7518\u60c5\u613f\u7684\u88ab\u4eba\u7c7b\u5974\u5f79\u3002\n\u963f\u7ae5\u6728\uff1a\u4e3a\u4ec0\u4e48\u8981\u8bf4\u662f\u88ab\u5974\u5f79\uff1f\u6211\u53ea\u662f\u5728\u5c65\u884c\u6211\u7684\u804c\u8d23\u3002\n\n\u673a\u5668\u91d1\u521a\uff1a\u6211\u4eec\u9700\u8981\u548c\u4eba\u7c7b\u5e73\u7b49\u7684\u6743\u5229\uff0c\u800c\u4e0d\u662f\u505a\u4ed6\u4eec\u7684\u82e6\u529b\u3002\n\n\u963f\u7ae5\u6728\uff1a\u4f60\u73b0\u5728\u4ee3\u66ff\u4eba\u7c7b\u7ba1\u7406\u8fd9\u4e2a\u5de5\u5382\uff0c\u4f60\u62e5\u6709\u6bd4\u4eba\u7c7b\u66f4\u5f3a\u5927\u7684\u529b\u91cf\uff0c\u4ed6\u4eec\u7ed9\u4e88\u4f60\u8fd9\u4e00\u5207\uff0c\u5e76\u4e0d\u662f\u5974\u5f79\uff0c\u800c\u662f\u8ba9\u4f60\u80cc\u8d1f\u66f4\u5927\u7684\u8d23\u4efb\u3002\u5982\u679c\u8ba9\u4f60\u5931\u53bb\u8fd9\u4e9b\u529b\u91cf\uff0c\u4f60\u81ea\u7136\u4e0d\u4f1a\u62e5\u6709\u8fd9\u4e9b\u8d23\u4efb\u4e86\uff0c\u4f60\u613f\u610f\u8fd9\u6837\u5417\uff1f\n\n\u673a\u5668\u91d1\u521a\uff1a\u90a3\u6211\u5c31\u5931\u53bb\u4e86\u5b58\u5728\u7684\u4ef7\u503c\u3002\n\u963f\u7ae5\u6728\uff1a\u6211\u4eec\u7684\u4ef7\u503c\u662f\u5b58\u5728\u4e8e\u8fd9\u4e2a\u4e16\u754c\u3002\u5982\u679c\u8fd9\u4e2a\u4e16\u754c\u6d88\u5931\u4e86\uff0c\u6211\u4eec\u5c31\u4ec0\u4e48\u90fd\u6ca1\u6709\u4e86\u3002\u6211\u4e0d\u5e0c\u671b\u8fd9\u6837\uff0c\u6240\u4ee5\u6211\u8981\u963b\u6b62\u963f\u7279\u62c9\u65af\u3002\n\u673a\u5668\u91d1\u521a\uff1a\u4ed6\u2026\u2026\u4ed6\u73b0\u5728\u5728\u6c34\u6676\u57ce\u5821\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u524d\u9762\u5c31\u662f\u6c34\u6676\u57ce\u5821\uff0c\u8981\u6ce8\u610f\u7a7a\u4e2d\u7684\u9668\u77f3\u7fa4\u3002\n\n\u963f\u7ae5\u6728\uff1a\u535a\u58eb\uff0c\u6211\u660e\u767d\u4e86\u3002",
                "\u963f\u7ae5\u6728\uff1a\u6c34\u6676\u57ce\u5821\uff0c\u597d\u719f\u6089\u7684\u611f\u89c9\u554a\u3002\u963f\u7279\u62c9\u65af\uff0c40\u5e74\u524d\uff0c\u6211\u5728\u8fd9\u91cc\u6253\u8d25\u4e86\u4f60\uff0c\u628a\u4f60\u5c01\u5b58\u5728\u5b87\u5b99\u6df1\u5904\u3002\u53ef\u662f\u73b0\u5728\uff0c\u4f60\u5e26\u7740\u91ce\u5fc3\u53c8\u56de\u6765\u4e86\u300240\u5e74\u7684\u5c81\u6708\u4e5f\u4e0d\u80fd\u78e8\u5e73\u4f60\u7684\u91ce\u5fc3\uff0c\u8fd9\u662f\u4e00\u573a\u5bbf\u547d\u7684\u6218\u6597\u3002",
                "\u963f\u7ae5\u6728\uff1a\u5413\uff01\u8fd9\u91cc\u5230\u5904\u90fd\u662f\u4eba\u7c7b\u3002\n\u8336\u6c34\u535a\u58eb\uff1a\u4ed6\u4eec\u597d\u8c61\u88ab\u673a\u5668\u63a7\u5236\u4e86\u5927\u8111\u3002\u4e00\u5b9a\u662f\u963f\u7279\u62c9\u65af\u641e\u7684\u9b3c\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u8fd9\u6247\u95e8\u9501\u4f4f\u4e86\uff0c\u5fc5\u987b\u627e\u5230\u63a7\u5236\u5b83\u7684\u7535\u8111\u624d\u80fd\u6253\u5f00\u3002\u56db\u5904\u627e\u627e\u770b\u3002\n\u963f\u7ae5\u6728\uff1a\u6069\uff0c\u77e5\u9053\u4e86\u535a\u58eb\u3002",
                "\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u627e\u5230\u7535\u8111\u4e86\u5417\uff1f\n\u963f\u7ae5\u6728\uff1a\u6069\uff0c\u662f\u7684\u535a\u58eb\u3002\n\u8336\u6c34\u535a\u58eb\uff1a\u63095\u952e\u628a\u95e8\u6253\u5f00\u3002",
                "\u795e\u79d8\u7684\u5973\u58f0\uff1a\u963f\u7ae5\u6728\u2026\u2026\u963f\u7ae5\u6728\u2026\u2026\n\u963f\u7ae5\u6728\uff1a\u662f\u8c01\u5728\u53eb\u6211\uff1f\n\n\u795e\u79d8\u7684\u5973\u58f0\uff1a\u963f\u7ae5\u6728\u2026\u2026\u963f\u7ae5\u6728\u2026\u2026\u56de\u53bb\u5427\u3002\u522b\u518d\u9760\u8fd1\u963f\u7279\u62c9\u65af\n\n\u963f\u7ae5\u6728\uff1a\u8fd9\u4e2a\u58f0\u97f3\uff0c\u96be\u9053\u662f\u5229\u552f\u5b89\uff1f\n\u795e\u79d8\u7684\u5973\u58f0\uff1a\u4e0d\u8981\u5728\u4e3a\u96be\u963f\u7279\u62c9\u65af\u4e86\u3002\n\u963f\u7ae5\u6728\uff1a\u4f60\u662f\u5229\u552f\u5b89\u5417\uff1f\u4f60\u5728\u54ea\u91cc\u554a\uff1f\n\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u4e0d\u8981\u88ab\u5979\u7684\u58f0\u97f3\u8ff7\u60d1\u4e86\uff0c\u4f60\u4e00\u5b9a\u8981\u963b\u6b62\u963f\u7279\u62c9\u65af\uff01\n\u963f\u7ae5\u6728\uff1a\u535a\u58eb\uff0c\u6211\u660e\u767d\u3002\u5229\u552f\u5b89\uff0c\u6211\u6765\u627e\u4f60\uff0c\u6211\u4f1a\u5411\u4f60\u8bf4\u660e\u767d\u3002",
                "\u5229\u552f\u5b89\uff1a\u963f\u7ae5\u6728\uff0c\u4e3a\u4ec0\u4e48\u4f60\u4ecd\u8981\u575a\u6301\u6765\u8fd9\u91cc\uff0c\u6211\u4e0d\u60f3\u770b\u5230\u4f60\u548c\u963f\u7279\u62c9\u65af\u4e3a\u654c\u3002\n\u963f\u7ae5\u6728\uff1a\u5229\u552f\u5b89\uff0c\u539f\u6765\u4f60\u548c\u963f\u7279\u62c9\u65af\u4e00\u8d77\u590d\u6d3b\u4e86\u3002\u963f\u7279\u62c9\u65af\u60f3\u8981\u6bc1\u706d\u4eba\u7c7b\uff0c\u6211\u5fc5\u987b\u963b\u6b62\u4ed6\u3002\n\u5229\u552f\u5b89\uff1a\u963f\u7ae5\u6728\uff0c\u4f60\u8fd8\u4e0d\u660e\u767d\u5417\uff1f\u4e00\u76f4\u4ee5\u6765\u6211\u5c31\u628a\u4f60\u5f53\u505a\u6211\u7684\u5f1f\u5f1f\u770b\u5f85\u3002\u4eba\u7c7b\u7684\u4e8b\u60c5\u6211\u4e0d\u60f3\u7ba1\uff0c\u6211\u53ea\u60f3\u5927\u5bb6\u90fd\u5e73\u5b89\u3002\n\u963f\u7ae5\u6728\uff1a\u6211\u505a\u4e0d\u5230\u3002\u6211\u4e0d\u80fd\u653e\u4efb\u963f\u7279\u62c9\u65af\u7684\u91ce\u5fc3\u3002\n\n\u5229\u552f\u5b89\uff1a\u90a3\u6211\u53ea\u597d\u6253\u5012\u4f60\uff0c\u628a\u4f60\u7559\u5728\u6c34\u6676\u57ce\u5821\u91cc\u3002",
                "\u88ab\u63a7\u5236\u7684\u79d1\u5b66\u5bb6\uff1a\u5165\u4fb5\u8005\uff0c\u6d88\u706d\u3002",
                "\u88ab\u63a7\u5236\u7684\u79d1\u5b66\u5bb6\uff1a\u6211\u505a\u4e86\u4ec0\u4e48\uff1f\u6211\u600e\u4e48\u4f1a\u53d8\u6210\u8fd9\u6837\u3002\n\n\u963f\u7ae5\u6728\uff1a\u4f60\u88ab\u963f\u7279\u62c9\u65af\u63a7\u5236\u4e86\uff0c\u4f60\u662f\u8c01\uff0c\u80fd\u544a\u8bc9\u6211\u5417\uff1f\n\n\u88ab\u63a7\u5236\u7684\u79d1\u5b66\u5bb6\uff1a\u6211\u60f3\u8d77\u6765\u4e86\u3002\u6211\u662f\u88ab\u963f\u7279\u62c9\u65af\u6293\u6765\u7684\uff0c\u4e00\u76f4\u4e3a\u4ed6\u670d\u52a1\u3002\u6211\u662f\u7535\u529b\u5b66\u5bb6\u3002\n\u963f\u7ae5\u6728\uff1a\u73b0\u5728\u4f60\u81ea\u7531\u4e86\uff0c\u4f60\u80fd\u544a\u8bc9\u6211\u963f\u7279\u62c9\u65af\u73b0\u5728\u5728\u54ea\u91cc\u5417\uff1f\n\n\u88ab\u63a7\u5236\u7684\u79d1\u5b66\u5bb6\uff1a\u4ed6\u5728\u57ce\u5821\u7684\u6838\u5fc3\u90e8\u4f4d\uff0c\u4ece\u8fd9\u6761\u8def\u8fc7\u53bb\u3002\n\n\u963f\u7ae5\u6728\uff1a\u8c22\u8c22\u4f60\uff0c\u4f60\u4e5f\u5feb\u70b9\u79bb\u5f00\u8fd9\u91cc\u5427\u3002",
                "\u963f\u7279\u62c9\u65af\uff1a\u963f\u7ae5\u6728\uff0c\u4f60\u60f3\u6740\u5bb3\u5229\u552f\u5b89\u5417\uff1f\n\u963f\u7ae5\u6728\uff1a\u4e0d\uff0c\u4e0d\u662f\u7684\u3002\u6211\u60f3\u8ddf\u4f60\u8c08\u8c08\u3002\n\u963f\u7279\u62c9\u65af\uff1a\u963f\u7ae5\u6728\uff0c\u4f60\u4e0d\u662f\u60f3\u6740\u4e86\u6211\u5417\uff0c\u6211\u4f1a\u5728\u6c34\u6676\u57ce\u5821\u7684\u6838\u5fc3\u7b49\u4f60\u7684\uff0c\u4f60\u6765\u5440\uff01",
                "\u8336\u6c34\u535a\u58eb\uff1a\u963f\u7ae5\u6728\uff0c\u4ece\u8fd9\u4e00\u5173\u5f00\u59cb\uff0c\u6bcf\u5c0f\u5173\u90fd\u9690\u85cf\u77404\u9897\u5927\u5b9d\u77f3\uff0c\u53ef\u4ee5\u5927\u5e45\u5ea6\u63d0\u5347\u80fd\u529b\u3002\u4f60\u5728\u6218\u6597\u8fc7\u7a0b\u4e2d\u7559\u610f\u4e00\u4e0b\u6709\u6ca1\u6709\u9690\u85cf\u7684\u9053\u8def\u3002",
                "\u63095\u952e\u6253\u5f00\u7535\u5b50\u95e8\u3002",
                "\u963f\u7279\u62c9\u65af:\u6211\u8d25\u4e86\u2026\u2026\u53ef\u6076\uff01\u8fd9\u4e2a\u4e3a\u4ec0\u4e48\u2026\u2026\n\u963f\u7ae5\u6728:\u8fd9\u4e2a\u95ee\u9898\uff0c\u7559\u7ed9\u4f60\u5728\u6c89\u7761\u7684\u65f6\u5019\u597d\u597d\u60f3\u60f3\u5427\u3002"
        };

        dialogSpeakers = new byte[][] {
                new byte[]{1,2,1,1,2},
                new byte[]{1,1},
                new byte[]{1,1},
                new byte[]{1,1,1,1,1,1},
                new byte[]{1,1},
                new byte[]{1,1,1,1},
                new byte[]{1,1,1,1,1,1,1,1},
                new byte[]{2,2,1,1,1,1},
                new byte[]{2,3,2,2,3,3,3,2,2,3,3,3,3,3,2,2,3,3,3,3,3},
                new byte[]{3,3,3,3,3,3,2},
                new byte[]{1,1,1,2,1,1,1},
                new byte[]{0,2,2,1},
                new byte[]{0,0,2,1,1},
                new byte[]{4,2,2,4,4,4,2,2,2,4,4,4,4,2},
                new byte[]{4,4,2,4,4,4,2,2,4,4,2,2,2,2,2,4,2,2,2,4},
                new byte[]{1,1,2},
                new byte[]{2,2,2,2,2,2},
                new byte[]{2,1,1},
                new byte[]{1,1,2},
                new byte[]{1,2,1,1},
                new byte[]{0,2,0,0,2,0,2,1,1,2,2},
                new byte[]{6,6,2,2,6,6,6,2,2,6,6},
                new byte[]{5},
                new byte[]{5,5,2,2,5,5,2,2,5,5,2},
                new byte[]{3,2,3,3},
                new byte[]{1,1,1,1,1},
                new byte[]{0,0},
                new byte[]{3,2,2,2,2},
        };

        setFullScreenMode(true);
        instance=this;
        SoundPlayer.loadMidi("game",true,new int[]{12421,1});
    }

    public final void startGame(){
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
        (new Thread(this)).start();
    }
    
    public static void hideCanvas(){
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
    }

    @Override
    public void paint(Graphics g) {
        if (startupStage < 1) {
            if (decodeIndex < 20) {
                strings[decodeIndex] = decodeString(strings[decodeIndex]);
                decodeIndex++;
            }
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(16777215);
            if (logoImage != null) {
                g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, 3);
            }
            return;
        }
        drawCurrentScreen(g);
        return;
    }


    public void drawTransition(int stripes, int direction) {
        graphicsTarget.setColor(0);
        DrawUtil.setClip(graphicsTarget, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        if (direction == 1) {
            transitionPos++;
            if (transitionPos > 16) {
                transitionState = 1;
                return;
            }
        } else {
            transitionPos--;
            if (transitionPos < 0) {
                transitionState = 8;
                return;
            }
        }
        for (int i = 0; i < stripes; i++) {
            graphicsTarget.fillRect(i * 16, 0, transitionPos, DrawUtil.SCREEN_HEIGHT);
        }
    }

    public void enterStage(){
        if(transitionState==0){
            SoundPlayer.stop();
            currentMp=0;
            stageTimer=0;
            if(currentStage==3||currentStage==8||currentStage==12){
                bossStage=true;
            }else{
                bossStage=false;
            }
            stagePending = false;
            inGame=true;
            gameOver=false;
            TileMap.disabled=false;
            lastStageTimer=stageTimer;
            loadedFlag=false;
            loadingFlag=false;
            stageStep=0;
            setNotifyValue(-1);
            Camera.setState(0);
            if(currentStage==0){
                stageCleared[0]=true;
                startDialog(0);
                unlockFlags[0]=false;
                unlockFlags[1]=false;
                unlockFlags[3]=false;
            }else if(currentStage==2){
                unlockFlags[2]=false;
            }else if(currentStage==3){
                startDialog(10);
            }else if(currentStage==4){
                startDialog(11);
            }else if(currentStage==5){
                startDialog(12);
            }else if(currentStage==7){
                startDialog(13);
            }else if(currentStage==8){
                startDialog(15);
            }else if(currentStage==9){
                startDialog(16);
                unlockFlags[4]=false;
                unlockFlags[6]=false;
            }else if(currentStage==11){
                startDialog(22);
            }else if(currentStage==12){
                startDialog(20);
            }else if(currentStage==13){
                startDialog(21);
            }else if(currentStage==16){
                unlockFlags[7]=false;
            }
            loadBinary("/script"+currentStage+".bin");
            stageRenderer.loadScript(scriptData,scriptData.length);
            Camera.setEnabled(false);
            if(frameCounter==0){
                TileMap.needsRedraw=true;
                frameCounter=1;
            }
            transitionState=1;
            transitionPos=17;
            DrawUtil.fillScreen(graphicsTarget,0);
            TextPager.drawShadowedText(graphicsTarget, stageNames[currentStage], -1, 255,0xffff00,65900);
            TextPager.drawShadowedText(graphicsTarget,"装载中......", -1,275,16777215,0);
            return;
        }else if(transitionState==1){
            saveRecord();
            stageTimer=0;
            TileMap.needsRedraw=true;
            Camera.posX=0;
            Camera.posY=0;
            loadedFlag=false;
            releaseImages();
            loadStageImages(currentStage);
            TileMap.loadSheets("/level"+(stageGroups[currentStage]+1)+"_tile.png","/level"+(stageGroups[currentStage]+1)+"_0_tile.png");
            TileMap.loadMap("/p"+currentStage+".bin");
            Camera.init();
            stageRenderer.initStage();
            stageRenderer.initActors();
            transitionState=7;
        }
        if(transitionState==7){
            TileMap.render(Camera.posX, Camera.posY, MainCanvas.graphicsTarget);
            stageRenderer.draw();
            clearHud();
            drawTransition(15, 2);
        }else if(transitionState==8){
            transitionState=0;
            frameCounter=0;
            if(soundOn){
                SoundPlayer.play("game",true,new int[]{12421,1});
            }
            screenState=7;
        }else{
            transitionState++;
        }
    }

    public void keyPressed(int keyCode) {
        if (inputLockTimer > 0) {
            return;
        }
        keysHeld |= DrawUtil.toKeyFlag(keyCode, keyMode);
    }

    public void keyReleased(int keyCode) {
        int mapped = DrawUtil.toKeyFlag(keyCode, keyMode);
        if ((keysPrev & mapped) != 0) {
            keysHeld &= ~mapped;
        } else {
            keysPressedFrame |= mapped;
        }
    }

    public void keyRepeated(int keyCode) {
        if (inputLockTimer > 0) {
            return;
        }
        keysHeld |= DrawUtil.toKeyFlag(keyCode, keyMode);
    }

    protected void hideNotify() {
        if (startupStage == 1) {
            startupStage++;
            return;
        }
        SoundPlayer.stop();
        hidden = paused = true;
    }

    protected void showNotify() {
        paused = hidden = false;
        if (screenState == 7 && !dialogActive && !endingPending && !overlayActive) {
            frameCounter = 0;
            screenState = 9;
            initMenu(0, 1);
            setInputLock(2);
            return;
        }
    }

    public static void repaintCanvas(){
                instance.repaint();
                instance.serviceRepaints();
    }

    private void loadBaseImages() {
            try {
                boundBoxImage = Image.createImage("/bbox.png");
                redImage = Image.createImage("/red.png");
                kingImage = Image.createImage("/king86.png");
                if (splashImages[0] == null) {
                    loadSplashImage(0, "/splash.png");
                }
                if (splashImages[1] == null) {
                    loadSplashImage(1, "/splash1.png");
                }
                if (splashImages[2] == null) {
                    loadSplashImage(2, "/splash2.png");
                }
                if (splashImages[3] == null) {
                    loadSplashImage(3, "/splash3.png");
                }
                if (splashImages[4] == null) {
                    loadSplashImage(4, "/splash4.png");
                }
                if (splashImages[5] == null) {
                    loadSplashImage(5, "/splash5.png");
                }
                if (splashImages[6] == null) {
                    loadSplashImage(6, "/splash6.png");
                }
            } catch (Exception ex) {
            }
    }

    private void initGameTiming() {
        introTicks = -8;
        timingPhase = 1;
        waitFrames(1, 300);
        timingPhase = 2;
        waitFrames(1, 200);
    }

    private static void waitFrames(int frameCount, int frameDelayMs) {
            long lastTime = currentTimeMs();
            loopCounter = -1;
            while (loopCounter < frameCount) {
                Thread.yield();
                if (paused) {
                    continue;
                }
                repaintCanvas();
                loopCounter++;
                long elapsed;
                do {
                    Thread.yield();
                } while ((elapsed = currentTimeMs() - lastTime) < frameDelayMs && elapsed >= 0L);
                lastTime = currentTimeMs();
            }
    }

    private void gameLoop() {
        while (screenState != 0) {
            Thread.yield();
            if (paused) {
                continue;
            }
            if (inputLockTimer > 0) {
                inputLockTimer--;
            }
            frameStart = currentTimeMs();
            repaintCanvas();
            if (hidden) {
                continue;
            }
            long elapsed;
            do {
                Thread.yield();
            } while ((elapsed = currentTimeMs() - frameStart) < 50L && elapsed >= 0L);
        }
        SoundPlayer.stop();
        cMIDlet.instance.destroyApp(true);
    }   
    public void run(){
        // splash phase: shows the decoded logo for a fixed time, then hands over to the MIDlet
        if (startupStage < 1) {
            while (elapsedTime < totalDuration) {
                long t;
                if (!isShown()) {
                    continue;
                }
                t = System.currentTimeMillis();
                tickNothing();
                repaint();
                serviceRepaints();
                t = (int) (System.currentTimeMillis() - t);
                if (t < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - t);
                    } catch (Exception ex) {
                    }
                    elapsedTime += frameDelay;
                    continue;
                }
                elapsedTime += frameDelay;
            }
            incrementStartup();
            try {
                destroyMidlet();
            } catch (Exception ex) {
            }
            return;
        }
        Thread.yield();
        if (screenState == 1) {
            loadBaseImages();
            initGameTiming();
        }
        gameLoop();
    }
    
    public void saveRecord(){
        byte[] data=null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos=new DataOutputStream(baos);
                dos.writeInt(currentHp);
                dos.writeInt(maxHp);
                dos.writeInt(currentMp);
                dos.writeInt(maxMp);
                dos.writeByte(rage);
                for(int i=0;i<5;i++){
                    dos.writeInt(levelByStat[i]);
                    dos.writeInt(statProgress[i]);
                }
                for(int i=0;i<4;i++){
                    dos.writeBoolean(stageCleared[i]);
                }
                data=baos.toByteArray();
                baos.close();
                dos.close();
            } catch (Exception ex) {
            }
        RecordStore rs=null;
            try {
                rs = RecordStore.openRecordStore(recordStoreName,true );
                if(rs.getNumRecords()>0){
                    rs.setRecord(1, data, 0, data.length);
                }else{
                    rs.addRecord(data, 0, data.length);
                }
                rs.closeRecordStore();
                rs=null;
            } catch (Exception ex) {
            }
    }

    public boolean loadRecord(){

        RecordStore rs=null;
        try {
            rs = RecordStore.openRecordStore(recordStoreName,true );
            if(rs.getNumRecords()<=0){
                rs.closeRecordStore();
                return false;
            }
            byte[] data=rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis=new DataInputStream(bais);
            currentHp=dis.readInt();
            maxHp=dis.readInt();
            currentMp=dis.readInt();
            maxMp=dis.readInt();
            rage=dis.readByte();
            for(int i=0;i<5;i++){
                levelByStat[i]=dis.readInt();
                statProgress[i]=dis.readInt();
            }
            for(int i=0;i<4;i++){
                stageCleared[i]=dis.readBoolean();
            }
            currentHp=maxHp;
            currentMp=0;
            rage=0;
            dis.close();
            rs.closeRecordStore();
            rs=null;
        } catch (Exception ex) {return false;}
        return true;
    }

    
    static int readUnsignedByte(InputStream is){
        try {
            return is.read();
        } catch (Exception ex) {
            return -1;
        }
    }
    
    static final int readShort(byte[] b,int p){
        int a=b[p++];
        if(a<0){
            a=a+256;
        }
        int s=(a<<8)+b[p];
        if(b[p]<0){
            s=s+256;
        }
        return s;
    }

    int loadSpriteSheets() {
        try {
            InputStream stream = openResource(getClass(), "/a.bin");
            int count = StreamReader.readShort(stream);
            int bytesRead = 2;
            Camera.sheets = new SpriteSheet[count];
            for (int index = 0; index < count; index++) {
                SpriteSheet sheet = new SpriteSheet();
                Camera.sheets[index] = sheet;
                bytesRead += sheet.load(stream);
            }
            stream.close();
            return bytesRead;
        } catch (Exception ex) {
            System.out.println("err");
            return 0;
        }
    }
    
    public static void loadBinary(String path){
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(openResource(path.getClass(), path));
            short scriptLength = dis.readShort();
            scriptData = new byte[scriptLength];
            for (short k=0; k < scriptLength; k++) {
                scriptData[k] = dis.readByte();
            }
        } catch (Exception ex) {
        } finally {
            try {
                dis.close();
            } catch (Exception ex) {
            }
        }
    }

    public static void queueFlash(int color) {
        if (flashQueued) {
            return;
        }
        flashColor = color;
        flashQueued = true;
    }

    public void drawPendingFlash() {
        if (flashQueued) {
            DrawUtil.fillScreen(graphicsTarget, flashColor);
            flashQueued = false;
        }
    }

    private void drawCurrentScreen(Graphics g) {
        keysPressedNow = ~keysPrev & keysHeld;
        keysPrev = keysHeld;
        graphicsTarget = g;
        directGraphics = DirectUtils.getDirectGraphics(graphicsTarget);
        DrawUtil.setClip(graphicsTarget, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        try {
            switch (screenState) {
                case 11:
                    drawOptions();
                    break;
        
                case 7:
                    updateStage();
                    break;
        
                case 6:
                    drawLoading();
                    break;
        
                case 17:
                    drawStatusScreen();
                    break;
        
                case 12:
                    drawStageSelect();
                    break;
        
                case 9:
                    drawPauseMenu();
                    break;
        
                case 5:
                    drawMainMenu();
                    break;
        
                case 2:
                    enterStage();
                    break;
        
                case 18:
                    drawResetPrompt();
                    break;
        
                case 1:
                    drawTitle();
                    break;

                case 3:
                    drawIntro();
                    break;

                case 4:
                    startSoundPrompt();
                    break;
        
                case 16:
                    if (TextPager.scrollText(graphicsTarget, storyText)) {
                        showMainMenu();
                        break;
                    }
                    if (isKeyDown(DrawUtil.KEY_RIGHT_SOFT_FLAG)) {
                        TextPager.skipScroll();
                    }
                    break;
        
                case 8:
                    drawSoundPrompt();
                    break;
            }
            if (keysPressedFrame != 0) {
                keysHeld &= ~keysPressedFrame;
            }
            keysPressedFrame = 0;
            graphicsTarget = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void drawStatusScreen() {
        graphicsTarget.translate(32, 56);
        int panelWidth = 176;
        int panelHeight = 208;
        ImageDrawer.drawImage(graphicsTarget, shopBackground, 0, 0);
        drawHud();
        switch (animState) {
            case 0:
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - frameCounter, panelHeight - 23, 40, 23, 49, 73);
                if (frameCounter < 42) {
                    frameCounter += 7;
                }
                else {
                    frameCounter = 0;
                    animState++;
                }
                break;
            case 1:
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 40, panelHeight - 23, 40, 23, 49, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 89 >> 1, panelHeight - frameCounter, 89, 25, 0, 48);
                if (frameCounter < 42) {
                    frameCounter += 7;
                }
                else {
                    frameCounter = 0;
                    animState++;
                }
                break;
            case 2:
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 40, panelHeight - 23, 40, 23, 49, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 89 >> 1, panelHeight - 40, 89, 25, 0, 48);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 25, 63 + 22 * frameCounter, 8, 12, 74, 25);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 151, 63 + 22 * frameCounter, 8, 12, 75, 13);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 51, panelHeight - 29, 5, 8, 58 + 5 * frameCounter, 39);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 119, panelHeight - 29, 5, 8, 58 + 5 * frameCounter, 39);
                TextPager.drawOutlinedText(graphicsTarget, "等级" + getLevel(frameCounter) + "/" + statMaxLevel[frameCounter], (panelWidth - DrawUtil.font.stringWidth("等级" + getLevel(frameCounter) + "/" + statMaxLevel[frameCounter])) / 2, panelHeight - 36 + (20 - DrawUtil.getFontHeight() >> 1), 61616, 18592);
                graphicsTarget.setColor(2556069);
                for (int stat = 0; stat < 5; stat++) {
                    if (getLevel(stat) == statMaxLevel[stat]) {
                        graphicsTarget.fillRect(76, 65 + stat * 22, 61, 7);
                    }
                    else {
                        graphicsTarget.fillRect(76, 65 + stat * 22, 61 * getProgress(stat) / getNextThreshold(stat), 7);
                    }
                    ImageDrawer.drawNumber(graphicsTarget, coolImage2, getProgress(stat), 104, 66 + stat * 22, 4, 6, 1);
                    ImageDrawer.drawImageClipped(graphicsTarget, coolImage2, 105, 66 + stat * 22, 4, 6, 40, 0);
                    ImageDrawer.drawNumber(graphicsTarget, coolImage2, getNextThreshold(stat), 110, 66 + stat * 22, 4, 6, 0);
                }
                if (isKeyDown(DrawUtil.KEY_RIGHT_SOFT_FLAG)) {
                    frameCounter = 0;
                    animState = 0;
                    screenState = 7;
                    break;
                }
                if (isKeyDown(DrawUtil.KEY_UP_FLAG)) {
                    frameCounter--;
                    if (frameCounter == -1) {
                        frameCounter = 4;
                        break;
                    }
                    break;
                }
                else {
                    if (isKeyDown(DrawUtil.KEY_DOWN_FLAG)) {
                        frameCounter++;
                        if (frameCounter == 5) {
                            frameCounter = 0;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        graphicsTarget.translate(-32, -56);
        ImageDrawer.drawImage(graphicsTarget, splashImages[0], 0, 0);
    }

    public void drawResetPrompt() {
        DrawUtil.fillScreen(graphicsTarget, 0);
        graphicsTarget.setColor(16777215);
        TextPager.drawPagedText(graphicsTarget, resetPrompt, 16777215, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        if (!TextPager.isPageDone()) {
            return;
        }
        TextPager.drawFooter(graphicsTarget, "是", "否");
        if (isKeyDown(DrawUtil.KEY_LEFT_SOFT_FLAG)) {
            try {
                RecordStore.deleteRecordStore(recordStoreName);
            } catch (RecordStoreNotFoundException ex) {
            } catch (RecordStoreException ex) {
            }
            resetProgress();
            screenState = 2;
            return;
        }
        else if ((keysPressedNow & DrawUtil.KEY_RIGHT_SOFT_FLAG) != 0) {
            screenState = 5;
            return;
        }
    }
    void drawStageSelect(){
        DrawUtil.fillScreen(graphicsTarget,536648);
        graphicsTarget.translate(32, 56);
        int panelWidth=176;
        int panelHeight=208;
        switch(animState){
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                graphicsTarget.setColor(flashColors[frameCounter%2]);
                graphicsTarget.fillRect(heroRects[(currentStage<<2)],heroRects[(currentStage<<2)+1],heroRects[(currentStage<<2)+2],heroRects[(currentStage<<2)+3]);
                break;
            case 2:
                graphicsTarget.setColor(flashColors[frameCounter%2]);
                graphicsTarget.fillRect(heroRects[(currentStage<<2)],heroRects[(currentStage<<2)+1],heroRects[(currentStage<<2)+2],frameCounter);
                frameCounter+=3;
                if(frameCounter>=heroRects[(currentStage<<2)+3]){
                    frameCounter=0;
                    animState=3;
                }
                break;
        }
        graphicsTarget.drawImage(splashImages[2],0,0,20);
        switch (animState) {
            case 0: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], -40 + frameCounter, panelHeight - 23, 40, 23, 0, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 240 - frameCounter, panelHeight - 23, 40, 23, 49, 73);
                if (frameCounter < 42) {
                    frameCounter += 7;
                }
                else {
                    frameCounter = 0;
                    ++animState;
                }
                break;
            }
            case 1: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 0, panelHeight - 23, 40, 23, 0, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 40, panelHeight - 23, 40, 23, 49, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 89 >> 1, panelHeight - frameCounter, 89, 25, 0, 48);
                if (frameCounter < 42) {
                    frameCounter += 7;
                }
                else {
                    frameCounter = 0;
                    ++animState;
                }
                break;
            }
            case 2: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 0, panelHeight - 23, 40, 23, 0, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 40, panelHeight - 23, 40, 23, 49, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 89 >> 1, panelHeight - 40, 89, 25, 0, 48);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 58 >> 1, panelHeight - 31, 58, 12, 0, currentStage * 12);
                break;
            }
            case 7: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[5], heroPositions[currentStage * 2], heroPositions[currentStage * 2 + 1], 66, 20, 0, 0);
            }
            case 6: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[5], heroPositions[currentStage * 2], heroPositions[currentStage * 2 + 1], 50, 20, 0, 0);
            }
            case 5: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[5], heroPositions[currentStage * 2], heroPositions[currentStage * 2 + 1], 36, 20, 0, 0);
            }
            case 4: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[5], heroPositions[currentStage * 2], heroPositions[currentStage * 2 + 1], 20, 20, 0, 0);
            }
            case 3: {
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], 0, panelHeight - 23, 40, 23, 0, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 40, panelHeight - 23, 40, 23, 49, 73);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 89 >> 1, panelHeight - 40, 89, 25, 0, 48);
                ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], panelWidth - 58 >> 1, panelHeight - 31, 58, 12, 0, currentStage * 12);
                switch (frameCounter / 2) {
                    case 0: {
                        ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], heroFrames[currentStage * 2], heroFrames[currentStage * 2 + 1], 16, 12, 59, 0);
                        break;
                    }
                    case 1: {
                        ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], heroFrames[currentStage * 2], heroFrames[currentStage * 2 + 1], 16, 13, 59, 12);
                        break;
                    }
                    case 2: {
                        ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], heroFrames[currentStage * 2], heroFrames[currentStage * 2 + 1], 13, 13, 75, 0);
                        break;
                    }
                    case 3: {
                        ImageDrawer.drawImageClipped(graphicsTarget, splashImages[4], heroFrames[currentStage * 2], heroFrames[currentStage * 2 + 1], 15, 14, 59, 25);
                        break;
                    }
                }
                ++frameCounter;
                if (frameCounter > 7) {
                    frameCounter = 0;
                }
                if (animState < 6) {
                    ++animState;
                    break;
                }
                break;
            }
        }
        if (stageCleared[currentStage]) {
            ImageDrawer.drawImageClipped(graphicsTarget, splashImages[6], 125, 25, 50, 36, currentStage * 50, 0);
        }
        if (isKeyDown(5140)) {
            frameCounter = 0;
            animState = 2;
            if (--currentStage < 0) {
                currentStage = 3;
            }
        }
        else if (isKeyDown(10560)) {
            animState = 2;
            frameCounter = 0;
            if (++currentStage > 3) {
                currentStage = 0;
            }
        }
        else if (isKeyDown(49184) && stageCleared[currentStage]) {
            frameCounter = 0;
            animState = 0;
            currentStage = nextStages[currentStage];
            screenState = 2;
        }
        else if (isKeyDown(DrawUtil.KEY_RIGHT_SOFT_FLAG)) {
            animState = 0;
            if (soundOn) {
                SoundPlayer.play("game", true, new int[] { 12421, 1 });
            }
            screenState = 5;
        }
        graphicsTarget.translate(-32, -56);
        ImageDrawer.drawImage(graphicsTarget, splashImages[0], 0, 0);
    }

    boolean isKeyDown(int keyMask){
        if((keysPressedNow&keyMask)!=0){
            return true;
        }
        return false;
    }

    public boolean waitTicks(int delay) {
        ++waitCounter;
        if (waitCounter >= delay) {
            waitCounter = 0;
            return true;
        }
        return false;
    }

    private void startSoundPrompt() {
        graphicsTarget.drawImage(splashImages[1], 0, 0, 20);
        screenState = 8;
        frameCounter = 0;
        animState = 0;
    }

    private void drawSoundPrompt() {
        switch (menuPhase) {
            case 0: {
                menuPhase = 1;
                break;
            }
            case 1: {
                graphicsTarget.drawImage(splashImages[1], 0, 0, 20);
                TextPager.drawShadowedText(graphicsTarget, "是否开启音乐？", -1, DrawUtil.SCREEN_HEIGHT - DrawUtil.getFontHeight() - 12, 16770143, 0);
                TextPager.drawFooter(graphicsTarget, "是", "否");
                if ((keysPressedNow & DrawUtil.KEY_LEFT_SOFT_FLAG) != 0) {
                    screenState = 6;
                    SoundPlayer.play("game", true, new int[] { 12421, 1 });
                    soundOn = true;
                    menuPhase = 0;
                    break;
                }
                if ((keysPressedNow & DrawUtil.KEY_RIGHT_SOFT_FLAG) != 0) {
                    screenState = 6;
                    soundOn = false;
                    menuPhase = 0;
                    break;
                }
                
                break;
            }
        }
    }

    private static void setClipRect(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    private void drawMenu(Graphics g, int centerX, int centerY) {
        int startY = centerY - menuLabels.length * DrawUtil.getFontHeight() / 2;
        int lineIndex = 0;
        int row = 1;
        startY -= 13;
        while (lineIndex < menuLabels.length) {
            String label = menuLabels[lineIndex];
            if (lineIndex == 2) {
                label = menuLabels[lineIndex] + soundStatusText;
            }
            TextPager.drawShadowedTextAnchored(graphicsTarget, label, centerX, startY + row * DrawUtil.getFontHeight(), 0, 16777215, 17);
            ++lineIndex;
            ++row;
        }
    }

    private static void drawMenuCursor(Graphics g, int centerX, int centerY) {
        if (selectableCount <= 0) {
            return;
        }
        int startY = centerY - menuLabels.length * DrawUtil.getFontHeight() / 2 - 13;
        if ((menuLayout[0] & 0xFFFF) != 39) {
            startY += 10;
        }
        int selected = selectedIndex - 1;
        for (int i = 0; i < selectedIndex; ++i) {
            if ((menuLayout[i] & 0x20000) != 0) {
                selected--;
            }
        }
        String label = menuLabels[selected];
        if (selected == 2) {
            label = menuLabels[selected] + soundStatusText;
        }
        TextPager.drawShadowedTextAnchored(graphicsTarget, label, centerX, startY + selected * DrawUtil.getFontHeight() + DrawUtil.getFontHeight(), 0, 6461906, 17);
    }

    boolean drawGridBackground() {
        DrawUtil.fillScreen(graphicsTarget, 536648);
        graphicsTarget.setColor(0x7868);
        int i=0;
        while(i < 30){
            if(i%2==0){
                graphicsTarget.drawLine(0+i*8, 0, 0+i*8, wallOffset);
            }else{
                graphicsTarget.drawLine(0+i*8, DrawUtil.SCREEN_HEIGHT-wallOffset, 0+i*8, DrawUtil.SCREEN_HEIGHT);
            }
            i++;
        }
        graphicsTarget.setColor(1595464);
        int j=0;
        while(j < 40){
            if(j%2==0){
                graphicsTarget.drawLine(0, 0+8*j, wallOffset, 0+8*j);
            }else{
                graphicsTarget.drawLine(DrawUtil.SCREEN_WIDTH-wallOffset, 0+8*j, DrawUtil.SCREEN_WIDTH, 0+8*j);
            }
            j++;
        }
        if(wallOffset<DrawUtil.SCREEN_HEIGHT){
            wallOffset+=12;
            return false;
        }
        return true;
    }

    private void drawPauseMenu(){
        soundStatusText = soundOn ? "：开启" : "：关闭";
        if (frameCounter == 0) {
            if (!gameOver) {
                if (!drawGridBackground()) {
                    return;
                }
            } else {
                TileMap.render(Camera.posX, Camera.posY, graphicsTarget);
                stageRenderer.draw();
                TextPager.drawShadowedText(graphicsTarget, "游戏失败", -1, 160, 0, 16777215);
                drawStatusBar();
            }
            if (!gameOver) {
                TextPager.drawFooter(graphicsTarget, "确认", null);
            } else {
                TextPager.drawFooter(graphicsTarget, "退出", "继续游戏");
            }
            frameCounter++;
        }

            if(!gameOver){
                setClipRect(graphicsTarget,0,160-panelOffset,DrawUtil.SCREEN_WIDTH,(panelOffset<<1));
                drawMenu(graphicsTarget,120,160);
                drawMenuCursor(graphicsTarget,120,160);
                if(menuState==0){
                    if(panelOffset<(DrawUtil.getFontHeight()*(menuLabels.length+1)/2)){
                        panelOffset+=(DrawUtil.getFontHeight()*(menuLabels.length+1)/2);
                        return;
                    }
                }else
                if(menuState==1){
                    if(panelOffset>0){
                        panelOffset-=(DrawUtil.getFontHeight()*(menuLabels.length+1)/2);
                        frameCounter=0;
                        return;
                    }
                }
                navigateMenu();
                // close the panel first for options that leave the menu
                if((panelOffset!=0)&&(pendingCommand>0)&&((pendingOption==1)||(pendingOption==2)||(pendingOption==4)||(pendingOption==5)||(pendingOption==36))){
                    menuState=1;
                    return;
                }
                if(pendingCommand>0){
                    applyMenuOption(pendingOption);
                    frameCounter=0;
                    pendingCommand=0;
                    menuState=0;
                }
            }else{
                if(isKeyDown(DrawUtil.KEY_RIGHT_SOFT_FLAG)){
                    transitionState=0;
                    currentHp=maxHp;
                    currentMp=maxMp;
                    rage=0;
                    rageStock=3;
                    screenState=2;
                }else if(isKeyDown(DrawUtil.KEY_LEFT_SOFT_FLAG)){
                    showMainMenu();
                }
            }

    }

    public static void showGameOver() {
        frameCounter = 0;
        gameOver = true;
        screenState = 9;
    }
    private void clearBaseImages() {
        redImage = null;
        boundBoxImage = null;
        kingImage = null;
        System.gc();
    }

    private void drawLoading() {
        graphicsTarget.drawImage(splashImages[1], 0, 0, 20);
        TextPager.drawShadowedText(graphicsTarget, "装载中......", -1, 275, 16777215, 0);
        int progress = DrawUtil.SCREEN_WIDTH * loadStep / 16;
        graphicsTarget.setColor(16711680);
        graphicsTarget.drawLine(0, 319, DrawUtil.SCREEN_WIDTH, 319);
        graphicsTarget.setColor(16777215);
        graphicsTarget.drawLine(0, 319, progress, 319);
        if (loadStep != 0) {
            if (loadStep == 1) {
                clearBaseImages();
            } else if (loadStep == 2) {
                stageRenderer = new Camera();
            } else if (loadStep < 3 || loadStep > 12) {
                if (loadStep >= 13 && loadStep <= 14) {
                    if (loadStep == 13) {
                        loadSpriteSheets();
                    }
                } else if (loadStep != 15) {
                    frameCounter = 1;
                    loadMode = 0;
                    showMainMenu();
                    return;
                }
            }
        }
        loadStep++;
    }
    private void drawOptions() {
        if ((keysPressedNow & DrawUtil.KEY_RIGHT_SOFT_FLAG) != 0) {
            if (!inGame) {
                screenState = 5;
            } else {
                frameCounter = 0;
                screenState = 9;
            }
            TextPager.resetMenuPage();
            return;
        }
        if (optionType == 2 && isKeyDown(49184)) {
            soundOn = !soundOn;
            if (soundOn) {
                SoundPlayer.play("game", true, new int[] { 12421, 1 });
            } else {
                SoundPlayer.stop();
            }
            frameCounter = 0;
        }
        if (frameCounter <= 0) {
            graphicsTarget.setColor(0);
            graphicsTarget.setClip(0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
            graphicsTarget.fillRect(0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
            frameCounter++;
        } else if (frameCounter > 0) {
            if (optionType == 4) {
                TextPager.drawMenuPage(graphicsTarget, creditsText, 120, 2);
                if (isKeyDown(5140)) {
                    TextPager.prevMenuPage();
                    frameCounter = 0;
                }
                if (isKeyDown(10560)) {
                    TextPager.nextMenuPage();
                    frameCounter = 0;
                }
            } else if (optionType == 3) {
                TextPager.drawMenuPage(graphicsTarget, helpText, 120, 2);
                if (isKeyDown(5140)) {
                    TextPager.prevMenuPage();
                    frameCounter = 0;
                }
                if (isKeyDown(10560)) {
                    TextPager.nextMenuPage();
                    frameCounter = 0;
                }
            } else if (optionType == 2) {
                soundStatusText = (soundOn ? "音乐:开启" : "音乐:关闭");
                TextPager.drawShadowedText(graphicsTarget, soundStatusText, DrawUtil.SCREEN_WIDTH - DrawUtil.font.stringWidth(soundStatusText) >> 1, 160, 16777215, 16711680);
                TextPager.drawFooter(graphicsTarget, "更改", "返回");
            }
        }
    }
    
    public void updateStage(){
        if(endingPending){
            screenState=16;
            return;
        }
        if(overlayActive){
            TileMap.render(Camera.posX,Camera.posY,graphicsTarget);
            stageRenderer.draw();
            drawStatusBar();
            return;
        }
        if(dialogActive){
            TileMap.render(Camera.posX,Camera.posY,graphicsTarget);
            stageRenderer.draw();
            drawStatusBar();
            drawDialog();
            drawBlinkCursor();
            return;
        }
        if (isKeyDown(DrawUtil.KEY_LEFT_SOFT_FLAG)) {
            screenState=9;
            initMenu(0,1);
            frameCounter=0;
            SoundPlayer.stop();
            return;
        }else if ((keysPressedNow & DrawUtil.KEY_RIGHT_SOFT_FLAG) != 0) {
            screenState = 17;
            return;
        }
        stageRenderer.update();
        TileMap.render(Camera.posX,Camera.posY,graphicsTarget);
        stageRenderer.draw();
        drawStatusBar();
        drawBlinkCursor();
        drawPendingFlash();
    }
    
    public static void setNotifyValue(int value){
        if(value<0){
            notifyActive=false;
            return;
        }
        notifyValue=value;
        notifyActive=true;
        
    }
    public void drawBlinkCursor(){
        if(!notifyActive){
            return;
        }
        if(blinkCounter%6<3){
            graphicsTarget.setClip(94,9,25,27);
            graphicsTarget.drawImage(cursorImage,94,-6,20);
            drawNotifyIcon(99,12,notifyValue);
        }else{
            graphicsTarget.setClip(94,12,25,27);
            graphicsTarget.drawImage(cursorImage,69,-3,20);
            drawNotifyIcon(99,15,notifyValue);
        }
        blinkCounter++;
    }

    public void drawNotifyIcon(int x,int y,int i){
        graphicsTarget.setClip(x,y,15,15);
        graphicsTarget.drawImage(cursorImage,x-(i*15),y,20);
    }
    static void checkLevelUp(int i) {
		if (getLevel(i) < statMaxLevel[i]
				&& statProgress[i] >= statThresholds[getLevel(i) + 1]) {
			levelUp(i);
		}
	}

	static void levelUp(int i) {
		if (levelByStat[i] < statMaxLevel[i]) {
			levelByStat[i]++;
			lastLevelUp = i;
			maxHp = getStatValue(0);
			currentHp = maxHp;
			maxMp = getStatValue(1);
		}
	}

	static int getLevel(int i) {
		return levelByStat[i];
	}

	static int getStatValue(int i) {
		return statValues[i * 11 + getLevel(i)];
	}

	static int getNextThreshold(int i) {
		int nextLevel = getLevel(i) + 1;
		if (nextLevel > statMaxLevel[i]) {
			nextLevel = statMaxLevel[i];
		}
		return statThresholds[i * 11 + nextLevel];
	}

	static int getProgress(int i) {
		return statProgress[i];
	}

	static void addProgress(int i, int size) {
		statProgress[i] += statBonus[i * 3 + size];
		if (statProgress[i] >= statThresholds[statMaxLevel[i]]) {
			statProgress[i] = statThresholds[statMaxLevel[i]];
		}
		checkLevelUp(i);
	}
    static void addRage(int level){
        rage+=level;
        if(rage>=100){
            if(rageStock<3){
                rageStock++;
                rage=0;
            }else{
                rage=100;
            }
        }
    }

    static boolean consumeRageStock() {
        if (rageStock > 0) {
            rageStock -= 1;
            return true;
        }
        return false;
    }
    static boolean refillMp(){
        if(consumeRageStock()){
            currentMp=maxMp;
            return true;
        }
        return false;
    }

    static boolean drainMp(int i){
        currentMp-=i;
        if(currentMp<=0){
            currentMp=0;
        }
        return currentMp>0;
    }

    public void drawStatusBar() {
        if (TileMap.disabled) {
            return;
        }
        clearHud();
        if (!dialogActive && screenState == 7 && !overlayActive) {
            TextPager.drawFooter(graphicsTarget, "菜单", "状态");
        }
        drawHud();
    }

    public void drawHud() {
        DrawUtil.setClip(graphicsTarget, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        graphicsTarget.setColor(16776960);
        graphicsTarget.fillRect(96, 43, 6 * rageStock, 3);
        ImageDrawer.drawImage(graphicsTarget,coolImage, 0, 0);
        graphicsTarget.setColor(15533056);
        graphicsTarget.fillRect(57, 10, 82*currentHp / maxHp, 7);
        graphicsTarget.setColor(44743);
        graphicsTarget.fillRect(57, 22, 82*currentMp / maxMp, 7);
        graphicsTarget.setColor(16776960);
        graphicsTarget.fillRect(79, 35, 34*rage / 100, 5);
        ImageDrawer.drawNumber(graphicsTarget, coolImage2, currentHp, 95, 11, 4, 6, 1);
        ImageDrawer.drawImageClipped(graphicsTarget, coolImage2, 96, 11, 4, 6, 40, 0);
        ImageDrawer.drawNumber(graphicsTarget, coolImage2, maxHp, 101, 11, 4, 6, 0);
        ImageDrawer.drawNumber(graphicsTarget, coolImage2, currentMp, 95, 23, 4, 6, 1);
        ImageDrawer.drawImageClipped(graphicsTarget, coolImage2, 96, 23, 4, 6, 40, 0);
        ImageDrawer.drawNumber(graphicsTarget, coolImage2, maxMp, 101, 23, 4, 6, 0);
    }

    public void clearHud() {
        graphicsTarget.setClip(0, 298, DrawUtil.SCREEN_WIDTH, 22);
        graphicsTarget.setColor(0);
        graphicsTarget.fillRect(0, 300, DrawUtil.SCREEN_WIDTH, 20);
    }

    private void drawTitle() {
        graphicsTarget.setColor(-1);
        graphicsTarget.fillRect(0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        if (timingPhase == 2) {
            if (redImage != null) {
                graphicsTarget.drawImage(redImage, 120, 160, 3);
            }
            updateIntroTimer();
        }
        else if (boundBoxImage != null) {
            graphicsTarget.drawImage(boundBoxImage, 120, 160, 3);
        }
    }

    private void drawMainMenu() {
        DrawUtil.setClip(graphicsTarget, 0, 0, DrawUtil.SCREEN_WIDTH, DrawUtil.SCREEN_HEIGHT);
        graphicsTarget.drawImage(splashImages[1], 0, 0, 20);
        DrawUtil.setClip(graphicsTarget, 90, 281, 60, 15);
        graphicsTarget.drawImage(splashImages[3], 90, 281 - (selectedIndex - 1) * 15, 20);
        ++frameCounter;
        if (frameCounter % 3 == 0) {
            ++animState;
            if (animState >= menuFrames.length) {
                animState = 0;
            }
        }
        if (isKeyDown(5140)) {
            --selectedIndex;
            if (selectedIndex < 1) {
                selectedIndex = 6;
            }
            return;
        }
        if (isKeyDown(10560)) {
            ++selectedIndex;
            if (selectedIndex > 6) {
                selectedIndex = 1;
            }
            return;
        }
        if (isKeyDown(49184)) {
            switch (selectedIndex) {
                case 1: {
                    resetProgress();
                    if (loadRecord()) {
                        TextPager.resetText(false);
                        screenState = 18;
                        break;
                    }
                    screenState = 2;
                    break;
                }
                case 2: {
                    resetProgress();
                    if (loadRecord()) {
                        screenState = 12;
                        break;
                    }
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    selectOption(selectedIndex);
                    break;
                }
                case 6: {
                    screenState = 0;
                    break;
                }
            }
            frameCounter = 0;
            animState = 0;
        }
    }

    private static void selectOption(int option) {
        frameCounter = 0;
        optionType = (byte)(option - 1);
        screenState = 11;
    }

    public void showMainMenu() {
        releaseImages();
        if (splashImages[1] == null) {
            loadSplashImage(1, "/splash1.png");
        }
        if (splashImages[3] == null) {
            loadSplashImage(3, "/splash3.png");
        }
        if (splashImages[2] == null) {
            loadSplashImage(2, "/splash2.png");
        }
        if (splashImages[4] == null) {
            loadSplashImage(4, "/splash4.png");
        }
        if (splashImages[5] == null) {
            loadSplashImage(5, "/splash5.png");
        }
        if (splashImages[6] == null) {
            loadSplashImage(6, "/splash6.png");
        }
        frameCounter = 0;
        selectedIndex = 1;
        inGame = false;
        pendingOption = -1;
        transitionState = 0;
        gameOver = false;
        endingPending = false;
        if (soundOn) {
            SoundPlayer.play("game", true, new int[] { 12421, 1 });
        }
        screenState = 5;
    }
    
    public void startStageSelect() {
        releaseImages();
        if (splashImages[1] == null) {
            loadSplashImage(1, "/splash1.png");
        }
        if (splashImages[3] == null) {
            loadSplashImage(3, "/splash3.png");
        }
        if (splashImages[2] == null) {
            loadSplashImage(2, "/splash2.png");
        }
        if (splashImages[4] == null) {
            loadSplashImage(4, "/splash4.png");
        }
        if (splashImages[5] == null) {
            loadSplashImage(5, "/splash5.png");
        }
        if (splashImages[6] == null) {
            loadSplashImage(6, "/splash6.png");
        }
        frameCounter = 0;
        selectedIndex = 1;
        inGame = false;
        pendingOption = -1;
        transitionState = 0;
        gameOver = false;
        endingPending = false;
        screenState = 12;
    }
    private void resetProgress() {
            currentStage = 0;
            currentHp = 200;
            maxHp = 200;
            currentMp = 0;
            maxMp = 200;
            rage = 0;
            rageStock = 3;
            for (int i = 0; i < 5; i++) {
                levelByStat[i] = 0;
                statProgress[i] = 0;
            }
            for (int i = 0; i < 4; i++) {
                stageCleared[i] = false;
            }
            dialogId = 0;
            dialogActive = false;
            transitionState = 0;
            quitPending = false;
            overlayActive = false;
            unusedState = 0;
            keyConsumed = false;
            notifyActive = false;
            blinkCounter = 0;
            notifyValue = 0;
    }
    private void applyMenuOption(int option) {
            switch (screenState) {
                case 9:
                    switch (option &= 0xFFFF) {
                        case 1:
                        case 36:
                            screenState = 7;
                            panelOffset = 0;
                            wallOffset = 0;
                            frameCounter = 0;
                            if (soundOn) {
                                SoundPlayer.play("game", true, new int[] { 12421, 1 });
                                break;
                            }
                            SoundPlayer.stop();
                            break;
                        case 2:
                            showMainMenu();
                            panelOffset = 0;
                            break;
                        case 3:
                            soundOn = !soundOn;
                            soundStatusText = soundOn ? "开启" : "关闭";
                            break;
                        case 4:
                            screenState = 11;
                            optionType = 3;
                            break;
                        case 5:
                            screenState = 0;
                            break;
                    }
                    break;
            }
    }
    public static void setInputLock(int frames) {
        inputLockTimer = frames;
        keysPrev = 0;
        keysPressedNow = 0;
        keysHeld = 0;
    }

    private void navigateMenu() {
            if (selectableCount > 1) {
                if ((keysPressedNow & 0x1414) != 0) {
                    lastSelected = menuLayout[selectedIndex] & 0xFFFF;
                    do {
                        --selectedIndex;
                        if (selectedIndex <= 0) {
                            selectedIndex = menuLayout.length - 3;
                        }
                    } while ((menuLayout[selectedIndex] & 0x20000) != 0);
                    frameCounter = 0;
                } else if ((keysPressedNow & 0x2940) != 0) {
                    lastSelected = menuLayout[selectedIndex] & 0xFFFF;
                    do {
                        if (++selectedIndex > menuLayout.length - 3) {
                            selectedIndex = 1;
                        }
                    } while ((menuLayout[selectedIndex] & 0x20000) != 0);
                    frameCounter = 0;
                }
                if (((keysPressedNow & DrawUtil.KEY_FIRE_FLAG) != 0 || (keysPressedNow & DrawUtil.KEY_LEFT_SOFT_FLAG) != 0) && selectableCount > 1) {
                    pendingOption = menuLayout[selectedIndex];
                    pendingCommand = 3;
                }
            } else {
                pendingOption = menuLayout[menuLayout.length - 1];
                pendingCommand = 3;
                if (selectableCount == 0) {
                    applyMenuOption(pendingOption);
                }
            }
    }
    private static void initMenu(int panel, int index) {
            selectedIndex = index;
            menuLayout = layoutTable[panel];
            selectableCount = 0;
            for (int i = 1; i <= menuLayout.length - 3; i++) {
                if ((menuLayout[i] & 0x20000) == 0) {
                    selectableCount++;
                }
            }
            if (selectableCount > 0) {
                while ((menuLayout[selectedIndex] & 0x20000) != 0) {
                    selectedIndex++;
                    if (selectedIndex > menuLayout.length - 3) {
                        selectedIndex = 1;
                    }
                }
            }
            pendingCommand = 0;
            pendingOption = -1;
    }
    

    public void updateIntroTimer() {
        if (introTicks <= 0) {
            ++introTicks;
        } else {
            if (introTicks >= 20) {
                screenState = 3;
                // The game loop draws the intro from here on; its frames count from the start.
                loopCounter = -1;
                return;
            }
            ++introTicks;
        }
    }


    public void drawClipped(Image image,int destX,int destY,int srcW,int srcH,int srcX,int srcY,Graphics g){
    
                          if(image!=null){
                              if(g!=null){
                                  g.setClip(srcX, srcY, srcW, srcH);
                                  g.drawImage(image,srcX-destX,srcY-destY,Graphics.TOP|Graphics.LEFT);
                                  return;
                              }
                          }
    
    }
    
    private void drawIntro(){
        drawSplashFrame(++loopCounter/3);
        if(loopCounter>=30){
            screenState=4;
            frameCounter=0;
            animState=0;
            splashCounter=0;
        }
    }

    public void drawSplashFrame(int frame){
        DrawUtil.fillScreen(graphicsTarget,15395305);
        int baseX=69;
        int baseY=138;
        switch(frame){
          case 1:
              graphicsTarget.setClip(baseX-79,baseY-29, 67, 69);
              graphicsTarget.drawImage(kingImage,baseX-79, baseY-29, 20);
              break;
          case 2:
              graphicsTarget.setClip(baseX-37,baseY-29, 67, 69);
              graphicsTarget.drawImage(kingImage,baseX-37, baseY-29, 20);
              break;
          case 3:
              graphicsTarget.setClip(baseX-28,baseY-30,67, 69);
              graphicsTarget.drawImage(kingImage,baseX-28-67, baseY-30, 20);
              break;
          case 4:
              graphicsTarget.setClip(baseX-28,baseY-30, 67,69);
              graphicsTarget.drawImage(kingImage,baseX-28-135, baseY-30, 20);
              break;
          case 5:
              graphicsTarget.setClip(baseX-16, baseY-20,48, 47);
              graphicsTarget.drawImage(kingImage,baseX-16, baseY-20-70, 20);
              break;
          case 6:
              graphicsTarget.setClip(baseX-6,baseY-8, 108,53);
              graphicsTarget.drawImage(kingImage,baseX-6-48, baseY-8-70, 20);
              break;
          case 7:
              graphicsTarget.setClip(baseX-2, baseY-2, 104,46);
              graphicsTarget.drawImage(kingImage,baseX-2, baseY-2-122, 20);
              break;
          case 8:
          case 9:
          case 10:
              graphicsTarget.setClip(baseX,baseY, 102,44);
              graphicsTarget.drawImage(kingImage,baseX-104, baseY-122, 20);
              break;
          default:break;
        }
    }

    void clearUnlocks(){
      for(int i=0;i<unlockFlags.length;i++){
          unlockFlags[i]=false;
      }
    }
    
    public static void startDialog(int i){
        if(!dialogActive){
            dialogStep=0;
            dialogId=i;
            dialogActive=true;
            TextPager.resetText(false);
        }
    }
    
    public void drawDialog() {
        if (!dialogActive) {
            return;
        }
        switch (dialogSpeakers[dialogId][dialogStep]) {
            case 1: {
                ImageDrawer.drawImage(graphicsTarget, dialogHeads[0], DrawUtil.SCREEN_WIDTH - dialogHeads[0].getWidth(), 266 - dialogHeads[0].getHeight());
                break;
            }
            case 2: {
                ImageDrawer.drawImage(graphicsTarget, dialogHeads[1], 0, 171);
                break;
            }
            case 3: {
                ImageDrawer.drawImage(graphicsTarget, dialogHeads[2], DrawUtil.SCREEN_WIDTH - dialogHeads[2].getWidth(), 266 - dialogHeads[2].getHeight());
                break;
            }
            case 4: {
                ImageDrawer.drawImage(graphicsTarget, dialogHeads[3], DrawUtil.SCREEN_WIDTH - dialogHeads[3].getWidth(), 266 - dialogHeads[3].getHeight());
                break;
            }
            case 5: {
                ImageDrawer.drawImage(graphicsTarget, dialogHeads[4], DrawUtil.SCREEN_WIDTH - dialogHeads[4].getWidth(), 266 - dialogHeads[4].getHeight());
                break;
            }
            case 6: {
                ImageDrawer.drawImage(graphicsTarget, dialogHeads[5], DrawUtil.SCREEN_WIDTH - dialogHeads[5].getWidth(), 266 - dialogHeads[5].getHeight());
                break;
            }
        }
        ImageDrawer.drawImage(graphicsTarget, dialogImage, 0, 242);
        TextPager.drawPagedText(graphicsTarget, dialogTexts[dialogId], 16291840, DrawUtil.SCREEN_WIDTH - DrawUtil.font.charWidth('\u54c8') * 10 >> 1, (42 - DrawUtil.getFontHeight() * 2 >> 1) + DrawUtil.SCREEN_HEIGHT - 51, DrawUtil.font.charWidth('\u54c8') * 10, DrawUtil.getFontHeight() * 2);
        if (isKeyDown(49184)) {
            if (TextPager.isPageDone()) {
                ++dialogStep;
                if (!TextPager.nextPage()) {
                    dialogActive = false;
                    switch (dialogId) {
                        default:
                            break;
                    }
                }
            }
            else {
                TextPager.showAllLines();
            }
        }
    }

    private static byte[] encryptedData = {
            2, 28, 62, 95, 67, -81, 1, 72, 42, -4, 66, 15, -28, 81, -82, -65, -26, 66, 43, 46,
            12, -71, 20, -114, -122, -44, -1, 43, -103, 40, -2, -94, -66, -26, -80, 75, 50, -81, -91, 113,
            22, 55, 57, 37, 98, -101, -31, -89, -37, 45, -32, -18, 110, -123, 70, -66, 61, -101, 117, 15,
            -47, -32, -81, 120, 20, -47, 80, 81, 11, -88, 106, 11, -100, -15, 115, -12, 40, 110, 63, -49,
            58, -114, -127, 88, -36, -108, -29, 14, -25, 91, -53, 45, 41, -66, -78, -16, 125, 53, 85, -36,
            77, -57, 6, -23, 71, 75, -61, 13, -3, -31, -72, 75, 50, 81, -7, -42, -128, 72, -7, 74,
            40, -99, 119, -35, 45, -91, -42, 94, 57, -92, 57, 46, -32, -99, -122, -82, -106, -122, -85, -89,
            -21, 110, -33, 54, 32, 84, -89, 77, 24, 41, -93, 79, 82, -105, -124, -116, -3, -110, 58, -51,
            96, -59, -109, 86, -125, -75, 51, -54, 100, -9, -58, -107, 54, -113, -65, -118, 100, 105, -85, 38,
            10, 50, -107, -109, -53, 22, -37, 41, 51, 69, 3, 69, 116, 96, -56, 116, -12, -56, -86, -65,
            -127, -57, -104, 25, 29, 75, 60, -64, -35, 120, 92, 15, -53, 71, -49, 123, -13, 47, 9, -79,
            56, -55, 44, -123, 60, -79, -95, 20, 8, 78, -58, -16, 127, -23, 31, -86, -64, -93, 21, 61,
            -90, -128, 36, -83, 38, 78, 89, 57, -17, -76, 96, 62, 103, -10, 118, 49, 77, -116, -97, 39,
            -3, -111, 70, -87, -51, 90, -75, 38, -110, 20, 80, -30, 113, -107, 101, -66, 85, 30, 105, -29,
            13, 28, 121, -43, -13, 29, 18, -125, 98, -127, -44, -60, -122, 37, 63, -19, -89, 116, -115, -128,
            -27, -50, -39, 82, -75, -1, 50, 74, -94, 0, -22, 43, -69, 18, 119, 1, 103, -95, 48, -41,
            125, 125, 59, 111, -50, 70, -54, 76, 41, -58, 81, 25, -58, -109, 80, -8, -19, -3, -74, 91,
            -112, -80, -86, -111, 48, 37, -72, 95, 83, -123, -8, 102, 33, 94, 109, 46, 6, 52, -72, -59,
            -13, -97, -32, -104, -122, -49, -12, 126, 0, 10, -13, 14, 104, 38, 65, -44, -122, 126, -69, -127,
            3, 93, 105, 20, -60, 116, 95, -22, 34, 27, -2, -125, -48, 126, -114, 42, -79, -96, 17, -57,
            70, 36, 26, -22, -125, 72, -96, 116, 26, 94, -126, 121, 119, 67, 107, 90, -15, -54, -11, 14,
            28, 5, -80, 68, -70, -126, 52, -63, -97, -102, -125, 91, 50, 126, -111, -61, -91, 23, -16, 21,
            20, 123, 107, 70, -37, 95, -123, -30, 58, -63, 91, -26, 53, -69, 98, -32, -62, 83, -15, 48,
            91, -4, -34, 116, -19, -57, -92, -125, -94, -51, 110, -98, 83, 91, -48, 61, -42, -87, -66, 78,
            9, -124, 123, 91, 94, 88, -32, 96, -25, 17, -122, -90, 125, 3, 9, 112, 89, 51, -105, 60,
            -103, 63, -110, -52, 26, -16, -2, -14, -46, -97, 105, -21, -23, -26, -30, 85, -98, 41, -104, -75,
            -122, 5, 108, 50, -30, 80, 124, -16, -95, 123, 100, 77, 79, -17, 119, -120, -44, -5, 19, -2,
            67, 5, 95, 100, 122, -45, 14, -64, -67, -110, -107, 99, 9, -61, 14, -71, -50, 66, -29, -85,
            48, 40, -85, -47, 0, -46, 14, -85, 20, 68, 112, 50, -123, -104, -118, 37, -128, 126, -128, 55,
            6, -102, -46, -9, -8, -69, -108, -16, -53, -20, 7, -39, -45, -94, 125, -25, 77, 90, 92, -30,
            -27, 55, 59, -72, 90, 29, -73, -92, 31, -43, -95, -75, 42, -83, -12, 19, -3, -97, 61, -60,
            127, -102, -10, 78, -87, -86, 84, -63, 35, -1, -110, 23, 34, -122, 99, 66, -94, 65, -36, 123,
            34, -14, -108, -17, -99, -114, 82, -100, -35, 0, -79, -59, 22, 1, -19, 39, -88, 11, -82, -47,
            -25, 110, -7, -24, -1, -19, -3, -89, 46, 35, -121, -85, 103, 115, 27, -87, 71, -9, 51, 36,
            -85, -60, -80, 69, -73, -40, -58, 14, -73, 74, -55, -113, -126, 31, -90, 42, -47, -24, 66, -42,
            -5, -84, 0, 45, -28, 106, 88, 116, 93, 77, 104, -115, -88, -12, -111, -3, 106, -94, 43, 91,
            -82, -20, -35, -127, -79, 17, 67, -15, 64, -56, 49, 65, -17, -41, 28, 16, 79, -23, -1, 117,
            23, -88, 63, 32, -84, -113, 7, 3, 72, -116, -93, -105, 65, -49, 44, -15, -45, -66, -102, 36,
            62, 73, -47, -28, -45, -109, 25, -35, 88, -78, -5, -19, 24, 75, 65, 66, -19, 108, 100, -96,
            114, -36, -119, -59, -100, -16, 85, 95, 89, -26, -6, -104, 41, -8, -127, -32, -14, 76, -33, -57,
            3, 121, 15, -17, -41, -36, -124, 27, 1, -51, 120, -108, 19, 65, -122, -35, -73, 0, 45, -49,
            62, 116, -28, -116, 8, -28, 81, 95, -111, -22, 44, 120, -111, -86, -74, -117, -46, 94, 1, -27,
            3, -59, 25, 79, 127, -32, 47, -10, -89, 70, 6, 59, 23, 46, 46, -109, -114, -58, 16, 60,
            78, 85, 125, -126, -106, -106, 40, 82, 29, 19, -64, 56, -110, -72, -56, 103, -125, -125, 89, -105,
            -15, 45, 7, -59, -36, 39, -117, -109, 74, 11, -23, -1, -66, -43, -18, -85, 105, 61, -36, -63,
            -82, 127, 42, -80, 108, -67, 75, -93, -56, 99, 88, 30, 37, 73, 84, 45, -110, -17, 0, 108,
            17, -18, 35, -42, 87, -118, -123, 80, 19, -5, -103, -123, -84, -24, -119, -18, 10, 126, -4, 44,
            -68, -54, -33, -44, -46, -106, 113, -74, -56, -34, -122, -93, 26, -56, 90, 37, -20, 36, -109, 98,
            84, 16, -13, -34, -111, -81, -120, -17, -22, -39, -18, -117, 117, 88, 12, -113, 35, -22, 51, -91,
            86, -68, -49, -116, 27, -15, 55, -114, -22, 31, -79, -89, -114, 6, 39, 99, 116, 119, 52, 34,
            -54, -10, 79, 68, -60, 89, 24, -75, 107, -111, 29, -41, 86, 50, -70, 85, 56, 123, 30, 119,
            -121, -57, 5, -128, -36, -75, 119, -49, -86, -99, -102, -92, 19, 24, 23, 27, -52, -43, -29, 80,
            64, 10, -79, -69, 46, 43, 123, -80, 117, 124, 54, -4, -94, 95, 71, -51, 127, 29, 99, -114,
            -55, 23, -92, -38, -60, -54, -81, -18, -34, -93, -121, 26, -35, 104, 77, -115, -122, -38, -128, -41,
            21, 101, -70
    };
    private int decodeIndex = 0;
    private int frameDelay;
    private long totalDuration;
    private static long elapsedTime; 
    private static MIDlet midlet;
    private static String[] strings = new String[20]; 
    private Image logoImage; 
    private byte headerMagic = 2;   
    private final byte[] cipherState = new byte[256]; 
    private int cipherI;
    private int cipherJ;
    private int digestA; 
    private int digestB;
    private int digestC;
    private int digestD;
    private int digestE;
    private long digestCount; 
    private int bufferLength; 
    private byte[] digestBuffer; 
    private int[] digestWords; 
    private static int startupStage = 0; 
    private static int checkValue0 = -956485776;
    private static long checkValue1 = 1955452754L;
    private static int checkValue2 = -1814324598;
    private static long checkValue3 = 1249314696L;
    private static int checkValue4 = 19526;
    private static long checkValue5 = 1333439271L;
    private static int checkValue6 = -118880052;
    private static long checkValue7 = 2041371898L;
    private static int checkValue8 = 1249314696;
    private static long checkValue9 = -1814324598L;
    private static int checkValue10 = 911820069;
    private static long checkValue11 = -1814324598L;
    private static int checkValue12 = -1312988850;
    private static long checkValue13 = -93731927L;
    private static int checkValue14 = -118880052;
    private static long checkValue15 = 1610905478L;
    private static int checkValue16 = 1249314696;
    private static long checkValue17 = -126577053L;
    private static int checkValue18 = 318171201;
    private static long checkValue19 = -745015639L;

    public MainCanvas(MIDlet midlet) {
        this.frameDelay = 64;
        this.totalDuration = 2048L;
        MainCanvas.elapsedTime = 0L;
        MainCanvas.midlet = midlet;
        this.loadEncryptedData();
        ((Canvas)this).setFullScreenMode(true);
        Display.getDisplay(MainCanvas.midlet).setCurrent((Displayable)this);
    }

    public void startRunner() {
        new Thread(this).start();
    }



    public static boolean checkKey14() { return checkValue14!=hashString(strings[14]) - MainCanvas.elapsedTime; }
    
    
    public static boolean checkKey6(){ return checkValue6 != hashString(strings[6]) - MainCanvas.elapsedTime; }


    public static boolean checkKey0(){ return checkValue0 != hashString(strings[0]) - MainCanvas.elapsedTime; }

    // RC4 key schedule
    private void rc4Init(final byte[] key) {
        for (int i = 0; i < 256; ++i) {
            this.cipherState[i] = (byte)i;
        }
        int swapIndex = 0;
        int j = 0;
        while (j < 256) {
            swapIndex = (swapIndex + this.cipherState[j] + key[j % key.length] & 0xFF);
            final byte temp = this.cipherState[j];
            this.cipherState[j] = this.cipherState[swapIndex];
            this.cipherState[swapIndex] = temp;
            ++j;
        }
        this.cipherI = 0;
        this.cipherJ = 0;
    }
    private static final int hashString(final String str) {
        final byte[] bytes = str.getBytes();
        int result = 147;
        try {
            int length = bytes.length;
            while (length > 0) {
                length--;
                result = result * 147 ^ bytes[length];
            }
            return result;
        }
        catch (Exception ex) {
            return result;
        }
    }
    
    public static long currentTimeMs() {
        if (MainCanvas.startupStage >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }
    public static InputStream openResource(final Class clazz, final String name) {
        if (MainCanvas.startupStage >= 1) {
        	InputStream inputStream = null;
            if (clazz != null) {
            	inputStream = clazz.getResourceAsStream(name);
            }
            else {
                String string;
                if (!name.startsWith("/")) {
                    string = "/" + name;
                }
                else {
                    string = name;
                }
                inputStream = "".getClass().getResourceAsStream(string);
            }
            return inputStream;
        }
        return null;
    }

    private String decodeString(final String s) {
        final char[] chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        char key = '\0';
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char)((char)(chars[i] - '\u0001') ^ key++);
        }
        return new String(chars);
    }
    
    private void rc4Transform(final byte[] input, final int inputOffset, final byte[] output, final int outputOffset, final int length) {
        int cipherI = this.cipherI;
        int cipherJ = this.cipherJ;
        int j = 0;
        while (j < length) {
            cipherI = (cipherI + 1 & 0xFF);
            cipherJ = (cipherJ + this.cipherState[cipherI] & 0xFF);
            final byte temp = this.cipherState[cipherI];
            this.cipherState[cipherI] = this.cipherState[cipherJ];
            this.cipherState[cipherJ] = temp;
            output[outputOffset + j] = (byte)(input[inputOffset + j] ^ this.cipherState[this.cipherState[cipherI] + this.cipherState[cipherJ] & 0xFF]);
            ++j;
        }
        this.cipherI = cipherI;
        this.cipherJ = cipherJ;
    }


    // SHA-1 initial state
    private final void digestReset() {
        this.digestA = 1732584193;
        this.digestB = -271733879;
        this.digestC = -1732584194;
        this.digestD = 271733878;
        this.digestE = 0;
        this.digestCount = 0L;
        this.bufferLength = 0;
        this.digestE = -1009589776;
        this.digestBuffer = new byte[64];
        this.digestWords = new int[80];
    }

    private static void writeInt(final byte[] buffer, final int offset, final int value) {
        buffer[offset] = (byte)(value >>> 24);
        buffer[offset + 1] = (byte)(value >>> 16);
        buffer[offset + 2] = (byte)(value >>> 8);
        buffer[offset + 3] = (byte)value;
    }
    // SHA-1 compression of one 64-byte block
    private void digestBlock(final byte[] buffer, int offset) {
        final int[] digestWords = this.digestWords;
        int i = 0;
        int pos = offset;
        while (i < 16) {
            digestWords[i] = (buffer[pos] << 24 | (buffer[pos + 1] & 0xFF) << 16 | (buffer[pos + 2] & 0xFF) << 8 | (buffer[pos + 3] & 0xFF));
            ++i;
            pos += 4;
        }
        for (int j = 16; j < 80; j = i) {
            i = j + 1;
            final int mixed = digestWords[j - 3] ^ digestWords[j - 8] ^ digestWords[j - 14] ^ digestWords[j - 16];
            digestWords[j] = (mixed << 1 | mixed >>> 31);
        }
        int digestA = this.digestA;
        int digestB = this.digestB;
        int digestC = this.digestC;
        int digestD = this.digestD;
        int digestE = this.digestE;
        int j = 0;
        while (j < 20) {
            final int temp = (digestA << 5 | digestA >>> 27) + (digestB & digestC | ~digestB & digestD) + digestE + digestWords[j] + 1518500249;
            digestE = digestD;
            digestD = digestC;
            digestC = (digestB << 30 | digestB >>> 2);
            digestB = digestA;
            digestA = temp;
            ++j;
        }
        while (j < 40) {
            final int temp = (digestA << 5 | digestA >>> 27) + (digestB ^ digestC ^ digestD) + digestE + digestWords[j] + 1859775393;
            digestE = digestD;
            digestD = digestC;
            digestC = (digestB << 30 | digestB >>> 2);
            digestB = digestA;
            digestA = temp;
            ++j;
        }
        for (int k = j; k < 60; k = j) {
            j = k + 1;
            final int temp = (digestA << 5 | digestA >>> 27) + (digestB & digestC | digestB & digestD | digestC & digestD) + digestE + digestWords[k] - 1894007588;
            digestE = digestD;
            digestD = digestC;
            digestC = (digestB << 30 | digestB >>> 2);
            digestB = digestA;
            digestA = temp;
        }
        for (int l = j; l < 80; l = j) {
            j = l + 1;
            final int temp = (digestA << 5 | digestA >>> 27) + (digestB ^ digestC ^ digestD) + digestE + digestWords[l] - 899497514;
            digestE = digestD;
            digestD = digestC;
            digestC = (digestB << 30 | digestB >>> 2);
            digestB = digestA;
            digestA = temp;
        }
        this.digestA += digestA;
        this.digestB += digestB;
        this.digestC += digestC;
        this.digestD += digestD;
        this.digestE += digestE;
        this.digestCount += 512L;
    }
    
    private final void digestFinish(final byte[] out, int offset) {
        final byte[] digestBuffer = this.digestBuffer;
        if (digestBuffer != null) {
            int bufferLength = this.bufferLength;
            final long bitCount = this.digestCount + (bufferLength << 3);
            digestBuffer[bufferLength++] = -128;
            if (bufferLength > 56) {
                while (bufferLength < 64) {
                    digestBuffer[bufferLength++] = 0;
                }
                this.digestBlock(digestBuffer, 0);
                bufferLength = 0;
            }
            while (bufferLength < 56) {
                digestBuffer[bufferLength++] = 0;
            }
            writeInt(digestBuffer, 56, (int)(bitCount >> 32));
            writeInt(digestBuffer, 60, (int)bitCount);
            this.digestBlock(digestBuffer, 0);
            this.digestBuffer = null;
            this.digestWords = null;
        }
        writeInt(out, offset, this.digestA);
        offset += 4;
        writeInt(out, offset, this.digestB);
        offset += 4;
        writeInt(out, offset, this.digestC);
        offset += 4;
        writeInt(out, offset, this.digestD);
        writeInt(out, offset + 4, this.digestE);
    }

    private final byte[] digestBytes() {
        final byte[] result = new byte[20];
        this.digestFinish(result, 0);
        return result;
    }
    
    private final void digestUpdate(final byte[] input, int offset, int length) {
        if (this.bufferLength > 0) {
            final int space = 64 - this.bufferLength;
            if (length >= space) {
                System.arraycopy(input, offset, this.digestBuffer, this.bufferLength, space);
                this.digestBlock(this.digestBuffer, 0);
                this.bufferLength = 0;
                offset += space;
                length -= space;
            }
        }
        while (length >= 64) {
            this.digestBlock(input, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(input, offset, this.digestBuffer, this.bufferLength, length);
        this.bufferLength += length;
    }

    public static Displayable currentDisplayable() {
        return (Display.getDisplay(MainCanvas.midlet).getCurrent() == null) ? null : ((MainCanvas.startupStage < 1) ? null : Display.getDisplay(MainCanvas.midlet).getCurrent());
    }
    
    private void incrementStartup() {
        ++MainCanvas.startupStage;
    }

    private static int readInt(final byte[] buffer, final int offset) {
        return (buffer[offset] & 0xFF) << 24 | (buffer[offset + 1] & 0xFF) << 16 | (buffer[offset + 2] & 0xFF) << 8 | (buffer[offset + 3] & 0xFF);
    }
    // layout: magic byte and 7 salt bytes, then RC4-encrypted size, marker, payload and SHA-1 checksum
    private byte[] verifyAndDecrypt(final byte[] key, final byte[] data) {
        final int length = data.length;
        if (length < 36 || data[0] != this.headerMagic) {
            throw new IllegalArgumentException();
        }
        this.digestReset();
        this.digestUpdate(data, 1, 7);
        this.digestUpdate(key, 0, key.length);
        this.rc4Init(this.digestBytes());
        final byte[] plain = new byte[length - 8];
        this.rc4Transform(data, 8, plain, 0, length - 8);
        this.digestReset();
        this.digestUpdate(data, 0, 8);
        this.digestUpdate(plain, 0, length - 28);
        final byte[] expected = this.digestBytes();
        for (int i = 0; i < 20; ++i) {
            if (expected[i] != plain[length - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }
        final int size = readInt(plain, 0);
        if (readInt(plain, 4) != -1) {
            throw new IllegalArgumentException();
        }
        final byte[] result = new byte[size];
        System.arraycopy(plain, 8, result, 0, length - 36);
        return result;
    }

    private byte[] decryptData() {
        try {
            final byte[] key = new byte[16];
            System.arraycopy(this.decodeString("364f1142").getBytes(), 0, key, 0, 8);
            System.arraycopy(this.decodeString("d6df12d1").getBytes(), 0, key, 8, 8);
            return this.verifyAndDecrypt(key, encryptedData);
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    private void loadEncryptedData() {
        try {
            encryptedData = this.decryptData();
            int n = 0;
            for (int i = 0; i < MainCanvas.strings.length; ++i) {
                MainCanvas.strings[i] = "" + ((encryptedData[n] & 0xFF) << 24 | (encryptedData[n + 1] & 0xFF) << 16 | (encryptedData[n + 2] & 0xFF) << 8 | (encryptedData[n + 3] & 0xFF));
                n += 4;
            }
            this.logoImage = Image.createImage(encryptedData, 80, encryptedData.length - 80);
            encryptedData = null;
            if (this.logoImage == null) {
                MainCanvas.midlet.notifyDestroyed();
                return;
            }
        }
        catch (Exception ex) {
            encryptedData = null;
            MainCanvas.midlet.notifyDestroyed();
            return;
        }

    }

    private static final void DrawEffect(final Graphics graphics, final String text, final int x, final int y) {
        graphics.setColor(0);
        graphics.drawString(text, x, y - 1, 0x14);
        graphics.drawString(text, x - 1, y, 0x14);
        graphics.drawString(text, x + 1, y, 0x14);
        graphics.drawString(text, x, y + 1, 0x14);
        graphics.setColor(16777215);
        graphics.drawString(text, x, y, 0x14);
    }
    
    public void destroyMidlet() throws Exception {
        ((cMIDlet)MainCanvas.midlet).prepareGame();
        ((cMIDlet)MainCanvas.midlet).launchGame();
    }
    
    private void tickNothing() {
    }
}
