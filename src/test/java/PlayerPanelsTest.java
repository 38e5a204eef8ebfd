import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's graph, average, additional information, snapshot and spectrum windows, driven
 * through MovieViewer's handlers on a movie SMD's SaveMovie records here. MovieViewer can be built
 * once per JVM (its splash is static), so every test reopens the movie in the same viewer.
 */
public class PlayerPanelsTest {

  static final int FRAMES = 220;  // more than the player's data ring of 195
  static File movie;
  static double[][] saved = new double[FRAMES + 1][7];  // each frame's parameters as written
  static MovieViewer v;
  static PlayerGraph g;

  interface Action { void run() throws Exception; }

  static void edt(Action a) throws Exception {
    SwingUtilities.invokeAndWait(() -> { try { a.run(); } catch (Exception e) { throw new RuntimeException(e); } });
  }

  @BeforeClass
  public static void recordMovieAndOpenPlayer() throws Exception {
    LJ lj = new LJ(null);
    lj.start();
    // The movie starts on "Energía vs. Tiempo" and changes the GB interaction halfway.
    edt(() -> lj.graphPanel.graphChoice.setSelectedItem("Energ\u00eda vs. Tiempo"));
    Parameters p = lj.param;
    p.fParam.setEpsilonAB(0.5f);
    SaveMovie sm = lj.saveMovie;
    sm.setIndexArray(2, new int[] {0, 1, 2, 3, 4, 5, 6}, 7, true);
    movie = File.createTempFile("players", ".mov");
    sm.f = movie;
    sm.openFile();
    for (int i = 0; i < 2*FRAMES; i++) {
      p.ComputeForces();
      p.LeapfrogStep();
      p.ApplyBoundaryCond();
      p.EvalProps(true, true, false);
      sm.setData(p.data, p.stepCount);
      if (i%2 == 1) {
        for (int k = 0; k < 7; k++) saved[sm.frameNumber + 1][k] = sm.data[k]/sm.count;
        lj.screenPanel.updateXY();
        assertFalse(sm.saveFrame(lj.screenPanel, p));
        if (sm.frameNumber == FRAMES/2) p.fParam.setEpsilonAB(1.5f);
      }
    }
    sm.closeFile();
    lj.stop();
    lj.dispose();
    v = new MovieViewer(new PlayerParameters(), null);
    v.start();
    g = v.graphPanel.graph;
  }

  @AfterClass
  public static void close() {
    v.stop();
    v.dispose();
    movie.delete();
  }

  @Before
  public void openMovie() throws Exception {
    edt(() -> v.startNewMovie(movie.getPath()));
  }

  // Plays with the button until playback stops on frame end, and waits for the graph's last draw.
  void play(AbstractButton b, int end) throws Exception {
    edt(() -> b.doClick());
    Wait.until("playback to stop on frame " + end, () -> !v.running && g.lastFrame == end);
    Wait.idle(v.aThread);
  }

  void menu(String s) throws Exception {
    edt(() -> v.actionPerformed(new ActionEvent(new JMenuItem(s), 0, s)));
  }

  int rgb(int x, int y) {
    return ((BufferedImage) g.offImage).getRGB(x, y) & 0xffffff;
  }

  // Some pixel of the plot area has color c.
  boolean drawn(Color c) {
    for (int x = g.x0 + 1; x < 250; x++)
      for (int y = 0; y < g.y0; y++) if (rgb(x, y) == (c.getRGB() & 0xffffff)) return true;
    return false;
  }

