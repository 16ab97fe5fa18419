import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends Canvas implements Runnable {

    private MainClass    owner;
    private Image img  = null,
                  img1 = null;
    Thread th = null;
    int count;

    public SplashScreen(MainClass obj) {
        owner = obj;
        try {
            img = Image.createImage("/newimages/4.png");
            img1 = Image.createImage("/logo.png");
        } catch( IOException e1) {
        } catch( Exception e ) {
        }
    }

    public final void showNotify() {
        owner.setFullScreen( this );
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
        g.drawImage( img,0,0,Graphics.TOP|Graphics.LEFT );
        } else {
            g.drawImage( img1,(240-img1.getWidth())/2,160,Graphics.TOP|Graphics.LEFT );
        }
    }
}
