package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only the members that
 * SpriteSheet calls. Each manipulation is drawn as a MIDP Sprite transform with Graphics.drawRegion;
 * rotations turn counter-clockwise and a flip is taken on the rotated image.
 */
public class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int ROTATE_90 = 4;
    public static final int ROTATE_270 = 8;

    // mirror (4) plus clockwise quarter turns (0-3)
    private static final int[] TRANSFORMS = {
        Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
        Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270
    };

    private Graphics graphics;

    DirectGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation)
    {
        int turns = (manipulation & ROTATE_90) != 0 ? 3 : (manipulation & ROTATE_270) != 0 ? 1 : 0;
        int mirror = 0;
        // a flip after a turn equals a mirror before the opposite turn
        if ((manipulation & FLIP_HORIZONTAL) != 0)
        {
            mirror ^= 4;
            turns = (4 - turns) % 4;
        }
        if ((manipulation & FLIP_VERTICAL) != 0)
        {
            mirror ^= 4;
            turns = (6 - turns) % 4;
        }
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[mirror + turns], x, y, anchor);
    }
}
