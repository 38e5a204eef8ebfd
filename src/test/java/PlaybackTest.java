/*
 * Records two movies with SMD's SaveMovie, noting particle 0's screen x and scaled kinetic energy
 * in each frame, and then plays them in a single MovieViewer through its menus and control-panel
 * commands. A daemon thread closes every modal dialog that appears and logs its message or class
 * in modals, so playback never blocks and tests can count the notices. Before each test, any
 * running playback is paused. The open helper sets maximum speed, loads a file and checks that it
 * read, and pauseOn compares the frame shown with the x recorded under its number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SMDPlayer's playback, driven through MovieViewer's handlers on movies SMD's SaveMovie records
 * here: one with particle energies and a legend, one without energies whose density is lowered
 * halfway. MovieViewer can be built once per JVM, so every test opens its movie again.
 */
public class PlaybackTest {

  /**
   * 30 frames per movie, with the legend attached to frame 10.
   */
  static final int FRAMES = 30, LEGEND = 10;
  static final String TEXT = "Leyenda del cuadro diez";
  static File energyMovie, plainMovie;
  /**
   * Indexed by movie (0 with energies, 1 without) and then by frame; index 0 is unused because
   * frames are numbered from 1.
   */
  static short[][] savedX = new short[2][FRAMES + 1];   // particle 0's x in each frame
  /**
   * Stored as kE × 300, rounded to the nearest integer; for example, 0.5 becomes 150.
   */
  static short[] savedKE = new short[FRAMES + 1];       // its kinetic energy as written
  static MovieViewer v;
  static PlayerParameters p;
  /**
   * A Vector is used because the closer thread adds entries while the test thread reads and clears
   * the list.
   */
  static List<String> modals = new Vector<String>();    // modal notes seen and closed

  /**
   * Lets lambdas that throw checked exceptions run through edt.
   */
  interface Action { void run() throws Exception; }

  static void edt(Action a) throws Exception {
    // Checked exceptions are wrapped in a RuntimeException, which invokeAndWait passes on inside
    // an InvocationTargetException.
    SwingUtilities.invokeAndWait(() -> { try { a.run(); } catch (Exception e) { throw new RuntimeException(e); } });
  }

