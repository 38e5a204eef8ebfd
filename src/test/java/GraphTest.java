/*
 * Tests the graph panel and the averages panel of one LJ instance, built once for the class and
 * disposed after it. The steps method performs the engine's steps on the test thread, so each test
 * decides exactly how many 0.002 steps happen and when samples fall. Changes to Swing components
 * go through invokeAndWait on the event thread. Each test starts from the default configuration.
 * Drawing is checked by counting non-white pixels in the graph's off-screen image, and averages
 * and saved histogram rows are checked against the engine's stored data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SMD's graph panel and averages panel, driven through LJ's own panels and menus. The engine is
 * stepped here the way LJ.run does it, with the run thread left paused.
 */
public class GraphTest {

  /**
   * Shared by every test; each test resets it to the default configuration first.
   */
  static LJ lj;

  @BeforeClass
  public static void build() throws Exception {
    lj = new LJ(null);
    lj.start();
    // Hides the predefined-experiment dialog if LJ showed it at start-up.
    edt(() -> { if (lj.openFileDialog != null) lj.openFileDialog.setVisible(false); });
  }

  @AfterClass
  public static void close() {
    lj.stop();
    lj.dispose();
  }

  @Before
  public void resetSystem() throws Exception {
    // The reset is issued on the event thread, with the frame itself as the event source.
    edt(() -> lj.actionPerformed(new ActionEvent(lj, 0, "Restablecer Configuración Predeterminada")));
  }

  static void edt(Runnable r) throws Exception {
    // Blocks until r has run on the event thread; an exception in r reaches the caller wrapped in
    // an InvocationTargetException.
    SwingUtilities.invokeAndWait(r);
  }

  static void choose(int index) throws Exception {
    edt(() -> lj.graphPanel.graphChoice.setSelectedIndex(index));
  }

  /** n steps of LJ.run's loop body, each a 0.002 time step. */
  static void steps(int n) {
    Parameters p = lj.param;
    for (int i = 0; i < n; i++) {
      p.ComputeForces();
      lj.count++;
      // Samples fall every hiddenSteps steps: with the default of 5, on counts 5, 10, and so on,
      // since count goes back to 0 after each sample.
      boolean sample = lj.count % p.sParam.hiddenSteps == 0;
      p.LeapfrogStep();
      p.ApplyBoundaryCond();
      p.EvalProps(true, sample, lj.graphPanel.graph.graphNumber >= 7);
      // While averaging, every step is added to the averages, but the panel is only redrawn on
      // samples.
      if (lj.isAvging()) {
        lj.updateAvgData(p.data, p.stepCount);
        if (sample) lj.updateAvgPanel();
      }
      if (sample) {
        p.saveCurrParam();
        p.calcAvgData(lj.graphPanel.getCountHiddenSteps());
        lj.screenPanel.updateScreen();
        lj.count = 0;
      }
      // A true return from updateGraph is the signal to clear the engine's averaged data.
      if (lj.graphPanel.updateGraph(lj.count, sample, lj.controlPanel.colorPart)) p.resetAvgData();
    }
  }

