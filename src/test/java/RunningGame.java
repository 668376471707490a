/*
 * Starts the game in a headless MicroEmulator and gives tests reflective access to the canvas,
 * plus key presses timed to the game's 50 ms frames. The constructor waits for the MIDlet to
 * create its canvas and then for the menu, state 1. field and set read and write the canvas's
 * fields, and call invokes one of its no-argument methods. press drives keys through the
 * emulator's display so that they reach keyPressed and keyReleased.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet as MicroEmulator runs it, headless, with its record store in memory. Its classes come
 * from MicroEmulator's loader, so its members are reached by reflection.
 */
public final class RunningGame
{
    public final Object midlet;
    public final Canvas screen;

    public RunningGame() throws Exception
    {
        // Loads GameMIDlet from target/classes, with the record store kept in memory.
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "GameMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Polls for up to 5 seconds, 100 tries 50 ms apart, until the MIDlet has its canvas.
        for (int i = 0; i < 100 && field(midlet, "gameScreen") == null; i++)
            Thread.sleep(50);
        screen = (Canvas) field(midlet, "gameScreen");
        waitForState(1);
    }

    public static Field find(Object target, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, not its superclasses; static
        // fields such as screenState are reached the same way.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object field(Object target, String name) throws Exception
    {
        return find(target, name).get(target);
    }

    public Object field(String name) throws Exception
    {
        return field(screen, name);
    }

    public void set(String name, Object value) throws Exception
    {
        find(screen, name).set(screen, value);
    }

    public int state() throws Exception
    {
        return ((Integer) field("screenState")).intValue();
    }

    public void waitForState(int state) throws Exception
    {
        for (int i = 0; i < 100 && state() != state; i++)
            Thread.sleep(20);
    }

    public Object call(String name) throws Exception
    {
        Method m = screen.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(screen);
    }

    private int keyCode() throws Exception
    {
        return ((Integer) field("keyCode")).intValue();
    }

    // holds the key until the game has acted on it once, or for the given time
    public void press(int key, int millis) throws Exception
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess((MIDlet) midlet).getDisplayAccess();
        display.keyPressed(key);
        // Waits up to a second for the canvas to see the key.
        for (int i = 0; i < 100 && keyCode() == 0; i++)
            Thread.sleep(10);
        // Holds the key for at most millis, ending early once update has replaced keyCode, that
        // is, once it has acted on the press.
        for (int i = 0; i < millis / 10 && keyCode() == key; i++)
            Thread.sleep(10);
        display.keyReleased(key);
        // After the release, waits for keyCode to return to 0, then a further 60 ms, longer than
        // one frame, so that an update runs with no key held.
        for (int i = 0; i < 100 && keyCode() != 0; i++)
            Thread.sleep(10);
        Thread.sleep(60);
    }

    public void press(int key) throws Exception
    {
        press(key, 2000);
    }

    // back on the menu, FIRE on the given line
    public void chooseFromMenu(int line) throws Exception
    {
        set("screenState", Integer.valueOf(1));
        set("menuIndex", Integer.valueOf(line));
        // The state and row were written directly, so FIRE acts on the chosen line from whatever
        // screen was showing.
        action(Canvas.FIRE);
    }

    public void action(int gameAction) throws Exception
    {
        // Presses the device key that the canvas maps to the given game action.
        press(screen.getKeyCode(gameAction));
    }
}
