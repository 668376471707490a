/*
 * Static drawing and data helpers for a MIDP game screen, built around BomberCanvas's shared
 * screen size, hiscore arrays and lastEvent tag, which most methods set on entry. drawClipImage
 * shows one frame of a strip image by clipping to a frame-sized rectangle and offsetting the whole
 * image. drawNumber and paintHiscore draw digits and letters through it, so they inherit its
 * alignment rules and its reset of the clip to the full screen. The rest read '^'-separated text
 * resources, step an integer bounce simulation kept in an int array, and fill rectangles with
 * translucent ARGB colours.
 */
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Utility
{
    public static final Font defaultFont;
    
    /**
     * Shared generator used by randomInRange; it is public and not final, so other code may use or
     * replace it.
     */
    public static Random random;
    
    /**
     * Message of the IllegalStateException that drawClipImage throws for an alignment it has no
     * case for.
     */
    public static String errorMessage;

    static
    {
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        random = new Random();
        errorMessage = "anchor is wrong!!!";
    }
    
    /**
     * Counts decimal digits by dividing by ten until the quotient is zero; the count starts at 1,
     * so 0 gives 1, and 305 goes 30, 3, 0 for a result of 3. The sign is not counted: -45 gives 2.
     */
    private static int countDigits(int sourceNumber)
    {
        BomberCanvas.lastEvent = "Utility.getNumLen";
        int digitCount = 1;
        
        while ((sourceNumber /= 10) != 0) digitCount++;
        
        return digitCount;
    }
    
    /**
     * Index 0 is the units digit. For 305 and index 1: 305 % 100 = 5, then 5 / 10 = 0.
     */
    private static byte getDigit(int sourceNumber, int index)
    {
        BomberCanvas.lastEvent = "Utility.getDigit";
        return (byte) (sourceNumber % power(10, index + 1) / power(10, index));
    }
    
    /**
     * Returns a value in the inclusive range minValue..maxValue. Masking the sign bit keeps the
     * random value non-negative before the modulo, so for 3..5 the span is 3 and the result is r %
     * 3 + 3, one of 3, 4 or 5. Reversed bounds print a message and return 0.
     */
    public static int randomInRange(int minValue, int maxValue)
    {
        BomberCanvas.lastEvent = "Utility.getRnd";
        if (minValue > maxValue)
        {
            System.out.println("getRnd error = " + minValue + " " + maxValue);
            return 0;
        }
        
        return (random.nextInt() & Integer.MAX_VALUE) % (maxValue - minValue + 1) + minValue;
    }
    
    /**
     * Repeated multiplication; any y of zero or less returns 1.
     */
    private static int power(int x, int y)
    {
        BomberCanvas.lastEvent = "Utility.power";
        int result = 1;
        for (int i = 0; i < y; i++) result *= x;
        
        return result;
    }
    
    /**
     * Returns null when the image cannot be created, after printing the stack trace and name, so
     * callers must cope with a null image.
     */
    public static Image loadImage(String sourceName)
    {
        BomberCanvas.lastEvent = "Utility.createImage3";
        Image newImage= null;
        try
        {
            newImage = Image.createImage(sourceName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("  " + sourceName);
        }
        return newImage;
    }
    
    /**
     * Frames lie side by side when paintMode is 0 and stacked otherwise; frameCount divides the
     * image into equal frames. The clip is set to one frame-sized rectangle at the anchored spot,
     * and the whole image is drawn shifted back by index frames so only that frame shows. Example:
     * a 100-wide strip of 10 frames, index 3, TOP|LEFT at x 50: clip covers 50..59, image drawn at
     * 20, so image columns 30..39 appear.
     */
    public static void drawClipImage(int index, int frameCount,
                                     int paintMode, Image sourceImage,
                                     int destinationX, int destinationY,
                                     int alignment, Graphics destinationGraphics)
        throws IllegalStateException
    {
        BomberCanvas.lastEvent = "Utility.drawClipImg";
        int sourceWidth;
        int sourceHeight;
        
        if (paintMode == 0)
        {
            sourceWidth = sourceImage.getWidth() / frameCount;
            sourceHeight = sourceImage.getHeight();
            switch (alignment)
            {
                // Alignment 0 is handled the same as TOP|LEFT.
                case 0:
                case Graphics.TOP | Graphics.LEFT:
                destinationGraphics.setClip(destinationX, destinationY,
                                            sourceWidth, sourceHeight);
                destinationGraphics.drawImage(sourceImage, destinationX
                                              - (sourceWidth * index),
                                              destinationY, Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.TOP | Graphics.HCENTER:
                destinationGraphics.setClip(destinationX
                                            - (sourceWidth >> 1),
                                            destinationY, sourceWidth,
                                            sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX
                                              - (sourceWidth >> 1)
                                              - (sourceWidth * index),
                                              destinationY, Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.TOP | Graphics.RIGHT:
                destinationGraphics.setClip(destinationX - sourceWidth,
                                            destinationY, sourceWidth,
                                            sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX
                                              - (sourceWidth * (index + 1)),
                                              destinationY, Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.BOTTOM | Graphics.LEFT:
                destinationGraphics.setClip(destinationX,
                                            destinationY - sourceHeight,
                                            sourceWidth, sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX
                                              - (sourceWidth * index),
                                              destinationY - sourceHeight,
                                              Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.BOTTOM | Graphics.RIGHT:
                destinationGraphics.setClip(destinationX - sourceWidth,
                                            destinationY - sourceHeight,
                                            sourceWidth, sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX
                                              - (sourceWidth * (index + 1)),
                                              destinationY - sourceHeight,
                                              Graphics.TOP | Graphics.LEFT);
                break;
                
                default:
                // Horizontal strips accept only the five alignments above; anything else ends
                // here.
                throw new IllegalStateException(errorMessage);
            }
        }
        else
        {
            sourceWidth = sourceImage.getWidth();
            sourceHeight = sourceImage.getHeight() / frameCount;
            // The vertical layout has no BOTTOM|LEFT case, so that alignment throws here.
            switch (alignment)
            {
                case 0:
                case Graphics.TOP | Graphics.LEFT:
                destinationGraphics.setClip(destinationX, destinationY,
                                            sourceWidth, sourceHeight);
                destinationGraphics.drawImage(sourceImage, destinationX,
                                              destinationY
                                              - (sourceHeight * index),
                                              Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.TOP | Graphics.HCENTER:
                destinationGraphics.setClip(destinationX
                                            - (sourceWidth >> 1),
                                            destinationY, sourceWidth,
                                            sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX
                                              - (sourceWidth >> 1),
                                              destinationY
                                              - (sourceHeight * index),
                                              Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.TOP | Graphics.RIGHT:
                destinationGraphics.setClip(destinationX - sourceWidth,
                                            destinationY, sourceWidth,
                                            sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX - sourceWidth,
                                              destinationY
                                              - (sourceHeight * index),
                                              Graphics.TOP | Graphics.LEFT);
                break;
                
                case Graphics.BOTTOM | Graphics.RIGHT:
                destinationGraphics.setClip(destinationX - sourceWidth,
                                            destinationY - sourceHeight,
                                            sourceWidth, sourceHeight);
                destinationGraphics.drawImage(sourceImage,
                                              destinationX - sourceWidth,
                                              destinationY
                                              - (sourceHeight * (index + 1)),
                                              Graphics.TOP | Graphics.LEFT);
                break;
                
                default:
                throw new IllegalStateException(errorMessage);
            }
        }
        // The clip is reset to the whole screen, not restored, so any clip the caller set before
        // this call is gone afterwards.
        destinationGraphics.setClip(0, 0,
                                    BomberCanvas.screenWidth,
                                    BomberCanvas.screenHeight);
    }
    
    /**
     * Digits are drawn right to left from the units digit, each one image frame wide. digitCount
     * pads with leading zeros but never shortens a longer value; -1 means no padding. The anchor
     * is passed to drawClipImage for each digit.
     */
    public static void drawNumber(int value, int digitCount,
                                  int frameCount, Image numberImage,
                                  int x, int y, int anchor,
                                  Graphics graphics)
        throws IllegalStateException
    {
        BomberCanvas.lastEvent = "Utility.drawNum";
        final int valueLength = countDigits(value);
        final int imgWidth = numberImage.getWidth() / frameCount;
        final int length = (valueLength > digitCount) ? valueLength : digitCount;
        
        // True exactly when the LEFT bit is set; x then moves to the rightmost digit so the number
        // starts at the given x. Example: 42 with digitCount 4, 8-pixel digits and x 10 draws 2 at
        // 34, 4 at 26 and zeros at 18 and 10. Anchor 0 lacks the bit, so x is where the last digit
        // goes.
        if (((anchor | Graphics.LEFT) == anchor))
        {
            x += imgWidth * (length - 1);
        }
        
        for (byte i = 0; i < length; i++)
        {
            // Positions past the value's own length draw the 0 frame as padding.
            final byte digit = (i > (valueLength - 1)) ? 0 : getDigit(value, i);
            
            drawClipImage(digit, frameCount, 0, numberImage, x, y, anchor, graphics);
            
            x -= imgWidth;
        }
    }
    
    /**
     * Rows start at y 40 and share the rest of the screen height equally; with a 200-pixel screen
     * and 5 names each row is (200 - 40) / 5 = 32 high, so row 2 starts at 104. Letters come from
     * a 26-frame A..Z strip indexed by char minus 'A'.
     */
    public static void paintHiscore(int selectedRecord, int cursor,
                                    Image numberImage, Image fontImage,
                                    Graphics g)
    {
        BomberCanvas.lastEvent = "Utility.paintHiscore";
        final int letterWidth = fontImage.getWidth() / 26;
        final int fontHeight = fontImage.getHeight();
        final int startX = BomberCanvas.screenWidth / 7;
        final int rowHeight = (BomberCanvas.screenHeight - 40) / BomberCanvas.hiscoreNames.length;
        final int scoreX = BomberCanvas.screenWidth * 4 / 5;
        
        for (byte n = 0; n < BomberCanvas.hiscoreNames.length; n++)
        {
            if (n == selectedRecord)
            {
                // The selected row shows the letters from BomberCanvas.nameChars, while the loop
                // length is taken from the stored name, so nameChars must hold at least that many
                // letters.
                for (byte k = 0; k < BomberCanvas.hiscoreNames[n].length(); k++)
                {
                    drawClipImage(BomberCanvas.nameChars[k] - 'A', 26, 0,
                        fontImage, startX + (k * letterWidth), 40 + (rowHeight * n), Graphics.TOP | Graphics.LEFT, g);
                }
                
                g.setColor(0xFFFF00);
                
                // The yellow underline sits one pixel below the glyphs and spans the letter at
                // cursor.
                final int y = 40 + rowHeight * n + fontHeight + 1;
                final int x = startX + (cursor * letterWidth) - 1;
                g.drawLine(x, y, x + letterWidth, y);
            }
            else
            {
                for (byte k = 0; k < BomberCanvas.hiscoreNames[n].length(); k++)
                {
                    drawClipImage(BomberCanvas.hiscoreNames[n].charAt(k) - 'A', 26, 0,
                        fontImage, startX + (k * letterWidth), 40 + (rowHeight * n), Graphics.TOP | Graphics.LEFT, g);
                }
            }
            // Scores use a 10-frame digit strip without padding; with TOP|LEFT the digits run
            // rightward from scoreX.
            drawNumber(BomberCanvas.hiscoreScores[n], -1, 10, numberImage, scoreX, 40 + (rowHeight * n), Graphics.TOP | Graphics.LEFT, g);
        }
    }
    
    // Reads a two-byte-char resource after its 2-byte header; each '^' ends an entry
    // and drops the character right before it.
    public static String[] readLines(String sourceLocation)
    {
        final StringBuffer stringBuffer = new StringBuffer();
        final Vector returnVector = new Vector();
        final DataInputStream inputStream = openResource(sourceLocation);
        try
        {
            char c;
            
            inputStream.skip(2L);
            // A char never equals -1, so the loop in fact ends when readChar throws at end of
            // stream; the empty catch absorbs that, keeping entries already closed by '^' and
            // dropping any text after the last one.
            while ((c = inputStream.readChar()) != -1)
            {
                if (c == '^')
                {
                    // A '^' with an empty buffer makes this throw, which the catch treats like end
                    // of input, so reading stops there.
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    returnVector.addElement(stringBuffer.toString());
                    stringBuffer.delete(0, stringBuffer.length());
                }
                else
                {
                    stringBuffer.append(c);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Runs whether reading ended normally or by exception.
            closeStream(inputStream);
        }
        
        // Entries are copied out of the Vector in the order they were read.
        final String[] array = new String[returnVector.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = (String) returnVector.elementAt(i);
        }
        return array;
    }
    
    /**
     * Resolves the path through String's class, so Class resource rules apply and a leading '/'
     * names an absolute path. A missing resource makes the first read in readLines fail inside its
     * try, giving an empty array.
     */
    private static DataInputStream openResource(String sourceLocation)
    {
        return new DataInputStream("QN".getClass().getResourceAsStream(sourceLocation));
    }
    
    /**
     * Requests a garbage collection after closing; if close throws, that request is skipped and
     * the exception is ignored.
     */
    private static void closeStream(DataInputStream inputStream)
    {
        try
        {
            inputStream.close();
            System.gc();
        }
        catch (Exception e)
        {
            return;
        }
    }
    
    // Advances one step of a bounce stored in the array; element 7 is set to 1 once it settles.
    public static void updateBounce(int[] numArray)
    {
        // Slots: 0 start position, 1 floor, 2 step count t, 3 acceleration, 4 current position, 5
        // start velocity, 6 current velocity, 7 settled flag.
        if (numArray[7] == 1)
        {
            return;
        }
        // Position p0 + v0*t + a*t*t/2, with the shift halving the last term.
        numArray[4] = numArray[0] + numArray[5] * numArray[2] + (numArray[3] * numArray[2] * numArray[2] >> 1);
        numArray[6] = numArray[5] + numArray[3] * numArray[2];
        // Positions grow toward the floor. On reaching it the position is clamped, the rebound
        // starts there with two thirds of the impact speed reversed, and t restarts. Example: p0
        // 0, floor 100, a 2, v0 0: at t 10 the position is 100, velocity 20, new v0 -13; the next
        // step gives 100 - 13 + 1 = 88.
        if (numArray[4] >= numArray[1])
        {
            numArray[4] = numArray[1];
            numArray[5] = -(numArray[6] * 2 / 3);
            numArray[0] = numArray[4];
            numArray[2] = 0;
            // Parsed as ((v*v / a) >> 1) < 2, roughly the next rebound height; below 2 the bounce
            // is marked settled. For v0 -13 and a 2 it is 42, so bouncing continues. Slot 3 must
            // be nonzero when this runs.
            if (numArray[5] * numArray[5] / numArray[3] >> 1 < 2)
            {
                numArray[7] = 1;
            }
        }
        // After a bounce t goes from 0 to 1, so the next step already moves away from the floor.
        numArray[2]++;
    }
    
    public static void fillRectWithColor(final Graphics graphics, final int dstX, final int dstY,
                                         final int dstWidth, final int dstHeight, final int color32)
    {
        // Empty or negative sizes draw nothing; this also keeps the array below from being empty,
        // where setting element 0 would throw.
        if (dstWidth <= 0 || dstHeight <= 0 ) return;

        // if colour has not alpha value. (full-colour)
        if ((color32 & 0xFF000000) == 0xFF000000)
        {
            graphics.setColor(color32);
            graphics.fillRect(dstX, dstY, dstWidth, dstHeight);
            return;
        }
        // if colour is transparent.
        else if ((color32 & 0xFF000000) == 0)
        {
            return;
        }
        
        // Partly transparent colours are drawn as an ARGB pixel buffer, one int per pixel,
        // allocated on each call.
        final int[] dstCache = new int[dstWidth * dstHeight];
        
        dstCache[0] = color32;
        
        // Fills the buffer by doubling the copied run: 1, 2, 4 and so on, with the last copy cut
        // to fit. For 10 pixels the copies are 1, 2, 4, then 2.
        for (int i = 1; i < dstCache.length;)
        {
            int length = i;
            
            if (i + length > dstCache.length)
            {
                length = dstCache.length - i;
            }
            
            System.arraycopy(dstCache, 0, dstCache, i, length);
            i += length;
        }
        
        // With processAlpha true, drawRGB blends each pixel with what is already on screen using
        // the colour's alpha.
        graphics.drawRGB(dstCache, 0, dstWidth, dstX, dstY, dstWidth, dstHeight, true);
    }
}
