/**
 * Ring position and time axis of one data series drawn by a graph. The series is the data array
 * given to the constructor: one row per parameter, one column per sample, and its row length is
 * the ring size. The graph draws the ring from the oldest sample to the newest, one pixel per
 * sample, starting at x0; once the ring is full every new sample scrolls the plot one pixel to the
 * left, and the time ticks with it.
 */
class GraphDataManager {

   /** Simulated time of one step. */
   static final double STEP_TIME = 0.002;
   /** Pixels between two ticks of the time axis. */
   static final int TICK = 50;

   /**
    * Labels of the first three ticks and the time between two ticks.
    */
   static class Time {
      float time1, time2, time3, deltaT;
   }

   double[][] data;
   int stepCount;            //slot of the newest sample, the next one after makeStep
   boolean completedData;    //the ring is full
   Time time;
   int xTime1, xTime2, xTime3, xTime4;  //x of the four ticks

   int size;                 //samples in the ring
   int pointsPerSample;      //steps between two samples
   long samples;             //samples taken since reset
   long firstTick;           //the tick at xTime1 is at time firstTick*deltaT


   GraphDataManager(int x0, int y0, int pointsPerSample, double[][] data) {
      this.data = data;
      size = data[0].length;
      time = new Time();
      this.pointsPerSample = pointsPerSample;
      reset(0.0f, x0, y0, 0);
   }


   /**
    * Empties the ring: the next sample goes to slot start and the left end of the time axis is t.
    * Ticks fall on multiples of deltaT, the first one within TICK pixels of x0.
    */
   void reset(float t, int x0, int y0, int start) {
      stepCount = start;
      completedData = false;
      samples = 0;
      double pixelTime = pointsPerSample*STEP_TIME;
      time.deltaT = (float)(TICK*pixelTime);
      firstTick = (long)Math.ceil(t/(TICK*pixelTime) - 1e-6);
      xTime1 = x0 + (int)Math.round((firstTick*TICK*pixelTime - t)/pixelTime);
      xTime2 = xTime1 + TICK;
      xTime3 = xTime1 + 2*TICK;
      xTime4 = xTime1 + 3*TICK;
      setTimeLabels();
   }


   /**
    * Starts the series again from slot 0 at time t with a new number of steps per sample.
    */
   void startAgain(int x0, int y0, int pointsPerSample, float t) {
      this.pointsPerSample = pointsPerSample;
      reset(t, x0, y0, 0);
   }


   /**
    * Called after the sample at stepCount has been used: moves to the next slot and, when the ring
    * was already full, scrolls the ticks one pixel left. A tick that leaves the plot at x0 is
    * dropped and a new one appears TICK pixels after the last.
    */
   void makeStep(int x0, int y0) {
      stepCount++;
      if (stepCount == size)
         stepCount = 0;
      samples++;
      if (samples > size) {
         xTime1--;
         xTime2--;
         xTime3--;
         xTime4--;
         if (xTime1 < x0) {
            xTime1 = xTime2;
            xTime2 = xTime3;
            xTime3 = xTime4;
            xTime4 = xTime3 + TICK;
            firstTick++;
            setTimeLabels();
         }
      }
      if (samples >= size)
         completedData = true;
   }


   /**
    * Tick labels are computed from the tick number, rounded to three decimals, so they do not
    * collect rounding errors as the axis scrolls.
    */
   void setTimeLabels() {
      time.time1 = label(firstTick);
      time.time2 = label(firstTick + 1);
      time.time3 = label(firstTick + 2);
   }


   float label(long tick) {
      return (float)(Math.round(tick*TICK*pointsPerSample*STEP_TIME*1000.0)/1000.0);
   }


   /**
    * True when the ring holds at least one sample.
    */
   boolean getStatus() {
      return samples > 0;
   }

}//GraphDataManager
