/*
 * Launches the game and expects the menu after the splash, then picks Exit and checks that the
 * level set beforehand reached record 1 of the Bomber store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LaunchTest
{
    @Test
    public void startsOnTheMenuAfterTheSplashAndExitSavesTheStore() throws Exception
    {
        RunningGame game = new RunningGame();
        assertEquals(1, game.state());
        assertTrue(game.screen.isShown());

        game.set("levelProgress", new byte[] {2});
        // Three DOWNs from Play land on Exit, the fourth item.
        for (int i = 0; i < 3; i++)
            game.action(Canvas.DOWN);
        game.action(Canvas.FIRE);

        // After the exit, the emulator no longer has this MIDlet as current.
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        RecordStore store = RecordStore.openRecordStore("Bomber", false);
        assertEquals(2, store.getRecord(1)[0]);
    }
}