  static int inked() {
    // Assumes the off-screen image is a BufferedImage; alpha is masked off, so only pure white
    // counts as blank.
    BufferedImage im = (BufferedImage) lj.graphPanel.graph.offImage;
    int n = 0;
    for (int x = 0; x < im.getWidth(); x++)
      for (int y = 0; y < im.getHeight(); y++)
        if ((im.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
    return n;
  }

  @Test
  public void eachEntryShowsItsGraphAndDrawsIt() throws Exception {
    // Maps each list entry to its graph number: entries 0 and 1 both show graph 0 (entry 1 with
    // kinetic energy), and graphs 5 and 6 each appear twice, the later pair at entries 8 and 9
    // with averaged concentration.
    int[] num = {0, 0, 1, 2, 3, 4, 5, 6, 5, 6, 7, 8, 9, 10};
    Graph g = lj.graphPanel.graph;
    assertEquals(num.length, lj.graphPanel.graphChoice.getItemCount());
    for (int i = 0; i < num.length; i++) {
      choose(i);
      assertEquals(num[i], g.graphNumber);
      assertEquals(i == 1, g.showKinE);
      if (num[i] == 5 || num[i] == 6) assertEquals(i >= 8, g.avgConc);
      // Saving a histogram is enabled only for graph numbers 5 to 9.
      assertEquals(num[i] >= 5 && num[i] <= 9, lj.menu.saveHistogramItem.isEnabled());
      // The graph is cleared so that the pixel count reflects only the five new steps.
      g.clearGraph();
      steps(5);
      assertTrue("entry " + i + " drew nothing", inked() > 40);
    }
    // Both series stay on the engine's ring slots whichever view was shown.
    assertEquals(lj.param.stepCount, g.data.stepCount);
    assertEquals(lj.param.stepCountAvg, g.dataAvg.stepCount);

    // Paused on a time series a click reads coordinates; on a histogram it does not.
    choose(2);
    assertTrue(g.mouseListenerEnabled);
    choose(6);
    assertFalse(g.mouseListenerEnabled);
  }

  @Test
  public void averagesAreTheMeansOfTheFedRows() throws Exception {
    edt(() -> lj.controlPanel.avgButton.doClick());
    assertTrue(lj.isAvging());
    // The engine keeps a ring of 200 rows per quantity; this is the slot of the first fed row.
    int first = lj.param.stepCount;
    steps(30);
    AvgPanel a = lj.avgPanel;
    assertEquals(30, a.count);
    for (int i = 0; i < 7; i++) {
      double s = 0;
      // The modulo wraps the index around the ring of 200 rows.
      for (int k = 0; k < 30; k++) s += lj.param.data[i][(first + k) % 200];
      assertEquals(s/30, a.sum[i]/a.count, 1e-9);
    }

    edt(() -> a.realUnitsButton.doClick());
    // The button toggles a real-units window and relabels itself.
    assertTrue(a.realUnitsWindow.isVisible());
    assertEquals("Ocultar U. Reales", a.realUnitsButton.getText());
    // The potential energy (label with a trailing space) gets its argon coefficient too.
    assertEquals(1.654e-21, a.realUnitsWindow.coef[3], 0);

    edt(() -> lj.controlPanel.avgButton.doClick());
    // Switching averaging off must also hide the real-units window.
    assertFalse(lj.isAvging());
    assertFalse(a.realUnitsWindow.isVisible());
  }

  @Test
  public void hiddenStepsSetWhatAnAveragedPointHolds() throws Exception {
    Graph g = lj.graphPanel.graph;
    // Item index 3 is the "100" entry; index 0 is the "5" entry used to restore the default.
    JMenuItem hundred = lj.menu.numberItem[3];
    steps(3);
    edt(() -> lj.menu.actionPerformed(new ActionEvent(hundred, 0, "100")));
    try {
      assertEquals(100, lj.param.sParam.hiddenSteps);
      assertEquals(10.0f, g.dataAvg.time.deltaT, 1e-6);
      // The first point after the change averages the steps since it, however far LJ's count was.
      int first = lj.param.stepCount;
      int k = 0;
      // Steps one at a time until the first averaged point appears, counting the steps in k.
      while (lj.param.stepCountAvg == 0) {
        steps(1);
        k++;
      }
      double s = 0;
      for (int j = 0; j < k; j++) s += lj.param.data[0][(first + j) % 200];
      assertEquals(s/k, lj.param.dataAvg[0][0], 1e-9);
      assertEquals(1, g.dataAvg.stepCount);

      // "actualizar gráfico cada paso": a point per step, drawn on the samples.
      edt(() -> lj.actionPerformed(new ActionEvent(lj, 0, "actualizar gráfico cada paso")));
      assertTrue(lj.changeGraph);
      // The command only sets changeGraph here; the test makes the switch itself with changeAvg
      // and clears the flag.
      lj.graphPanel.changeAvg();
      lj.changeGraph = false;
      assertTrue(g.dataCurr == g.data);
      assertEquals(0.1f, g.data.time.deltaT, 1e-6);
      g.clearGraph();
      // Adds 110 steps to the 100 already taken, giving 210 points in a ring of 200.
      steps(110);
      assertTrue(inked() > 40);
      assertEquals(lj.param.stepCount, g.data.stepCount);
      // 210 points since the reset: the full ring of 200 scrolled 10 px, ticks and labels with it.
      assertTrue(g.data.completedData);
      assertEquals(g.x0 + 40, g.data.xTime1);
      assertEquals(0.1f, g.data.time.time1, 0);
      assertEquals(0.3f, g.data.time.time3, 0);
      // Switches back to the averaged view before the hidden steps are restored.
      lj.graphPanel.changeAvg();
    }
    finally {
      // Restoring 5 hidden steps in finally protects later tests even if an assertion fails.
      JMenuItem five = lj.menu.numberItem[0];
      edt(() -> lj.menu.actionPerformed(new ActionEvent(five, 0, "5")));
    }
  }

  @Test
  public void trajectoryModeAddsTheDisplacementViews() throws Exception {
    Graph g = lj.graphPanel.graph;
    choose(2);
    // Colour index 5 is trajectory mode: five displacement views are added in front of the list,
    // growing it from 14 to 19 entries and moving the selection from 2 to 7, so the same graph
    // stays shown.
    edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(5));
    assertEquals(19, lj.graphPanel.graphChoice.getItemCount());
    assertEquals(-1, g.brMotionNumber);
    assertEquals(7, lj.graphPanel.graphChoice.getSelectedIndex());

    // Entries 0 to 4 are the displacement views, and brMotionNumber is their index; it is -1 for
    // any other view.
    choose(0);
    assertEquals(0, g.brMotionNumber);
    assertTrue(lj.menu.saveHistogramItem.isEnabled());
    choose(4);
    assertEquals(4, g.brMotionNumber);
    assertFalse(lj.menu.saveHistogramItem.isEnabled());
    g.clearGraph();
    steps(50);
    // 50 steps at 5 steps per sample give ten samples, the first at time 0, so the last one is 9 ×
    // 5 = 45 steps in.
    assertEquals(45, g.timeCount);  // ten samples, the first at time 0
    assertTrue(inked() > 40);
    assertEquals(4, lj.graphPanel.getGraphNumber(true));

    // Saved experiments store the index of the graph in the list of their mode.
    choose(5 + 2);
    assertEquals(1, g.graphNumber);
    assertEquals(7, lj.graphPanel.getGraphNumber(true));
    assertEquals(2, lj.graphPanel.getGraphNumber(false));

    choose(3);
    resetSystem();
    // The reset leaves trajectory mode and returns to the 14-entry list with entry 2 selected.
    assertEquals(14, lj.graphPanel.graphChoice.getItemCount());
    assertEquals(-1, g.brMotionNumber);
    assertEquals(2, lj.graphPanel.graphChoice.getSelectedIndex());
  }

  @Test
  public void axisMinimumStaysBelowTheData() {
    Graph g = lj.graphPanel.graph;
    g.min = -37;
    g.roundMin();
    // Both cases round down to a multiple of five: -37 becomes -40 and 37 becomes 35.
    assertEquals(-40, g.min, 0);
    g.min = 37;
    g.roundMin();
    assertEquals(35, g.min, 0);
  }

  @Test
  public void savedHistogramRowsAreTheDrawnCounts() throws Exception {
    Graph g = lj.graphPanel.graph;
    // Entry 6 selects histogram graph 5.
    choose(6);
    steps(10);
    assertTrue(lj.menu.saveHistogramItem.isEnabled());
    File f = File.createTempFile("hist", ".txt");
    // What LJ.getHistogramDirectoryAndName does once the chooser gave a file, while paused.
    lj.saveHistogram.dataFile = f;
    lj.saveHistogram.openFile();
    lj.saveHistogram.setSaveData(true);
    // One graph update writes the table and then turns saving off.
    g.graphUpdate(false);
    assertFalse(lj.saveHistogram.saveData);

    List<String> rows = Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1);
    f.delete();
    assertTrue(rows.get(0).startsWith("Concentraci"));
    assertEquals("% of ancho\tNG\tNB", rows.get(1));
    // One title row, one column header and ten bins.
    assertEquals(12, rows.size());
    int nG = 0, nB = 0;
    for (int i = 0; i < 10; i++) {
      String[] c = rows.get(i + 2).split("\t");
      // Bin centres are 5, 15, …, 95 percent of the width.
      assertEquals(5 + 10*i, Float.parseFloat(c[0]), 0);
      assertEquals(g.yA[i], Integer.parseInt(c[1]));
      assertEquals(g.yB[i], Integer.parseInt(c[2]));
      nG += g.yA[i];
      nB += g.yB[i];
    }
    int typeG = 0;
    for (int i = 0; i < lj.param.nAtom; i++)
      if (lj.param.fParam.type[i] == 0) typeG++;
    // The G counts must add up to the number of type-0 atoms and the B counts to all the others,
    // so every atom lies in exactly one bin.
    assertEquals(typeG, nG);
    assertEquals(lj.param.nAtom - typeG, nB);
  }
}