  void checkView(int view, int frame) {
    int n = v.screenPanel.param.maxParamNumber;
    assertEquals(frame, g.lastFrame);
    if (view < n) {
      // The ring holds the 195 frames up to the last one forward, from frame 1 after rewinding,
      // each with the values SaveMovie wrote, drawn where the frame's x and value fall (the run
      // loop redraws in full every third frame: 219 frames backward end on such a redraw).
      assertEquals(frame == 1 ? 1 : FRAMES - 194, g.firstFrame);
      assertEquals(195, g.pointCount);
      int row = g.seriesRows()[0];
      for (int k = g.firstFrame; k < g.firstFrame + 195; k++) {
        double d = v.screenPanel.param.data[row][g.slotOf(k)];
        if (row < n) assertEquals(saved[k][row], d, 0.0);
        int y = g.equalCoord ? 100 : g.y0 - (int)((d - g.min)*g.scale);
        if (row < n) assertEquals(0, rgb(g.x0 + k - g.firstFrame, y));
      }
    }
    else if (view < n + 4) {
      assertTrue(drawn(Color.green) && drawn(Color.blue));
      long obs = 0;
      for (int i = 0; i < 10; i++) obs += g.yA[i] + g.yB[i];
      // The averaged views count every frame since the direction last changed: frames 2 to 220
      // forward after the previous view rewound to frame 1, then 219 to 1 backward.
      int frames = view < n + 2 ? 1 : FRAMES - 1;
      assertEquals(frames*v.screenPanel.param.nAtom, obs);
      assertEquals(obs, view < n + 2 ? v.screenPanel.param.nAtom : g.countX + g.countY);
    }
    else
      assertTrue(drawn(Color.black));
  }

  @Test
  public void everyGraphPlaysForwardAndBackward() throws Exception {
    // The movie starts on the view its header names; one view per saved parameter comes first.
    assertEquals("Energ\u00eda vs. Tiempo", v.graphPanel.graphChoice.getSelectedItem());
    assertEquals(7 + 5, v.graphPanel.graphChoice.getItemCount());
    for (int i = 0; i < 12; i++) {
      int view = i;
      edt(() -> v.graphPanel.graphChoice.setSelectedIndex(view));
      assertEquals(view, g.graphNumber);
      play(v.controlPanel.forwardButton, FRAMES);
      checkView(view, FRAMES);
      play(v.controlPanel.reverseButton, 1);
      checkView(view, 1);
    }
  }

