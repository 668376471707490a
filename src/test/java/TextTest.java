/*
 * Checks the help and ending screens in a running game, ScrollText's wrapping and reveal on their
 * own, and how Utility.readLines splits the text file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest
{
    private static RunningGame game;

    @BeforeClass
    public static void startGame() throws Exception
    {
        game = new RunningGame();
    }

    @Test
    public void helpShowsTheWrappedHelpAndScrollsWithKey8() throws Exception
    {
        game.chooseFromMenu(1);
        assertEquals(3, game.state());
        Object help = game.field("scrollText");
        String[] lines = (String[]) RunningGame.field(help, "lines");
        assertTrue(lines.length > 1);
        assertTrue(lines[0].startsWith("Bomber keys:"));
        int textY = ((Integer) RunningGame.field(help, "textY")).intValue();

        // Holding 8 for 300 ms, several frames, lowers textY, which scrolls the text up.
        game.press(Canvas.KEY_NUM8, 300);
        assertTrue(((Integer) RunningGame.field(help, "textY")).intValue() < textY);
        game.press(Canvas.KEY_NUM0);
        assertEquals(1, game.state());
    }

    @Test
    public void key5PagesThroughTheEndingToTheHighScores() throws Exception
    {
        // With the level past the last one, Play shows the ending, which has more lines than fit
        // on the screen.
        game.set("levelProgress", new byte[] {LevelCell.maxLevel});
        game.set("score", Integer.valueOf(5));
        game.chooseFromMenu(0);
        assertEquals(4, game.state());
        Object ending = game.field("scrollText");
        assertTrue((Integer) RunningGame.field(ending, "totalLineNum") > (Integer) RunningGame.field(ending, "viewableLines"));
        for (int i = 0; i < 20 && game.state() == 4; i++)
            game.press(Canvas.KEY_NUM5);

        // Finishing the ending leaves the table open, with level and score back at 0.
        assertEquals(5, game.state());
        assertEquals(0, ((byte[]) game.field("levelProgress"))[0]);
        assertEquals(0, game.field("score"));
    }

    /**
     * The timeout makes a wrap that stops advancing fail instead of hanging.
     */
    @Test(timeout = 10000)
    public void setTextWrapsWordsToTheBoxAndKeepsLineBreaks()
    {
        Font font = Utility.defaultFont;
        ScrollText text = new ScrollText(100, 100, true);
        // A word wider than the 30-pixel box still gets a line of its own, and the space before
        // the next word stays at the start of that word's line.
        text.setText(0, 0, 30, 100, font, "a Bombermanwide b.", 0, null);
        assertEquals("Bombermanwide", text.lines[1]);
        assertEquals(" b.", text.lines[2]);

        String words = "one two three four five six seven eight nine ten";
        // Every line but the last, once trimmed, fits in 95 pixels; joined again they give the
        // words in order, and the newline puts end on a line by itself.
        text.setText(0, 0, 100, 100, font, words + "\nend", 0, null);

        int last = text.lines.length - 1;
        String joined = "";
        for (int i = 0; i < last; i++)
        {
            assertTrue(text.lines[i], font.stringWidth(text.lines[i].trim()) <= 95);
            joined += text.lines[i].trim() + " ";
        }
        assertTrue(last > 1);
        assertEquals(words + " ", joined);
        assertEquals("end", text.lines[last]);
    }

    @Test
    public void paintTextRevealsALineACharacterAFrameSkippingSpaces()
    {
        ScrollText text = new ScrollText(100, 100, false);
        text.setText(0, 0, 100, 100, Utility.defaultFont, "ab cd", 0, null);
        Image screen = Image.createImage(100, 100);
        // Each paint moves the highlight one character: to 1, then to 3 because index 2 is a
        // space, and after the last character the next line starts at 0.
        text.paintText(screen.getGraphics());
        assertEquals(1, text.highlightChar);
        text.paintText(screen.getGraphics());
        assertEquals(3, text.highlightChar);
        text.paintText(screen.getGraphics());
        text.paintText(screen.getGraphics());
        assertEquals(0, text.highlightChar);
        assertEquals(1, text.highlightLine);
    }

    @Test
    public void readLinesSplitsAtCaretsAndDropsTheCharacterBefore() throws Exception
    {
        InputStream in = getClass().getResourceAsStream("/Text/text.txt");
        byte[] bytes = new byte[in.available()];
        new DataInputStream(in).readFully(bytes);
        // Decodes the raw file as UTF-16BE from byte 2 on.
        String file = new String(bytes, 2, bytes.length - 2, "UTF-16BE");

        // Utility is loaded through the canvas's class loader, the one the game itself runs in.
        Class<?> utility = game.screen.getClass().getClassLoader().loadClass("Utility");
        String[] entries = (String[]) utility.getMethod("readLines", String.class).invoke(null, "/Text/text.txt");
        assertEquals(2, entries.length);
        // There are two entries, each ending at a caret, and the newline before each caret is
        // dropped.
        assertEquals(file, entries[0] + "\n^" + entries[1] + "\n^");
    }
}
