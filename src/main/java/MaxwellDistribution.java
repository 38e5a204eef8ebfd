/**
 * Speed histograms drawn by the velocity distribution graphs: all particles, G (A) and B.
 * Parameters.EvalProps passes every particle's squared speed to setV at each sample while one of
 * these graphs is shown; Graph then calls setDist, which publishes the counts gathered so far.
 * A bin is binWidth pixels wide on the 200 pixel axis and covers bin units of speed.
 */
class MaxwellDistribution
{
  static final int MAX_BINS = 200;
/* published histograms: counts per bin, observations, tallest bin and sum of squared speeds */
  int []dist, distA, distB;
  int count, countA, countB;
  int maxValue, maxValueA, maxValueB;
  double avgVSq, avgVASq, avgVBSq;
/* speed width of a bin, number of bins and their width in pixels */
  double bin;
  int binCount, binWidth;
/* on - there is a published histogram to draw */
  boolean on;

/* histograms being gathered */
  private int []sumAll, sumA, sumB;
  private int n, nA, nB;
  private double vSqSum, vSqSumA, vSqSumB;
  private boolean gathering;

  MaxwellDistribution()
  {
    binWidth = 1;
    binCount = MAX_BINS/binWidth;
    dist = new int[binCount];
    distA = new int[binCount];
    distB = new int[binCount];
    sumAll = new int[binCount];
    sumA = new int[binCount];
    sumB = new int[binCount];
    bin = 1;
    setOnFalse();
  }

/* the histogram spans three times the root mean square speed; the gathering restarts */
  void setBin(double meanSquareSpeed)
  {
    bin = 3*Math.sqrt(meanSquareSpeed)/binCount;
    setOnFalse();
  }

/* the graph shows nothing until new speeds are gathered */
  void setOnFalse()
  {
    on = false;
    gathering = false;
  }

  void setV(int i, double vSq, byte type)
  {
    if (!gathering)
    {
      for (int k = 0; k < binCount; k++) sumAll[k] = sumA[k] = sumB[k] = 0;
      n = nA = nB = 0;
      vSqSum = vSqSumA = vSqSumB = 0;
      gathering = true;
    }
    int k = (int)(Math.sqrt(vSq)/bin);
    n++;
    vSqSum += vSq;
    if (k < binCount) sumAll[k]++;
    if (type == 0)
    {
      nA++;
      vSqSumA += vSq;
      if (k < binCount) sumA[k]++;
    }
    else
    {
      nB++;
      vSqSumB += vSq;
      if (k < binCount) sumB[k]++;
    }
  }

/* publishes the histograms gathered since the last restart */
  void setDist(short nAtom, byte []type)
  {
    if (!gathering || n == 0) return;
    maxValue = maxValueA = maxValueB = 0;
    for (int k = 0; k < binCount; k++)
    {
      dist[k] = sumAll[k];
      distA[k] = sumA[k];
      distB[k] = sumB[k];
      if (dist[k] > maxValue) maxValue = dist[k];
      if (distA[k] > maxValueA) maxValueA = distA[k];
      if (distB[k] > maxValueB) maxValueB = distB[k];
    }
    count = n;
    countA = nA;
    countB = nB;
    avgVSq = vSqSum;
    avgVASq = vSqSumA;
    avgVBSq = vSqSumB;
    on = true;
  }
}
