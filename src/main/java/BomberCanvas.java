/*
 * Runs every screen of the game on one GameCanvas driven by a single thread. Each pass of run
 * calls update, then paintScreen, then flushes, about every 50 ms. Both steps switch on the shared
 * static screenState (0 splash, 1 menu, 2 level, 3 help, 4 ending, 5 score table, 6 name entry, 8
 * storage error). Keys reach keyCode through keyPressed and keyReleased; update reads it each
 * frame and overwrites it with 100 once it has acted. A level is read from a resource file into
 * LevelCell objects and one SpriteSheet per distinct image name, and taking its last coin opens
 * the next level and saves the store.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen: the splash, the menu and every screen behind it, one frame every 50 ms.
 */
public final class BomberCanvas extends GameCanvas implements Runnable
{
    /**
     * Name of the method entered most recently, set at the start of most methods; the storage
     * error screen prints it.
     */
    public static String    lastEvent = "";
    /**
     * Static, so every canvas of the class shares it; update and paintScreen both dispatch on it.
     */
    public static int       screenState;
    public static int       screenWidth;
    public static int       screenHeight;
    /**
     * Parallel arrays: hiscoreNames[i] belongs to hiscoreScores[i]. These defaults stand until
     * loadStore in startGame fills the arrays in place, and name entry always writes to the last
     * row.
     */
    public static String[]  hiscoreNames = {"BOB", "ANN", "TOM", "EVE", "JOE"};
    public static int[]     hiscoreScores = {100, 80, 60, 40, 20};
    /**
     * The three letters of the name being entered, each kept within 'A' to 'Z'.
     */
    public static char[]    nameChars = new char[3];

    /**
     * One-element array holding the next level to open, passed to loadStore and saveStore so the
     * store can fill and read it in place.
     */
    public byte[]           levelProgress = new byte[1];
    public int              score;
    /**
     * The key held now: 0 after release, and 100 once update has acted on the press.
     */
    public int              keyCode;

    private static final String[] menuItems = {"Play", "Help", "Scores", "Exit"};

    private GameMIDlet      midlet;
    private String          playerName;
    private StoreManager    store = new StoreManager("Bomber");
    private boolean         running;
    private int             frame;
    private int             menuIndex;
    private int             cursor;
    private Image           numberImage;
    private Image           fontImage;
    private LevelCell[]     cells;
    private int[][]         drops; // the fall of each coin, as Utility.updateBounce takes it
    private SpriteSheet[]   sheets;
    private ScrollText      scrollText;
    private int             playerX; // the player's cell
    private int             playerY;

    // the splash, starting in the given screenState and level
    public BomberCanvas(MIDlet midlet, int state, int level)
    {
        // Passing false keeps key events on, so keyPressed and keyReleased are called.
        super(false);
        this.midlet = (GameMIDlet) midlet;
        screenState = state;
        levelProgress[0] = (byte) level;
    }

    // the game canvas of the named player
    public BomberCanvas(MIDlet midlet, String name)
    {
        super(false);
        this.midlet = (GameMIDlet) midlet;
        playerName = name;
    }

    /**
     * Returns null when the resource is absent, as Class.getResourceAsStream does.
     */
    public static InputStream openResource(Class owner, String name)
    {
        return owner.getResourceAsStream(name);
    }

    public void startThread()
    {
        lastEvent = "BomberCanvas.startThread";
        // The canvas becomes current before the thread starts, and run reads the screen size only
        // once, at its start.
        Display.getDisplay(midlet).setCurrent(this);
        running = true;
        new Thread(this).start();
    }

    public void startGame()
    {
        lastEvent = "BomberCanvas.startGame";
        screenState = 1;
        // Fills the level and both score arrays in place from the record store named Bomber.
        store.loadStore(levelProgress, hiscoreNames, hiscoreScores);
        numberImage = Utility.loadImage("/Image/number.png");
        fontImage = Utility.loadImage("/Image/font.png");
        startThread();
    }

    public void stopGame()
    {
        lastEvent = "BomberCanvas.stopGame";
        // Clearing running ends the loop in run after its current frame; the save keeps the level
        // reached and the table.
        running = false;
        store.saveStore(levelProgress, hiscoreNames, hiscoreScores);
    }

