/*
 * Draws a 240×320 full-screen menu of text items over the MIDlet's background image, with a title
 * bar, one highlighted row and two soft-key labels, and acts like an implicit List. Callers fill
 * it with setTitle, addItem and setCommand and read getSelected. Fire reaches the constructor's
 * CommandListener as List.SELECT_COMMAND, and each soft key reaches it as its stored command.
 * Every key press ends in a repaint from items, selected and the two commands.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuList extends Canvas {

    MainClass mainMidlet;
    String title;
    Vector items = new Vector();
    int selected;
    /**
     * Set in the constructor instead of read from the canvas, so all drawing assumes a 240×320
     * screen.
     */
    int width,height,lineHeight;
    int paddingX = 6;
    Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    Command cmd1;
    Command cmd2;
    CommandListener cml;

    public MenuList(CommandListener cl, MainClass mainMidletn) {
        mainMidlet = mainMidletn;
        width = 240;
        height = 320;
        // Each row is the font height plus 6 px, and the highlight box starts 3 px above its text
        // so the text sits inside it.
        lineHeight = font.getHeight()+paddingX;
        cml = cl;
    }

    public final void setTitle(String s) {
        title = s;
    }

    // the menus have no pictures: img is always null
    public final void addItem(String s, Image img) {
        items.addElement(s);
    }

    // a rebuilt menu opens on its first item
    public final void removeItem(int index) {
        items.removeElementAt(index);
        selected = 0;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final int getSelected() {
        return selected;
    }

    /**
     * The index is not checked: a value past the last item leaves no row highlighted, and a false
     * flag changes nothing.
     */
    public final void setSelected(int index, boolean select) {
        if(select) {
            selected = index;
        }
    }

    /**
     * Type 0 fills the left soft key, which is drawn at bottom left and fired by key -6; any other
     * type fills the right one, fired by key -7.
     */
    public final void setCommand(Command cmd, int type) {
        if(type == 0) {
            cmd1 = cmd;
        } else {
            cmd2 = cmd;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(255,255,255);
        g.fillRect(0,0,width,height);
        g.drawImage(mainMidlet.backgroundImage,0,0,0);
        g.setColor(0,100,100);
        g.fillRect(0,0,240,25);
        g.setColor(255,255,255);
        if (title != null) {
            // Centred in the 25-px bar: a 60-px title starts at x = (240 − 60) / 2 = 90.
            g.drawString(title,(width-font.stringWidth(title))/2,paddingX/2,Graphics.TOP|Graphics.LEFT);
        }
        // Rows start below the bar and nothing scrolls, so items past the bottom fall off the
        // screen.
        int y = 40;
        for (int i = 0; i < items.size(); i++) {
            String s = (String)items.elementAt(i);
            if (i == selected) {
                // the highlighted item
                g.setColor(0,100,100);
                g.fillRect(10,y-(paddingX/2),width-20,lineHeight);
                g.setColor(255,255,255);
            } else {
                g.setColor(0,0,0);
            }
            g.drawString(s,(width-font.stringWidth(s))/2,y,Graphics.TOP|Graphics.LEFT);
            y = y+lineHeight;
        }
        g.setColor(0,0,0);
        if(cmd1 != null) {
            g.drawString(cmd1.getLabel(),0,height,Graphics.BOTTOM|Graphics.LEFT);
        }
        if (cmd2 != null) {
            g.drawString(cmd2.getLabel(),width-font.stringWidth(cmd2.getLabel()),height,Graphics.BOTTOM|Graphics.LEFT);
        }
    }

    public final void keyPressed(int key) {
        if(getGameAction(key) == Canvas.DOWN || key == Canvas.KEY_NUM8) {
            // Movement stops at both ends and never wraps.
            if(selected < items.size()-1) {
                selected++;
            }
        } else if(getGameAction(key) == Canvas.UP || key == Canvas.KEY_NUM2) {
            if(selected > 0) {
                selected--;
            }
        } else if(getGameAction(key) == Canvas.FIRE || key == Canvas.KEY_NUM5) {
            cml.commandAction(List.SELECT_COMMAND, this);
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
        // Runs each time the menu is shown, so it returns to full screen after any other screen.
        mainMidlet.setFullScreen(this);
        repaint();
    }
}
