import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public short[] frames; //(x, y, width, height)
    public static short clipWidth;
    public static short clipHeight;
    public Image image;
    public byte[][] frameData; //actual data for animation frames, [frameIndex][(tileIndex, duration)]
    public byte[] frameCounts; // number of tiles for each frame
    public byte[][] boxes; // data for tile positions and flipping
    public byte[][] hitBoxes;
    public byte[][] hurtBoxes;

    public SpriteSheet(short clipWidth, short clipHeight)
    {
        // These are static, so each new sheet overwrites the clip size used by all sheets.
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }


    /**
     * Reads a .bin file beside the png. It holds a u16 tile count with x, y, width and height
     * bytes per tile. Then a u16 box count, each box with the hit and/or hurt bytes that
     * hitboxMode selects, a tile count byte and 4 bytes per tile. Then a u16 animation count, each
     * with a length byte and tile, duration byte pairs. hitboxMode must match what the file holds.
     */
    public void loadSprite(String imageName, int hitboxMode)
    {


        //load sprite info file, with data for tile sizes and animation
        try {
            image = Utility.loadImage("/Image/Game/" + imageName + ".png");

            DataInputStream din = new DataInputStream(BomberCanvas.openResource(this.getClass(), "/Image/Game/" + imageName + ".bin"));

            //read tile data
            int frameCount = din.readUnsignedShort(); // number of tiles
            frames = new short[frameCount * 4]; // 4 number for each frame
            for (int i = 0; i < frameCount; i++)
            // every box has 4 value : x, y, width, height
            {
                frames[4 * i + 0] = (short) din.readUnsignedByte();
                frames[4 * i + 1] = (short) din.readUnsignedByte();
                frames[4 * i + 2] = (short) din.readUnsignedByte();
                frames[4 * i + 3] = (short) din.readUnsignedByte();
            }

            //read collision data
            int collisions = din.readUnsignedShort();
            boxes = new byte[collisions][];


            switch (hitboxMode) {
                case 0:
                    break;
                case 1:
                {
                    this.hitBoxes = new byte[collisions][];
                    break;
                }
                case 2:
                {
                    this.hurtBoxes = new byte[collisions][];
                    break;
                }
                case 3:
                {
                    this.hitBoxes = new byte[collisions][];
                    this.hurtBoxes = new byte[collisions][];
                    break;
                }

                default:

                {
                    System.out.println("read box mode corrupt!!");
                    // An unknown mode returns with boxes allocated but empty and the animation
                    // data left unset.
                    return;
                }
            }
            int tileCount = 0;

            for (int i = 0; i < collisions; i++) {
                switch (hitboxMode) {
                    case 1:
                    {
                        this.hitBoxes[i] = new byte[4];
                        din.read(this.hitBoxes[i], 0, 4);
                        break;
                    }
                    case 2:
                    {
                        this.hurtBoxes[i] = new byte[4];
                        din.read(this.hurtBoxes[i], 0, 4);
                        break;
                    }
                    case 3:
                    {
                        this.hitBoxes[i] = new byte[4];
                        din.read(this.hitBoxes[i], 0, 4);
                        this.hurtBoxes[i] = new byte[4];
                        din.read(this.hurtBoxes[i], 0, 4);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                tileCount = din.readUnsignedByte();
                boxes[i] = new byte[4 * tileCount]; // 4 value for each tile box : index, isFlip, offsetX, offsetY
                din.read(boxes[i], 0, 4 * tileCount);
            }

            // store the animation data
            //Each frame has number of length and duration.
            int animationCount = din.readUnsignedShort();
            frameCounts = new byte[animationCount]; // number of tiles per animation frame
            frameData = new byte[animationCount][]; // tile indices and times per tile for each animation frame

            for (int i = 0; i < animationCount; i++)
            /*	
            Save animation info as [[a00,t00,a01,t01,a02,t02,...], //animation 0

            data read as 2 bytes: animation frame and time
             */ {
                int len = din.readUnsignedByte();// number of tile per frame
                frameCounts[i] = (byte) len;

                frameData[i] = new byte[len * 2]; // two value per tile show
                din.read(frameData[i], 0, len * 2);
            }
            din.close();
            System.gc();

            System.out.println(imageName + " loading completed");

        } catch (Exception e) {
            // Failures are only printed; whatever was assigned before the failure stays in place.
            e.printStackTrace();
        }
    }


    private int getFrameValue(int animationIndex, int tileIndex) // get value(tile index) from frameData
    {
        if (animationIndex < 0 || animationIndex >= frameCounts.length) {
            return -1;
        }
        if (tileIndex < 0 || tileIndex >= frameCounts[animationIndex]) {
            return -1;
        }
        // Tile indices sit at even positions and are read unsigned, 0 to 255. Out of range
        // positions give -1.
        return ((frameData[animationIndex][tileIndex << 1]) & 0xFF);
    }

    /**
     * Releases image resources and sets all data to null.
     * Memory is then freed with System.gc().
     */
    public void release() {
        image = null;
        frames = null;
        frameData = null;
        frameCounts = null;
        this.boxes = null;
        this.hitBoxes = null;
        this.hurtBoxes = null;
        System.gc();
    }

    /**
     * Method to draw partially transparent frame, includes flip of 8 types
     *
     * @param g         destination canvas of display
     * @param centerX   x position the box offsets are relative to
     * @param centerY   y position the box offsets are relative to
     * @param tileIndex index of the box list to draw
     */
    public void drawBoxes(Graphics g, int centerX, int centerY, int tileIndex)
    {
        DirectGraphics DG = DirectUtils.getDirectGraphics(g);
        byte[] box = this.boxes[tileIndex];

        for (int i = 0; i < this.boxes[tileIndex].length; i += 4)
        /*	0:tile index
        			1:flip index
        			2:offset x
        			3:offset y

         */
        {

            // Four shorts per tile: tile 3 reads frames[12] to frames[15].
            int frameIndex = (0xFF & box[i]) << 2;
            int flipped = 0xFF & box[i + 1];
            int frameX = frames[frameIndex + 0];
            int frameY = frames[frameIndex + 1];
            int frameWidth = frames[frameIndex + 2];
            int frameHeight = frames[frameIndex + 3];

            // bit 1 anchors the box on its right edge, bit 2 on its bottom edge
            int xFlip = (flipped & 1) == 0 ? 0 : 1;
            int yFlip = (flipped & 2) == 0 ? 0 : 1;
            // Offsets are signed bytes, so tiles can sit up to 128 pixels left of or above the
            // given position.
            int middleX = centerX + box[i + 2];
            int middleY = centerY + box[i + 3];
            // When the x bit is set the offset names the right edge, so the on-screen width is
            // subtracted. For flips 4 to 7 the tile is turned, so that width is frameHeight.
            // Example: width 16, height 8, flip 5 gives boxX = middleX - 8.
            int boxX = middleX - (xFlip != 0 ? (flipped < 4 ? frameWidth : frameHeight) : 0);
            int boxY = middleY - (yFlip != 0 ? (flipped < 4 ? frameHeight : frameWidth) : 0);

            // 0: none, 1: mirror x, 2: mirror y, 3: mirror both, 4-7: rotated variants, a tile on its side
            if (flipped == 0) {
                g.setClip(boxX, boxY, frameWidth, frameHeight);
                DG.drawImage(image, boxX - frameX, boxY - frameY, 0, 0);
                // Every tile resets the clip to the whole screen size shared by all sheets, so any
                // clip set by the caller is lost.
                g.setClip(0, 0, clipWidth, clipHeight);
            } else if (flipped == 1) {
                g.setClip(boxX, boxY, frameWidth, frameHeight);
                // In the mirrored image the tile starts at imageWidth - (frameX + frameWidth):
                // width 100, frameX 10, frameWidth 16 gives 74.
                DG.drawImage(image, boxX - (image.getWidth() - (frameX + frameWidth)), boxY - frameY, 0, DirectGraphics.FLIP_HORIZONTAL);
                g.setClip(0, 0, clipWidth, clipHeight);
            } else if (flipped == 2) {
                g.setClip(boxX, boxY, frameWidth, frameHeight);
                DG.drawImage(image, boxX - frameX, boxY - (image.getHeight() - (frameY + frameHeight)), 0, DirectGraphics.FLIP_VERTICAL);
                g.setClip(0, 0, clipWidth, clipHeight);
            } else if (flipped == 3) {
                g.setClip(boxX, boxY, frameWidth, frameHeight);
                DG.drawImage(image, boxX - (image.getWidth() - (frameX + frameWidth)), boxY - (image.getHeight() - (frameY + frameHeight)), 0, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
                g.setClip(0, 0, clipWidth, clipHeight);
            } else if (flipped == 4) {
                g.setClip(boxX, boxY, frameHeight, frameWidth);
                DG.drawImage(image, boxX - frameY, boxY - frameX, 0, DirectGraphics.ROTATE_270 | DirectGraphics.FLIP_HORIZONTAL);
                g.setClip(0, 0, clipWidth, clipHeight);
            } else if (flipped == 5) {
                g.setClip(boxX, boxY, frameHeight, frameWidth);
                DG.drawImage(image, boxX - (image.getHeight() - (frameY + frameHeight)), boxY - frameX, 0, DirectGraphics.ROTATE_270);
                g.setClip(0, 0, clipWidth, clipHeight);

            } else if (flipped == 6) {
                g.setClip(boxX, boxY, frameHeight, frameWidth);
                DG.drawImage(image, boxX - frameY, boxY - (image.getWidth() - (frameX + frameWidth)), 0, DirectGraphics.ROTATE_90);
                g.setClip(0, 0, clipWidth, clipHeight);
            } else if (flipped == 7) {
                g.setClip(boxX, boxY, frameHeight, frameWidth);
                DG.drawImage(image, boxX - (image.getHeight() - (frameY + frameHeight)), boxY - (image.getWidth() - (frameX + frameWidth)), 0, DirectGraphics.ROTATE_270 | DirectGraphics.FLIP_VERTICAL);
                g.setClip(0, 0, clipWidth, clipHeight);
            }
        }
    }

    /**
     * animState holds {tile index, animation index, frame position, timer}. Durations are counted
     * in calls. Returns true when the animation wraps to its first frame.
     */
    public boolean advanceFrame(int[] animState) {
        //INDEX:{tileIndex, animationIndex, currFrameTileIndex,timer}
        boolean complete = false;
        animState[3]++; //timer++
        if (animState[3] >= frameData[animState[1]][(animState[2] << 1) + 1]) { //if duration is reached (duration for given frame)
            //go to next frame
            animState[2]++; //frame++
            if (animState[2] > frameCounts[animState[1]] - 1) {
                animState[2] = 0;
                complete = true;
            }
            animState[0] = getFrameValue(animState[1], animState[2]);
            animState[3] = 0; //reset timer
        }

        return complete;
    }

    /**
     * The same animation without update returns allow untouched. Otherwise it restarts from frame
     * 0 and returns false.
     */
    public boolean setAnimation(int animIndex, boolean update, int[] animState, boolean allow) {
        if (animIndex == animState[1] && !update) //if new and old animation are same
        {
            return allow;
        }
        animState[1] = animIndex; //animation index
        animState[2] = 0; //frame index = 0
        animState[3] = 0; //frame timer=0
        animState[0] = getFrameValue(animState[1], animState[2]); //set tile index
        return false;
    }
}
