import java.util.Stack;

/**
 * An object placed in a level, such as a coin, a pickup or an obstacle.
 */
public final class LevelCell {

    public boolean active = false; //current obj is activated, show in the level
    public boolean isOpen;
    public byte[] bodyBytes = new byte[2];
    public byte[] headBytes = new byte[2];
    public int[] history; //three counters, reset to zero on load
    public byte type; // type of this object
    public byte dirOffset; // this offset used for calculate frame index
    public int index;
    public int[][] matrix;
    public byte dirX; // direction used for the frame index
    public byte dirY;
    public byte row; // frame row added to the frame index
    public byte frameIndex; // current frame index
    public byte state;
    public byte layer;
    public byte variant;
    public byte kind;
    public byte bounces;
    public byte gridY; // grid coordinate used for pixelY
    public byte gridX; // grid coordinate used for pixelX
    public int counter;
    public int bitSets;
    public int subtype; //subtype for different image of same type of object
    public int pixelX; //x location of the object in pixels
    public int pixelY; //y location of the object in pixels
    public int cellX;
    public int cellY;
    public int spriteIndex;
    public int savedCount;
    public byte phase;
    public static byte sizeLevel = 2;
    public static byte boundLeft;
    public static byte boundTop;
    public static int gridSize = 4;
    public static int tileSize = 4;
    public static byte maxLevel = 3;
    public static String[] imageNames = { //names of sprite image used for each level 
        "redbox", "bluebox", "bamboo", "glorietteLeft", //0-3
        "snowman",  //4
        "stackofsnow",  //5
        "glorietteRight", //6
        "mailBox", "zhong", "three", "two" //10
    };
    public static boolean[] isWalkableArr = {false, false, false, false, true, true, false, false,
        true, true, true, false, false, false, false, false, false, false};
    public static String[] pickupNames = {"powerup", "bulletup", "speedup", "goldCoin", "silverCoin", "copperCoin", "pig"};
    public Stack moveStack;
    public static byte maxCount = 30;
    public byte mode;
    public static byte minOffset = -8;
    public int[] counters = {-1, -1, -1, 0};

    public LevelCell() {
    }

    /**
     * Initialize activated object by input byte array attributes
     * 
	 * @param initArr the initialized data from loading the level part
     */
    public void loadFromBytes(byte[] initArr) {

        // Every type reads five bytes. Types 1 to 20 also read initArr[5], so their arrays need at
        // least six bytes.
        type = initArr[0]; //set type
        dirX = initArr[1];
        row = initArr[2];
        gridY = initArr[3];
        gridX = initArr[4];
        dirOffset = 0;
        switch (type) {
			case 0: {
				// place the object in the middle of its 24 pixel cell
				pixelX = gridX * 24 + 12;
				// Types 0 to 2 are centred on their 24 pixel cell, and y is the cell's bottom
				// pixel row: gridX 2, gridY 3 give pixelX 60, pixelY 4*24-1 = 95.
				pixelY = (gridY + 1) * 24 - 1;
				
				phase = 1;
				state = 1;
					
				layer = 1;
				variant = 0;
				kind = 1;
				dirY = -1;
				bounces = 2;
				history = new int[3];
				history[0] = 0;
				history[1] = 0;
				history[2] = 0;
				
				
				System.out.println("coin to zero");
			}
			break;

			case 1:
			case 2: {
				moveStack = new Stack();
				mode = 0;
				isOpen = false;
				
				bounces = initArr[5];
				pixelX = gridX * 24 + 12;
				pixelY = (gridY + 1) * 24 - 1;
				phase = 1;
				state = 1;
				layer = 1;
				variant = 0;
				kind = 1;
				dirY = -1;
				history = new int[3];
				history[0] = 0;
				history[1] = 0;
				history[2] = 0;
			}
			break;
       
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			// Type 16 is not listed, so it falls to default and keeps its previous position and
			// subtype.
			case 17:
			case 18:
			case 19:
			case 20: {
				subtype = initArr[5]; //set subtype
				// These types are anchored at the cell's left edge rather than its centre, with
				// the same bottom row.
				pixelX = gridX * 24; //set left x
				pixelY = (gridY + 1) * 24 - 1; //set bottom y
									
			}
			break;

			case 35: {
				savedCount = maxCount;
				matrix = new int[4][4];
			}
			break;

			default:
			break;
        }
        // Runs for every type, after dirOffset has been reset to 0.
        setPosition(dirX, row); // update the frame index for the direction and row

    }

    public void setPosition(int direction, int index) {
        dirX = (byte) direction;
        row = (byte) index;


        // Direction 1 in a state above 1 with no offset uses the fixed frames from 28 up.
        // Otherwise each direction owns four frames: direction 2, offset 0, row 3 gives 2*4+3 =
        // 11. Only types 0 to 2 set state here; other types keep their earlier state.
        if (direction == 1 && state > 1 && dirOffset == 0) {
            frameIndex = (byte) (28 + index);
        } else {
            frameIndex = (byte) ((direction + dirOffset) * 4 + index);
        }
    }

}
