/*
 * Full-screen splash shown at startup. The first showNotify starts the start music and a thread
 * that increments count every 100 ms and repaints. paint shows the centred logo for the first 20
 * ticks and the splash image after that. After 40 ticks, about four seconds, the thread asks the
 * owner for the main menu and clears th, which ends its loop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends Canvas implements Runnable {

    private MainClass    owner;
    private Image splashImage = null,
                  logoImage = null;
    Thread th = null;
    int count;

    public SplashScreen(MainClass obj) {
        owner = obj;
        try {
            splashImage = Image.createImage("/newimages/4.png");
            logoImage = Image.createImage("/logo.png");
        } catch( IOException e1) {
        } catch( Exception e ) {
        }
    }

    public final void showNotify() {
        owner.setFullScreen( this );
        // th guards against starting a second thread and replaying the music while the first
        // thread runs.
        if( th==null ) {
            owner.playSound(0);
            th = new Thread( this );
            th.start();
        }
    }

    public final void run() {
         Thread tr = Thread.currentThread();
         while( tr==th ) {
           count++;
           if(count > 40) {
               System.gc();
               owner.showScreen( 1 );
               th = null;
           }
           try { Thread.sleep( 100 );
         } catch( InterruptedException ex ) {}
          repaint();
         }
    }

    public final void paint( Graphics g ) {
        g.setColor( 0,0,0 );
        g.fillRect( 0,0,240,320 );
        if(count > 20) {
        g.drawImage( splashImage,0,0,Graphics.TOP|Graphics.LEFT );
        } else {
            g.drawImage( logoImage,(240-logoImage.getWidth())/2,160,Graphics.TOP|Graphics.LEFT );
        }
    }
}
