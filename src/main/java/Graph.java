/*
 * Draws the simulation's live plots into a 250 by 220 offscreen image, which paintComponent copies
 * onto the panel. Depending on graphNumber it plots one of several views: a 200-sample time series
 * (views 0 to 4) read from a GraphDataManager ring buffer, a ten-column concentration histogram (5
 * and 6), a speed distribution (7 to 9), or only the elapsed time (10). When the control panel's
 * colorPart exceeds 4 and brMotionNumber is not negative, it shows displacement histograms (0 to
 * 3) or a squared-displacement curve (4) instead. updateCoords is the per-step entry that sends
 * each new sample to the right drawer, and graphUpdate redraws the whole current view. Both share
 * the axis state max, min, scale and grScale, and makeOffscreen must run first because every
 * drawer writes to offGraphics.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * The update path and the redraw path both read and write the data managers, the axis bounds and
 * the pixel arrays. Several of these methods are synchronized on this panel.
 */
class Graph extends JPanel {

   LJ theApplet;
   /**
    * Only dataCurr is read when plotting, and setCurrData points it at dataAvg or data. The two
    * managers are built with step arguments 1 and hiddenSteps, and each has its own time axis
    * advanced by updateGraphTime or updateGraphTimeAvg.
    */
   GraphDataManager dataCurr, data, dataAvg;
   /**
    * graphNumber picks the view: 0 to 4 time series, 5 and 6 concentration, 7 to 9 speed
    * distributions, 10 time only. brMotionNumber starts at -1, meaning no Brownian view.
    * graphNumberOld lets updateCoords notice a view switch.
    */
   int graphNumber, brMotionNumber, graphNumberOld;
   /**
    * changeGraph makes the next redraw rescan all samples for new bounds. avgConc makes the
    * concentration histograms add counts across calls instead of recounting.
    */
   boolean changeGraph, avgConc;
   boolean equalCoord;  //whether max = min
   /**
    * Stays null until makeOffscreen runs; until then paintComponent draws nothing.
    */
   Image offImage;
   Graphics offGraphics;
   /**
    * Pixel origin of every plot, set to 40 and 200 in the constructor; plots extend 200 pixels
    * right and 200 pixels up from it.
    */
   int x0, y0;

   //Coordenadas de caja <-> mundo
   int maxN, minN;
   /**
    * Rounded y-axis bounds in data units for the time-series views.
    */
   double  max, min;
   /**
    * Pixels per data unit, 200 / (max - min), so the bounded range fills the 200-pixel plot
    * height.
    */
   double  scale;
   /**
    * Power of ten of the range's leading digit; axis labels are printed divided by 10^grScale with
    * an "x10" exponent note.
    */
   int     grScale;
   /**
    * Set by findScale when the scale changed, so that showGraph recomputes the pixel row of all
    * 200 slots rather than only the newest one.
    */
   boolean updateCoord;
   /**
    * Pixel rows per ring slot for the main curve and the two extra curves. yA and yB are also
    * reused as integer counts for concentration columns 0 to 9.
    */
   int  y[], yA[], yB[];
   /**
    * Simulation steps counted for the Brownian plots; -1 means nothing has been recorded yet.
    */
   long  timeCount;
   /**
    * Simulation steps per horizontal pixel of the squared-displacement curve; it doubles each time
    * the curve would pass 200 pixels.
    */
   int   timeScale;
   /**
    * timeCount value at the last time the curve advanced by at least one column.
    */
   long  timeOld;
   //BrownianMotion
   double  yXX[], yXXA[], yXXB[];
   double scaleD;  //escala de distancia cuadrada SQR
   /**
    * Largest squared displacement, in world units, that fits the plot height at the current
    * scaleD.
    */
   int  maxYXX;
   /**
    * Column of the newest curve point; xCountOld is the start column of the segment drawn last.
    */
   int  xCount;
   int xCountOld;
   //Histograma
   double  yd[], yAd[], yBd[];
   /**
    * In view 0, also plots series 5 and 6 next to series 0, and labels the axis "CinE." instead of
    * "Temp.".
    */
   boolean showKinE;
   /**
    * Totals of type-0 and other-type particles added up while avgConc is on; they are the
    * denominators of the percentages.
    */
   int countX, countY;
   /**
    * True while dataCurr is dataAvg; showGraph then also advances dataAvg's time axis.
    */
   boolean avg;  //si se están haciendo gráficas de estadísticas (si:true)

   MyListener myListener;
   /**
    * Guards against adding the listener twice, which would register it twice with the component.
    */
   boolean mouseListenerEnabled;


   /**
    * While the button is held inside the plot area, prints the data coordinates under the cursor;
    * releasing or dragging erases the text.
    */
   private class MyListener implements MouseListener, MouseMotionListener {
      int xOld, yOld;  //Posición del último mensaje en ser impreso

      public void mousePressed(MouseEvent e) {
         int x = e.getX();
         int y = e.getY();

         // Only points right of the y axis and above the x axis are reported, since screen y grows
         // downward.
         if (x >= x0 && y <= y0) {
            //desplegar las coordenadas del ratón
            Graphics g = getGraphics();
            g.setColor(Color.black);

            float graphX, graphY;
            // Brownian curve: y undoes the scaleD mapping of drawDGraph, and x uses the same
            // timeScale*0.002 per pixel as its axis labels. For example, 50 pixels at timeScale 2
            // reads as 0.2.
            if (theApplet.controlPanel.colorPart > 4 && brMotionNumber >= 0) {
               graphY = (float)((y0 - y) / scaleD);
               graphX = (x - x0)*timeScale*0.002f;
            }  else {
               // Time series: y reverses updateY's mapping, so with min 0 and scale 2 a point 100
               // pixels above the axis reads 50. x interpolates linearly between the xTime1 and
               // xTime2 ticks of dataCurr.
               graphY = (float)(min + (y0 - y) / scale);
               graphX = dataCurr.time.time1 - (dataCurr.xTime1 - x)
               * dataCurr.time.deltaT / (dataCurr.xTime2 - dataCurr.xTime1);
            }

            // Near the top edge the text is moved down and right so that its baseline stays inside
            // the panel.
            if (y < 22) {
               y += 22;  //cambiar la localización de (x,y) del texto
               x += 20;
            }
            // Clamps the left edge so the string fits within the 250-pixel-wide image.
            if (x > 160)
               x = 160;

            // Rounds positive values to three decimals: 1.23456 gives (int)(1234.56 + 0.5) = 1235,
            // which prints as 1.235.
            String s = "(" + Float.toString( ((int)(graphX*1000 + 0.5))/1000.0f)
                          + ", " + Float.toString( ((int)(graphY*1000 + 0.5))/1000.0f) + ")";
            g.drawString(s, x, y-2);
            // Keeps the baseline position so that erase knows which rectangle to repaint.
            xOld = x;
            yOld = y;
         }//x0
      }//mousePressed


      /**
       * Repaints a 100 by 20 box ending at the stored baseline, then sets xOld to -1 so that later
       * drag events skip the repaint.
       */
      void erase(MouseEvent e) {
         if (xOld < 0)
            return;
         int x = e.getX();
         int y = e.getY();
         repaint(xOld, yOld-20, 100, 20);
         xOld = -1;
      }//erase


      public void mouseReleased(MouseEvent e) {
         erase(e);
      }//mouseReleased

      public void mouseDragged(MouseEvent e) {
         erase(e);
      }//mouseDragged

      public void mouseClicked(MouseEvent e) {}
      public void mouseMoved(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      
   }//MyListener



   /**
    * Reads param.data, param.dataAvg and sParam.hiddenSteps, so those must exist when the panel is
    * built. Every array holds 200 entries, matching the ring size and the plot width in pixels.
    */
   Graph(LJ theApplet) {
      this.theApplet = theApplet;
      myListener = new MyListener();

      graphNumber = 0;
      graphNumberOld = 0;
      brMotionNumber = -1;
      changeGraph = false;
      updateCoord = false;
      avgConc = false;
      y = new int[200];
      yA = new int[200];
      yB = new int[200];
      yXX = new double[200];
      yXXA = new double[200];
      yXXB = new double[200];
      yd = new double[200];
      yAd = new double[200];
      yBd = new double[200];
      scale = 0.0;
      scaleD = 0.0;
      grScale = 0;
      
      x0 = 40;
      y0 = 200;
      showKinE = false;
      data = new GraphDataManager( x0, y0, 1, this.theApplet.param.data);
      dataAvg = new GraphDataManager( x0, y0, 
                     this.theApplet.param.sParam.hiddenSteps
                     , this.theApplet.param.dataAvg);
      // The panel starts out plotting dataAvg, in line with avg being true.
      dataCurr = dataAvg;
      avg = true;

      // Mouse readout stays off until enableMouseListener finds a stopped simulation with data to
      // show.
      mouseListenerEnabled = false;
   }//Graph


   /**
    * Must run before any drawing method or setGraphNumber, since they all use offGraphics. It
    * clips to the 250 by 220 image, paints it white and sets the default 11-point font.
    */
   void makeOffscreen() {
      offImage = LJ.createXImage(250, 220);
      offGraphics = offImage.getGraphics();
      offGraphics.clipRect(0, 0, 250, 220);
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0, 0, 250, 220);
      offGraphics.setFont( new Font("SansSerif", Font.PLAIN, 11) );
   }//makeOffscreen


   void setCurrData(boolean v) {
      avg = v;
      if (avg)
         dataCurr = dataAvg;
      else
         dataCurr = data;
   }//setCurrData


