import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * The player's graph. Views 0 to maxParamNumber-1 are the parameters the movie saved against
 * time, the next four the concentration across X and Y of the frame shown (then averaged over the
 * frames played), and the last one "No Gráfico", which shows the time only.
 * WorkWithFile writes the parameters of each frame it reads into the data ring of
 * PlayerParameters; the graph keeps which frames the ring holds, a run of consecutive frames that
 * grows and moves as the movie plays forward or backward.
 */
class PlayerGraph extends JPanel {

   // Slots of the data ring, as PlayerParameters.allocData makes it.
   static final int RING = 195;

   MovieViewer theApplet;
   PlayerParameters param;
   int graphNumber;
   Image offImage;
   Graphics offGraphics;
   int x0, y0;

   // The ring holds pointCount frames from firstFrame on. lastFrame, the frame read last, lies in
   // slot lastSlot, and the other frames in the slots beside it.
   int firstFrame, pointCount, lastFrame, lastSlot;

   //Coordenadas de caja <-> mundo
   double  max, min;
   double  scale;
   int     grScale;
   boolean equalCoord;  //whether max = min
   boolean newScale;    //whether the limits must be found again

   //Concentración: partículas G (yA) y B (yB) en 10 bins, y observaciones sumadas
   int  yA[], yB[];
   long countX, countY;

   MyListener myListener;
   boolean mouseListenerEnabled;
   String coords;  //coordenadas del ratón mostradas mientras se presiona
   int coordsX, coordsY;


   private class MyListener implements MouseListener, MouseMotionListener {

      public void mousePressed(MouseEvent e) {
         int x = e.getX();
         int y = e.getY();

         // Only presses inside the plot area, right of the y axis and above the x axis, show
         // the time and the value under the mouse.
         if (x < x0 || y > y0)
            return;
         float time = (float)((firstFrame + x - x0)*param.deltaT*param.step);
         float value = equalCoord ? (float)max : (float)(min + (y0 - y)/scale);

         // Text near the top edge is pushed down and right, and x is clamped, so it stays
         // inside the panel.
         if (y < 22) {
            y += 22;
            x += 20;
         }
         if (x > 160)
            x = 160;
         coords = "(" + round(time) + ", " + round(value) + ")";
         coordsX = x;
         coordsY = y - 2;
         repaint();
      }//mousePressed

      void erase() {
         if (coords == null)
            return;
         coords = null;
         repaint();
      }//erase

      public void mouseReleased(MouseEvent e) {
         erase();
      }//mouseReleased

      public void mouseDragged(MouseEvent e) {
         erase();
      }//mouseDragged

      public void mouseClicked(MouseEvent e) {}
      public void mouseMoved(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}

   }//MyListener


   PlayerGraph(MovieViewer theApplet, PlayerParameters param) {
      this.theApplet = theApplet;
      this.param = param;
      myListener = new MyListener();
      mouseListenerEnabled = false;
      yA = new int[10];
      yB = new int[10];
      x0 = 40;
      y0 = 200;
      pointCount = 0;
      newScale = true;
   }//PlayerGraph