  @Test
  public void clickShowsCoordinatesOnlyWhileStopped() throws Exception {
    edt(() -> v.graphPanel.graphChoice.setSelectedIndex(0));
    edt(() -> v.actionPerformed(new ActionEvent(v.menu.speedItem[2], 0, "Lenta")));
    edt(() -> v.controlPanel.forwardButton.doClick());
    MouseEvent press = new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, g.x0 + 2, 150, 1, false);
    Wait.until("a few frames", () -> v.screenPanel.param.frameNumber >= 4);
    edt(() -> g.dispatchEvent(press));
    assertNull(g.coords);
    edt(() -> v.controlPanel.stopButton.doClick());
    Wait.idle(v.aThread);
    edt(() -> g.dispatchEvent(press));
    double dt = v.screenPanel.param.deltaT*v.screenPanel.param.step;
    assertEquals("(" + PlayerGraph.round((float)((g.firstFrame + 2)*dt)) + ", "
                 + PlayerGraph.round((float)(g.min + (g.y0 - 150)/g.scale)) + ")", g.coords);
    edt(() -> g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, g.x0 + 2, 150, 1, false)));
    assertNull(g.coords);
    // A movie played to its end has stopped by itself; the graph takes clicks too.
    edt(() -> v.actionPerformed(new ActionEvent(v.menu.speedItem[0], 0, "Maxima")));
    play(v.controlPanel.forwardButton, FRAMES);
    edt(() -> g.dispatchEvent(press));
    assertNotNull(g.coords);
  }

  @Test
  public void averagesAndRealUnitsShowAndHide() throws Exception {
    edt(() -> v.controlPanel.avgButton.doClick());
    assertTrue(v.avgPanel.isVisible());
    assertEquals("Ocultar Promedios", v.controlPanel.avgButton.getText());
    play(v.controlPanel.forwardButton, FRAMES);
    double t = 0;
    for (int k = 1; k <= FRAMES; k++) t += saved[k][0];
    assertEquals(FRAMES, v.avgPanel.count);
    assertEquals(t/FRAMES, v.avgPanel.sum[0]/v.avgPanel.count, 1e-9);
    edt(() -> v.avgPanel.realUnitsButton.doClick());
    assertTrue(v.avgPanel.realUnitsWindow.isVisible());
    edt(() -> v.controlPanel.avgButton.doClick());
    assertFalse(v.avgPanel.isVisible() || v.avgPanel.realUnitsWindow.isVisible());
    assertEquals("Mostrar Promedios", v.controlPanel.avgButton.getText());
  }

  @Test
  public void additionalInformationFollowsTheFrames() throws Exception {
    AdditionalInfoDialog d = v.controlPanel.addInfoDialog;
    edt(() -> v.controlPanel.showAddInfo.doClick());
    assertTrue(d.isVisible());
    play(v.controlPanel.forwardButton, FRAMES);
    assertEquals("1.5", d.abLabel.getText());
    assertEquals("Paredes Reflectantes", d.wallsLabel.getText());
    assertEquals("Contenedor R\u00edgido(par\u00e1m.) :", d.containerTitleLabel.getText());
    assertTrue(d.gravityLabel2.isVisible() && !d.pressureLabel2.isVisible());
    play(v.controlPanel.reverseButton, 1);
    assertEquals("0.5", d.abLabel.getText());
    edt(() -> v.controlPanel.showAddInfo.doClick());
    assertFalse(d.isVisible());
    assertEquals("Mostrar Informaci\u00f3n Adicional", v.controlPanel.showAddInfo.getText());
  }

  @Test
  public void snapshotsAreSavedAsBmp() throws Exception {
    play(v.controlPanel.forwardButton, FRAMES);
    menu("Gr\u00e1fico");
    menu("Pantalla");
    JInternalFrame[] shots = v.desktopFrame.graphDesktop.getAllFrames();
    assertEquals(2, shots.length);
    for (JInternalFrame f : shots) {
      // The screen's snapshot first asks for its title.
      if (!(f instanceof GraphWindow)) edt(() -> ((JButton) ((PictureWindow) f).pTemp.getComponent(2)).doClick());
      File bmp = new File(movie.getPath() + f.hashCode() + ".bmp");
      edt(() -> f.setSelected(true));
      // The gallery asks for the file in a modal chooser, answered from another thread.
      Thread answer = new Thread(() -> {
        for (int i = 0; i < Wait.LIMIT / 50; i++) {
          for (Window w : Window.getWindows()) {
            JFileChooser c = w.isShowing() ? chooser(w) : null;
            if (c != null) {
              SwingUtilities.invokeLater(() -> { c.setSelectedFile(bmp); c.approveSelection(); });
              return;
            }
          }
          try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
      });
      answer.start();
      edt(() -> v.desktopFrame.saveInFile());
      BufferedImage image = ImageIO.read(bmp);
      assertNotNull(image);
      assertEquals(290, image.getWidth());
      bmp.delete();
    }
  }

  static JFileChooser chooser(Container c) {
    for (Component x : c.getComponents()) {
      if (x instanceof JFileChooser) return (JFileChooser) x;
      if (x instanceof Container && chooser((Container) x) != null) return chooser((Container) x);
    }
    return null;
  }

  @Test
  public void spectrumAndMagnificationWindowsOpen() throws Exception {
    play(v.controlPanel.forwardButton, FRAMES);
    menu("Espectro de Energ\u00eda Cin\u00e9tica Absoluta");
    menu("Espectro de Energ\u00eda Cin\u00e9tica Relativa");
    menu("Espectro de Energ\u00eda Potencial");
    menu("Espectro de Masa");
    menu("Mostrar Magnificaci\u00f3n");
    assertTrue(v.kinESpecterWin.isVisible() && v.kinE2SpecterWin.isVisible());
    assertTrue(v.potESpecterWin.isVisible() && v.massSpecterWin.isVisible());
    assertTrue(v.controlPanel.magWindow.isVisible());
    edt(() -> { for (Window w : Window.getWindows()) if (w instanceof SpecterWindow) w.setVisible(false); });
  }
}