    // a score above the lowest entry takes its place and opens the name entry on that row
    public void releaseHiscore()
    {
        lastEvent = "BomberCanvas.releaseHiscore";
        // Only the lowest row can be replaced, and only by a strictly higher score; an equal score
        // goes straight to the table.
        int last = hiscoreScores.length - 1;
        if (score > hiscoreScores[last])
        {
            hiscoreScores[last] = score;
            for (int k = 0; k < nameChars.length; k++)
            {
                // Takes up to three letters of the player's name in upper case and pads with 'A';
                // anything outside 'A' to 'Z' also becomes 'A', so "bo" gives BOA and "j2" gives
                // JAA.
                char c = k < playerName.length() ? Character.toUpperCase(playerName.charAt(k)) : 'A';
                nameChars[k] = (c >= 'A' && c <= 'Z') ? c : 'A';
            }
            cursor = 0;
            screenState = 6;
        }
        else
            screenState = 5;
    }

    public void keyPressed(int key)
    {
        keyCode = key;
    }

    public void keyReleased(int key)
    {
        keyCode = 0;
    }

    public void run()
    {
        Graphics g = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
        while (running)
        {
            long start = System.currentTimeMillis();
            update();
            paintScreen(g);
            flushGraphics();
            // Sleeps what is left of 50 ms. A frame taking 20 ms sleeps 30; one taking 60 ms still
            // sleeps 1 ms, so the thread always yields.
            long wait = 50 - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(wait > 0 ? wait : 1);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private void update()
    {
        // The action is recomputed from keyCode every frame, so a key stays in effect while it is
        // held unless a branch below replaces it with 100.
        int action = getGameAction(keyCode);
        switch (screenState)
        {
            case 0:
                // The splash lasts 20 frames, about a second; clearing running ends this canvas's
                // loop before midlet.beginGame is called.
                if (++frame == 20)
                {
                    running = false;
                    midlet.beginGame();
                }
                break;
            case 1:
                if (action == UP || action == DOWN)
                {
                    // Adding length - 1 steps back one row without going negative. UP from Play
                    // (0) gives (0 + 3) % 4 = 3, Exit, and DOWN from Exit gives (3 + 1) % 4 = 0.
                    menuIndex = (menuIndex + (action == UP ? menuItems.length - 1 : 1)) % menuItems.length;
                    // Marks the press as used so that one press moves the bar one row; keyReleased
                    // sets keyCode back to 0.
                    keyCode = 100;
                }
                else if (action == FIRE)
                {
                    keyCode = 100;
                    chooseMenu();
                }
                break;
            case 2:
                int dx = action == LEFT ? -1 : action == RIGHT ? 1 : 0;
                int dy = action == UP ? -1 : action == DOWN ? 1 : 0;
                // Key 0 leaves the level for the menu after releasing its sprite sheets; the level
                // reached stays in levelProgress.
                if (keyCode == KEY_NUM0)
                {
                    keyCode = 100;
                    closeLevel();
                    screenState = 1;
                }
                else if (dx != 0 || dy != 0)
                {
                    keyCode = 100;
                    // Keeps the player on a grid of 24-pixel cells that fit the screen. With a
                    // width of 240 the columns run 0 to 9, so RIGHT at column 9 stays there.
                    playerX = Math.max(0, Math.min(screenWidth / 24 - 1, playerX + dx));
                    playerY = Math.max(0, Math.min(screenHeight / 24 - 1, playerY + dy));
                    // takeCoin runs after every move, including one that the edge held in place.
                    takeCoin();
                }
                break;
            case 3:
                if (keyCode == KEY_NUM0)
                {
                    keyCode = 100;
                    scrollText.clearLines();
                    screenState = 1;
                    break;
                }
                // the help scrolls with the held key as the ending pages with it
            case 4:
                scrollText.handleKey((byte) keyCode);
                break;
            case 5:
                if (keyCode == KEY_NUM0)
                {
                    keyCode = 100;
                    screenState = 1;
                }
                break;
            case 6:
                // UP and DOWN step the letter under the cursor and stop at Z and A; LEFT and RIGHT
                // move the cursor, which is held within the three letters.
                if (action == UP && nameChars[cursor] < 'Z')
                    nameChars[cursor]++;
                else if (action == DOWN && nameChars[cursor] > 'A')
                    nameChars[cursor]--;
                else if (action == LEFT || action == RIGHT)
                    cursor = Math.max(0, Math.min(nameChars.length - 1, cursor + (action == LEFT ? -1 : 1)));
                else if (action == FIRE)
                {
                    screenState = 5;
                    // The typed name goes to the last row, where releaseHiscore put the new score;
                    // HiscoreTest expects the pair at its rank once this save is done.
                    hiscoreNames[hiscoreNames.length - 1] = new String(nameChars);
                    store.saveStore(levelProgress, hiscoreNames, hiscoreScores);
                }
                // Any action, even one refused at A or Z, uses up the press.
                if (action != 0)
                    keyCode = 100;
                break;
            case 8:
                // The storage error screen waits for FIRE and then returns to the menu.
                if (action == FIRE)
                {
                    keyCode = 100;
                    screenState = 1;
                }
                break;
        }
    }

    private void chooseMenu()
    {
        lastEvent = "BomberCanvas.chooseMenu";
        switch (menuIndex)
        {
            case 0:
                openLevel();
                break;
            case 1:
                openText(0, true);
                break;
            case 2:
                screenState = 5;
                break;
            case 3:
                midlet.exitGame();
                break;
        }
    }

    // reads level levelProgress[0] into its cells and their sprites
    private void openLevel()
    {
        lastEvent = "BomberCanvas.openLevel";
        // Past the last level, Play opens the ending text (entry 1, paged) instead of a level.
        if (levelProgress[0] >= LevelCell.maxLevel)
        {
            openText(1, false);
            return;
        }
        screenState = 2;
        playerX = 0;
        playerY = 0;
        Vector names = new Vector();
        try
        {
            // The level file holds an unsigned byte with the number of cells, then six bytes for
            // each cell, which LevelCell.loadFromBytes decodes.
            DataInputStream din = new DataInputStream(openResource(getClass(), "/Level/level" + levelProgress[0] + ".bin"));
            cells = new LevelCell[din.readUnsignedByte()];
            drops = new int[cells.length][];
            for (int i = 0; i < cells.length; i++)
            {
                byte[] data = new byte[6];
                din.readFully(data);
                LevelCell cell = new LevelCell();
                cell.loadFromBytes(data);
                cell.active = true;
                // Coins (type 0) take entry 3 of pickupNames, types 1 and 2 take imageNames[type -
                // 1], and any other type takes the imageNames entry given by its subtype.
                String name = cell.type == 0 ? LevelCell.pickupNames[3]
                    : cell.type <= 2 ? LevelCell.imageNames[cell.type - 1] : LevelCell.imageNames[cell.subtype];
                // Each name is kept once, so cells with the same image share one SpriteSheet;
                // spriteIndex is the name's position in the Vector and so in sheets.
                if (!names.contains(name))
                    names.addElement(name);
                cell.spriteIndex = names.indexOf(name);
                if (cell.type == 0)
                {
                    // the coin drops onto its place
                    drops[i] = new int[8];
                    // The coin starts between 24 and 72 pixels above its resting y, kept in
                    // drops[i][1], and falls to it; cells other than coins keep a null entry and
                    // are drawn at their own pixelY.
                    drops[i][0] = cell.pixelY - Utility.randomInRange(24, 72);
                    drops[i][1] = cell.pixelY;
                    drops[i][3] = 2;
                }
                cells[i] = cell;
            }
            din.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // One sheet per distinct name, built in the Vector's order so that spriteIndex finds it.
        sheets = new SpriteSheet[names.size()];
        for (int i = 0; i < sheets.length; i++)
        {
            sheets[i] = new SpriteSheet((short) screenWidth, (short) screenHeight);
            sheets[i].loadSprite((String) names.elementAt(i), 0);
        }
    }

    private void closeLevel()
    {
        lastEvent = "BomberCanvas.closeLevel";
        // Releases every sheet of the level; the sheets array itself is replaced by the next
        // openLevel.
        for (int i = 0; i < sheets.length; i++)
            sheets[i].release();
    }

    // takes the coin under the player; with none left the next level opens
    private void takeCoin()
    {
        lastEvent = "BomberCanvas.takeCoin";
        int coinsLeft = 0;
        // One pass both takes the coin on the player's cell, worth 10 points, and counts the
        // active coins left afterwards.
        for (int i = 0; i < cells.length; i++)
        {
            LevelCell cell = cells[i];
            if (cell.type == 0 && cell.active && cell.gridX == playerX && cell.gridY == playerY)
            {
                cell.active = false;
                score += 10;
            }
            if (cell.type == 0 && cell.active)
                coinsLeft++;
        }
        // With no coin left the level is done, so a level with no coins at all ends on the first
        // move.
        if (coinsLeft == 0)
        {
            // The old sheets are released before openLevel replaces them; past the last level
            // openLevel shows the ending, and the save keeps the level reached.
            levelProgress[0]++;
            closeLevel();
            openLevel();
            store.saveStore(levelProgress, hiscoreNames, hiscoreScores);
        }
    }

    // entry 0 of the text is the help, which scrolls; entry 1 the ending, paged with key 5
    private void openText(int entry, boolean scrollable)
    {
        lastEvent = "BomberCanvas.openText";
        // controller gives the text screen a reference back to this canvas.
        scrollText = new ScrollText(screenWidth, screenHeight, scrollable);
        scrollText.controller = this;
        // The text fills the screen less a 4-pixel margin on each side, in white, using the given
        // entry of the caret-separated text file.
        scrollText.setText(4, 4, screenWidth - 8, screenHeight - 8, Utility.defaultFont,
            Utility.readLines("/Text/text.txt")[entry], 0xFFFFFF, null);
        screenState = scrollable ? 3 : 4;
    }

    private void paintScreen(Graphics g)
    {
        // Each frame repaints the whole screen starting from black.
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Utility.defaultFont);
        g.setColor(0xFFFFFF);
        // Rows are 4 pixels taller than the font, and text sits 2 pixels below a row's top.
        int lineHeight = Utility.defaultFont.getHeight() + 4;
        switch (screenState)
        {
            case 0:
                g.drawString("BOMBER", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
                break;
            case 1:
                // Centres the four rows. With a height of 320 and 20-pixel rows, top is (320 - 80)
                // / 2 = 120, and the bar for menuIndex 2 starts at 160.
                int top = (screenHeight - lineHeight * menuItems.length) / 2;
                Utility.fillRectWithColor(g, 0, top + menuIndex * lineHeight, screenWidth, lineHeight, 0x800000FF);
                g.setColor(0xFFFFFF);
                for (int i = 0; i < menuItems.length; i++)
                {
                    g.drawString(menuItems[i], screenWidth / 2, top + i * lineHeight + 2, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 2:
                for (int i = 0; i < cells.length; i++)
                {
                    LevelCell cell = cells[i];
                    if (!cell.active)
                        continue;
                    int y = cell.pixelY;
                    // Each paint advances a coin's fall by one step and draws it at drops[i][4],
                    // so the drop moves once per frame.
                    if (drops[i] != null)
                    {
                        Utility.updateBounce(drops[i]);
                        y = drops[i][4];
                    }
                    SpriteSheet sheet = sheets[cell.spriteIndex];
                    // The cell's animation is set and stepped in its own counters every frame, and
                    // counters[0] then selects the frame drawn.
                    sheet.setAnimation(cell.frameIndex, false, cell.counters, false);
                    sheet.advanceFrame(cell.counters);
                    sheet.drawBoxes(g, cell.pixelX, y, cell.counters[0]);
                }
                g.setColor(0xFFFF00);
                // drawRect spans width + 1 pixels, so 23 outlines the whole 24-pixel cell the
                // player stands on.
                g.drawRect(playerX * 24, playerY * 24, 23, 23);
                Utility.drawNumber(score, 1, 10, numberImage, screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT, g);
                break;
            case 3:
                scrollText.paintLines(g);
                break;
            case 4:
                scrollText.paintText(g);
                break;
            case 5:
            case 6:
                // During name entry the last row is passed with the cursor; on the plain table -1
                // is passed.
                Utility.paintHiscore(screenState == 6 ? hiscoreNames.length - 1 : -1, cursor, numberImage, fontImage, g);
                break;
            case 8:
                g.drawString("Storage error", 2, 2, Graphics.LEFT | Graphics.TOP);
                // The second line shows lastEvent, naming the last method entered before the
                // error.
                g.drawString(lastEvent, 2, 2 + lineHeight, Graphics.LEFT | Graphics.TOP);
                break;
        }
    }
}
