/*
 * Runs the game's MIDlet. The constructor sets up the commands, the music players and the stored
 * settings, then shows the splash screen, which later calls showScreen(1) for the menu.
 * commandAction drives a small menu state machine held in menuState. It rebuilds menuList through
 * buildMenu, and it moves either to the text screen or, through showScreen(2), to LoadingScreen,
 * whose worker thread restores the game canvas for the chosen level and shows it. Settings, the
 * high score and a saved game live in five records of one record store, and the record helpers
 * open and close that store on every call. pauseApp saves a running game that startApp or the
 * RESUME item later brings back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MainClass extends MIDlet implements CommandListener {

    public Display display;
    public Alert alert;
    public BluffGameCanvas gameScreen;
    public LoadingScreen loadingScreen;
    SplashScreen splashScreen;
    MenuList menuList;
    TextScreen textScreen;
    Image backgroundImage = null;
    /**
     * Current menu page: 1 main, 10 levels, 2 info, 3 settings, 4 the ON/OFF choice for one
     * setting, 5 help. commandAction reads it to interpret a selection index and the back command.
     */
    int menuState;
    /**
     * Level handed to gameScreen.restoreState by the loading thread. It comes from record 1 at
     * startup, from byte 37 of a saved game on resume, is 1 for NEW GAME, and is the picked index
     * plus one in the levels menu.
     */
    int level;
    /**
     * True when record 3 holds 0, the index of ON in the settings choice; playSound does nothing
     * while it is false.
     */
    boolean soundOn = true;
    /**
     * Set true on the two resume paths and false on NEW GAME.
     */
    boolean resumed = false;
    /**
     * Set by pauseApp only while the game canvas was showing, so startApp resumes only after such
     * a pause; showScreen(1) clears it.
     */
    boolean paused = false;
    
    public  RecordStore recordStore;
    Command okCommand;
    Command backCommand;
    Command selectCommand;
    Command exitCommand;
    /**
     * Blocks a second load while one is pending: the menu actions that call showScreen(2) set it,
     * and the loading thread clears it once the game screen is shown.
     */
    boolean busy;
    Player startMusic;
    Player endMusic;
    /**
     * Record index of the setting edited in menu state 4: 3 for sound, 4 for vibration.
     */
    byte settingType;


       public MainClass() {
        okCommand = new Command("Ok", Command.OK,2);
        // ok for text screen
        backCommand = new Command("Back", Command.OK,1);
        selectCommand = new Command("Select", Command.CANCEL,1);
        exitCommand = new Command("Exit", Command.OK,1);
        busy = false;

        try {
            // TextScreen draws this image as its background; if loading fails it stays null.
            backgroundImage = Image.createImage("/newimages/3.png");
            Image.createImage("/txt.png");
        } catch(Exception e) {}
                 
        try {
           // The players are created once here; a missing resource leaves a field null, and the
           // Throwable is swallowed.
           startMusic = Manager.createPlayer(getClass().getResourceAsStream("/start.mid"),"audio/midi");
           endMusic = Manager.createPlayer(getClass().getResourceAsStream("/end.mid"),"audio/midi");
        } catch (Throwable e) {
        }


        menuList = new MenuList(this, this);
        textScreen = new TextScreen(this, "", this);
        textScreen.setCommand(okCommand, 0);
try {
        // Only the record count is needed here. The store is closed again because every record
        // helper below opens its own handle.
        recordStore = RecordStore.openRecordStore("Mr420",true);
    int nRecords = recordStore.getNumRecords();
recordStore.closeRecordStore();
    // if no records, initialize them
    if(nRecords <= 0) {
        writeStringRecord("1",1,true);
        writeStringRecord("0",2,true);
        writeStringRecord("0",3,true);
        writeStringRecord("0",4,true);
        byte[] barray = {0};
        writeRecord(barray,5,true);
    }
        // Any exception up to the catch, such as a record that fails to parse, skips the rest of
        // this block, including showing the splash screen.
        level = Integer.parseInt(readStringRecord(1));

        display = Display.getDisplay(this);
        loadingScreen = new LoadingScreen(this);
        soundOn = (Integer.parseInt(readStringRecord(3))==0);
        Integer.parseInt(readStringRecord(4));
        splashScreen = new SplashScreen(this);
        gameScreen = new BluffGameCanvas(this);
        // The splash screen's own thread later calls showScreen(1) to bring up the menu.
        display.setCurrent(splashScreen);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
} catch(Exception e) {

        }
        
        
    }

    

    /**
     * Plays track 0 (start.mid) or track 1 (end.mid) when sound is on. It first stops both players
     * so only one track sounds, and it leaves a track alone if it is already in STARTED state.
     * Other ids do nothing, and any error from the player is caught and printed.
     */
    public final void playSound(int soundID) {
        System.out.println("in sound");
        try {
            if(soundOn) {
                switch(soundID) {
                    case 0:
                        if(startMusic.getState() != Player.STARTED) {
                            stopMusic();
                            if(startMusic == null) {
                                startMusic = Manager.createPlayer(getClass().getResourceAsStream("/start.mid"),"audio/midi");
                            }
                            if(startMusic != null)
                                startMusic.start();
                            System.out.println("in sound case 0");
                        }
                        break;
                    case 1:
                        if(endMusic.getState() != Player.STARTED) {
                            stopMusic();
                            if(endMusic == null) {
                                endMusic = Manager.createPlayer(getClass().getResourceAsStream("/end.mid"),"audio/midi");
                            }
                            if(endMusic != null)
                                endMusic.start();
                            System.out.println("in sound case 1");
                        }
                        break;

                }
            }
        } catch (Throwable e) {
            System.out.println("Error in sound "+e);
        }
    }

    /**
     * deallocate stops a started player and drops it back to REALIZED, so this silences both
     * tracks before another one starts.
     */
    public final void stopMusic() {
        if(endMusic.getState() != Player.REALIZED)
            endMusic.deallocate();
        if(startMusic.getState() != Player.REALIZED)
            startMusic.deallocate();
    }

    
    /**
     * Called at launch and after each pause. It resumes only when pauseApp has saved a running
     * game: it reads the level from byte 37 of record 5 and goes through the loading screen. At
     * first launch paused is false, so the splash screen the constructor showed stays up.
     */
    protected final void startApp() {

        try {
            if(paused) {
                paused = false;
                resumed = true;
                byte[] barray = readRecord(5);
                level = barray[37];
                showScreen(2);
            }
        } catch(Exception e) {
            System.out.println("in start app"); 
        }
    }

    /**
     * Acts only while the game canvas is current. It keeps the better of the stored score and the
     * current score in record 2, and it overwrites record 5 with the canvas's saved state, which
     * the RESUME item and startApp then find.
     */
    protected final void pauseApp() {
        if(display.getCurrent() == gameScreen) {
            paused = true;
            // the save empties the hands: they end no level while the game still paints
            gameScreen.pausedByUser = true;
            if(BluffGameCanvas.yourScore > Integer.parseInt(readStringRecord(2))) {
                writeStringRecord(String.valueOf(BluffGameCanvas.yourScore),2,false);
            }
            writeRecord(gameScreen.saveState(),5,false);
        }
    }

    /**
     * The warning stays until the user dismisses it, and it replaces whatever screen was current.
     */
    public final void showAlert(String label) {
        alert = new Alert("Message", label, null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void exitApp() {
        notifyDestroyed();
    }

    final void setFullScreen(Canvas c) {
        c.setFullScreenMode(true);
    }

    /**
     * Value 1 shows the main menu. Value 2 reloads the sound setting and starts the loading
     * screen, whose thread opens the game at level. Other values do nothing.
     */
    public final void showScreen(int i) {
        if (i == 1) {
            // with the menu on screen there is no game for startApp to bring back
            paused = false;
            try {
                menuState = 1;
                buildMenu();
                menuList.setCommand(selectCommand, 0);
                display.setCurrent(menuList);
            } catch (Exception e) {
            }
        }
        if (i == 2) {
            // Reread because the settings menu may have changed record 3 since startup.
            soundOn = (Integer.parseInt(readStringRecord(3))==0);
            Integer.parseInt(readStringRecord(4));
            loadingScreen.startAnimation();
            display.setCurrent(loadingScreen);
        }
    }

    /**
     * Empties menuList, then fills it for the current menuState. It also swaps the soft commands
     * so the main menu offers Exit while the sub menus offer Back.
     */
    public final void buildMenu() {
        clearMenu();
        if (menuState == 1) {
            menuList.setTitle("MENU");
            try {
                byte[] barray = readRecord(5);
                // A record 5 longer than one byte is a saved game, so RESUME is listed first;
                // commandAction applies the same test to map indices.
                if(barray.length > 1)
                    menuList.addItem("RESUME", null);
                menuList.addItem("NEW GAME", null);
                menuList.addItem("LEVELS", null);
                menuList.addItem("INFO", null);
                menuList.addItem("SETTINGS", null);
                
            } catch (Exception e) {
            }
            menuList.removeCommand(backCommand);

            menuList.setCommand(exitCommand, 1);
        }

        
        if (menuState == 10) {
            menuList.setTitle("LEVELS");
            for (int i = 1; i <= 5; i++) {
                menuList.addItem("LEVEL "+i, null);
            }
            menuList.removeCommand(exitCommand);
            menuList.setCommand(selectCommand, 0);
            menuList.setCommand(backCommand, 1);
        }
        if (menuState == 2) {
            menuList.setTitle("INFO");
            try {
                menuList.addItem("HIGH SCORE", null);
                menuList.addItem("HELP", null);
                menuList.addItem("DISCLAIMER", null);
                menuList.addItem("ABOUT US", null);
            } catch (Exception e) {
            }
            menuList.removeCommand(exitCommand);
            menuList.removeCommand(selectCommand);
            menuList.setCommand(backCommand, 1);
            menuList.setCommand(selectCommand, 0);
        }
        if (menuState == 3) {

            menuList.setTitle("SETTINGS");
            try {
                menuList.addItem("SOUND", null);
                menuList.addItem("VIBRATION", null);
            } catch (Exception e) {
            }
            menuList.removeCommand(exitCommand);
            menuList.setCommand(backCommand, 1);
        }
        if (menuState == 4) {

            // Both settings show the same ON/OFF pair; index 0 is ON, and that index is the value
            // stored in the setting's record.
            menuList.setTitle((settingType==3?"SOUND":"VIBRATION"));
            try {
                if (settingType==3) {
                    menuList.addItem("ON", null);
                    menuList.addItem("OFF", null);
                }
                if (settingType!=3) {
                    menuList.addItem("ON", null);
                    menuList.addItem("OFF", null);
                }
            } catch (Exception e) {
            }
        }

        if (menuState == 5) {
            menuList.setTitle("HELP");
            try {
                menuList.addItem("HOW TO PLAY", null);
                menuList.addItem("RULES", null);
                menuList.addItem("SCORING", null);
            } catch (Exception e) {
            }
            menuList.removeCommand(exitCommand);
            menuList.setCommand(backCommand, 1);
        }
    }

    /**
     * Removes the first item n times. n is captured before the loop because the count shrinks as
     * items are removed.
     */
    public final void clearMenu() {
        int n = menuList.getItemCount();
        for (int i = 0; i < n; i++) {
            menuList.removeItem(0);
        }
    }

    /**
     * First handles a list selection according to menuState, then the back and ok commands that
     * climb one level, then Exit, then the text screen's Ok.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            int cind = menuList.getSelected();
            System.out.println("index"+cind);
            System.out.println("menu no"+menuState);
            menuList.setSelected(0, false);

            switch (menuState) {

                case 1:
                    byte[] barray = readRecord(5);
                    // without a saved game there is no RESUME entry
                    if(barray.length <= 1)
                        cind++;
                    // Example: with no save the list is NEW GAME, LEVELS, INFO, SETTINGS. Picking
                    // LEVELS gives index 1, which becomes 2, the same case it has when RESUME is
                    // shown.
                    switch (cind) {
                        case 0:
                            if(!busy) {
                                busy = true;
                    resumed = true;
                    // Byte 37 of the saved state holds the level, the same byte startApp reads.
                    level = barray[37];
                                showScreen(2);
                            }
                            break;
                        case 1:
                            if(!busy) {
                            resumed = false;
                            busy = true;
                            // A one-byte record of zero marks that no game is saved, so RESUME
                            // drops out of the menu until the next pause saves one.
                            byte[] rem = new byte[1];
                            writeRecord(rem,5,false);
                            level = 1;
                            showScreen(2);
                            }
                            break;
                            
                        case 2:
                            menuState = 10;
                            buildMenu();
                            break;
                        case 3:
                            menuState = 2;
                            buildMenu();
                            break;
                        case 4:
                            menuState = 3;
                            buildMenu();
                            break;
                        default:
                    }
                    break;
                    
                case 10:
                    // level selected
                    if(!busy) {
                        busy = true;
                        // Example: LEVEL 3 is index 2, so level becomes 3; any saved game is
                        // discarded before loading.
                        display.setCurrent(loadingScreen);
                        level = cind+1;
                        byte[] rem = {0};
                        writeRecord(rem,5,false);
                        showScreen(2);
                    }
                    break;
                case 2:
                    switch (cind) {
                        case 0:
                            // Shows the larger of record 2 and the current game score, because
                            // record 2 is only updated on pause.
                            int highscore = Integer.parseInt(readStringRecord(2));
                            if(gameScreen != null) {
                                highscore = (BluffGameCanvas.yourScore > highscore?BluffGameCanvas.yourScore:highscore);
                            }
                            textScreen.setTitle("HIGH SCORE");
                            textScreen.setText("\n\n\n\n          "+String.valueOf(highscore));
                            display.setCurrent(textScreen);

                            break;
                        case 1:
                            menuState = 5;
                            buildMenu();
                            break;
                        case 2:

                            textScreen.setTitle("DISCLAIMER");
                            textScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");
                            display.setCurrent(textScreen);
                            break;
                        case 3:
                            textScreen.setTitle("ABOUT US");
                            textScreen.setText("Copyright 2007. Example Games Co. Example City.");
                            display.setCurrent(textScreen);
                            break;
                        default:
                    }
                    break;
                case 3:
                    // record 3 holds the sound setting, record 4 the vibration setting
                    settingType = (byte) (3 + cind);
                    menuState = 4;
                    buildMenu();
                    int setid = Integer.parseInt(readStringRecord(settingType));
                    // Preselects the stored choice, 0 for ON and 1 for OFF.
                    menuList.setSelected(setid, true);
                    break;
                case 4:
                    // Stores the chosen index as text; showScreen(2) and the constructor later
                    // turn record 3 into soundOn.
                    writeStringRecord(String.valueOf(cind),settingType,false);
                    menuState = 3;
                    buildMenu();
                    break;

                case 5:
                    if (cind == 0) {

                        textScreen.setTitle("HOW TO PLAY");
                        textScreen.setText("1)This game is based on a very popular  card game- BLUFF (Char sau bees). Player and opponent are given equal number of cards. A move is made by both to fool each other  and get rid of their pile of cards.\n2)To pick the card, use Left/4 or Right/6 keys and then press \"Pick\" button or key 5.\n3)To show, press \"Option\" and then \"Show\".\n4)To announce the card, select by Up/2 or Down/8 keys and then press \"Ok\" button or key 5.\n5)To edit your choice of cards, press \"Back\".\n6)To doubt on the opponent, press \"Option\" and select \"Doubt\".\n7)To see all the cards, press \"Option\" and then \"Show All\".\n8)If you want to say pass, press \"Option\" and select \"Pass\".\nTerms Used:\nYC- Your cards\nMC- Mobile cards\nYS- Your score\nMS- Mobile score");
                        display.setCurrent(textScreen);
                    }
                    if (cind == 1) {

                        textScreen.setTitle("RULES");
                        textScreen.setText("1)The player begins the game and is free to show any card. He cannot pick more than 8 cards at one time.\n2)If it is the turn of, say card \"King\", then only \"King\" cards can be announced  by both the player  and opponent. In case, both the players say \"Pass\", then player with next turn can show any card.\n3)In each turn the player has 3 options- to \"Show\" cards, say \"Pass\" or \"Doubt\" the opponent's cards.\n4)If both the players say \"Pass\", the cards on desk will be removed. Turn will go to the opponent of  the one who said \"Pass\" last.\n5)On \"Doubt\", the loser has to pick the cards on desk and he loses his turn. The winner can now play any cards.\n6)If the opponent says \"Pass\" the player cannot \"Doubt\".\n7)On picking the card, player has 2 options- \"Show\" to present the cards on desk or \"Back\" option to change his choice of cards.");
                        display.setCurrent(textScreen);
                    }
                    if (cind == 2) {
                        textScreen.setTitle("SCORING");
                        textScreen.setText("Game has 5 levels. If you win in level 1, you get 5000 points. If opponent wins in next level, he wins 5000 points. The player, who wins in more levels, ultimately wins the game. If both players win at equal number  of levels, it is a tie. If you lose 3 levels constantly, you lose the game.\nGame gets complicated with increasing levels. One who finishes his cards first is the winner.");
                        display.setCurrent(textScreen);
                    }
                    break;
            }
        }



        // Back and the text screen's Ok climb one level: the ON/OFF page returns to settings, help
        // returns to info, and every other page returns to the main menu.
        if (c == backCommand || c == textScreen.okCommand) {
            if (menuState == 4) {
                menuState = 3;
            } else if (menuState == 5) {
                menuState = 2;
            } else if (menuState == 6) {
                menuState = 5;
            } else if (menuState == 7) {
                menuState = 2;
            } else {
                menuState = 1;
            }
            buildMenu();
            display.setCurrent(menuList);
        }
        if (c == exitCommand) {
            exitApp();
        }
        // The okCommand placed on the text screen's left soft key returns to the current menu page
        // without rebuilding it.
        if (c == okCommand) {
            display.setCurrent(menuList);
        }

    }
    
    /**
     * Opens the store, creating it if needed. When append is true it adds the bytes as a new
     * record; otherwise it replaces record rec_index. It then closes the store. Any error, such as
     * an id that does not exist, is swallowed, so the write simply does not happen.
     */
    final void writeRecord(byte[] bin_data, int rec_index,boolean append) {
        // Open the record store.
        try {
            recordStore = RecordStore.openRecordStore("Mr420",true);
            if(append) {
                recordStore.addRecord(bin_data,0,bin_data.length);
            } else {
                recordStore.setRecord(rec_index,bin_data,0,bin_data.length);
            }
            recordStore.closeRecordStore();

        } catch(Exception ex) {
        }
    }
    
    /**
     * Opens the store without creating it and returns record rec_index. It returns null if the
     * store or the record cannot be read.
     */
    public final byte[] readRecord (int rec_index) {
      byte[] barray = null;
      try {
          recordStore = RecordStore.openRecordStore("Mr420",false);
          // Get record data from the record store and return it
          barray = recordStore.getRecord(rec_index);
          recordStore.closeRecordStore();
      } catch (Exception ex) {
      }
      return barray;
    }
    
    /**
     * writeUTF stores a two-byte length followed by the characters, so "0" becomes three bytes.
     * The result is then added or set exactly as in writeRecord.
     */
    final void writeStringRecord(String str,int index,boolean append) {
        try {
                byte[] rec;
                ByteArrayOutputStream bs = new
                ByteArrayOutputStream();
                DataOutputStream output = new
                DataOutputStream(bs);
                output.writeUTF(str);
                output.flush();
                rec = bs.toByteArray();
                recordStore =  
                RecordStore.openRecordStore("Mr420",true); 
                if(append) {
                    recordStore.addRecord(rec, 0, rec.length);
                } else {
                    recordStore.setRecord(index, rec, 0, rec.length);
                }
                output.flush();
                output.close();
                bs.close();
                recordStore.closeRecordStore();
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Decodes a record written by writeStringRecord. Any failure returns the initial empty string,
     * which the Integer.parseInt calls in this class reject with NumberFormatException.
     */
    final String readStringRecord(int index) {
                String str = "";
                try {
                recordStore = RecordStore.openRecordStore("Mr420",false);
                byte[] rec = recordStore.getRecord(index);
                ByteArrayInputStream bs = new
                ByteArrayInputStream(rec); 
                DataInputStream input = new
                DataInputStream(bs);
                str = input.readUTF();
                input.close();
                bs.close();
                recordStore.closeRecordStore();
                }
                catch(Exception e){
                }   
            return str;            
    }

    /**
     * Animated loading canvas driven by two threads on this one Runnable. thread repaints every
     * 100 ms until loading is done. thread1 waits four seconds, restores the game canvas for the
     * level and shows it. Both then block on this object's monitor until startAnimation notifies
     * them for the next load.
     */
    public final class LoadingScreen extends Canvas implements Runnable {

        int width,  height,  margin,  ps,  pe;
        boolean loaded,  up;
        MainClass owner;
        Thread thread;
        Thread thread1;
        public String string;
        char chararray[];
        StringBuffer buffer;
        /**
         * Index of the next character of string to reveal.
         */
        byte count;

        public LoadingScreen(MainClass obj) {
            // The size is fixed at 240 by 320 rather than read from the canvas.
            width = 240;
            height = 320;
            loaded = false;
            up = true;
            string = " L o a d i n g . . .";

            chararray = string.toCharArray();
            buffer = new StringBuffer();
            count = 0;
            owner = obj;
            if (width >= 100) {
                margin = 20;
            } else {
                margin = 10;
            }
            // Example: a width of 240 gives a margin of 20 + 0, so pe = (240 - 20) / 10 - 2 = 20,
            // the upper bound of the ps counter.
            margin = margin + width % 10;
            pe = (width - margin) / 10 - 2;
        }

        public final void paint(Graphics g) {
            int graphHt = height / 2;
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 0, 0);
            // Each repaint reveals one more character. After the last one the buffer starts empty
            // again, so the text types itself out in a loop.
            buffer.append(chararray[count]);
            g.drawString(String.valueOf(buffer), 15, graphHt - 10, Graphics.TOP | Graphics.LEFT);
            count++;
            if(count == chararray.length) {
                count = 0;
                buffer = new StringBuffer();
            }
            g.setColor(255, 255, 255);
            // ps bounces between 0 and pe by one step per paint, and up holds the direction.
            if (ps == pe) {
                up = false;
            } else if (ps == 0) {
                up = true;
            }
            ps = (up) ? ps + 1 : ps - 1;
        }

        /**
         * Both threads enter here and branch on which field refers to them. The method is
         * synchronized so that wait releases the monitor, which startAnimation needs in order to
         * notify.
         */
        public final synchronized void run() {
            Thread thr = Thread.currentThread();
            if (thr == thread) {
                // animation thread
                while (thr == thread) {
                    try {
                        if (!loaded) {
                            // Until loading ends, the timeout paces the repaints; after that the
                            // thread stays parked until the next startAnimation.
                            wait(100);
                        } else {
                            wait();
                        }
                    } catch (InterruptedException ex) {
                    }
                    repaint();
                }
            } else if (thread1 == thr) {
                // after the delay, switches to the game screen
                while (thread1 == thr) {
                    try {
                        if (!loaded) {
                            // The four seconds are the minimum time the loading screen stays up.
                            // Using wait rather than sleep releases the monitor during the delay.
                            wait(4000);
                            gameScreen.restoreState(level);
                            display.setCurrent(gameScreen);
                            loaded = true;
                            // Clearing busy lets the menu actions start a load again.
                            busy = false;
                            ps = 0;
                            // Parks until the next startAnimation. Its notifyAll wakes this thread
                            // with loaded false again, so the loop repeats the load.
                            wait();
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

        public final void showNotify() {
            owner.setFullScreen(this);
        }

        /**
         * The first call creates both threads; later calls wake the parked ones. Resetting loaded
         * after notifyAll still works because the woken threads cannot return from wait until this
         * synchronized method exits.
         */
        public final synchronized void startAnimation() {
            if (thread == null) {
                thread = new Thread(this);
                thread.setPriority(Thread.NORM_PRIORITY + 2);
                thread.start();
                thread1 = new Thread(this);
                thread1.start();
            } else {
                notifyAll();
            }
            loaded = false;
            ps = 0;

        }
    }
}
