/**
 * Displacement statistics of the trajectory modes. Each atom's x displacement since reset() is
 * followed across periodic walls (x is the direction every container leaves free; gravity and
 * the piston bound y). The results are in screen pixels, as Graph divides them by the screen's
 * coef: the mean squares dAllSq, dASq (type G) and dBSq (type B), the sum dSelSq over the selCount
 * selected atoms, and histograms of the displacements with bin n/2 holding zero: distAll, distA,
 * distB (bin pixels wide, binCount bins) and distSel (bin2, binCount2). Bins widen so that a
 * histogram never has more than 2*HALF_BINS+1 of them.
 */
class BrownianMotion {

  static final int HALF_BINS = 10;

  int[] distAll, distA, distB, distSel;
  int bin, bin2;
  int binCount, binCount2;
  double dAllSq, dASq, dBSq, dSelSq;
  int selCount;

  double[] xOld, dx;      // last box position and displacement in box units
  boolean started;

  BrownianMotion() {
    distAll = new int[2*HALF_BINS+1];
    distA = new int[2*HALF_BINS+1];
    distB = new int[2*HALF_BINS+1];
    distSel = new int[2*HALF_BINS+1];
    xOld = new double[200];
    dx = new double[200];
    reset();
  }

  /** The next update() takes the positions it sees as the new origin. */
  synchronized void reset() {
    started = false;
    dAllSq = dASq = dBSq = dSelSq = 0;
    selCount = 0;
    bin = bin2 = 1;
    binCount = binCount2 = 1;
    for (int i = 0; i < distAll.length; i++) distAll[i] = distA[i] = distB[i] = distSel[i] = 0;
  }

  /**
   * Takes the atoms' new positions. A move of more than half the box width between two calls is a
   * crossing of the periodic side walls and is counted the short way round. coef converts box
   * units to pixels.
   */
  synchronized void update(Parameters param, double coef) {
    int n = param.nAtom;
    double[] r = param.r[0];
    double boxWidth = param.boxSize[0];
    boolean periodic = param.sParam.wallsType == 0;

    for (int i = 0; i < n; i++) {
      if (!started) dx[i] = 0;
      else {
        double d = r[i] - xOld[i];
        if (periodic) {
          if (d > boxWidth/2) d -= boxWidth;
          else if (d < -boxWidth/2) d += boxWidth;
        }
        dx[i] += d;
      }
      xOld[i] = r[i];
    }
    started = true;

    double sumA = 0, sumB = 0, sumSel = 0, max = 0, maxSel = 0;
    int countA = 0;
    selCount = 0;
    for (int i = 0; i < n; i++) {
      double d = Math.abs(dx[i]*coef);
      if (param.fParam.type[i] == 0) {
        sumA += d*d;
        countA++;
      }
      else sumB += d*d;
      if (d > max) max = d;
      if (param.fParam.select[i]) {
        sumSel += d*d;
        selCount++;
        if (d > maxSel) maxSel = d;
      }
    }
    dAllSq = n == 0 ? 0 : (sumA + sumB)/n;
    dASq = countA == 0 ? 0 : sumA/countA;
    dBSq = countA == n ? 0 : sumB/(n - countA);
    dSelSq = sumSel;

    bin = binWidth(max);
    binCount = 2*(int) Math.round(max/bin) + 1;
    bin2 = binWidth(maxSel);
    binCount2 = 2*(int) Math.round(maxSel/bin2) + 1;
    for (int i = 0; i < distAll.length; i++) distAll[i] = distA[i] = distB[i] = distSel[i] = 0;
    for (int i = 0; i < n; i++) {
      double d = dx[i]*coef;
      int k = binCount/2 + (int) Math.round(d/bin);
      distAll[k]++;
      if (param.fParam.type[i] == 0) distA[k]++;
      else distB[k]++;
      if (param.fParam.select[i]) distSel[binCount2/2 + (int) Math.round(d/bin2)]++;
    }
  }

  /** Whole pixels, at least 1, wide enough for max to fall within HALF_BINS bins of zero. */
  static int binWidth(double max) {
    return Math.max(1, (int) Math.ceil(max/HALF_BINS));
  }
}
