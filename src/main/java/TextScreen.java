/*
 * Full-screen text page. setText word-wraps a message into the data lines. paint draws the
 * background image, a title bar, the lines visible from posY, the soft key labels and the scroll
 * arrows. keyPressed scrolls with UP and DOWN and passes two key codes to the listener as cmd1 and
 * cmd2, which setCommand assigns.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends Canvas {
    
    MainClass mainMidlet;
    String emptyText = "No Data ";
    String title;
    /**
     * Wrapped lines; growLines enlarges the array by five slots at a time as setText fills it.
     */
    String  data[] = {null,null,null,null,null};
    /**
     * nLines counts the wrapped lines, posY is the first line shown, and ye is the first line left
     * undrawn by the last paint.
     */
    int nLines,posY,totalLines,ye,width,height,lineHeight;
    int paddingX = 6;
    int color[] = {255,255,255};
    int textColor[] = {0,0,0};
    Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    Command cmd1;
    Command cmd2;
    CommandListener cml;
    Image iup;
    Image idown;
    public Command okCommand = new Command("Ok", Command.CANCEL,2);
    
   public TextScreen(CommandListener cl, String str,MainClass mainMidletn) {
     
       mainMidlet = mainMidletn;
       title = str;
       width = 240;
       height = 320;
       lineHeight = font.getHeight()+paddingX;
       cml = cl;
       try {
           iup = Image.createImage("/upArrow.png");
           idown = Image.createImage("/downArrow.png");
       } catch(IOException e) {}
       
   }
   
   public final void setTitle(String s) {
       title = s;
   }
   
   public final void paint(Graphics g) {
       g.setFont(font);
	int y = 0;
	int x = 0;
	g.setColor(color[0],color[1],color[2]);
	g.fillRect(0,0,width,height);
        g.drawImage(mainMidlet.backgroundImage,x,y,0);
	g.setColor(0,100,100);
	g.fillRect(0,0,240,25);
	g.setColor(255,255,255);
	
	if (title != null) {
	    g.drawString(title,(width-font.stringWidth(title))/2, y+(paddingX/2), Graphics.TOP|Graphics.LEFT);
	    y += font.getHeight() + (paddingX/2);
	}
	y=y+8;
	
  if (nLines == 0) {
      g.setColor(textColor[0],textColor[1],textColor[2]);
      g.drawString(emptyText,(width-font.stringWidth(emptyText))/2, y+(paddingX/2), Graphics.TOP|Graphics.LEFT);
  } else {
      g.setColor(textColor[0],textColor[1],textColor[2]);
      int i = posY;
      // Lines are drawn only while the next one would end above height - 7.
      for (i = posY; i < nLines && (y+lineHeight) < (height-7); i++) {
	  
	  g.drawString(data[i],2,y,Graphics.TOP | Graphics.LEFT);
	  y = y+lineHeight;
      }
  // ye decides both whether the down arrow shows and whether DOWN may scroll further.
  ye = i;
  }
    g.setColor(0,0,0);
    
  if(cmd1 != null) {
      g.drawString(cmd1.getLabel(),0,height,Graphics.BOTTOM|Graphics.LEFT);
  }
  if (cmd2 != null) {
      g.drawString(cmd2.getLabel(),width-font.stringWidth(cmd2.getLabel()),height,Graphics.BOTTOM|Graphics.LEFT);
  }

  if(posY > 0)
  g.drawImage(iup,width-18, 22,0);
  if(ye < nLines)
  g.drawImage(idown,width-14, height-22,0);
  
   }
   public final void setCommand(Command cmd, int type) {
       if(type == 0) {
           cmd1 = cmd;
       } else {
           cmd2 = cmd;
       }
   }
   
   
   public final void setText(String msg) {
	posY = 0;
	nLines = 0;
	data[nLines] = "";
	int c = 0;
	int n = 0;
	int x = 0;
	// The added trailing space makes the loop flush the last word.
	msg = msg+" ";
	char chr[] = msg.toCharArray();
	// word wrap into lines that fit the screen width
	for (int i = 0; i < chr.length; i++) {
	    // n counts the characters of the current word; a space or a newline ends the word.
	    if(chr[i] != ' ' && chr[i] != '\n') {
		n++;
	    } else {
	   String s = String.valueOf(chr, i-n, n);
	   c = font.stringWidth(s);
	   // Example: at x = 200, a word 50 pixels wide does not fit the 40 pixels left of 240, so it
	   // starts a new line and x resets to 0.
	   if (c > (width- x)) {
	       x = 0;	       
	       nLines++;

	       growLines(nLines);
	       data[nLines] = "";
	   }   
	   data[nLines] = data[nLines]+s+" ";
	   // Advances past the word plus a fixed 10-pixel gap that stands for the space.
	   x = x+c+10;

	   if (chr[i] == '\n') {
	       x = 0;
	       nLines++;
	       growLines(nLines);
	       data[nLines] = "";
	   }
	   n = 0;
	    }
	
	}	    // end of for loop
	// Counts the last line only if it received text, so nLines ends as the number of lines.
	if(x > 0)
	    nLines++;
	growLines(nLines);
	totalLines = nLines;

   }
    
    public final void growLines(int no) {
	    // Grows only when the index equals the length, which is enough because setText advances
	    // one line at a time.
	    if( no == data.length) {
		String temp[] = new String[data.length+5];
		System.arraycopy(data,0,temp,0,data.length);
		data = temp;
		System.gc();
	    }
    }
    
   public final void keyPressed(int key) {
       
       if(getGameAction(key) == Canvas.DOWN) {
           // DOWN scrolls only while lines remain below the last one drawn.
           if(totalLines > ye) {
               posY++;
           }
       } else if(getGameAction(key) == Canvas.UP) {
           if(posY > 0) {
               posY--;
           }
       } else if(key == -6) {
           if(cmd1 != null) {
            cml.commandAction(cmd1, this);
           }
       } else if(key == -7) {
           if(cmd2 != null) {
            cml.commandAction(cmd2, this);
           }
       }
        repaint();   
    }
    public final void showNotify() {
       mainMidlet.setFullScreen( this );
       repaint();
   }
}
