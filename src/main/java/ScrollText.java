import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ScrollText {

    public int x; //text scroll box x position
    public int y; //text scroll box y position
    public int width; //text scroll box width
    public int height; //text scroll box height
    public int screenWidth;
    public int screenHeight;
    public String[] lines = null; //each line of text
    public int scrollPos; //this variable counts up to contentHeight using in window scroll bar 
    public int boxHeight; //height of scroll bar inside the scroll window
    public int contentHeight; //total height of the text scroll, every line height plus imageHeight
    public int imageHeight; //pixel height of the decoration image above the text
    public int scrollStep; //number of pixels moved on each scroll
    public boolean scrollable;
    public Font font = null; //font used to draw each line of text
    public int textColor; // the color of text, effects on all lines of text
    public BomberCanvas controller; //owning canvas
    public int textY; //y position of the first line of text
    public int highlightLine; //line number of current part being highlighted
    public int highlightWidth; //pixel width highlighted so far on the current line
    public int highlightChar; //index of the next character to highlight on the current line
    public int viewableLines; // number of viewable lines
    public int lineCountToShow; // the line number showing in the first line
    public int totalLineNum; // total line number 

    public ScrollText(int screenWidth, int screenHeight, boolean scrollable) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.scrollable = scrollable;
    }

    /**
     * Must only follow setText, because it reads lines.length.
     */
    public void clearLines() {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = null;
        }
        lines = null;
        System.gc();
    }

    public void setText(int xpos, int ypos, int txWidth, int txHeight, Font txFont, String txtContent, int txtColor, Image topDecor) {
        width = txWidth; // set the width of editable part
        x = xpos; //set the x  position at which to render lines
        y = ypos;//set the y position at which to render lines
        height = txHeight;
        font = txFont; // set font
        textColor = txtColor; // set color
        scrollStep = 10;
        textY = y + 4;

        //initialize imageHeight
        if (topDecor == null) {
            imageHeight = 0;
        } else {
            imageHeight = topDecor.getHeight();
        }
        //need to delete all data before setting up
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                this.lines[i] = null;
            }
            this.lines = null;
        }
        //temporarily containing each line of text
        Vector lineVector; // vector holding the lines of text as Strings
        StringBuffer str = new StringBuffer(txtContent);
        int pixelLen = 0;
        totalLineNum = 0;

        int lineWidth = (width - 5); //line width equals to width of editable part minus 5px, this 5px is for scroll bar thickness
        //round the line width down to a whole number of 'B' widths
        int wMod = lineWidth % font.charWidth('B');
        // Example: width 100 leaves 95. With a 'B' 7 pixels wide, 95 % 7 = 4, so the lines are 91
        // pixels wide.
        lineWidth = lineWidth - wMod;


        StringBuffer strLine = new StringBuffer();
        StringBuffer strWord = new StringBuffer(); // used to contain words or blank space
        lineVector = new Vector();

        for (int i = 0; i < str.length(); i++) {
            char nextCharacter = str.charAt(i);
            // A letter that is the last character is not taken here, so the final word reaches the
            // branches below and is appended at 276 before the last line is flushed.
            if (((nextCharacter >= 'A' && nextCharacter <= 'Z') || (nextCharacter >= 'a' && nextCharacter <= 'z')) && i < str.length() - 1) {
                //word builder
                //append character one by one
                strWord.append(nextCharacter);
                continue;

            } else if ((nextCharacter == '\r' || nextCharacter == '\n') && strWord.length() == 0) {
                //line breaks add nothing to the current word, which is placed first
            } else if (strWord.length() == 0) {
                //if there is more than one blank space in a row, append one blank at a time
                strWord.append(nextCharacter);
            } else if ((nextCharacter >= 'A' && nextCharacter <= 'Z') || (nextCharacter >= 'a' && nextCharacter <= 'z')) {
                if (i == str.length() - 1) {
                    strWord.append(nextCharacter);
                } else {
                    i--;
                }
            } else {
                // Steps back so the loop's i++ reads this character again once the pending word
                // has been placed or pushed to the next line.
                i--;
            }


            // A newline with no pending word pads the rest of the line with spaces, so the check
            // at 305 flushes it as a full line.
            if (nextCharacter == '\n' && strWord.length() == 0) {
                while (lineWidth - pixelLen > font.charWidth(' ')) {
                    strLine.append(' ');
                    pixelLen += font.charWidth(' ');
                }
            } else {
                // The word does not fit and the line already holds text. The line is padded with
                // spaces so it flushes, and the word stays in strWord for the next line. On an
                // empty line the word is placed even if it is wider than the line.
                if (font.stringWidth(new String(strWord)) >= lineWidth - pixelLen && pixelLen > 0) {
                    //if string width is greater than line width minus pixelLength, fill the end with blanks (a word wider than the line gets a line of its own)
                    while (lineWidth - pixelLen > font.charWidth(' ')) {
                        strLine.append(' ');
                        pixelLen += font.charWidth(' ');
                    }
                } else {
                    //append the word to line if it hasn't gone to the end
                    strLine.append(strWord);
                    pixelLen += font.stringWidth(new String(strWord));
                    strWord.delete(0, strWord.capacity());
                }
            }
            //start a new line when no room is left for another character or the text ends
            if (lineWidth - pixelLen < font.charWidth('B') || i == str.length() - 1) {
                lineVector.addElement(new String(strLine));
                strLine.delete(0, strLine.capacity()); // empty the string buffer before adding new line
                pixelLen = 0;

                totalLineNum++;
                //skip the enter
                if (i + 1 < str.length()) {
                    // Skips a CR and the character after it right after a flushed line. Together
                    // with the loop's i++ this passes a CR LF pair.
                    if (str.charAt(i + 1) == '\r') {
                        i += 2;
                    }
                }
            }

        }//end for (int i = 0; i < str.length(); i++)

        str.delete(0, str.length()); //free up memory, delete all data in str


        // Each line takes font height plus 2. Example: font 12, 5 lines, image 20 gives
        // 14*5+4+20+2 = 96. The value is never below 6, so the divisions by contentHeight are safe
        // from zero.
        contentHeight = (font.getHeight() + 2) * totalLineNum + 4 + imageHeight + 2;
        viewableLines = height / (font.getHeight() + 2);

        // initialize the base line showing in the view port to be 0 
        lineCountToShow = 0;

        //set scrollbar height
        boxHeight = (height * height) / (contentHeight);

        //set scrollbar initial y position
        scrollPos = height;

        //transfers the line vector into array to ease access
        lines = new String[totalLineNum];
        for (int i = 0; i < totalLineNum; i++) {
            lines[i] = (String) lineVector.elementAt(i);
        }
        lineVector.removeAllElements();
        lineVector = null;
        System.gc();

        highlightLine = 0;
        highlightWidth = 0;
        highlightChar = 0;
    }

    public void handleKey(byte command) {
        switch (command) {
            case GameCanvas.KEY_NUM8:
            case 2:
                if (this.scrollable == false) {
                    // if is not scrollable, do nothing
                    return;
                }
                // check the low bound, display area moves down and lower.
                if (scrollPos < contentHeight) {
                    scrollPos += scrollStep;
                    // textY moves against scrollPos so the text and the bar stay in step.
                    textY -= scrollStep;
                }
                break;
            case GameCanvas.KEY_NUM2:
            case Canvas.UP:
                if (this.scrollable == false) {
                    // if is not scrollable, do nothing
                    return;
                }
                //check the upper bound, draw area that lower than displayable height
                if (scrollPos > height) {
                    scrollPos -= scrollStep;
                    textY += scrollStep;
                }
                break;

            case 5:
            case GameCanvas.KEY_NUM5:

                //this function responds to key events, used for highlighting each part of the text
                if (this.scrollable == true) {
                    // if is scrollable, do nothing
                    return;
                }

                // A press while lines remain either turns to the next page once the highlight
                // reaches its end, or jumps the highlight to the end of the page or of the text. A
                // press after the last line clears the score and level progress.
                if (highlightLine < totalLineNum) {
                    if (highlightLine == lineCountToShow + viewableLines) {

                        //if line has gone to the end of the screen, change the lineCountToShow, re-draw the line from the new lineCountToShow
                        lineCountToShow = lineCountToShow + viewableLines;
                    } else {
                        //check if this highlight the last line, whether the total line number is smaller than the actual viewable line number
                        if (totalLineNum < lineCountToShow + viewableLines) {

                            highlightLine = totalLineNum;
                        } else {

                            highlightLine = lineCountToShow + viewableLines;
                        }
                    }
                    highlightWidth = 0;
                    highlightChar = 0;
                } else {
                    controller.releaseHiscore();
                    controller.levelProgress[0] = 0;
                    controller.score = 0;
                }
                //return to Main Menu listener is added to enable the accurate trigger for highlighting of next line once the last line has finished highlighting
                controller.keyCode = 100;

                break;

            default:
                break;


        }

    }

    /**
     * Method highlights if text is not scrollable. 
     * (Used at instructional screen)
     * 
     * @param dest  destination canvas
     */
    public void paintText(Graphics dest) {
        dest.setClip(x, y, width, height); //clip the text box dimension
        dest.setFont(font);
        dest.setColor(textColor);

        //if more lines exist than existing height
        for (int i = lineCountToShow; i < (lineCountToShow + viewableLines) && i <= totalLineNum - 1; i++) {
            //initial y-postion of the very first line of text plus addition move up of the text by scrolling

            int tempY = textY + font.getHeight() * (i - lineCountToShow);
            // if this line is not the current highlighting line
            if (highlightLine != i) {
                // Lines here are spaced by font height alone, while paintLines adds 2 pixels per
                // line.
                dest.drawString(this.lines[i], x, tempY, Graphics.LEFT | Graphics.TOP);

            } else {

                //set Highlight width
                highlightWidth += font.charWidth(this.lines[i].charAt(highlightChar));

                //Now highlight character one by one
                dest.setClip(x, tempY, highlightWidth, font.getHeight());
                // The clip shows the line only up to highlightWidth. Each paint widens it by one
                // character and any spaces after it, then the loop breaks, so lines below the
                // highlight are not drawn yet.
                dest.drawString(this.lines[i], x, tempY, Graphics.LEFT | Graphics.TOP);

                //restore dest Canvas's clip
                dest.setClip(x, y, width, height);

                //need to check if the next character is white space
                //if it's true, highlight the next character as well
                highlightChar++;

                //skip over any following white space
                while (highlightChar < this.lines[i].length() && this.lines[i].charAt(highlightChar) == ' ') {

                    // highlight white space
                    highlightWidth += font.charWidth(this.lines[i].charAt(highlightChar));
                    highlightChar++;
                }

                //if highlightChar is at last position of the current string
                if (highlightChar == this.lines[i].length()) {

                    //leave lineCountToShow constant, increment the highlightLine
                    highlightLine++;

                    //initial previous highlighted pixels
                    highlightWidth = 0;

                    //initial current highlighting character
                    highlightChar = 0;

                }
                //if line has not yet completed
                break;
            }


        }


        //reset clip-it's used a lot
        dest.setClip(0, 0, screenWidth, screenHeight);

    } // end paintText()

    /**
     * Method for displaying the scrollable texts
     * 
     * @param dest  Canvas that need to paint scrollable texts
     */
    public void paintLines(Graphics dest) {
        // it support scrolling
        if (this.scrollable == true) {
            // Clip parameters for the text level display
            dest.setClip(x, y, width, height); //clip the text box dimension

            // Set backgroud color
            dest.setColor(0xFFFFFF);

            // Set and draw vertical traction bar, use to indicate current location
            dest.setColor(0xB7B8B8);//grey
            // The 4 pixel track sits in the 5 pixel strip kept free of text at 251.
            dest.fillRect(x + width - 5, y, 4, height);

            dest.setColor(0xFF0000);//red
            // When scrollPos equals height, barY is height*height/contentHeight = boxHeight, so
            // the bar starts at y. When scrollPos equals contentHeight, the bar ends at the box
            // bottom.
            int barY = (scrollPos * height) / (contentHeight);
            dest.fillRect(x + width - 5, (y + barY) - boxHeight, 4, boxHeight);

            //print lines out

            dest.setFont(font);
            dest.setColor(textColor);
            for (int i = 0; i < totalLineNum; i++) {
                // Every line is drawn, and the clip hides those outside the box. The text starts
                // below the decoration image plus 2 pixels.
                dest.drawString(this.lines[i], x, ((textY + imageHeight + 2) + (font.getHeight() + 2) * i), Graphics.LEFT | Graphics.TOP);

            }
        } else// if not support scrolling, only display the first viewable lines
        {
            dest.setClip(x, y, width, height); //clip the text box dimension
            dest.setFont(font);
            dest.setColor(textColor);
            // if more lines exist than existing height
            for (int i = lineCountToShow; i < (lineCountToShow + viewableLines) && i <= totalLineNum - 1; i++) {

                // initial y-postion of the very first line of text plus addition move up of the text by scrolling
                int tempY = (textY) + (font.getHeight() + 2) * (i - lineCountToShow);

                // display each line to the canvas
                dest.drawString(this.lines[i], x, tempY, Graphics.LEFT | Graphics.TOP);
            }
        }
        // restore the clip
        dest.setClip(0, 0, screenWidth, screenHeight);
    }
}//end ScrollText class
