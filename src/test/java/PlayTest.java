/*
 * Plays level 0 by walking the player to each coin in file order, checking the score after each
 * coin and that the last coin opens level 1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest
{
    @Test
    public void takingEveryCoinScoresAndOpensTheNextLevel() throws Exception
    {
        RunningGame game = new RunningGame();
        // A fresh launch leaves the bar on Play, so FIRE opens level 0.
        game.action(Canvas.FIRE);
        assertEquals(2, game.state());
        Object[] cells = (Object[]) game.field("cells");
        // The first byte of a level file is its cell count.
        assertEquals(getClass().getResourceAsStream("/Level/level0.bin").read(), cells.length);

        int x = 0, y = 0, score = 0;
        for (int i = 0; i < cells.length; i++)
        {
            if (((Byte) RunningGame.field(cells[i], "type")).byteValue() != 0)
                continue;
            int column = ((Byte) RunningGame.field(cells[i], "gridX")).byteValue();
            int row = ((Byte) RunningGame.field(cells[i], "gridY")).byteValue();
            // Moves one cell per press, across first and then down or up, starting from where the
            // previous coin was taken.
            for (; x != column; x += x < column ? 1 : -1)
                game.action(x < column ? Canvas.RIGHT : Canvas.LEFT);
            for (; y != row; y += y < row ? 1 : -1)
                game.action(y < row ? Canvas.DOWN : Canvas.UP);
            score += 10;
            assertEquals(score, game.field("score"));
        }
        assertEquals(1, ((byte[]) game.field("levelProgress"))[0]);
        assertEquals(2, game.state());
        // The cells now hold level 1's count.
        assertEquals(getClass().getResourceAsStream("/Level/level1.bin").read(), ((Object[]) game.field("cells")).length);
    }
}