  static File record(LJ lj, int m, boolean energies, int smdColorPart) throws Exception {
    edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(smdColorPart));
    Parameters param = lj.param;
    SaveMovie sm = new SaveMovie();
    sm.setIndexArray(1, new int[] {0, 1, 2, 3, 4, 5, 6}, 7, energies);
    sm.f = File.createTempFile("playback", ".mov");
    sm.openFile();
    // Each frame covers five engine steps, and the data of every step is fed to the recorder.
    for (int f = 1; f <= FRAMES; f++) {
      for (int i = 0; i < 5; i++) {
        param.ComputeForces();
        param.LeapfrogStep();
        param.ApplyBoundaryCond();
        param.EvalProps(true, true, false);
        sm.setData(param.data, param.stepCount);
      }
      // The legend is set before frame 10 is saved, so it travels with that frame.
      if (energies && f == LEGEND) sm.setText(TEXT);
      // At frame 15 the density is lowered to 0.05, in the same order the control panel applies
      // it.
      if (!energies && f == FRAMES/2) {
        // as ControlPanel's "Iniciar" applies a lower density
        param.fParam.setDensity(0.05f);
        param.changeSystemSize();
        param.setDensity();
        lj.screenPanel.setSigma();
      }
      // Screen coordinates are recomputed first, so savedX matches what the frame stores.
      lj.screenPanel.updateXY();
      savedX[m][f] = lj.screenPanel.x[0];
      if (energies) savedKE[f] = (short) (param.kE[0]*300 + 0.5);
      // saveFrame is expected to return false for every frame.
      assertFalse(sm.saveFrame(lj.screenPanel, param));
    }
    sm.closeFile();
    return sm.f;
  }

  @BeforeClass
  public static void recordAndOpenPlayer() throws Exception {
    LJ lj = new LJ(null);
    lj.start();
    energyMovie = record(lj, 0, true, 0);
    // The plain movie is recorded on a white background in colour mode 5; a later test expects the
    // player to start that way for this movie.
    edt(() -> lj.menu.backgroundItem[1].doClick(0));
    plainMovie = record(lj, 1, false, 5);
    lj.stop();
    lj.dispose();
    // Built once; every test reopens its movie in this same viewer.
    v = new MovieViewer(new PlayerParameters(), null);
    v.start();
    p = v.screenPanel.param;
    Thread closer = new Thread(() -> {
      while (true) {
        // Polls every 100 ms and ends if interrupted.
        try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        if (!Wait.modalWaits()) continue;
        for (Window w : Window.getWindows())
          if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
            // The option pane is taken as the first component of the dialog's content pane; for
            // any other modal dialog the class name is logged instead.
            JOptionPane o = w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
              ? (JOptionPane) ((JDialog) w).getContentPane().getComponent(0) : null;
            modals.add(o != null ? o.getMessage().toString() : w.getClass().getName());
            w.dispose();
          }
      }
    });
    // As a daemon, the closer does not keep the JVM running once the tests end.
    closer.setDaemon(true);
    closer.start();
  }

  /** A movie left playing is paused first, as its file must not be switched under the playback thread. */
  @Before
  public void pausePlayback() throws Exception {
    // Pausing here leaves no test starting with a movie still playing.
    if (v.running) button("Pausar");
    Wait.idle(v.aThread);
  }

  static void open(File f) throws Exception {
    menu("Maxima");
    // Maximum speed is set first, so a later play to the end finishes quickly.
    edt(() -> v.startNewMovie(f.getPath()));
    assertFalse(v.file.fail);
  }

  static void menu(String text) throws Exception {
    // Finds the item by exact text anywhere in the viewer's menu tree.
    edt(() -> click(v.menu, text));
  }

  /**
   * Depth-first search that skips JMenu containers as click targets but searches inside them; it
   * returns true after the first match. doClick(0) clicks without holding the press.
   */
  static boolean click(MenuElement m, String text) {
    for (MenuElement e : m.getSubElements()) {
      if (e instanceof JMenuItem && !(e instanceof JMenu) && text.equals(((JMenuItem) e).getText())) {
        ((JMenuItem) e).doClick(0);
        return true;
      }
      if (click(e, text)) return true;
    }
    return false;
  }

  static void button(String command) throws Exception {
    // The command goes straight to the control panel's handler.
    edt(() -> v.controlPanel.actionPerformed(new ActionEvent(v.controlPanel, 0, command)));
  }

  static void waitStopped() throws Exception {
    Wait.until("playback to stop", () -> !v.running);
    // Waits for the playback flag to drop and then for the playback thread to go idle.
    Wait.idle(v.aThread);
  }

  /** Waits for a frame read at or past the given one in the playing direction. */
  static void waitFrame(int frame) throws Exception {
    Wait.until("frame " + frame, () -> !v.file.skipped
               && (v.reverse ? p.frameNumber <= frame : p.frameNumber >= frame));
  }

  /** Pauses, and checks that the frame shown is the one recorded under its number. */
  static void pauseOn() throws Exception {
    button("Pausar");
    assertFalse(v.running);
    Wait.idle(v.aThread);
    // Compares against movie 0, so this check only holds for energyMovie.
    assertEquals(savedX[0][p.frameNumber], p.x[0]);
  }

  @Test
  public void predefinedMoviesOpenAndPlay() throws Exception {
    // The predefined movies must include at least one with energies and one without.
    String[] args = new ReadArgs().getArgs("SMDPlayerClasses/args/Args.txt");
    assertTrue(args.length >= 2);
    boolean withEnergies = false, without = false;
    for (int i = 0; i < args.length; i++) {
      final int k = i;
      edt(() -> { v.openFileDialog.list.setSelectedIndex(k);
        v.openFileDialog.actionPerformed(new ActionEvent(v.openFileDialog, 0, "Abrir")); });
      assertFalse(args[i], v.file.fail);
      withEnergies |= v.file.readEng;
      without |= !v.file.readEng;
      // Six colour choices are offered with energies and three without.
      assertEquals(v.file.readEng ? 6 : 3, v.controlPanel.cpChoice.getItemCount());
      menu("Maxima");
      button("Mostrar");
      waitStopped();
      assertEquals(p.maxFrameNumber, p.frameNumber);
    }
    assertTrue(withEnergies && without);
  }

  @Test
  public void playPauseRewindAndSkip() throws Exception {
    open(energyMovie);
    menu("Lenta");
    // "Lenta" sets the speed to 300 and selects speed item 2 instead of item 0.
    assertEquals(300, v.speed);
    assertTrue(v.menu.speedItem[2].isSelected() && !v.menu.speedItem[0].isSelected());
    button("Mostrar");
    waitFrame(3);
    pauseOn();
    // The frame slider follows the frame being shown.
    assertEquals(p.frameNumber, v.controlPanel.frameSlider.getValue());

    menu("Maxima");
    button("Mostrar");
    waitStopped();
    assertEquals(FRAMES, p.frameNumber);
    assertEquals(savedX[0][FRAMES], p.x[0]);
    // The stored value divided by 300 must match the shown energy within 1e-4.
    assertEquals(savedKE[FRAMES]/300f, p.kE[0], 1e-4);

    // Rewind plays backward down to frame 1 and sets startAgain.
    button("Rebobinar");
    waitStopped();
    assertEquals(1, p.frameNumber);
    assertEquals(savedX[0][1], p.x[0]);
    assertTrue(v.controlPanel.startAgain);

    // Playing starts from the slider position, forward here and backward below.
    edt(() -> v.controlPanel.frameSlider.setValue(20));
    menu("Extra lenta");
    button("Mostrar");
    waitFrame(20);
    pauseOn();
    // backward from the slider too
    edt(() -> v.controlPanel.frameSlider.setValue(25));
    button("Rebobinar");
    waitFrame(25);
    pauseOn();
    // Restores maximum speed for the tests that follow.
    menu("Maxima");
  }

  static int rgb(int x, int y) {
    // Masks off alpha, so the result can be compared with Color.getRGB() & 0xffffff.
    return ((BufferedImage) v.screenPanel.offImage).getRGB(x, y) & 0xffffff;
  }

  @Test
  public void colourModesAndBackground() throws Exception {
    open(energyMovie);
    button("Mostrar");
    waitStopped();
    String[] items = {"Part\u00edcula Tipo", "E.Cin. Absoluta", "E.Cin Relativa", "Energ\u00eda Pot.", "Masa", "Trayectorias"};
    // Colour-choice items paired by index with the expected colorPart values.
    byte[] modes = {0, 3, 4, 5, 2, 1};
    // Samples the pixel at particle 0's position, offset by half of sigma in each direction.
    int cx = p.x[0] + p.sigma/2, cy = p.y[0] + p.sigma/2;
    for (int i = 0; i < items.length; i++) {
      final String item = items[i];
      edt(() -> v.controlPanel.cpChoice.setSelectedItem(item));
      assertEquals(modes[i], v.colorPart);
      if (i == 0) assertEquals((p.type[0] == 0 ? ScreenPanel.G_COLOR : ScreenPanel.B_COLOR).getRGB() & 0xffffff, rgb(cx, cy));
      if (i == 1) assertEquals(ScreenPanel.kinEColor(p.kE[0]/15.).getRGB() & 0xffffff, rgb(cx, cy));
      // The hue is mass/12, with type-0 particles taking mass 1.
      if (i == 4) assertEquals(Color.getHSBColor((p.type[0] == 0 ? 1f : (float) p.massB)/12f, 1f, 1f).getRGB() & 0xffffff, rgb(cx, cy));
    }
    menu("Blanco");
    assertEquals(1, v.screenPanel.backgroundColor);
    assertTrue(v.menu.backgroundItem[1].isSelected() && !v.menu.backgroundItem[0].isSelected());
    // Pixel (125,125) is expected to show the background colour.
    assertEquals(0xffffff, rgb(125, 125));
    menu("Negro");
    assertEquals(0, rgb(125, 125));

    // a movie without energies offers only type, mass and trajectories
    open(plainMovie);
    // A movie without energies offers three colour choices.
    assertEquals(3, v.controlPanel.cpChoice.getItemCount());
  }

  static boolean trailsDrawn() {
    // Trails count as drawn if any pixel in trajImage has non-zero alpha.
    BufferedImage t = v.screenPanel.trajImage;
    for (int x = 0; x < t.getWidth(); x++)
      for (int y = 0; y < t.getHeight(); y++)
        if ((t.getRGB(x, y) >>> 24) != 0) return true;
    return false;
  }

  @Test
  public void trajectoriesAndDensityNotices() throws Exception {
    // recorded in SMD's trajectory mode on white, so the player starts so
    edt(() -> v.controlPanel.cpChoice.setSelectedIndex(0));
    modals.clear();
    open(plainMovie);
    assertEquals(1, v.colorPart);
    assertEquals(1, v.screenPanel.backgroundColor);
    assertTrue(v.menu.backgroundItem[1].isSelected() && !v.menu.backgroundItem[0].isSelected());
    assertTrue(v.menu.resetTrajectories.isEnabled());
    button("Mostrar");
    waitStopped();
    assertEquals(FRAMES, p.frameNumber);
    assertEquals(savedX[1][FRAMES], p.x[0]);
    // Exactly one modal dialog, a MagAlert, is closed during this play.
    assertEquals(1, modals.size());
    assertEquals(MagAlert.class.getName(), modals.get(0));
    assertTrue(trailsDrawn());
    menu("Restablecer Trayectorias");
    assertFalse(trailsDrawn());

    // a movie opened enables the notices again
    modals.clear();
    open(plainMovie);
    // Disabling the notices clears decrDensityAlert and relabels the item, so the same play then
    // shows no modal dialog.
    menu("Deshabilitar Todos los Mensajes");
    assertFalse(v.controlPanel.decrDensityAlert);
    assertEquals("Habilitar Todas los Mensajes", v.menu.noticesItem.getText());
    button("Mostrar");
    waitStopped();
    assertEquals(0, modals.size());
  }

  @Test
  public void legendStopsPlayWhenChecked() throws Exception {
    open(energyMovie);
    // Toggles the option: while checked, play stops at the legend frame and shows its text;
    // unchecking it lets play run to the end.
    menu("Detener la Pel\u00edcula en cada Comentario");
    assertTrue(v.menu.isStopMovie());
    button("Mostrar");
    waitStopped();
    assertEquals(LEGEND, p.frameNumber);
    assertEquals(TEXT, v.controlPanel.textArea.getText());
    menu("Detener la Pel\u00edcula en cada Comentario");
    button("Mostrar");
    waitStopped();
    assertEquals(FRAMES, p.frameNumber);
  }

  @Test
  public void cutAndForeignFiles() throws Exception {
    // A cut recording loses its last frame.
    File f = File.createTempFile("playback", ".mov");
    Files.copy(energyMovie.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    RandomAccessFile r = new RandomAccessFile(f, "rw");
    // Removing 3 bytes leaves the last frame incomplete, so only 29 frames remain playable.
    r.setLength(r.length() - 3);
    r.close();
    open(f);
    assertEquals(FRAMES - 1, p.maxFrameNumber);

    // A text file that is not a movie.
    Files.write(f.toPath(), "no es una pel\u00edcula".getBytes("UTF-8"));
    modals.clear();
    // Called directly on the test thread; the closer logs the error message.
    v.startNewMovie(f.getPath());
    assertTrue(v.file.fail);
    assertEquals("Este no es un archivo de pel\u00edcula!", modals.get(0));
  }
}
