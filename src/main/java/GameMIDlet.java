/*
 * Drives the MIDlet lifecycle: the first startApp builds a BomberCanvas and starts its thread, and
 * any later startApp goes to resumeGame, which is empty. startGame leads to showGame, which
 * creates the game canvas, puts it on screen and starts it. destroyApp stops that canvas before
 * notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
    public BomberCanvas		gameScreen;
    public NameForm			nameScreen;
    public boolean			nameEntryRequested;
    /**
     * Static counter that lets only the first startApp create the canvas thread, since nothing
     * resets it.
     */
    public static int       launchCount = 0;
    
    //Construtor vazio.
    public GameMIDlet()
    {
    }
    
    public final void pauseApp()
    {
    }
    
    public final void startApp()
    {
        if(launchCount == 0)
        {
            (new BomberCanvas(this, 0, 0)).startThread();
            launchCount++;
        }
        else
            resumeGame();
    }
    
    public final void exitGame()
    {
        destroyApp(true);
    }
    
    public final void destroyApp(boolean unconditional)
    {
        gameScreen.stopGame();
        notifyDestroyed();
    }
    
    public final void showGame(String completeName)
    {
        nameScreen = null;
        gameScreen = new BomberCanvas(this, completeName);
        
        Display.getDisplay(this).setCurrent(gameScreen);
        gameScreen.startGame();
    }
    
    public void startGame()
    {
        // The flag is set to false just before the check, so startGame always goes to showGame
        // with an empty name.
        nameEntryRequested = false;
        
        if (nameEntryRequested)
        {
            nameScreen = new NameForm(this, "enter name");
            Display.getDisplay(this).setCurrent(nameScreen);
        }
        else
            showGame("");
    }
    
    public void resumeGame()
    {
    }
    
    public void beginGame()
    {
        startGame();
    }
    
    public void resumeApp()
    {
        resumeGame();
    }
}
