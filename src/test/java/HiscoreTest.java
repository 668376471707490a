/*
 * Checks the score table on one running game shared by every test in the class, so each test
 * copies the scores it compares against instead of assuming the defaults. The arrays are read by
 * reflection from the live canvas, and StoreManager is also called directly on its own record
 * stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class HiscoreTest
{
    private static RunningGame game;

    @BeforeClass
    public static void startGame() throws Exception
    {
        game = new RunningGame();
    }

    private static String[] names() throws Exception
    {
        return (String[]) game.field("hiscoreNames");
    }

    private static int[] scores() throws Exception
    {
        return (int[]) game.field("hiscoreScores");
    }

    @Test
    public void aHighScoreAfterTheEndingTakesTheTypedNameToItsRankAndIsStored() throws Exception
    {
        // Setting the level to maxLevel makes Play open the ending, and a score one below the
        // third best should rank fourth, at index 3.
        int[] before = (int[]) scores().clone();
        game.set("levelProgress", new byte[] {LevelCell.maxLevel});
        game.set("score", Integer.valueOf(before[2] - 1));
        game.chooseFromMenu(0);
        // Key 5 is pressed until the ending gives way, at most 20 times; a score above the lowest
        // then opens name entry.
        for (int i = 0; i < 20 && game.state() == 4; i++)
            game.press(Canvas.KEY_NUM5);
        assertEquals(6, game.state());

        // Traced from AAA: UP, UP, DOWN leaves B; three RIGHTs stop at the last letter, which UP
        // makes B; LEFT and three UPs turn the middle letter to D, and FIRE stores BDB.
        int[] keys = {Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP,
            Canvas.LEFT, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.FIRE};
        for (int i = 0; i < keys.length; i++)
            game.action(keys[i]);

        assertEquals(5, game.state());
        assertEquals("BDB", names()[3]);
        // The new score sits at index 3, the old fourth moves down one row, and the old lowest is
        // gone.
        assertArrayEquals(new int[] {before[0], before[1], before[2], before[2] - 1, before[3]}, scores());

        String[] storedNames = {"AAA", "AAA", "AAA", "AAA", "AAA"};
        int[] storedScores = new int[5];
        // Fresh arrays read back from the record store must equal the live ones, which shows the
        // entry was saved.
        new StoreManager("Bomber").loadStore(new byte[1], storedNames, storedScores);
        assertArrayEquals(names(), storedNames);
        assertArrayEquals(scores(), storedScores);
    }

    @Test
    public void aScoreNotAboveTheLowestOpensTheTable() throws Exception
    {
        int[] before = (int[]) scores().clone();
        // A score equal to the lowest is not above it.
        game.set("score", Integer.valueOf(before[4]));
        game.call("releaseHiscore");
        assertEquals(5, game.state());
        assertArrayEquals(before, scores());
    }

    @Test
    public void loadStoreWritesAnEmptyStoreAndReadsAFullOneBack() throws Exception
    {
        byte[] level = {2};
        String[] names = {"ABC", "DEF", "GHI", "JKL", "MNO"};
        int[] scores = {50, 40, 30, 20, 10};
        // The first load on an empty store named Test keeps the given values, and the second load
        // reads them back into blank arrays.
        new StoreManager("Test").loadStore(level, names, scores);

        byte[] readLevel = new byte[1];
        String[] readNames = {"AAA", "AAA", "AAA", "AAA", "AAA"};
        int[] readScores = new int[5];
        new StoreManager("Test").loadStore(readLevel, readNames, readScores);
        assertArrayEquals(level, readLevel);
        assertArrayEquals(names, readNames);
        assertArrayEquals(scores, readScores);
    }

    @Test
    public void sortDescendingKeepsEachNameWithItsScore()
    {
        // The two 30s keep their input order, THA before THB, and every name moves with its score.
        int[] scores = {10, 30, 20, 30, 5};
        String[] names = {"TEN", "THA", "TWE", "THB", "FIV"};
        StoreManager.sortDescending(scores, names);
        assertArrayEquals(new int[] {30, 30, 20, 10, 5}, scores);
        assertArrayEquals(new String[] {"THA", "THB", "TWE", "TEN", "FIV"}, names);
    }
}