   /**
    * The offscreen image is the 250x220 panel. Every view draws into it, and paintComponent copies
    * it to the screen; the snapshot gallery copies it too.
    */
   void makeOffscreen() {
      offImage = MovieViewer.createXImage(250, 220);
      offGraphics = offImage.getGraphics();
      offGraphics.clipRect(0, 0, 250, 220);
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0, 0, 250, 220);
      offGraphics.setFont( new Font("SansSerif", Font.PLAIN, 11) );
   }//makeOffscreen


   static float round(double v) {
      return Math.round(v*1000)/1000.0f;
   }//round


   boolean isConcentration() {
      return graphNumber >= param.maxParamNumber && graphNumber < param.maxParamNumber + 4;
   }//isConcentration


   boolean isAvgConcentration() {
      return graphNumber >= param.maxParamNumber + 2 && graphNumber < param.maxParamNumber + 4;
   }//isAvgConcentration


   /**
    * Empties the graph. The frames the ring held are forgotten; with all, the concentration
    * observations too.
    */
   synchronized void clear(boolean all) {
      pointCount = 0;
      newScale = true;
      if (all)
         resetConcentration();
      clearImage();
   }//clear


   /**
    * Clears the panel for a movie played again from its start: the graph starts again from the
    * frame shown.
    */
   synchronized void clearGraph() {
      if (pointCount > 0) {
         firstFrame = lastFrame;
         pointCount = 1;
      }
      newScale = true;
      clearImage();
   }//clearGraph


   void clearImage() {
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0, 0, 250, 220);
      repaint();
   }//clearImage


   /**
    * Restarts the averaged concentration: the frames of the new direction are counted afresh, as
    * MovieViewer restarts the average panel.
    */
   void setChangeDir(boolean reverse) {
      resetConcentration();
   }//setChangeDir


   synchronized void resetConcentration() {
      countX = 0;
      countY = 0;
      for (int i = 0; i < 10; i++) {
         yA[i] = 0;
         yB[i] = 0;
      }
   }//resetConcentration


   /**
    * Shows view num. A concentration view starts its count from the frame shown.
    */
   synchronized void setGraphNumber(int num) {
      graphNumber = num;
      newScale = true;
      if (isConcentration()) {
         resetConcentration();
         if (pointCount > 0)
            countConcentration();
      }
      drawGraph();
      disableMouseListener();
      enableMouseListener();
   }//setGraphNumber


   /**
    * Takes in the frame just read. WorkWithFile writes its parameters into slot stepCount and then
    * steps the ring in the direction of play, so the frame lies one slot behind stepCount.
    */
   void takeFrame(boolean reverse) {
      int frame = param.frameNumber;
      lastSlot = (reverse ? param.stepCount + 1 : param.stepCount - 1 + RING) % RING;
      lastFrame = frame;
      if (pointCount > 0 && frame >= firstFrame && frame < firstFrame + pointCount)
         return;  //ya está, leído de nuevo tras un cambio de dirección
      if (pointCount > 0 && frame == firstFrame + pointCount) {
         // The next frame forward. In a full ring it took the slot of the first frame.
         if (pointCount < RING) pointCount++;
         else                   firstFrame++;
      }
      else if (pointCount > 0 && frame == firstFrame - 1) {
         // The frame before, read backward. In a full ring it took the slot of the last frame.
         firstFrame = frame;
         if (pointCount < RING) pointCount++;
      }
      else {
         // After a jump the run starts again with this frame.
         firstFrame = frame;
         pointCount = 1;
      }
   }//takeFrame


   int slotOf(int frame) {
      return ((lastSlot + frame - lastFrame) % RING + RING) % RING;
   }//slotOf


   /**
    * Called for the frames between the full redraws of graphUpdate. A concentration or the time
    * follows every frame; a time series only takes the frame in.
    */
   synchronized void updateCoords(boolean reverse) {
      takeFrame(reverse);
      if (isConcentration())
         countConcentration();
      if (graphNumber >= param.maxParamNumber)
         drawGraph();
   }//updateCoords


   /**
    * Redraws the whole view. With redraw a frame has just been read, in the direction reverse
    * tells, and is taken in first. When playback has stopped by itself, at the end of the movie or
    * at a comment, the graph takes clicks as when paused.
    */
   synchronized void graphUpdate(boolean redraw, boolean reverse) {
      if (redraw) {
         takeFrame(reverse);
         if (isConcentration())
            countConcentration();
      }
      drawGraph();
      enableMouseListener();
   }//graphUpdate


   void drawGraph() {
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0, 0, 250, 220);
      // Before the first frame the panel stays white.
      if (pointCount > 0) {
         if (graphNumber < param.maxParamNumber)
            drawTimeSeries();
         else if (isConcentration())
            drawConcentration();
         else
            drawTime();
      }
      repaint();
   }//drawGraph


   /**
    * Rows of param.data a time series view draws, the main curve first. The kinetic energy view
    * draws the combined row setEngData fills with the G and B rows; the energy view the kinetic,
    * potential and total energy, as SMD's "Energía vs. Tiempo".
    */
   int[] seriesRows() {
      int n = param.maxParamNumber;
      if (graphNumber == param.kinEIndex)
         return new int[] {n, param.kinEIndex, param.kinEIndex + 1};
      if (graphNumber == param.engIndex)
         return new int[] {(param.kinEIndex != -1) ? n : 0, graphNumber, n + 1};
      return new int[] {graphNumber};
   }//seriesRows


   Color seriesColor(int k) {
      if (graphNumber == param.kinEIndex)
         return (k == 0) ? Color.black : (k == 1) ? Color.green : Color.blue;
      if (graphNumber == param.engIndex)
         return (k == 0) ? Color.red : (k == 1) ? Color.blue : Color.black;
      return Color.black;
   }//seriesColor


   /**
    * A G or B kinetic energy of 0 means no particle of that type; it is left out of the limits
    * and not drawn.
    */
   boolean skipped(int k, double v) {
      return graphNumber == param.kinEIndex && k > 0 && v == 0.0;
   }//skipped


   /**
    * Finds the value axis limits for the frames held: rounded to half a decade of the range,
    * which grScale gives. The old limits stay while the data fill more than half of them, so the
    * axis does not jitter.
    */
   void findScale(int[] rows) {
      double hi = 0.0, lo = 0.0;
      boolean found = false;
      for (int k = 0; k < rows.length; k++)
         for (int p = 0; p < pointCount; p++) {
            double v = param.data[rows[k]][slotOf(firstFrame + p)];
            if (skipped(k, v))
               continue;
            if (!found || v > hi) hi = v;
            if (!found || v < lo) lo = v;
            found = true;
         }
      if (hi == lo) {
         equalCoord = true;
         max = min = hi;
         newScale = true;
         return;
      }
      if (!newScale && lo >= min && hi <= max && (hi - lo) > (max - min)/2)
         return;
      equalCoord = false;
      newScale = false;
      grScale = (int)Math.floor(Math.log10(hi - lo));
      double step = 0.5*Math.pow(10.0, grScale);
      min = Math.floor(lo/step)*step;
      max = Math.ceil(hi/step)*step;
      scale = 200/(max - min);
   }//findScale


   void labelGraphAxis() {
      offGraphics.setColor(Color.black);
      offGraphics.drawString("Tiempo", 210, y0+12);
      if (graphNumber == param.kinEIndex)
         offGraphics.drawString("CinE.", 5, 11);
      else if (graphNumber == param.engIndex) {
         offGraphics.setColor(Color.red);
         offGraphics.drawString("kE", 1, 11);
         offGraphics.setColor(Color.blue);
         offGraphics.drawString("pE", 14, 11);
         offGraphics.setColor(Color.black);
         offGraphics.drawString("tE", 28, 11);
      }
   }//labelGraphAxis


   /**
    * Draws the frames held from the first, one pixel per frame from x0, with the time axis below.
    * Its ticks are 50 frames apart and move with the frames.
    */
   void drawTimeSeries() {
      int[] rows = seriesRows();
      findScale(rows);

      offGraphics.setColor(Color.gray);
      offGraphics.drawLine(x0, y0-200, x0, y0);
      offGraphics.drawLine(x0, y0, x0+200, y0);
      // While the frame shown is not the last one held, as when playing backward, a line marks it.
      if (lastFrame != firstFrame + pointCount - 1)
         offGraphics.drawLine(x0 + lastFrame - firstFrame, y0-200, x0 + lastFrame - firstFrame, y0);
      offGraphics.setColor(Color.black);

      double dt = param.deltaT*param.step;  //tiempo entre cuadros
      for (int frame = (firstFrame + 49)/50*50; frame < firstFrame + 200; frame += 50) {
         int x = x0 + frame - firstFrame;
         offGraphics.drawLine(x, y0, x, y0+2);
         // The last tick is left unlabelled so that its time does not run into "Tiempo".
         if (x < x0+170)
            offGraphics.drawString(Float.toString(round(frame*dt)), x-5, y0+15);
      }
      labelGraphAxis();

      if (equalCoord) {
         // A flat series is shown as its value at mid-height.
         offGraphics.drawString(Float.toString(round(max)), 0, 100);
         offGraphics.drawLine(x0-2, 100, x0, 100);
      }
      else {
         double coef = Math.pow(10.0, grScale);
         double step = 0.5*coef;  //valor entre líneas horizontales
         double subDy = step*scale/5.0;
         // Lines closer than 15 px get a label every other line, so the labels do not overlap.
         int labelEvery = (step*scale < 15.0) ? 2 : 1;
         for (int i = 0; min + i*step <= max + step/2; i++) {
            int y1 = y0 - (int)(i*step*scale + 0.5);
            if (i != 0) {
               offGraphics.drawLine(x0, y1, x0-4, y1);  //líneas horizontales
               offGraphics.setColor(Color.lightGray);   //grid
               offGraphics.drawLine(x0, y1, x0+200, y1);
               offGraphics.setColor(Color.black);
            }
            // Labels near the top are skipped so they do not overlap the x10^n exponent.
            if (i%labelEvery == 0 && (y1 > 42 || (grScale == 0 && y1 > 24)))
               offGraphics.drawString(Float.toString(Math.round((min + i*step)/coef*100)/100.0f), 5, y1);
            // Four small ticks above each line when they are at least 2 px apart.
            if (subDy >= 2.0 && y1 > y0-200)
               for (int h = 1; h < 5; h++)
                  offGraphics.drawLine(x0, y1 - (int)(subDy*h + 0.5), x0-2, y1 - (int)(subDy*h + 0.5));
         }
         if (grScale != 0) {
            offGraphics.drawString("x", 2, 28);
            offGraphics.drawString("10", 8, 29);
            offGraphics.drawString(Integer.toString(grScale), 20, 24);
         }
      }

      for (int k = 0; k < rows.length; k++) {
         offGraphics.setColor(seriesColor(k));
         int yOld = -1;
         for (int p = 0; p < pointCount; p++) {
            double v = param.data[rows[k]][slotOf(firstFrame + p)];
            if (skipped(k, v)) {
               yOld = -1;
               continue;
            }
            int y = equalCoord ? 100 : y0 - (int)((v - min)*scale);
            if (yOld < 0)
               offGraphics.drawLine(x0+p, y, x0+p, y);
            else
               offGraphics.drawLine(x0+p-1, yOld, x0+p, y);
            yOld = y;
         }
      }
   }//drawTimeSeries


   /**
    * Counts the G and B particles of the frame shown in 10 bins across the box width (X views) or
    * the frame height (Y views), by the centre of each particle. The averaged views add every
    * frame to the observations; the others count the frame shown only.
    */
   void countConcentration() {
      if (!isAvgConcentration())
         resetConcentration();
      boolean alongX = (graphNumber - param.maxParamNumber)%2 == 0;
      double bin = (alongX ? param.width : param.hight)/10.0;
      for (int i = 0; i < param.nAtom; i++) {
         int column = (int)(((alongX ? param.x[i] : param.y[i]) + param.sigma/2)/bin);
         // A particle on the far edge would land in bin 10, so it is put in the last bin.
         if (column >= 10) column = 9;
         if (column < 0)   column = 0;
         if (param.type[i] == 0) {
            yA[column]++;
            countX++;
         }
         else {
            yB[column]++;
            countY++;
         }
      }
   }//countConcentration


   /**
    * Draws green (G) and blue (B) bars per bin: counts, or in the averaged views percentages of
    * all observations. X views stand the bars on the x axis; Y views lay them from the y axis with
    * the top of the frame at the top.
    */
   void drawConcentration() {
      boolean avg = isAvgConcentration();
      boolean alongX = (graphNumber - param.maxParamNumber)%2 == 0;
      double g[] = new double[10], b[] = new double[10];
      double maxVal = 0.0;
      for (int i = 0; i < 10; i++) {
         g[i] = avg ? (countX != 0 ? 100.0*yA[i]/countX : 0.0) : yA[i];
         b[i] = avg ? (countY != 0 ? 100.0*yB[i]/countY : 0.0) : yB[i];
         maxVal = Math.max(maxVal, Math.max(g[i], b[i]));
      }

      //escala y separación de las líneas de altura según el valor máximo
      double coef;
      int heightValue;
      if      (maxVal > 100) { coef = y0/200.0; heightValue = 50; }
      else if (maxVal > 50)  { coef = y0/100.0; heightValue = 10; }
      else if (maxVal > 20)  { coef = y0/50.0;  heightValue = 10; }
      else if (maxVal > 10)  { coef = y0/20.0;  heightValue = 5; }
      else                   { coef = y0/10.0;  heightValue = 1; }

      for (int i = 0; i < 10; i++) {
         int pos = alongX ? x0 + i*20 : y0 - (10 - i)*20;  //bin i: de izquierda a derecha, de arriba abajo
         int hG = (int)(g[i]*coef), hB = (int)(b[i]*coef);
         offGraphics.setColor(Color.green);
         if (alongX) offGraphics.fillRect(pos, y0 - hG, 10, hG);
         else        offGraphics.fillRect(x0, pos, hG, 10);
         offGraphics.setColor(Color.blue);
         if (alongX) offGraphics.fillRect(pos + 10, y0 - hB, 10, hB);
         else        offGraphics.fillRect(x0, pos + 10, hB, 10);
         if (i != 0) {  //marcas del eje de los bins, en % del total
            offGraphics.setColor(Color.black);
            if (alongX) {
               offGraphics.drawLine(pos, y0, pos, y0+2);
               offGraphics.drawString(Integer.toString(i*10), pos-5, y0+15);
            }
            else {
               offGraphics.drawLine(x0, y0 - i*20, x0-2, y0 - i*20);
               offGraphics.drawString(Integer.toString(i*10), x0-15, y0 - i*20 + 5);
            }
         }
      }

      // Value lines with a grid, up to the height (X) or 185 px (Y) the bars may take.
      for (int v = heightValue; v*coef < (alongX ? y0 : 185); v += heightValue) {
         int d = (int)(v*coef);
         offGraphics.setColor(Color.lightGray);
         if (alongX) offGraphics.drawLine(x0, y0 - d, x0+200, y0 - d);
         else        offGraphics.drawLine(x0 + d, y0, x0 + d, y0-200);
         offGraphics.setColor(Color.black);
         if (alongX) {
            offGraphics.drawLine(x0, y0 - d, x0-2, y0 - d);
            offGraphics.drawString(Integer.toString(v), 5, y0 - d);
         }
         else {
            offGraphics.drawLine(x0 + d, y0, x0 + d, y0+2);
            offGraphics.drawString(Integer.toString(v), x0 + d, y0+15);
         }
      }

      offGraphics.setColor(Color.black);
      String unit = avg ? "%" : "N";
      if (alongX) {
         offGraphics.drawString(unit, 5, 10);
         offGraphics.drawString("X%", x0+200-7, y0+15);
      }
      else {
         offGraphics.drawString(unit, x0+200-5, y0+15);
         offGraphics.drawString("Y%", 5, 10);
      }
      if (avg) {
         offGraphics.drawString("#obs. para G = " + Long.toString(countX), 130, 12);
         offGraphics.drawString("#obs. para B = " + Long.toString(countY), 130, 25);
      }
      offGraphics.drawString("0", x0-2, y0+15);
      offGraphics.drawLine(x0, y0, x0+200, y0);  //Ejes x,y
      offGraphics.drawLine(x0, y0, x0, 0);
   }//drawConcentration


   /**
    * "No Gráfico": the time of the frame shown only.
    */
   void drawTime() {
      offGraphics.setColor(Color.black);
      offGraphics.drawString("Tiempo: " + Float.toString(round(lastFrame*param.deltaT*param.step)), 100, 20);
   }//drawTime


   public void paintComponent(Graphics g) {
      if (offImage != null)
         g.drawImage(offImage, 0, 0, 250, 220, this);
      if (coords != null) {
         g.setColor(Color.black);
         g.drawString(coords, coordsX, coordsY);
      }
   }//paintComponent


   synchronized void enableMouseListener() {
      // Coordinates are read only while paused, off a time series holding frames.
      if (theApplet.running || pointCount == 0 || graphNumber >= param.maxParamNumber)
         return;
      // The guard stops the same listener from being registered twice.
      if (mouseListenerEnabled)
         return;
      addMouseListener(myListener);
      addMouseMotionListener(myListener);
      mouseListenerEnabled = true;
   }//enableMouseListener


   synchronized void disableMouseListener() {
      if (!mouseListenerEnabled)
         return;
      removeMouseListener(myListener);
      removeMouseMotionListener(myListener);
      mouseListenerEnabled = false;
      coords = null;
   }//disableMouseListener

}//PlayerGraph
