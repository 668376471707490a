import java.io.InputStream;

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
    public static String    lastEvent = "";
    public static int       screenState;
    public static int       screenWidth;
    public static int       screenHeight;
    public static String[]  hiscoreNames = {"BOB", "ANN", "TOM", "EVE", "JOE"};
    public static int[]     hiscoreScores = {100, 80, 60, 40, 20};
    public static char[]    nameChars = new char[3];

    public byte[]           levelProgress = new byte[1];
    public int              score;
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

    // the splash, starting in the given screenState and level
    public BomberCanvas(MIDlet midlet, int state, int level)
    {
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

    public static InputStream openResource(Class owner, String name)
    {
        return owner.getResourceAsStream(name);
    }

    public void startThread()
    {
        lastEvent = "BomberCanvas.startThread";
        Display.getDisplay(midlet).setCurrent(this);
        running = true;
        new Thread(this).start();
    }

    public void startGame()
    {
        lastEvent = "BomberCanvas.startGame";
        screenState = 1;
        store.loadStore(levelProgress, hiscoreNames, hiscoreScores);
        numberImage = Utility.loadImage("/Image/number.png");
        fontImage = Utility.loadImage("/Image/font.png");
        startThread();
    }

    public void stopGame()
    {
        lastEvent = "BomberCanvas.stopGame";
        running = false;
        store.saveStore(levelProgress, hiscoreNames, hiscoreScores);
    }

    // a score above the lowest entry takes its place and opens the name entry on that row
    public void releaseHiscore()
    {
        lastEvent = "BomberCanvas.releaseHiscore";
        int last = hiscoreScores.length - 1;
        if (score > hiscoreScores[last])
        {
            hiscoreScores[last] = score;
            for (int k = 0; k < nameChars.length; k++)
            {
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
        int action = getGameAction(keyCode);
        switch (screenState)
        {
            case 0:
                if (++frame == 20)
                {
                    running = false;
                    midlet.beginGame();
                }
                break;
            case 1:
                if (action == UP || action == DOWN)
                {
                    menuIndex = (menuIndex + (action == UP ? menuItems.length - 1 : 1)) % menuItems.length;
                    keyCode = 100;
                }
                else if (action == FIRE)
                {
                    keyCode = 100;
                    chooseMenu();
                }
                break;
            case 8:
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
            case 3:
                midlet.exitGame();
                break;
        }
    }

    private void paintScreen(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Utility.defaultFont);
        g.setColor(0xFFFFFF);
        int lineHeight = Utility.defaultFont.getHeight() + 4;
        switch (screenState)
        {
            case 0:
                g.drawString("BOMBER", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
                break;
            case 1:
                int top = (screenHeight - lineHeight * menuItems.length) / 2;
                Utility.fillRectWithColor(g, 0, top + menuIndex * lineHeight, screenWidth, lineHeight, 0x800000FF);
                g.setColor(0xFFFFFF);
                for (int i = 0; i < menuItems.length; i++)
                {
                    g.drawString(menuItems[i], screenWidth / 2, top + i * lineHeight + 2, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 8:
                g.drawString("Storage error", 2, 2, Graphics.LEFT | Graphics.TOP);
                g.drawString(lastEvent, 2, 2 + lineHeight, Graphics.LEFT | Graphics.TOP);
                break;
        }
    }
}
