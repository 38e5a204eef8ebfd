/*
 * Shows an undecorated window centred on screen, with a cover image above a 12-pixel status strip,
 * and paints it as soon as it is built. setState writes a status line into the strip and sets
 * justText so the next paint skips the image. dispose only starts a one-second single-shot Swing
 * timer that then calls kill.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JWindow;
import javax.swing.Timer;

//=======================================================
//  ISplashScreen : Initial application image
//=======================================================

public final class ISplashScreen extends JWindow {
   Image splash;
   String state;
   private static final Font stateFont = new Font("SansSerif", Font.PLAIN, 10);
   private int w,h;
   
   boolean justText = false;

   public ISplashScreen() {
      splash = new ImageIcon("SMDPlayerClasses/images/cover.gif").getImage();
      w = splash.getWidth(this);
      h = splash.getHeight(this);
      // The extra 12 pixels below the image hold the status text.
      setSize(w, h + 12);
      state = " ";

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle splashDim = getBounds();

      setLocation((screenSize.width - splashDim.width)/2,
            (screenSize.height - splashDim.height)/2);
      setVisible(true);
      paint(this.getGraphics());
   }
  
   public void dispose() {
      Timer t = new Timer(1000,new ActionListener() {
           public void actionPerformed(ActionEvent e ) {
              kill();
           }
         }
      );
      // Without this the timer would keep firing kill every second.
      t.setRepeats(false);
      t.start();
   }

   public void kill() {
      // Calls the superclass directly, because the overridden dispose only schedules this call.
      super.dispose();
   }

   public void update(Graphics g) {
      paint(g);
   }

   public void paint(Graphics g) {
      if (!justText)
         g.drawImage(splash, 0, 0, this);
      // Reset here so later repaints redraw the image again.
      justText = false;
      g.setFont(stateFont);
      g.fillRect(0, h-1, w, 13);
      g.setColor(Color.gray);
      g.drawString(state, 2, h+8);
   }

   public void setState(String s) {
      state = "Initializing: " + s + "...";
      justText = true;
      Graphics g = this.getGraphics();
      paint(g);
      g.dispose();
   }
   
   public String toString() {
      return "ISplashScreen\n";
   }
}
