/*
 * Decodes single six-byte cells through LevelCell.loadFromBytes and checks where each kind of cell
 * is placed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelCellTest
{
    private static LevelCell load(int type, int dirX, int row, int gridY, int gridX, int extra)
    {
        LevelCell cell = new LevelCell();
        // The bytes go in the order the parameters name them, as one record of a level file.
        cell.loadFromBytes(new byte[] {(byte) type, (byte) dirX, (byte) row, (byte) gridY, (byte) gridX, (byte) extra});
        return cell;
    }

    @Test
    public void coinsAndBoxesStandInTheMiddleOfTheirCellAndObstaclesAtItsLeftEdge()
    {
        // Worked numbers: gridX 4 gives pixelX 4 * 24 + 12 = 108, the middle of the cell; gridY 3
        // gives pixelY (3 + 1) * 24 - 1 = 95, the cell's bottom row; frameIndex is dirX * 4 + row
        // = 6.
        LevelCell coin = load(0, 1, 2, 3, 4, 0);
        assertEquals(4 * 24 + 12, coin.pixelX);
        assertEquals(4 * 24 - 1, coin.pixelY);
        assertEquals(1 * 4 + 2, coin.frameIndex);

        LevelCell box = load(2, 0, 1, 0, 5, 3);
        assertEquals(5 * 24 + 12, box.pixelX);
        assertEquals(23, box.pixelY);
        assertEquals(1, box.frameIndex);

        // Type 4 keeps the cell's left edge, 48, and its last byte becomes subtype.
        LevelCell obstacle = load(4, 2, 3, 1, 2, 4);
        assertEquals(2 * 24, obstacle.pixelX);
        assertEquals(2 * 24 - 1, obstacle.pixelY);
        assertEquals(4, obstacle.subtype);
        assertEquals(2 * 4 + 3, obstacle.frameIndex);
    }
}