   /**
    * Wipes screen and image, and zeroes scale, scaleD and grScale so that the next findScale
    * reports a change. It then resets both data managers to time 0 at the origin.
    */
   void clear() {
      Graphics g = getGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 250, 220);
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0, 0, 250, 220);
      changeGraph = false;

      updateCoord = false;
      scale = 0.0;
      scaleD = 0.0;
      grScale = 0;
      data.reset( 0.0f, x0, y0, 0 );
      dataAvg.reset( 0.0f, x0, y0, 0 );
   }//clear


   /**
    * Only blanks the pixels; bounds, scales and sample data are kept.
    */
   synchronized void clearGraph() {
      Graphics g = getGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 250, 220);
      offGraphics.setColor(Color.white);
      offGraphics.fillRect(0, 0, 250, 220);
   }//clearGraph


   /**
    * Restarts the Brownian statistics. With timeCount at -1, the next timeCount update sets it to
    * 0 and so marks the first sample.
    */
   void resetHistogram(boolean save) {
      timeCount = -1;
      xCount = 0;
      xCountOld = 0;
      timeScale = 1;
      timeOld = 0;
      for (int i = 0; i < 200; i++) {  //borrar los contadores
         yXX[i] = 0;
         yXXA[i] = 0;
         yXXB[i] = 0;
         yd[i] = 0;
         yAd[i] = 0;
         yBd[i] = 0;
      }
      // With scaleD at 100 pixels per unit, the 200-pixel height holds 2 units, so maxYXX starts
      // at y0/100 = 2.
      maxYXX = y0/100;
      // When save is true, the time-series scale is also reset to 100.
      if (save)
         scale = 100;

      scaleD = 100; //Distancia cuadrada
   }//resetHistogram


   synchronized void setGraphNumber(int num) {
      // Tests graphNumber before it is reassigned, so num is recorded as the old view only when
      // the view being left is a time series.
      if (graphNumber < 5)
         graphNumberOld = num;
      graphNumber = num;
      // The 12-point font is used only for the time-only view 10 outside Brownian mode.
      if (theApplet.controlPanel.colorPart > 4 || graphNumber != 10)
         offGraphics.setFont( new Font("SansSerif", Font.PLAIN, 11) );
      else
         offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 12));

      enableMouseListener();
   }//setGraphNumber


   /**
    * Switches the view from the menu, sets the save-histogram menu item and, when the simulation
    * is stopped, redraws right away.
    */
   synchronized void setNewGraphNumber(int num) {
      graphNumber = num;
      if (theApplet.controlPanel.colorPart > 4 || graphNumber != 10)
         offGraphics.setFont( new Font("SansSerif", Font.PLAIN, 11) );
      else
         offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 12));

      if (graphNumber < 5 || graphNumber == 10)
         theApplet.menu.disableSaveHistogram();
      else
         theApplet.menu.enableSaveHistogram();
      // While running, only views below 7 are recorded. For views above 6 graphNumberOld is left
      // behind, so the next updateCoords sees the switch and performs the transition there.
      if (theApplet.running) {
         if (graphNumber < 7) {
            graphNumberOld = num;
         }
      }
      else {
         // Leaving a view below 7 for a higher one turns maxDist off and blanks the image before
         // the redraw.
         if (graphNumberOld < 7 && graphNumber > 6) {
            setMaxDistOnFalse();
            clearGraph();
         }
         if (graphNumber > 6) {
            graphNumberOld = num;
         }
         graphUpdate(false);
      }
      // graphNumberOld can only be below 7 here while running, because the stopped branch has
      // already copied num into it for views above 6.
      if (graphNumberOld < 7 && graphNumber > 6 && graphNumber < 10) {
         theApplet.param.updateMaxDistBin();
      }
      enableMouseListener();
   }//setNewGraphNumber


   /**
    * Histogram saving is enabled for any value below 4, including the -1 "no view" value, and
    * disabled for the curve view 4.
    */
   void setBrMotionNumber(int num) {
      brMotionNumber = num;
      if (brMotionNumber < 4)
         theApplet.menu.enableSaveHistogram();
      else
         theApplet.menu.disableSaveHistogram();
   }//setBrMotionNumber


   void setChangeGraph(boolean v) {
      changeGraph = v;
   }//setChangeGraph


   void setShowKinE(boolean v) {
      showKinE = v;
   }//setShowKinE


   /**
    * Seeds the bounds from sample 0 alone, which updateCoords and graphUpdate do when stepCount is
    * 0 and the ring has not wrapped.
    */
   void initMaxMin() {
      max = dataCurr.data[graphNumber][0];
      min = dataCurr.data[graphNumber][0];
      // Series 5 and 6 widen max, but a zero there does not lower min, because updateY treats zero
      // as "no point".
      if (graphNumber == 0 && showKinE) {
         if (dataCurr.data[5][0] > max) max = dataCurr.data[5][0];
         if (dataCurr.data[6][0] > max) max = dataCurr.data[6][0];
         if (dataCurr.data[5][0] != 0.0 && dataCurr.data[5][0] < min) min = dataCurr.data[5][0];
         if (dataCurr.data[6][0] != 0.0 && dataCurr.data[6][0] < min) min = dataCurr.data[6][0];
      }
      else if (graphNumber == 3) {
         double dataT1 = dataCurr.data[3][0] + dataCurr.data[0][0];
         if (dataCurr.data[0][0] > max) max = dataCurr.data[0][0];
         if (dataT1 > max) max = dataT1;
         if (dataCurr.data[0][0] < min) min = dataCurr.data[0][0];
         if (dataT1 < min) min = dataT1;
      }

      // maxN and minN record the slot that holds each extreme, so graphStep can rescan once that
      // slot is overwritten.
      maxN = 0;
      minN = 0;
      // With flat data no scale is computed; graphUpdate then draws a single labelled line instead
      // of a grid.
      if (max == min)
         equalCoord = true;
      else {
         equalCoord = false;
         roundMax();
         roundMin();
         findScale();
      }
   }//initMaxMin


   /**
    * Rescans every filled slot for bounds that include the extra curves. It returns true when the
    * axis must be recomputed and false when the old bounds are kept.
    */
   boolean findMaxMin(boolean start) {
      double  oldMax = max, oldMin = min, dataT1 = 0.0;
      int rMax, paso;

      // Before the ring wraps, only slots 0 to stepCount are filled; after it wraps, all 200 are.
      if (dataCurr.completedData)  rMax = 200;
      else                         rMax = dataCurr.stepCount+1;

      max = dataCurr.data[graphNumber][0];
      min = dataCurr.data[graphNumber][0];
      if (graphNumber == 0 && showKinE) {
         if (dataCurr.data[6][0] > max) max = dataCurr.data[6][0];
         if (dataCurr.data[5][0] > max) max = dataCurr.data[5][0];
         if (dataCurr.data[6][0] != 0.0 && dataCurr.data[6][0] < min) min = dataCurr.data[6][0];
         if (dataCurr.data[5][0] != 0.0 && dataCurr.data[5][0] < min) min = dataCurr.data[5][0];
      }
      else if (graphNumber == 3) {
         dataT1 = dataCurr.data[3][0] + dataCurr.data[0][0];
         if (dataCurr.data[0][0] > max) max = dataCurr.data[0][0];
         if (dataT1 > max) max = dataT1;
         if (dataCurr.data[0][0] < min) min = dataCurr.data[0][0];
         if (dataT1 < min) min = dataT1;
      }
      maxN = 0;
      minN = 0;

      if (max == min)
         equalCoord = true;
      else
         equalCoord = false;

      // The branches are exclusive, so one slot changes at most one bound. A branch for an extra
      // curve applies only when that curve is the most extreme of the plotted curves at that slot.
      for (paso = 1; paso < rMax; paso++) {

         if (graphNumber == 3)
            dataT1 = dataCurr.data[3][paso] + dataCurr.data[0][paso];

         if (graphNumber == 0 && showKinE && dataCurr.data[5][paso] > max
            && dataCurr.data[5][paso] > dataCurr.data[0][paso]
            && dataCurr.data[5][paso] > dataCurr.data[6][paso]) {
            max = dataCurr.data[5][paso];
            maxN = paso;
            equalCoord = false;
         }
         else if  (graphNumber == 0 && showKinE && dataCurr.data[6][paso] > max
            && dataCurr.data[6][paso] > dataCurr.data[0][paso]) {
            max = dataCurr.data[6][paso];
            maxN = paso;
            equalCoord = false;
         }
         else if  (graphNumber == 3 && dataCurr.data[0][paso] > max
            && dataCurr.data[0][paso] > dataCurr.data[3][paso]
            && dataCurr.data[0][paso] > dataT1) {
            max = dataCurr.data[0][paso];
            maxN = paso;
            equalCoord = false;
         }
         else if (graphNumber == 3 && dataT1 > max
            && dataT1 > dataCurr.data[3][paso]) {
            max = dataT1;
            maxN = paso;
            equalCoord = false;
         }
         else if (dataCurr.data[graphNumber][paso] > max) {
            max = dataCurr.data[graphNumber][paso];
            maxN = paso;
            equalCoord = false;
         }
         else if (graphNumber == 0 && showKinE && dataCurr.data[5][paso] != 0.0
            && dataCurr.data[5][paso] < min
            && dataCurr.data[5][paso] < dataCurr.data[0][paso]
            && dataCurr.data[5][paso] < dataCurr.data[6][paso]) {
            min = dataCurr.data[5][paso];
            minN = paso;
            equalCoord = false;
         }
         else if (graphNumber == 0 && showKinE && dataCurr.data[6][paso] != 0.0
            && dataCurr.data[6][paso] < min
            && dataCurr.data[6][paso] < dataCurr.data[0][paso]) {
            min = dataCurr.data[6][paso];
            minN = paso;
            equalCoord = false;
         }
         else if (graphNumber == 3 && dataCurr.data[0][paso] < min
            && dataCurr.data[0][paso] < dataCurr.data[3][paso]
            && dataCurr.data[0][paso] < dataT1) {
            min = dataCurr.data[0][paso];
            minN = paso;
            equalCoord = false;
         }
         else if (dataCurr.data[graphNumber][paso] < min) {
            min = dataCurr.data[graphNumber][paso];
            minN = paso;
            equalCoord = false;
         }
      }//paso

      if (equalCoord)
         return true;

      //si el máximo y mínimo nuevos están dentro de los viejos, para evitar caídas de escala paramos
      if (!start && (max <= oldMax && min > oldMin)) {
         double rango = Math.abs(oldMax - oldMin);
         double currRango1 = Math.abs(oldMax - max);
         double currRango2 = Math.abs(min - oldMin);
         if (currRango1 > rango) {
            roundMax();
            if (currRango2 > rango)
               roundMin();
            else
               min = oldMin;
            return true;
         }
         else if (currRango2 > rango) {
            roundMin();
            max = oldMax;
            return true;
         }
         else {
            max = oldMax;
            min = oldMin;
            return false;
         }
      }
      else {
         // On start, or when the range grew, both bounds are rounded outward and a rescale is
         // reported.
         roundMax();
         roundMin();
         if (max != min)
            equalCoord = false;
         return true;
      }
   }//findMaxMin


   //Redondeos de max y min
   void roundMax() {
      // Rounds max upward. Magnitudes of 1 or more go to the next integer, so 3.2 gives 4 and -3.2
      // gives -3. Smaller ones keep one significant digit: 0.0345 stops at i=2 with (int)3.45 = 3
      // and becomes 0.04, while -0.0345 becomes -0.03.
      double rango = Math.abs(max);
      // Zero returns early because the digit search below would never find a non-zero digit.
      if (rango == 0.0) return;

      if (rango < 1.0) {
         int i = 0;
         while ( (int)(max*Math.pow(10.0, i)) == 0.0)
            i++;
         if (max > 0.0)   max = ( 1 + (int)(max*Math.pow(10.0, i)) ) * Math.pow(10.0, -i);
         else             max = ( (int)(max*Math.pow(10.0, i)) ) * Math.pow(10.0, -i);
      }
      else {
         max = (int)Math.ceil(max);
      }
   }//roundMax


   /**
    * Rounds min downward to a value that makes a tidy label.
    */
   void roundMin() {
      double rango = Math.abs(min);
      // Below 1 in magnitude, floors at the first significant digit and then down to a multiple of
      // 5 of that digit. 0.0789 gives 7, then 5, so 0.05; -0.0345 floors to -4, remainder -4, then
      // -5, so -0.05.
      if (rango < 1.0 && rango != 0.0) {
         int i = 0;
         while ( (int)(min*Math.pow(10.0, i)) == 0.0)
            i++;
         double sal = Math.pow(10.0, -i);
         double ent = Math.pow(10.0, i);
         min = (int)Math.floor(min*ent);

         int resto = (int)(min%5.0);
         if (resto != 0) {
            if (min > 0.0)    min -= resto;
            else              min -= 5 + resto;
         }
         min *= sal;  //la escala original numérica

      }
      else if (rango >= 10.0) {
         int grE = 5;
         int grE10 = 10;
         // Above 100 the grid step becomes 50 instead of 5.
         if (rango > 100) {
            grE = 50;
            grE10 = 100;
         }
         // Rounds down to a multiple of grE, so 37 becomes 35 and -37 becomes -40.
         min = Math.floor(min/grE)*grE;
         int minInt = (int)min;
         if (min % grE != 0.0) {
            int resto = Math.abs( (int)(min%grE10) );
            if (resto > grE) {
               if (min > 0.0) min -= resto - grE;
               else           min -= grE10 - resto;
            }
            else {
               if (min > 0.0) min -= resto;
               else           min -= grE - resto;
            }
         }
         if (min == 0.0) min = minInt;
      }
      else {  //rango es entre 1 y 10
         // Magnitudes from 1 to 10, and zero, are truncated toward zero and then lowered by one if
         // negative: 3.7 gives 3 and -3.7 gives -4.
         min = (int)min;
         if (min < 0.0)
            min--;
      }
   }//roundMin


   /**
    * Sets scale so that max - min fills 200 pixels and finds grScale. It then moves min down to a
    * half-unit of 10^grScale so that gridlines fall on round values, and returns whether scale or
    * grScale changed.
    */
   boolean findScale() {
      double  oldScale = scale, rango;
      int   oldGrScale = grScale;

      rango = max - min;
      scale = 200/rango;

      int i;
      // grScale is the exponent of the range's leading digit: a range of 350 gives 2 (3.5 x 10^2),
      // and 0.05 gives -2 (5 x 10^-2).
      if (rango >= 1.0) {
         for (i = 0; ( rango*Math.pow(10.0, -i) >= 10.0 ); i++);
      }
      else if (rango != 0.0) {
         for (i = -1; ( rango*Math.pow(10.0, -i) < 1.0 ); i--);
      }
      else  i = 0;  //caso especial en que rango==0
      grScale = i;

      //redondeos de min para líneas horizontales
      double  dist = 1.0;
      // Snaps min down to a multiple of 0.5 x 10^grScale. With grScale 1, min 37 gives num 3.7,
      // then 37/5 = 7 in integer division, then 3.5, so 35; min -37 gives i1 -37, then -8, so -40.
      double  num = min / Math.pow(10.0, grScale);
      if (num < 0.0) {
         int    i1 = (int)(num*10.0);
         if (i1 == 0 || i1%5 != 0)
            i1 = i1/5 - 1;
         else
            i1 = i1/5;
         dist = i1 / 2.0;
      }
      else {
         dist = (int)(num*10.0) / 5;
         dist /= 2.0;
      }
      dist *= Math.pow(10, grScale);

      // When min moved, scale and grScale are restored before the recursive call. That way the
      // call rebuilds them from the new min but still compares against the values that held before
      // this method ran.
      if (min != dist) {  //recalcular todos los valores
         min = dist;
         scale = oldScale;
         grScale = oldGrScale;
         findScale();
      }

      // A change sets updateCoord, so showGraph recomputes every pixel row at the next draw.
      if (oldScale != scale || oldGrScale != grScale) {
         updateCoord = true;
         return true;
      }
      else {
         return false;
      }
   }//findScale


   /**
    * Converts slot num to pixel rows as y0 - (value - min) * scale; with min 0 and scale 2, a
    * value of 30 lands at row 140. Views above 6 have no curve, so they return at once.
    */
   synchronized void updateY( int num ) {
      if (graphNumber > 6) return;

      y[num] = y0 - (int)( (dataCurr.data[graphNumber][num] - min)*scale );

      if (graphNumber == 0 && showKinE) {
         // A zero sample maps to y0, which showGraph reads as "skip this point".
         if (dataCurr.data[5][num] != 0.0)
            yA[num] = y0 - (int)( (dataCurr.data[5][num] - min)*scale );
         else
            yA[num] = y0;
         if (dataCurr.data[6][num] != 0.0)
            yB[num] = y0 - (int)( (dataCurr.data[6][num] - min)*scale );
         else
            yB[num] = y0;
      }
      else if (graphNumber == 3) {
         // For view 3, yA follows series 0 and yB the sum of series 0 and 3, drawn red and black
         // against the blue series 3.
         double dataT1 = dataCurr.data[0][num] + dataCurr.data[3][num];
         yA[num] = y0 - (int)( (dataCurr.data[0][num] - min)*scale );
         yB[num] = y0 - (int)( (dataT1 - min)*scale );
      }
   }//updateY


   /**
    * Writes axis names into the image; view 3 gets three coloured names matching its curve
    * colours, and the colour is reset to black afterwards.
    */
   void labelGraphAxis() {
      offGraphics.drawString("Tiempo", 210, y0+12);

      switch (graphNumber) {
         case 0:
            if (showKinE)
               offGraphics.drawString("CinE.", 5, 11);
            else
               offGraphics.drawString("Temp.", 2, 11);
            break;
         case 1:
            offGraphics.drawString("P", 15, 11);
            break;
         case 2:
            offGraphics.drawString("N.Dens.", 2, 11);
            break;
         case 3:
            offGraphics.setColor(Color.red);
            offGraphics.drawString("kE", 1, 11);
            offGraphics.setColor(Color.blue);
            offGraphics.drawString("pE", 14, 11);
            offGraphics.setColor(Color.black);
            offGraphics.drawString("tE", 28, 11);
            break;
         case 4:
            offGraphics.drawString("V", 15, 11);
            break;
      }
   }//labelGraphAxis


   /**
    * Draws the ring as a polyline, one pixel per slot from x0. When completedData is set it starts
    * at stepCount and covers all 200 slots. Otherwise, with stepCount above zero, it runs from
    * slot 0 to the slot before stepCount.
    */
   synchronized void showGraph( boolean up ) {
      int  i, nOld, n1, n2;
      int count1;

      // After a rescale every row is recomputed; otherwise only the newest slot's row is.
      if (updateCoord) {
         for (i=0; i<200; i++)
            updateY(i);
         updateCoord = false;
      }
      else
         updateY( dataCurr.stepCount );

      // When up is true, data's time axis is advanced, and dataAvg's too while it is the one
      // plotted.
      if (up) {
         n1 = dataCurr.stepCount;
         updateGraphTime();
         if (avg)
            updateGraphTimeAvg();
      }
      else {
         n1 = dataCurr.stepCount - 1;
         if (n1 < 0)
            n1 = 200-1;
      }
      nOld = n1;
      if (dataCurr.completedData) {
         n2 = dataCurr.stepCount;
      }
      else { 
         n2 = 0;
      }
      count1 = 1;

      if (graphNumber == 3) offGraphics.setColor(Color.blue);
      else                  offGraphics.setColor(Color.black);

      while (true) {
         // The first point has nothing to join to, so it is drawn as a single-pixel dot.
         if (count1 != 1)
            offGraphics.drawLine( x0+count1-1, y[nOld], x0+count1, y[n2] );
         else
            offGraphics.drawLine( x0, y[n2], x0, y[n2] );

         if (graphNumber == 0 && showKinE) {
            // Rows equal to y0 come from zero samples and are not drawn, so missing values do not
            // pull the curve down to the axis.
            if ( yA[n2] != y0) {
               offGraphics.setColor(Color.green);
               if (count1 != 1)
                  offGraphics.drawLine( x0+count1-1, yA[nOld], x0+count1, yA[n2] );
               else
                  offGraphics.drawLine( x0, yA[n2], x0, yA[n2] );
            }
            if ( yB[n2] != y0) {
               offGraphics.setColor(Color.blue);
               if (count1 != 1)
                  offGraphics.drawLine( x0+count1-1, yB[nOld], x0+count1, yB[n2] );
               else
                  offGraphics.drawLine( x0, yB[n2], x0, yB[n2] );
            }
            offGraphics.setColor(Color.black);
         }
         else if (graphNumber == 3) {
            offGraphics.setColor(Color.red);
            if (count1 != 1)
               offGraphics.drawLine( x0 + count1-1, yA[nOld], x0 + count1, yA[n2] );
            else
               offGraphics.drawLine( x0, yA[n2], x0, yA[n2] );
            offGraphics.setColor(Color.black);
            if (count1 != 1)
               offGraphics.drawLine( x0 + count1-1, yB[nOld], x0 + count1, yB[n2] );
            else
               offGraphics.drawLine( x0, yB[n2], x0, yB[n2] );
            // Restores blue because the main curve of view 3 is blue.
            offGraphics.setColor(Color.blue);
         }

         nOld = n2;
         // The index wraps at 200, and the walk ends when it comes back to stepCount.
         if (++n2 == 200) n2 = 0;
         count1++;
         if (n2 == dataCurr.stepCount) break;
      }//while
   }//showGraph


   /**
    * Updates the bounds for the newest sample before updateY converts it. The helpers for the
    * extra curves run first, and the empty statement means nothing more happens when one of them
    * already rescaled.
    */
   void graphStep() {
      if ( (graphNumber == 0 && showKinE && updateKinEGraph()) || (graphNumber == 3 && updateTotalEGraph()) ) ;

      else if ( dataCurr.data[graphNumber][dataCurr.stepCount] > max) {

         // With flat data there is no scale to extend, so a full rescan sets up both bounds.
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            // Otherwise only max is extended to the new value and rounded, and the scale is
            // recomputed.
            max = dataCurr.data[graphNumber][dataCurr.stepCount];
            maxN = dataCurr.stepCount;
            roundMax();
            findScale();
         }
      }
      else if ( dataCurr.data[graphNumber][dataCurr.stepCount] < min) {

         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            min = dataCurr.data[graphNumber][dataCurr.stepCount];
            minN = dataCurr.stepCount;
            roundMin();
            findScale();
         }
      }
      else if ( (dataCurr.stepCount == maxN || dataCurr.stepCount == minN)
         && dataCurr.completedData ) {
         if (findMaxMin(false))
            findScale();
      }
   }//graphStep


   /**
    * Each call counts hiddenSteps more simulation steps, the first call starting at 0, and then
    * redraws the Brownian views with fresh data.
    */
   synchronized void updateBrMotionCoords() {
      if (timeCount < 0)
         timeCount = 0;
      else
         timeCount += theApplet.param.sParam.hiddenSteps;
      updateBrMotionGraphs( true);
   }//updateBrMotionCoords


   /**
    * Per-step entry point: it first handles a pending view switch, then passes newData to the
    * drawer of the current view. Every return path calls updateGraphTime, so data's time axis is
    * stepped whatever is shown.
    */
   synchronized void updateCoords(boolean newData) {
      if (graphNumberOld != graphNumber) {
         // Entering a view above 6 from one below 7 turns off maxDist and blanks the image.
         if (graphNumberOld < 7 && graphNumber > 6) {
            setMaxDistOnFalse();
            clearGraph();
         }
         graphNumberOld = graphNumber;
         if (graphNumber < 5  || graphNumber == 10)
            theApplet.menu.disableSaveHistogram();
         else
            theApplet.menu.enableSaveHistogram();
         if (graphNumber > 6) {
            updateGraphTime();
            // A view above 6 with no Brownian view selected needs nothing more this step.
            if (brMotionNumber < 0)
               return;
         }
      }
      // In Brownian mode each new sample advances timeCount and updates the curve data. When a
      // Brownian view is selected, nothing else is drawn.
      if (theApplet.controlPanel.colorPart > 4) {
         if (newData) {
            if (timeCount < 0)
               timeCount = 0;
            else
               timeCount += theApplet.param.sParam.hiddenSteps;
            updateBrMotionGraphs( true);
         }
         if (brMotionNumber >= 0) {
            updateGraphTime();
            return;
         }
      }
      if (graphNumber == 10) {
         updateGraphTime();
         return;
      }

      if (graphNumber >= 7) {
         updateGraphTime();
         if (newData) {
            // Recomputes the speed histogram from the current atoms before drawing it.
            theApplet.param.maxDist.setDist(theApplet.param.nAtom, theApplet.param.fParam.type);
            updateMaxwellDist();
         }
         return;
      }
      else if (graphNumber >= 5) {  //histograma de concentración
         updateGraphTime();
         if (newData)
            drawConcentration();
         return;
      }

      // The very first sample of an empty ring seeds the bounds.
      if (!dataCurr.completedData && dataCurr.stepCount == 0)
         initMaxMin();
      if (changeGraph)
         graphUpdate(true);
      else {
         // Incremental path: adjusts the bounds, computes the newest row and advances the time
         // axis, leaving the drawing to the next graphUpdate.
         graphStep();
         updateY(dataCurr.stepCount);
         updateGraphTime();
      }
   }//updateCoords


   synchronized void graphUpdate(boolean redraw) {
      //Redibuja la gráfica entera
      if (theApplet.controlPanel.colorPart > 4 && brMotionNumber >= 0) {
          if (redraw)  updateGraphTime();
          else         updateBrMotionGraphs(false);
          return;
      }
      if (graphNumber == 10) {
         if (redraw)  updateGraphTime();
         else         updateTime();
         return;
      }
      else if (graphNumber >= 7) {
         if (redraw)  updateGraphTime();
         else         updateMaxwellDist();
         return;
      }
      else if (graphNumber >= 5) {  //histograma de concentración
         if (redraw)  updateGraphTime();
         else         drawConcentration();
         return;
      }

      if (!dataCurr.completedData && dataCurr.stepCount == 0)
         initMaxMin();
      // A pending changeGraph forces a full rescan and marks all rows for recomputation.
      if (changeGraph) {
         findMaxMin(true);
         findScale();
         updateCoord = true;
         changeGraph = false;
      }
      else
         graphStep();

      offGraphics.setColor(Color.white);
      offGraphics.fillRect( 0, 0, 250, 250);
      offGraphics.setColor(Color.gray);
      offGraphics.drawLine(x0, y0-200, x0, y0);
      offGraphics.drawLine(x0, y0, x0+200, y0);
      offGraphics.setColor(Color.black);

      //primer cuadro después de la vertical
      int space = 3;
      // Time labels are shifted 5 pixels left instead of 3 once time3 is above 100.
      if (dataCurr.time.time3 > 100.0f) space = 5;
      offGraphics.drawLine(dataCurr.xTime1, y0, dataCurr.xTime1, y0+2);
      offGraphics.drawString( Float.toString( dataCurr.time.time1 ), dataCurr.xTime1-space, y0+15);
      offGraphics.drawLine(dataCurr.xTime2, y0, dataCurr.xTime2, y0+2);      //segundo cuadro
      offGraphics.drawString( Float.toString( dataCurr.time.time2 ), dataCurr.xTime2-space, y0+15);
      offGraphics.drawLine(dataCurr.xTime3, y0, dataCurr.xTime3, y0+2);     //tercer cuadro
      offGraphics.drawString( Float.toString( dataCurr.time.time3 ), dataCurr.xTime3-space, y0+15);
      offGraphics.drawLine(dataCurr.xTime4, y0, dataCurr.xTime4, y0+2);          //cuarto cuadro

      labelGraphAxis();

      // Flat data: the value is printed with two decimals at row 100, and a line runs across the
      // filled width, 200 pixels or stepCount pixels. For example, 12.3456 becomes (int)(1235.06)
      // / 100 = 12.35.
      if (equalCoord) {
         float y = (int)((dataCurr.data[graphNumber][0] + 0.005)*100)/100.0f;
         float rango = Math.abs(y);
         // Above 9999.99 one decimal is kept and the text starts at x 0; from 1000 it also starts
         // at x 0, otherwise at x 5.
         if (rango > 9999.99)     offGraphics.drawString(Float.toString((int)((y + 0.05)*10)/10.0f), 0, 100);
         else if (rango > 999.99) offGraphics.drawString(Float.toString(y), 0, 100);
         else                     offGraphics.drawString(Float.toString(y), 5, 100);
         offGraphics.drawLine(x0-2, 100, x0, 100);
         if (dataCurr.completedData)
            offGraphics.drawLine(x0, 100, x0+200, 100);
         else
            offGraphics.drawLine(x0, 100, x0+dataCurr.stepCount, 100);
         if (redraw) {
            updateGraphTime();
            if (avg)
               updateGraphTimeAvg();
         }
      }
      else {
         float  valueName;
         int    y1;
         double dy, subDy;

         y1 = y0;
         dy = y0;
         // Gridlines are drawn every half unit of 10^grScale. With min 0 and max 100, grScale is
         // 2, scale is 2 and scaleX is 100 pixels, so lines fall at rows 200, 100 and 0, labelled
         // 0.0 and 0.5 with "x10^2".
         double coef = Math.pow(10.0, grScale);//Calcula factor: 1, 10, 100 o 1/10, 1/100
         float minX = (float)(min/coef);
         double scaleX = coef*scale*0.5;  //píxeles entre líneas horizontales
         subDy = scaleX / 5.0;

         //redondeos de min para valueName
         if (minX > 0.0f)  valueName = (float)( (int)( (minX + 0.005) *100.0) / 100.0 );
         else              valueName = (float)( (int)(minX*100.0f) / 100.0 );

         while (true) {
            // The axis itself is not redrawn as a gridline.
            if (y1 != y0) {
               offGraphics.drawLine(x0, y1, x0-4, y1);  //líneas horizontales
               offGraphics.setColor(Color.lightGray);   //grid
               offGraphics.drawLine(x0, y1, x0+200, y1);
               offGraphics.setColor(Color.black);
            }

            // Labels near the top are skipped to leave room for the "x10" exponent note. When
            // grScale is 0 that note is not drawn, so labels may go up to row 25.
            if (y1 > 42 || (grScale==0 && y1>24)) {
               offGraphics.drawString( Float.toString(valueName), 5, y1);
            }

            // Four minor ticks are drawn between gridlines when they are at least 2 pixels apart;
            // with scaleX 100, subDy is 20 and they sit 20, 40, 60 and 80 pixels up.
            if (subDy >= 2.0) {  //cuatro líneas pequeñas sobre cada línea principal
               int height = 1;
               do {
                  int underLine = (int)(subDy*height + 0.5);
                  offGraphics.drawLine(x0, y1-underLine, x0-2, y1-underLine);//pequeña línea horizontal
                  height++;
               } while (height < 5);
            }

            dy = dy - scaleX;
            y1 = (int)(dy+0.5);
            // Each gridline is half a unit higher, and rounding to two decimals keeps float drift
            // out of the labels.
            valueName += 0.5f;
            if (valueName > 0.0f) {
               valueName = (float)( (int)( (valueName + 0.005) *100.0) / 100.0 );
            }
            else {
               valueName = (float)( (int)( valueName*100.0f ) / 100.0 );
            }

            // Stops once the row passes the top of the plot at y0 - 200.
            if (y1 < y0-200)
               break;
         }//while principal

         if (grScale != 0) {
            offGraphics.drawString("x", 2, 28);
            offGraphics.drawString("10", 8, 29);
            offGraphics.drawString(Integer.toString(grScale), 20, 24);
         }

         showGraph( redraw );
      }//else (not equalCoord)
      
      repaint();
   }//graphUpdate


   /**
    * For view 0 with showKinE, checks series 5 and 6 of the newest sample. A series extends a
    * bound only if it is the most extreme of the three curves at that step, and zeros never lower
    * min. It returns true after any rescale, so graphStep skips its own test of series 0.
    */
   boolean updateKinEGraph() {
      if ( dataCurr.data[5][dataCurr.stepCount] > max
         && dataCurr.data[5][dataCurr.stepCount] > dataCurr.data[0][dataCurr.stepCount]
         && dataCurr.data[5][dataCurr.stepCount] > dataCurr.data[6][dataCurr.stepCount]) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            max = dataCurr.data[5][dataCurr.stepCount];
            maxN = dataCurr.stepCount;
            roundMax();
            findScale();
         }
         return true;
      }
      else if ( dataCurr.data[6][dataCurr.stepCount] > max
         && dataCurr.data[6][dataCurr.stepCount] > dataCurr.data[0][dataCurr.stepCount]) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            max = dataCurr.data[6][dataCurr.stepCount];
            maxN = dataCurr.stepCount;
            roundMax();
            findScale();
         }
         return true;
      }
      else if ( dataCurr.data[5][dataCurr.stepCount] != 0.0
         && dataCurr.data[5][dataCurr.stepCount] < min
         && dataCurr.data[5][dataCurr.stepCount] < dataCurr.data[0][dataCurr.stepCount]
         && dataCurr.data[5][dataCurr.stepCount] < dataCurr.data[6][dataCurr.stepCount]) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            min = dataCurr.data[5][dataCurr.stepCount];
            minN = dataCurr.stepCount;
            roundMin();
            findScale();
         }
         return true;
      }
      else if ( dataCurr.data[6][dataCurr.stepCount] != 0.0
         && dataCurr.data[6][dataCurr.stepCount] < min
         && dataCurr.data[6][dataCurr.stepCount] < dataCurr.data[0][dataCurr.stepCount]) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            min = dataCurr.data[6][dataCurr.stepCount];
            minN = dataCurr.stepCount;
            roundMin();
            findScale();
         }
         return true;
      }
      else
         return false;
   }//updateKinEGraph


   /**
    * For view 3, lets series 0 or the sum TE push the bounds when it is the most extreme curve at
    * this step. It returns false when neither does, and graphStep then tests series 3 itself.
    */
   boolean updateTotalEGraph() {
      double TE = dataCurr.data[0][dataCurr.stepCount]
         + dataCurr.data[3][dataCurr.stepCount];
      if ( dataCurr.data[0][dataCurr.stepCount] > max
         && dataCurr.data[0][dataCurr.stepCount] > dataCurr.data[3][dataCurr.stepCount]
         && dataCurr.data[0][dataCurr.stepCount] > TE) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            max = dataCurr.data[0][dataCurr.stepCount];
            maxN = dataCurr.stepCount;
            roundMax();
            findScale();
         }
         return true;
      }
      else if ( TE > max
         && TE > dataCurr.data[3][dataCurr.stepCount]) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            max = TE;
            maxN = dataCurr.stepCount;
            roundMax();
            findScale();
         }
         return true;
      }
      else if ( dataCurr.data[0][dataCurr.stepCount] < min
         && dataCurr.data[0][dataCurr.stepCount] < dataCurr.data[3][dataCurr.stepCount]
         && dataCurr.data[0][dataCurr.stepCount] < TE) {
         if (equalCoord) {
            findMaxMin(true);
            findScale();
         }
         else {
            min = dataCurr.data[0][dataCurr.stepCount];
            minN = dataCurr.stepCount;
            roundMin();
            findScale();
         }
         return true;
      }
      else
         return false;
   }//updateTotalEGraph


   /**
    * Always steps data, not dataCurr, so the time axis of data keeps moving even while dataAvg is
    * plotted.
    */
   void updateGraphTime() {
      data.makeStep( x0, y0 );
   }//updateGraphTime


   void updateGraphTimeAvg() {
      dataAvg.makeStep( x0, y0 );
   }//updateGraphTimeAvg


   /**
    * Draws the displacement histogram picked by brMotionNumber. Bars are centred on x0+100 with
    * the middle bin at zero, and heights and widths are scaled to fit 200 pixels.
    */
   void drawHistogram() {
      int[] m = null;
      int i, j;

      int bin = 0;
      int n = 0;
      int n2;
      double dSq = 0.0;
      //Lleva las coordenadas de caja de partículas a coordenadas de mundo
      double coef = 1.0 / theApplet.screenPanel.coef[0];

      switch (brMotionNumber) {
         case 0:
             m = theApplet.brMotion.distAll;
             offGraphics.setColor(Color.blue);
             bin = theApplet.brMotion.bin;
             n = theApplet.brMotion.binCount;
             dSq = theApplet.brMotion.dAllSq;
             if (theApplet.saveHistogram.saveData)
                theApplet.saveHistogram.saveTitle("Desplazamientos de todas las Partículas");
             break;
          case 1:
             m = theApplet.brMotion.distA;
             offGraphics.setColor( Color.green);
             bin = theApplet.brMotion.bin;
             n = theApplet.brMotion.binCount;
             dSq = theApplet.brMotion.dASq;
             if (theApplet.saveHistogram.saveData)
                theApplet.saveHistogram.saveTitle("Desplazamientos del tipo G");
             break;
          case 2:
             m = theApplet.brMotion.distB;
             offGraphics.setColor(Color.blue);
             bin = theApplet.brMotion.bin;
             n = theApplet.brMotion.binCount;
             dSq = theApplet.brMotion.dBSq;
             if (theApplet.saveHistogram.saveData)
                theApplet.saveHistogram.saveTitle("Desplazamientos del tipo B");
             break;
          case 3:
             m = theApplet.brMotion.distSel;
             offGraphics.setColor(Color.red);
             bin = theApplet.brMotion.bin2;
             n = theApplet.brMotion.binCount2;
             dSq = theApplet.brMotion.dSelSq;
             if (theApplet.brMotion.selCount != 0) //prevenir la división por cero
                dSq /= theApplet.brMotion.selCount;
             if (theApplet.saveHistogram.saveData)
                theApplet.saveHistogram.saveTitle("Desplazamientos de las Partículas Seleccionadas");
             break;
          default: return;
      }//switch


      //binsize es el Desplazamiento neto desde el centro
      n2 = n/2;  //# bins desde el cero
      // Saved x values start at -bin*coef*n2, so the middle bin is recorded at displacement zero.
      if (theApplet.saveHistogram.saveData)
         theApplet.saveHistogram.save("X", "N", bin*coef, m, -bin*coef*n2, 0, n, 1);

      //Escala de altura
      int step = 100;
      double coef1 = 1.0;
      int y = y0;
      // A middle bin of 200 or more is halved until it fits: 500 gives coef1 0.25 and step
      // (int)(200 / 0.25) / 2 = 400, so the labels 400 and 200 sit 100 and 50 pixels up.
      if ( m[n2] >= y ) {  //si el bin central no cabe en la escala
         do
            coef1 /= 2.0;
         while ( m[n2]*coef1 > y );
         step = (int)(y / coef1)/2;
      }
      else if ( m[n2] < y/2 ) { //si el bin central ocupa menos de la mitad de la escala
         if ( m[n2] < y/3 )
            coef1 = 3.0;
         else
            coef1 = 2.0;
         step = 100 / 2;
      }

      //Se halla el grosor de la barra
      double coefBin = 1.0;
      // The total bar width is halved until it fits 200 pixels. For example, 50 bins of 8 pixels
      // give coef2 0.5 and 4-pixel bars; because bin is an int, the product is truncated.
      if ( (n*bin) > 200 ) {  //200 es el ancho entero del histograma
         double coef2 = 1.0;
         while ( (n*bin)*coef2 > 200.0 )
            coef2 /= 2.0;
         coefBin = coef2;
         bin *= coefBin;  //sólo para el dibujo
      }
      // Places the left edge so that bin n2 is centred on the vertical axis at x0+100.
      int left = x0+100-bin*n2 - bin/2;  //corrida del primer rectángulo desde -xx a xx

      //Rectángulos. Desde x0 hasta +200, pues es el máx.
      for (i=0; i < n; i++) {
         if (m[i] != 0)
            offGraphics.fillRect( left+i*bin, y0-(int)(m[i]*coef1), bin, (int)(m[i]*coef1) );
      }

      offGraphics.setColor(Color.black);
      i = 0;

      do {
         int escala = (int)(step*coef1);
         offGraphics.drawLine(x0, y0-escala, x0-2, y0-escala);
         offGraphics.drawString( Integer.toString(step), 5, y0 - escala + 5);
         step /= 2;
         i++;
      }
      while (i != 2);  //Mostrar dos etiquetas

      //Marcas en el eje de las distancias
      j = x0+100;  //Eje vertical

      //distancia de mundo que corresponde a 50 píxeles
      double dist = (50.0 * coef) / coefBin;
      int    tamPeq = 50;
      if (dist < 1.0) {
         tamPeq= (int)(tamPeq/dist);
         dist = 1.0;
      }
      else {
         tamPeq = (int)((int)dist*tamPeq / dist);
         dist = (int)dist;  //tomar la parte entera de dist
      }
      offGraphics.drawLine(j, y0, j, y0+2);
      offGraphics.drawString("0", j-1, y0+15);
      offGraphics.drawLine(j-tamPeq, y0, j-tamPeq, y0+2);
      offGraphics.drawString(Integer.toString( -(int)dist), j-tamPeq-5, y0+15);
      offGraphics.drawLine(j+tamPeq, y0, j+tamPeq, y0+2);
      offGraphics.drawString(Integer.toString((int)dist), j+tamPeq-2, y0+15);

      offGraphics.drawString("N", 5, 10);  //drawString( s, x, y ); la línea base del primer caracter
      offGraphics.drawString("X", x0+200, y0+15);

      // Uses the same 0.002 factor per step as the curve axis and the mouse readout.
      offGraphics.drawString("Tiempo: "+Float.toString(timeCount*0.002f), 145, 12);
      offGraphics.drawString("X", 145, 36);
      offGraphics.drawString("2", 154, 29);
      // The squared displacement is converted with coef squared, since it is a squared length.
      offGraphics.drawString(" = "+Float.toString( (float)(dSq*coef*coef) ), 164, 36);
      offGraphics.drawLine(142, 18, 154, 18);

      // The A histogram is laid over the blue bars of all particles in green, using the same left
      // edge, bar width and height factor.
      if (brMotionNumber == 0) {  //superponer histograma del tipo G
         m = theApplet.brMotion.distA;
         offGraphics.setColor(Color.green);
         for (i=0; i < theApplet.brMotion.binCount; i++) {
            if (m[i] != 0)
               offGraphics.fillRect( left+i*bin, y0-(int)(m[i]*coef1), bin, (int)(m[i]*coef1) );
         }
      }
   }//drawHistogram


   /**
    * Keeps the squared-displacement curve in 200 columns and draws it when brMotionNumber is 4.
    * With newData it first places the latest sums, converted by coefD to world units, into the
    * column for the elapsed time.
    */
   void drawDGraph(boolean newData) {
      long  tIni, tFin, aux;
      double  coefD = 1.0 / (theApplet.screenPanel.coef[0]*theApplet.screenPanel.coef[0]);
      boolean doubled = false, redefScale = false;

      if ( newData ) {
         tIni = 0;
         tFin = timeCount - timeOld;
         int xLimit = xCount;
         // Column 0 is the first point, so the whole curve and its axes are drawn.
         if (xCount == 0)  doubled = true;
         // Columns advance by elapsed steps divided by timeScale. timeOld moves only when at least
         // one column was gained, so leftover steps carry over to the next call.
         aux = (tFin - tIni) / timeScale;
         int xStep = (int)aux;
         if (xStep != 0)   timeOld = timeCount;
         xCount += xStep;
         
         // Reaching column 200 doubles timeScale and halves every column index as often as needed:
         // 203 becomes 101 at timeScale 2.
         if (xCount >= 200) {
            do {
               timeScale *= 2;
               xCount /= 2;
               xLimit /= 2;
               xCountOld /= 2;
            } while (xCount >= 200);

            //comprimir los datos a la mitad
            int i2 = 0;
            // Each pair of columns merges into one; a value next to an empty column is kept, and
            // two values are averaged.
            for (int i1=0; i1 < 200-1; i1+=2) {
               if (yXX[i1] == 0.0)        yXX[i2] = yXX[i1+1];
               else if (yXX[i1+1] == 0.0) yXX[i2] = yXX[i1];
               else                       yXX[i2] = ( (yXX[i1] + yXX[i1+1]) / 2.0 );

               if (yXXA[i1] == 0.0)        yXXA[i2] = yXXA[i1+1];
               else if (yXXA[i1+1] == 0.0) yXXA[i2] = yXXA[i1];
               else                        yXXA[i2] = ( (yXXA[i1] + yXXA[i1+1]) / 2.0 );

               if (yXXB[i1] == 0.0)        yXXB[i2] = yXXB[i1+1];
               else if (yXXB[i1+1] == 0.0) yXXB[i2] = yXXB[i1];
               else                        yXXB[i2] = ( (yXXB[i1] + yXXB[i1+1]) / 2.0 );

               i2++;
            }

            // borrar
            for (int i3 = i2; i3 < 200; i3++) {
               yXX[i3] = 0.0;
               yXXA[i3] = 0.0;
               yXXB[i3] = 0.0;
            }

            doubled = true;
         }
         
         // A column that already has a value is averaged with the new sample, so 4 followed by 6
         // stores 5.
         if (yXX[xCount] == 0.0)
            yXX[xCount] = theApplet.brMotion.dAllSq*coefD;
         else
            yXX[xCount] = ( (yXX[xCount] + theApplet.brMotion.dAllSq*coefD) / 2.0 );

         if (yXXA[xCount] == 0.0)
            yXXA[xCount] = theApplet.brMotion.dASq*coefD;
         else
            yXXA[xCount] = ( (yXXA[xCount] + theApplet.brMotion.dASq*coefD) / 2.0 );

         if (yXXB[xCount] == 0.0)
            yXXB[xCount] = theApplet.brMotion.dBSq*coefD;
         else
            yXXB[xCount] = ( (yXXB[xCount] + theApplet.brMotion.dBSq*coefD) / 2.0 );

         // A value beyond the covered extent sets a target of twice that value, and scaleD is
         // halved until it fits. From scaleD 100, a value of 3 gives 6, then 50, then 25, and
         // maxYXX becomes 200 / 25 = 8.
         if (maxYXX < yXX[xCount]) {
            maxYXX = (int)(2.0*yXX[xCount]);
            redefScale = true;
         }
         if (maxYXX < yXXA[xCount]) {
            maxYXX = (int)(2.0*yXXA[xCount]);
            redefScale = true;
         }
         if (maxYXX < yXXB[xCount]) {
            maxYXX = (int)(2.0*yXXB[xCount]);
            redefScale = true;
         }

         // xCountOld takes the column the curve was at before this call, halved along with any
         // compression, so the next incremental segment starts there.
         if (xCount != xLimit)
            xCountOld = xLimit;

         if (redefScale) {
            doubled = true;
            while ( (maxYXX*scaleD) > y0)
               scaleD /= 2.0;
            maxYXX = (int) (y0 / scaleD);
         }
      }//newData

      // The other Brownian views only need the data kept up to date, not drawn.
      if (brMotionNumber != 4)  //avoid useless calculations
         return;

      // A first point, compression, rescale or changeGraph redraws the axes and every segment;
      // otherwise only the newest segment is added.
      if (doubled || changeGraph) {
         //si hay cambios redibujar ejes y la curva completa
         changeGraph = false;

         offGraphics.setColor(Color.white);
         offGraphics.fillRect(0, 0, 250, 250);
         offGraphics.setColor(Color.black);
         offGraphics.drawLine(x0, y0, x0+200, y0);
         offGraphics.drawLine(x0, y0, x0, 0);

         float time_Saved = timeScale*0.002f;
         offGraphics.drawString("0", x0, y0+15);
         offGraphics.drawLine(x0+50, y0, x0+50, y0+2);
         offGraphics.drawString( Float.toString(time_Saved*50), x0+50, y0+15);
         offGraphics.drawLine(x0+100, y0, x0+100, y0+2);
         if (timeScale < 100)
            offGraphics.drawString( Float.toString(time_Saved*100), x0+100, y0+15);
         offGraphics.drawLine(x0+150, y0, x0+150, y0+2);
         offGraphics.drawString( Float.toString(time_Saved*150), x0+150, y0+15);


         int x = x0;
         int y = y0;
         offGraphics.drawLine(x-2, y-50, x, y-50);
         // drawString( s, x, y ), la línea base del primer caracter
         offGraphics.drawString( Float.toString((float)(50/scaleD)), 5, y-50);
         offGraphics.drawLine(x-2, y-100, x, y-100);
         offGraphics.drawString( Float.toString((float)(100/scaleD)), 5, y-100);
         offGraphics.drawLine(x-2, y-150, x, y-150);
         offGraphics.drawString( Float.toString((float)(150/scaleD)), 5, y-150);

         offGraphics.drawString("Tiempo", x0+200-20, y0-2);
         offGraphics.drawString("X", 5, 20);
         offGraphics.drawString("2", 15, 13);
         offGraphics.drawLine(2, 2, 15, 2);

         int n2 = 0;
         // Joins each column that has a value to the previous one (n2). A and B segments are drawn
         // only when both ends are non-zero or the previous column is 0.
         for (int i=0; i <= xCount; i++) {

            if (yXX[i] != 0.0) {
               if (yXXA[i] != 0.0 && (yXXA[n2] != 0.0 || n2 == 0)) {
                  offGraphics.setColor(Color.green);
                  offGraphics.drawLine(x0+n2, y0-(int)(yXXA[n2]*scaleD),
                     x0+i, y0-(int)(yXXA[i]*scaleD));
               }
               if (yXXB[i] != 0.0 && (yXXB[n2] != 0.0 || n2 == 0)) {
                  offGraphics.setColor(Color.blue);
                  offGraphics.drawLine(x0+n2, y0-(int)(yXXB[n2]*scaleD),
                     x0+i, y0-(int)(yXXB[i]*scaleD));
               }
               offGraphics.setColor(Color.black);
               offGraphics.drawLine(x0+n2, y0-(int)(yXX[n2]*scaleD), x0+i, y0-(int)(yXX[i]*scaleD));   //dibuja punto a punto
               n2 = i;
            }
         }

      }//changeGraph
      else {  //sólo añade el último segmento
         // Appends just the segment from xCountOld to xCount onto the existing image.
         if (yXXA[xCount] != 0.0 && yXXA[xCountOld] != 0.0) {
            offGraphics.setColor(Color.green);
            offGraphics.drawLine(x0+xCountOld, y0 -(int)(yXXA[xCountOld]*scaleD),
               x0+xCount, y0 -(int)(yXXA[xCount]*scaleD));
         }
         if (yXXB[xCount] != 0 && yXXB[xCountOld] != 0.0) {
            offGraphics.setColor(Color.blue);
            offGraphics.drawLine(x0+xCountOld, y0 -(int)(yXXB[xCountOld]*scaleD),
               x0+xCount, y0 -(int)(yXXB[xCount]*scaleD));
         }
         offGraphics.setColor(Color.black);
         offGraphics.drawLine(x0+xCountOld, y0 -(int)(yXX[xCountOld]*scaleD),
            x0+xCount, y0 -(int)(yXX[xCount]*scaleD));
      }
   }//drawDGraph


   void updateBrMotionGraphs(boolean updateGraph) {
      // Nothing has been recorded yet, so the image is only blanked.
      if (timeCount < 0) {
         clearGraph();
         return;
      }
      
      // Runs before the view check so that curve data accumulates even while a histogram is shown.
      drawDGraph( updateGraph );
      if (brMotionNumber < 0)  //avoid useless calculations
         return;
         
      if (brMotionNumber != 4) {  //histogramas de desplazamiento
         offGraphics.setColor(Color.white);
         offGraphics.fillRect(0, 0, 250, 250);
         offGraphics.setColor(Color.black);
         offGraphics.drawLine(x0, y0, x0+200, y0);
         offGraphics.drawLine(x0, y0, x0, 0);
         drawHistogram();
      }

      repaint();
   }//updateBrMotionGraphs


   /**
    * Draws the speed distribution for view 7, 8 or 9 as the percentage of observations per bin.
    * When maxDist is off, it leaves a blank image.
    */
   void updateMaxwellDist() {
      int[]    dist = null;
      long  count;
      int   maxValue, pp;
      double kTv2;


      offGraphics.setColor(Color.white);
      offGraphics.fillRect( 0, 0, 250, 250);

      if ( !theApplet.param.maxDist.on) {
         repaint();
         return;
      }

      switch (graphNumber) {
         case 7:  dist = theApplet.param.maxDist.dist;
                  count = theApplet.param.maxDist.count;
                  maxValue = theApplet.param.maxDist.maxValue;
                  kTv2 = theApplet.param.maxDist.avgVSq;
                  offGraphics.setColor(Color.blue);  //color de las barras
                  if (theApplet.saveHistogram.saveData)
                     theApplet.saveHistogram.saveTitle("Distribución de Velocidad");
                  break;
         case 8:  dist = theApplet.param.maxDist.distA;
                  count = theApplet.param.maxDist.countA;
                  // An empty subset returns early, before the divisions by count below.
                  if (count == 0) {
                     repaint();
                     return;
                  }
                  maxValue = theApplet.param.maxDist.maxValueA;
                  kTv2 = theApplet.param.maxDist.avgVASq;
                  offGraphics.setColor(Color.green);  //color de las barras
                  if (theApplet.saveHistogram.saveData)
                     theApplet.saveHistogram.saveTitle("Distribución de Velocidad de G");
                  break;
         case 9:  dist = theApplet.param.maxDist.distB;
                  count = theApplet.param.maxDist.countB;
                  if (count == 0) {
                     repaint();
                     return;
                  }
                  maxValue = theApplet.param.maxDist.maxValueB;
                  kTv2 = theApplet.param.maxDist.avgVBSq;
                  offGraphics.setColor(Color.blue);  //color de las barras
                  if (theApplet.saveHistogram.saveData)
                     theApplet.saveHistogram.saveTitle("Distribución de Velocidad de B");
                  break;
         default: return;
      }

      // Turns the stored sum into an average over count.
      if (count != 0L)
         kTv2 /= count;

      // The largest bin as a percentage plus one picks the vertical scale. For example, 12 of 100
      // gives 13, so 50% spans 200 pixels (4 pixels per percent), with ticks every 10.
      pp = (int)(100*maxValue/count+1); //el mayor porcentaje
      double coef = 1.0;
      float yScale;
      if ( pp > 30 ) {
         coef = y0/100.0;
         yScale = 10;
      }
      else if ( pp > 10 ) {
         coef = y0/50.0;
         yScale = 10;
      }
      else if ( pp  > 5 ) {
         coef = y0/10.0;
         yScale = 1;
      }
      else if ( pp  > 2 ) {
         coef = y0/5;
         yScale = 0.5f;
      }
      else {
         coef = y0/2;
         yScale = 0.25f;
      }
 
      // Each bar is binWidth pixels wide and its height is the bin's percentage of count.
      for (int i=0; i < theApplet.param.maxDist.binCount; i++) {
         yd[i] = (100 * dist[i]) / (double)count;
         int yVal = (int)(coef*yd[i]);
         offGraphics.fillRect( theApplet.param.maxDist.binWidth*i + x0, y0-yVal,
            theApplet.param.maxDist.binWidth, yVal);
      }

      if (theApplet.saveHistogram.saveData)
         theApplet.saveHistogram.save("V", "%", theApplet.param.maxDist.bin, yd, 0.0, 0,
            theApplet.param.maxDist.binCount, 1);

      offGraphics.setColor(Color.black);
      offGraphics.drawLine(x0, y0, x0+200, y0);  //dibujar ejes
      offGraphics.drawLine(x0, y0, x0, 0);
      //Marcas de altura
      float escal = yScale;
      double y = escal * coef;
      // Tick labels repeat every yScale until within 10 pixels of the top.
      do {
         offGraphics.drawLine(x0, y0-(int)y, x0-2, y0-(int)y);
         offGraphics.drawString( Float.toString(escal), 5, y0-(int)y+5);
         escal += yScale;
         y = escal * coef;
      } while (y0-y > 10.0);

      //tamaño de x dado por la escala horizontal
      float granulado = (float)(50.0 * theApplet.param.maxDist.bin);
      if (granulado < 1) {
         int tamPeq = (int)(25.0f/granulado);  //tamaño pequeña línea (por debajo de la principal)
         float xAux = 0.5f;
         int xTr0 = x0;
         int xTr = x0 + tamPeq;
         do {
            offGraphics.drawLine(xTr, y0, xTr, y0+2);
            if ( xTr-xTr0 > 15) {
               offGraphics.drawString( Float.toString(xAux), xTr-5, y0+15);
               xTr0 = xTr;
            }  //etiquetas para la división
            xTr += tamPeq;
            xAux += 0.5f;
            } while (xTr < x0+200-20);
      }  //if
      else {
         // Otherwise ticks mark whole-number steps: granulado 2.6 rounds to 3, placed (int)(150 /
         // 2.6) = 57 pixels apart.
         int pasoAux = (int)(granulado+0.5);
         int paso = (int)(pasoAux * 50 / granulado);
         int txAux = pasoAux;
         int trAux = x0 + paso;
         do {
            offGraphics.drawLine(trAux, y0, trAux, y0+2);
            offGraphics.drawString( Integer.toString(txAux), trAux-2, y0+15);
            txAux += pasoAux;
            trAux += paso;
            } while (trAux < x0+200-20);
      }

      offGraphics.drawString("0", x0-2, y0+15);
      offGraphics.drawString("%", 5, 10);
      offGraphics.drawString("V", x0+200-10, y0+15);

      offGraphics.drawString("#obs. = "+Long.toString(count), 145, 12);
      offGraphics.drawString("V", 145, 36);
      offGraphics.drawString("2", 154, 29);
      offGraphics.drawString(" = "+Float.toString((float)kTv2), 154, 36);
      offGraphics.drawLine(142, 18, 154, 18);

      // For all particles, the A distribution is laid over in green, using the same scale.
      if (graphNumber == 7) {  //superponer histograma del tipo G
         dist = theApplet.param.maxDist.distA;
         offGraphics.setColor(Color.green);
         for (int i=0; i < theApplet.param.maxDist.binCount; i++) {
            int yVal = (int) (100.0*coef*dist[i] / count);
            offGraphics.fillRect( theApplet.param.maxDist.binWidth*i + x0, y0-yVal,
                  theApplet.param.maxDist.binWidth, yVal);
         }
      }

      repaint();
   }//updateMaxwellDist


   /**
    * Clears the running concentration totals, but only while averaging in view 5 or 6, and only
    * when something has already been counted.
    */
   void resetConcentration() {
      if (!avgConc || (graphNumber != 5 && graphNumber != 6)) return;
      if (countX != 0 || countY != 0) {
         countX = 0;
         countY = 0;
         for(int i=0; i<10; i++) {
            yA[i] = 0;
            yB[i] = 0;
         }
      }
   }//resetConcentration


   void updateConcentration() {
      if (graphNumber < 5 || graphNumber >= 7)  return;
      drawConcentration();
   }//updateConcentration


   /**
    * Turning averaging on starts the totals from zero; turning it off leaves them, since
    * drawConcentration recounts without it.
    */
   void setAvg(boolean b) {
      avgConc = b;
      if (!avgConc) return;
      countX = 0;
      countY = 0;
      for(int i=0; i<10; i++) {
         yA[i] = 0;
         yB[i] = 0;
      }
   }//setAvg


   /**
    * Counts type-0 atoms into yA and the rest into yB over ten columns of width (view 5) or height
    * (view 6). The bars are then drawn as counts, or as percentages of the running totals while
    * averaging.
    */
   void drawConcentration() {
      int columna, column, salto, maxVal = 0;
      double  coef;
      int binTamIm = 20;  //pixeles para barras de altura
      int binTam = binTamIm/2;

      // Without averaging, each call recounts from zero; with averaging, counts add up across
      // calls.
      if (!avgConc) {
         for(int i=0; i<10; i++) {
            yA[i] = 0;
            yB[i] = 0;
         }
      }
      columna = 0;
      salto = 0;

      double bin;
      if (graphNumber == 5)  bin = theApplet.screenPanel.width/10.0;	// Aquí se toman los 10 datos de porcentaje
      else                   bin = 25;								  	//25 = 250/10
      for (int i=0; i < theApplet.param.nAtom; i++) {  //recorrer todos los átomos
         if ( theApplet.controlPanel.colorPart > 4 && !theApplet.screenPanel.justStarted ) {
         	//recibe un dato y lo transforma en x para el eje de barras. Acumula partículas
            if (graphNumber == 5)  columna = (int)(theApplet.screenPanel.xT[i]/bin);
            else                   columna = (int)(theApplet.screenPanel.yT[i]/bin);
         }
         else {
         	//Lo mismo pero según la posición del centro de las partículas
            if (graphNumber == 5)  columna = (int)( (theApplet.screenPanel.x[i] + theApplet.screenPanel.sigma/2)/bin );
            else                   columna = (int)( (theApplet.screenPanel.y[i] + theApplet.screenPanel.sigma/2)/bin );
         }

         // Positions at or beyond the last edge are put in the last column.
         if (columna >= 10)  columna = 9;

         if (theApplet.param.fParam.type[i] == 0) {
            yA[columna] += 1;
            if (avgConc)   countX += 1;
            else if (maxVal < yA[columna])
               maxVal = yA[columna];
         }
         else {
            yB[columna] += 1;
            if (avgConc)   countY += 1;
            else if (maxVal < yB[columna])
               maxVal = yB[columna];
         }
      }//for    átomo N termina de tomar y pasar los datos

      // While averaging, maxVal becomes the largest percentage plus one, truncated, because the
      // count loop only tracks maxVal when averaging is off.
      if (avgConc) {  //si se estan haciendo estadísticas
      	//determina el valor máximo
         for(int i=0; i<10; i++) {
            if (countX != 0)  yAd[i] = 100.0*yA[i]/countX;// 100 para pasarlo a porcentaje
            else              yAd[i] = 0.0;
            if (maxVal < yAd[i])
               maxVal = (int)(yAd[i]+1);
            if (countY != 0)  yBd[i] = 100.0*yB[i]/countY;
            else              yBd[i] = 0.0;
            if (maxVal < yBd[i])
               maxVal = (int)(yBd[i]+1);
         }
      }

      //escala y separación de las líneas de altura según el valor máximo
      int  heightValue = 1;

      // maxVal picks units per pixel and tick spacing: 15, for example, gives 20 units over 200
      // pixels (10 pixels per unit) with ticks every 5.
      if (maxVal > 100) {
         coef = y0/200.0;
         heightValue = 50;
      }
      else if (maxVal > 50) {
         coef = y0/100.0;
         heightValue = 10;
      }
      else if (maxVal > 20) {
         coef = y0/50.0;
         heightValue = 10;
      }
      else if (maxVal > 10) {
         coef = y0/20.0;
         heightValue = 5;
      }
      else {
         coef = y0/10.0;
         heightValue = 1;
      }

      offGraphics.setColor(Color.white);
      offGraphics.fillRect( 0, 0, 250, 250);
      offGraphics.setColor(Color.black);

      // Each of the ten 20-pixel slots holds a green left half and a blue right half, and the
      // ticks are labelled 10 to 90 percent.
      if (graphNumber == 5) {
         column = 0;
         salto = 1;
         if (avgConc) {
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.saveTitle("Concentración.Med vs. % de ancho total = "
                  + (float)theApplet.param.boxSize[0]);
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.save("% of ancho","%",10,yAd,yBd,0,10,column,salto);

            for (int i=0; i<10; i++) {
               //trazo Verde
               offGraphics.setColor(Color.green);
               offGraphics.fillRect( x0+i*binTamIm, y0-(int)(yAd[column]*coef),
                  binTam, (int)(yAd[column]*coef));
               //trazo Azul
               offGraphics.setColor(Color.blue);
               offGraphics.fillRect( x0+i*binTamIm+binTam, y0-(int)(yBd[column]*coef),
                  binTam, (int)(yBd[column]*coef));

               if (i != 0) {
                  offGraphics.setColor(Color.black);
                  offGraphics.drawLine(x0+i*binTamIm, y0, x0+i*binTamIm, y0+2);
                  offGraphics.drawString(Integer.toString(i*10), x0+i*binTamIm-5, y0+15);
               }

               column += salto;
            }
         }
         else {  //si no hay estadística en marcha
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.saveTitle("Concentración vs. % de ancho total = "
                  + (float)theApplet.param.boxSize[0]);
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.save("% of ancho","N",10,yA,yB,0,10,column,salto);
            for (int i=0; i<10; i++) {
               //trazo Verde
               offGraphics.setColor(Color.green);
               offGraphics.fillRect( x0+i*binTamIm, (int)(y0-yA[column]*coef),
                  binTam, (int)(yA[column]*coef));
                 //trazo Azul
               offGraphics.setColor(Color.blue);
               offGraphics.fillRect( x0+i*binTamIm+binTam, (int)(y0-yB[column]*coef),
                  binTam, (int)(yB[column]*coef));
               if (i != 0) {
                  offGraphics.setColor(Color.black);  //marcas del eje horizontal
                  offGraphics.drawLine(x0+i*binTamIm, y0, x0+i*binTamIm, y0+2);
                  offGraphics.drawString(Integer.toString(i*10), x0+i*binTamIm-5, y0+15);
               }

               column+=salto;
            }
            offGraphics.drawString("N", 5, 10);
         }

         int y = heightValue;
         // Gridlines and labels repeat every heightValue until reaching the top.
         do {  //marcar las alturas del eje vertical
            //grid
            offGraphics.setColor(Color.lightGray);
            offGraphics.drawLine( x0, (int)(y0 - y*coef), x0+250, (int)(y0-y*coef));
            offGraphics.setColor(Color.black);
            offGraphics.drawLine( x0, (int)(y0 - y*coef), x0-2, (int)(y0-y*coef));
            offGraphics.drawString(Integer.toString(y), 5, (int)(y0-y*coef));

            y+=heightValue;
         } while (y*coef < y0);

         if (avgConc) {
            offGraphics.drawString("#obs. para G = "+ Long.toString(countX), 130, 12);
            offGraphics.drawString("#obs. para B = "+ Long.toString(countY), 130, 25);
            offGraphics.drawString("%", 5, 10);
         }

         offGraphics.drawString("0", x0-2, y0+15);
         offGraphics.drawString("X%", x0+200-7, y0+15);
      }
      else {
         // Bars lie horizontally, with column 9 in the bottom row and column 0 in the top row; the
         // save call gets the same start and step.
         column = 9;
         salto = -1;
         if (avgConc) {
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.saveTitle("Avg.Concentración vs. % de altura total  = "
                  + (float)theApplet.param.boxSize[1]);
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.save("% of altura","%",10,yAd,yBd,0,10,column,salto);
            // In each 20-pixel row the green bar takes the upper half and the blue bar the lower
            // half.
            for (int i=1; i<=10; i++) {
               //trazo Verde
               offGraphics.setColor(Color.green);  //el color verde primero para que se tape
               offGraphics.fillRect( x0, y0 - i*binTamIm,
                  (int)(yAd[column]*coef), binTam);
               //trazo Azul
               offGraphics.setColor(Color.blue);
               offGraphics.fillRect( x0, y0-i*binTamIm+binTam,
                  (int)(yBd[column]*coef), binTam);

               if (i != 10) {
                  offGraphics.setColor(Color.black);  //marcas de la vertical
                  offGraphics.drawLine(x0, y0-i*binTamIm, x0-2, y0-i*binTamIm);
                  offGraphics.drawString(Integer.toString(i*10), x0-15, y0-i*binTamIm+5);
               }
               column += salto;
            }
         }
         else {
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.saveTitle("Concentración vs. % de altura total = "
                  + (float)theApplet.param.boxSize[1]);
            if (theApplet.saveHistogram.saveData)
               theApplet.saveHistogram.save("% of altura","N",10,yA,yB,0,10,column,salto);
            for (int i=1; i<=10; i++) {
               //trazo Verde
               offGraphics.setColor(Color.green);
               offGraphics.fillRect( x0, y0 - i*binTamIm,
                  (int)(yA[column]*coef), binTam);
               //trazo Azul
               offGraphics.setColor(Color.blue);
               offGraphics.fillRect( x0, y0-i*binTamIm+binTam,
                  (int)(yB[column]*coef), binTam);
               if (i != 10) {
                  offGraphics.setColor(Color.black);
                  offGraphics.drawLine(x0, y0-i*binTamIm, x0-2, y0-i*binTamIm);
                  offGraphics.drawString(Integer.toString(i*10), x0-15, y0-i*binTamIm+5);
               }
               column += salto;
            }
            offGraphics.setColor(Color.black);
            offGraphics.drawString("N", x0+200-5, y0+15);
         }
         //Marcas horizontales
         int y = heightValue;
         // Vertical gridlines repeat every heightValue until 185 pixels right of the axis.
         do {  //marcar los valores del eje horizontal
            //grid
            offGraphics.setColor(Color.lightGray);
            offGraphics.drawLine( (int)(x0 + y*coef), y0, (int)(x0+y*coef), y0-250);
            offGraphics.setColor(Color.black);
            offGraphics.drawLine( (int)(x0 + y*coef), y0, (int)(x0+y*coef), y0+2);
            offGraphics.drawString(Integer.toString(y), (int)(x0+y*coef), y0+15);

            y+=heightValue;
         } while (y*coef < 185);

         if (avgConc) {
            offGraphics.drawString("#obs. para G = "+ Long.toString(countX), 130, 12);
            offGraphics.drawString("#obs. para B = "+ Long.toString(countY), 130, 25);
            offGraphics.drawString("%", x0+200-5, y0+15);
         }
         offGraphics.drawString("0", x0-2, y0+15);
         offGraphics.drawString("Y%", 5, 10);
      }

      offGraphics.drawLine(x0, y0, x0+200, y0);  //Ejes x,y
      offGraphics.drawLine(x0, y0, x0, 0);

      repaint();

   }//drawConcentration


   void setMaxDistOnFalse() {
      theApplet.param.maxDist.setOnFalse();
   }//setMaxDistOnFalse


   void updateTime() {
   //coloca el tiempo en el área
      if (theApplet.controlPanel.colorPart > 4 && brMotionNumber >= 0)
         return;
      if (graphNumber != 10)  return;
      // Rounds the simulation time to three decimals before printing it.
      String time = Float.toString((float) ((int)((theApplet.param.fParam.time + 0.0005)*1000)/1000.0));
      offGraphics.setColor(Color.white);
      offGraphics.fillRect( 0, 0, 250, 250);
      offGraphics.setColor(Color.black);
      offGraphics.drawString("Tiempo: "+time, 100, 20);
      repaint();
   }//updateTime


   boolean getGraphStatus() {
      return dataCurr.getStatus();
   }//getGraphStatus


   /**
    * Restarts dataAvg at the current simulation time. It is synchronized, so it cannot run during
    * this panel's synchronized drawing methods.
    */
   synchronized void startAgainAvg( int totalPoints ) {
      dataAvg.startAgain( x0, y0, totalPoints, theApplet.param.fParam.time );
   }//startAgainAvg


   public void paintComponent(Graphics g) {
      if (offImage != null)
         g.drawImage(offImage, 0, 0, 250, 220, this);
   }//paintComponent


   /**
    * In Brownian mode every view except 4 counts as a histogram; otherwise only views 5 to 9 do.
    */
   boolean isHistogram() {
      if (theApplet.controlPanel.colorPart > 4) {
         if (graphNumber != 4)
            return true;
         else
            return false;
      }
      if (graphNumber > 4 && graphNumber < 10)
         return true;
      else
         return false;
   }//isHistogram


   void enableMouseListener() {
      // The readout is added only when the simulation is stopped and some data exists.
      if (theApplet.running || !dataCurr.completedData && dataCurr.stepCount == 0)
         return;
      // Skips the displacement histograms in Brownian mode. With no Brownian view, the graphNumber
      // tests amount to graphNumber >= 5, so only the time series get the readout.
      if ( theApplet.controlPanel.colorPart > 4 && brMotionNumber >= 0
         && brMotionNumber != 4
         || brMotionNumber < 0 && (graphNumber == 10 || graphNumber >= 7 || graphNumber >= 5) )
         return;
      if (mouseListenerEnabled)  return;

      this.addMouseListener(myListener);
      this.addMouseMotionListener(myListener);
      mouseListenerEnabled = true;
   }//enableMouseListener


   void disableMouseListener() {
      if ( !mouseListenerEnabled)
         return;

      this.removeMouseListener(myListener);
      this.removeMouseMotionListener(myListener);
      mouseListenerEnabled = false;
   }//disableMouseListener

}//Graph
