import java.awt.Color;
import javax.swing.JFrame;

//=======================================================
//  KinESpecter : allows the kinematic energy visualization
//=======================================================
class KinESpecter extends SpecterWindow {
   float maxKinE;
   float temp;
   boolean kinE2;
   int x0, y0;
   DialogPanel p;

   // kinE CTOR
   KinESpecter(JFrame xgraplet, String title, float T, boolean kE2, boolean rel) {
      super(xgraplet, title);  // let superclass do basic init
      temp = T;
      // The top of the spectrum is four temperatures, e.g. T=2 gives 8.
      maxKinE = 4*temp;

      kinE2 = kE2;

      x0 = 25; // offset left
      y0 = 25; // offset top

      // create the drawing panel
      p = new DialogPanel();
      p.setBounds(0, 0, 200, 125);
      getContentPane().add(p);

      // set original interior
      setBounds(0, 30, 200, 125);

      // call Show in base class - handles some grunt work
      Show(xgraplet.getLocationOnScreen(), rel);

      // create the offscreen buffer, then draw the spectrum
      p.makeOffscreen(200, 125);
      updateSpecter();
   }
   //---------------

   // draws the spectrum into the panel's offscreen buffer
   void updateSpecter() {

      // x0 & y0 are used as offsets for these drawing methods
      float zh = 0;
      // Hue rises 1/150 per column and is clamped at 0.8. That cap is reached near column 120, so
      // the last columns share one colour.
      float dzh = 1/150f;
      int i, x1;

      p.offGraphics.setColor(Color.black);
      p.offGraphics.drawString("Espectro de Energía Cinética: ", x0, 20);

      // color spectrum bar
      for (i = 0; i < 150; i++) {
         if (zh > 0.8) zh = 0.8f;
         Color c = Color.getHSBColor(zh, 1.0f, 1.0f);
         p.offGraphics.setColor(c);
         p.offGraphics.fillRect(x0 + i, y0, 1, 20);
         zh += dzh;
      }
      // After the loop i is 150, so this 10-pixel block extends the bar to 160 pixels in the final
      // colour.
      p.offGraphics.fillRect(x0 + i, y0, 10, 20);
      p.offGraphics.setColor(Color.black);

      // ticks labelled in multiples of T
      if (kinE2) {
         // Four intervals of 37 px span 148 px of the bar, giving ticks at 0, T, 2T, 3T and 4T,
         // matching maxKinE.
         float xIntr = 37f;
         int y1 = y0 + 20, xPos;
         for (int j = 0; j < 5; j++) {
            x1 = x0 + (int) (j * xIntr);
            p.offGraphics.drawLine(x1, y1, x1, y1 + 2);
            if (j < 2) {
               if (j == 0) {
                  p.offGraphics.drawString("0", x1 - 2, y1 + 15);
               } else {
                  p.offGraphics.drawString("T", x1 - 2, y1 + 15);
               }
            } else {
               // Two-character labels shift 5 px left instead of 2 to stay centred on the tick.
               xPos = x1 - 5;
               p.offGraphics.drawString(Integer.toString(j) + "T", xPos, y1 + 15);
            }
         }

         // One blank line between E_kin spect and # ticks...
         p.offGraphics.drawString("En Donde T = " + Float.toString(temp), x0, y0 + 70);

      } else {
         // Major ticks fall every 50 px, labelled 0, 5, 10, 15. Minor ticks fall every 10 px, four
         // between majors.
         float xInt1 = 50f;
         float xInt2 = xInt1 / 5;
         int j1, x2, xPos;
         int y1 = y0 + 20;
         for (int j = 0; j < 4; j++) {
            x1 = x0 + (int) (j * xInt1);
            p.offGraphics.drawLine(x1, y1, x1, y1 + 2);

            if (j * 5 < 10) {
               xPos = x1 - 2;
               p.offGraphics.drawString(Integer.toString(j * 5), xPos, y1 + 15);
            } else {
               xPos = x1 - 5;
               p.offGraphics.drawString(Integer.toString(j * 5), xPos, y1 + 15);
            }

            // Stops after the last major tick so no minor ticks are drawn past it.
            if (j == 3) break;

            x2 = (int) (x1 + xInt2);
            for (j1 = 0; j1 < 4; j1++) {
               p.offGraphics.drawLine(x2, y1, x2, y1 + 1);
               x2 = (int) (x2 + xInt2);
            }
         }
      }

      p.repaint();
   }

   void updateTemp(float TT) {
      // Redraws only when the value changes.
      if (temp == TT) return;
      temp = TT;

      p.offGraphics.setColor(Color.white);
      // Clears the band y0+50 to y0+80, which holds the "T =" line at baseline y0+70.
      p.offGraphics.fillRect(0, y0 + 50, 200, 30);
      p.offGraphics.setColor(Color.black);
      p.offGraphics.drawString("En Donde T = " + Float.toString(temp), x0, y0 + 70);

      p.repaint(); // repaint (p)anel
   }

   boolean isHide() {
      return !isVisible();
   }
}
//=======================================================
