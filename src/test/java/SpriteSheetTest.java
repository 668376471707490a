/*
 * Checks SpriteSheet against a sprite resource and against a hand-built image: what loadSprite
 * reads, how advanceFrame steps and wraps an animation, and where drawBoxes puts each of the eight
 * flips.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteSheetTest
{
    @BeforeClass
    public static void startHost() throws Exception
    {
        new RunningGame(); // images need the host's device
    }

    @Test
    public void loadSpriteReadsFramesBoxesAndAnimationsAndAdvanceFrameWraps()
    {
        SpriteSheet sheet = new SpriteSheet((short) 100, (short) 100);
        sheet.loadSprite("goldCoin", 0);
        // frames holds x, y, width and height for each frame: here two 16 by 16 frames side by
        // side.
        assertArrayEquals(new short[] {0, 0, 16, 16, 16, 0, 16, 16}, sheet.frames);
        assertArrayEquals(new byte[] {1, 0, -8, -16}, sheet.boxes[1]);
        assertArrayEquals(new byte[] {2}, sheet.frameCounts);
        // The test reads frameData as frame-and-duration pairs: frame 0 for four advances, then
        // frame 1 for four.
        assertArrayEquals(new byte[] {0, 4, 1, 4}, sheet.frameData[0]);

        // counters[0] is the current frame, and the advance that wraps back to frame 0 returns
        // true.
        int[] counters = {-1, -1, -1, 0};
        sheet.setAnimation(0, false, counters, false);
        for (int i = 0; i < 3; i++)
            assertFalse(sheet.advanceFrame(counters));
        assertEquals(0, counters[0]);
        assertFalse(sheet.advanceFrame(counters));
        assertEquals(1, counters[0]);
        for (int i = 0; i < 3; i++)
            sheet.advanceFrame(counters);
        assertTrue(sheet.advanceFrame(counters));
        assertEquals(0, counters[0]);
    }

    @Test
    public void drawBoxesPutsEachFlipWhereItsMirrorOrRotationDoes()
    {
        // a 3x2 frame at the right of a blue 6x2 image, red in the first two cells of its top row
        int red = 0xFF0000, blue = 0x0000FF;
        // Row 0 holds pixels 0 to 5, so red at 3 and 4 is the first two pixels of the frame's top
        // row.
        int[] pixels = new int[12];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = 0xFF000000 | (i == 3 || i == 4 ? red : blue);
        SpriteSheet sheet = new SpriteSheet((short) 20, (short) 20);
        sheet.image = Image.createRGBImage(pixels, 6, 2, false);
        // One frame: x 3, y 0, 3 wide and 2 high.
        sheet.frames = new short[] {3, 0, 3, 2};
        for (int flip = 0; flip < 8; flip++)
        {
            // The box is frame 0 with the flip under test and offsets of 0.
            sheet.boxes = new byte[][] {{0, (byte) flip, 0, 0}};
            Image screen = Image.createImage(20, 20);
            Graphics g = screen.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, 20, 20);
            sheet.drawBoxes(g, 10, 10, 0);
            int[] drawn = new int[400];
            screen.getRGB(drawn, 0, 20, 0, 0, 20, 20);

            // a turned frame lies on its side, 2 wide and 3 high
            int width = flip < 4 ? 3 : 2, height = flip < 4 ? 2 : 3;
            // The expected corner moves left by the width when bit 1 is set and up by the height
            // when bit 2 is set; for flip 3 drawn at (10, 10), the 3 by 2 frame covers x 7 to 9
            // and y 8 to 9.
            int left = 10 - ((flip & 1) != 0 ? width : 0), top = 10 - ((flip & 2) != 0 ? height : 0);
            for (int y = 0; y < 2; y++)
            {
                for (int x = 0; x < 3; x++)
                {
                    // where the frame's (x, y) lands: mirrors, then turns with their flips
                    int toX = new int[] {x, 2 - x, x, 2 - x, y, 1 - y, y, 1 - y}[flip];
                    int toY = new int[] {y, y, 1 - y, 1 - y, x, x, 2 - x, 2 - x}[flip];
                    // Each frame pixel is checked at its expected place: red for the first two of
                    // row 0, blue everywhere else.
                    assertEquals("flip " + flip + " at " + x + "," + y, y == 0 && x < 2 ? red : blue,
                        drawn[(top + toY) * 20 + left + toX] & 0xFFFFFF);
                }
            }
            // Pixels just outside the expected box, above-left, to the right and below, must stay
            // black.
            assertEquals(0, drawn[(top - 1) * 20 + left - 1] & 0xFFFFFF);
            assertEquals(0, drawn[top * 20 + left + width] & 0xFFFFFF);
            assertEquals(0, drawn[(top + height) * 20 + left] & 0xFFFFFF);
        }
    }
}
