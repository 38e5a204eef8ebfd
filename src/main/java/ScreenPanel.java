import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * The 250 x 250 view of the box. A box position r maps to the pixel r*coef, so the box's top-left
 * corner is the panel's (0,0) and its height fills the 250 pixels. Every frame is drawn into
 * offImage and copied by paintComponent.
 * x[i], y[i] are the top-left corners of the atoms' sigma x sigma circles (the rectangle that
 * Parameters.findParticle tests a press against); xT[i], yT[i] are the atoms' centres while
 * trajectories are shown. Trajectories are kept on their own transparent layer, so each frame
 * can redraw the background, the walls and the moving piston under and over them.
 */
class ScreenPanel extends JPanel {

  static final int SIZE = 250;
  // Colours of the two particle types (as in the graphs) and of selected particles.
  static final Color G_COLOR = Color.green;
  static final Color B_COLOR = new Color(60, 120, 255);
  static final Color SELECT_COLOR = Color.red;

  LJ theApplet;
  double[] coef;          // pixels per box unit in x and y
  short sigma;            // atom diameter in pixels
  short width;            // box width in pixels
  short yPiston;          // piston position in pixels, 0 with a box
  short[] x, y;           // top-left corner of each atom
  double[] xT, yT;        // centre of each atom on the trajectory layer
  boolean justStarted;    // no trajectory point yet since the last reset
  int backgroundColor;    // 0 black, 1 white, 2 grey
  Image offImage;
  Graphics offGraphics;
  BufferedImage trajImage;
  Graphics2D trajGraphics;

  ScreenPanel(LJ a) {
    theApplet = a;
    coef = new double[2];
    x = new short[200];
    y = new short[200];
    xT = new double[200];
    yT = new double[200];
    justStarted = true;
    backgroundColor = 0;
    setSigma();

    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        editSystem(e.getX(), e.getY());
      }
    });
  }

  void makeOffscreen() {
    offImage = LJ.createXImage(SIZE, SIZE);
    offGraphics = offImage.getGraphics();
    trajImage = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
    trajGraphics = trajImage.createGraphics();
  }

  public void paintComponent(Graphics g) {
    if (offImage != null) g.drawImage(offImage, 0, 0, this);
  }

  /**
   * The scale of ControlPanel.setMagLabel: a square fixed box is fitted on each axis, anything else
   * by its height on both. An atom (diameter 1) is then coef pixels wide. A new scale starts the
   * trajectories afresh, as their last points were taken at the old one.
   */
  synchronized void setSigma() {
    Parameters param = theApplet.param;
    double coefX = coef[0], coefY = coef[1];
    if (param.sParam.box && param.boxSize[0] == param.boxSize[1]) {
      coef[0] = SIZE / param.boxSize[0];
      coef[1] = SIZE / param.boxSize[1];
    }
    else coef[0] = coef[1] = SIZE / param.boxSize[1];
    sigma = (short) (Math.sqrt(coef[0] * coef[1]) + 0.5);
    if (coef[0] != coefX || coef[1] != coefY) justStarted = true;
  }

  /** Starts the trajectories afresh: the next frame draws no segment, and the old ones go. */
  synchronized void setJustStarted() {
    justStarted = true;
    clearTrajectories();
  }

  synchronized void setBackground(int c) {
    backgroundColor = c;
    if (offGraphics != null) drawFrame();
  }

  /** Wipes the trajectories drawn so far. */
  synchronized void clearScreen() {
    clearTrajectories();
    drawFrame();
  }

  /** Converts the box positions to pixels (also before SaveMovie writes a frame). */
  synchronized void updateXY() {
    Parameters param = theApplet.param;
    int half = sigma / 2;
    for (int i = 0; i < param.nAtom; i++) {
      x[i] = (short) (param.r[0][i] * coef[0] - half);
      y[i] = (short) (param.r[1][i] * coef[1] - half);
    }
    width = (short) (param.boxSize[0] * coef[0]);
    if (param.sParam.box) yPiston = 0;
    else yPiston = (short) (param.piston.y * coef[1]);
  }

  /**
   * Draws the current frame in the colour mode of controlPanel.colorPart. In the trajectory modes
   * it adds each atom's newest segment and feeds the displacement statistics.
   */
  synchronized void updateScreen() {
    updateXY();
    if (theApplet.controlPanel.colorPart > 4) {
      drawTrajectories(theApplet.controlPanel.colorPart == 6);
      theApplet.brMotion.update(theApplet.param, coef[0]);
    }
    drawFrame();
  }

  void clearTrajectories() {
    trajGraphics.setComposite(AlphaComposite.Clear);
    trajGraphics.fillRect(0, 0, SIZE, SIZE);
    trajGraphics.setComposite(AlphaComposite.SrcOver);
  }

  /**
   * Joins each atom's last centre to its new one. A jump of more than half the box on an axis is
   * an atom crossing a periodic wall, and is not joined.
   */
  void drawTrajectories(boolean selectedOnly) {
    Parameters param = theApplet.param;
    double w = param.boxSize[0] * coef[0];
    double h = param.boxSize[1] * coef[1];
    for (int i = 0; i < param.nAtom; i++) {
      double cx = param.r[0][i] * coef[0];
      double cy = param.r[1][i] * coef[1];
      if (!justStarted && (!selectedOnly || param.fParam.select[i])
          && Math.abs(cx - xT[i]) < w / 2 && Math.abs(cy - yT[i]) < h / 2) {
        trajGraphics.setColor(param.fParam.type[i] == 0 ? G_COLOR : B_COLOR);
        trajGraphics.drawLine((int) xT[i], (int) yT[i], (int) cx, (int) cy);
      }
      xT[i] = cx;
      yT[i] = cy;
    }
    justStarted = false;
  }

  void drawFrame() {
    Parameters param = theApplet.param;
    byte colorPart = theApplet.controlPanel.colorPart;
    offGraphics.setColor(backgroundColor == 0 ? Color.black
                         : (backgroundColor == 1 ? Color.white : Color.gray));
    offGraphics.fillRect(0, 0, SIZE, SIZE);
    // Walls in grey stand out from the black and white backgrounds and from the white around
    // the screen; on the grey background they are black. Marks on atoms take the plain contrast.
    Color wallColor = backgroundColor == 2 ? Color.black : Color.gray;
    Color markColor = backgroundColor == 0 ? Color.white : Color.black;

    if (colorPart > 4) offGraphics.drawImage(trajImage, 0, 0, null);
    else {
      float maxPotE = 1.f;  // the scale of MyMenu.createPotESpecterWindow
      if (param.fParam.epsAB > param.fParam.epsBB) {
        if (param.fParam.epsAB > 1) maxPotE = param.fParam.epsAB;
      }
      else if (param.fParam.epsBB > 1) maxPotE = param.fParam.epsBB;
      maxPotE *= 3.5f;

      for (int i = 0; i < param.nAtom; i++) {
        boolean typeG = param.fParam.type[i] == 0;
        boolean selected = param.fParam.select[i];
        Color c;
        switch (colorPart) {
          case 1: c = kinEColor(param.kE[i] / 15); break;
          case 2: c = kinEColor(param.kE[i] * 37 / (150 * param.temperature)); break;
          case 3: c = potEColor(param.pE[i] / maxPotE); break;
          case 4: c = Color.getHSBColor((typeG ? 1f : param.fParam.massB) / 12f, 1f, 1f); break;
          default: c = selected ? SELECT_COLOR : (typeG ? G_COLOR : B_COLOR);
        }
        offGraphics.setColor(c);
        offGraphics.fillOval(x[i], y[i], sigma, sigma);
        if (selected && colorPart != 0) {
          offGraphics.setColor(markColor);
          offGraphics.drawOval(x[i] - 2, y[i] - 2, sigma + 3, sigma + 3);
        }
      }
    }
    boolean periodicX = param.sParam.wallsType == 0;
    drawWalls((Graphics2D) offGraphics, wallColor, width, (int) (param.boxSize[1] * coef[1]),
              param.sParam.box, periodicX, periodicX && param.sParam.box && !param.sParam.gravity,
              yPiston, sigma);
    repaint();
  }

  /** KinESpecter's bar: hue grows with the energy's place on the bar and stops at 0.8. */
  static Color kinEColor(double hue) {
    if (!(hue < 0.8)) hue = 0.8;
    return Color.getHSBColor((float) hue, 1f, 1f);
  }

  /** PotESpecter's bar: pos from -1 to 1 runs red, yellow, green, cyan, blue, magenta. */
  static Color potEColor(double pos) {
    if (pos < -1) pos = -1;
    else if (pos > 1) pos = 1;
    float value = (float) ((pos + 1) * 3);
    switch ((int) value) {
      case 0: return new Color(1f, value, 0f);
      case 1: return new Color(2f - value, 1f, 0f);
      case 2: return new Color(0f, 1f, value - 2f);
      case 3: return new Color(0f, 4f - value, 1f);
      case 4: return new Color(value - 4f, 0f, 1f);
      default: return new Color(1f, 0f, 1f);
    }
  }

  /**
   * The box outline of width x height pixels, for both programs' screens: walls an atom crosses
   * (periodic) are dashed, reflecting ones solid. Without a box the top is the piston plate, whose
   * underside is at yPiston, held by a rod.
   */
  static void drawWalls(Graphics2D g, Color wallColor, int width, int height, boolean box,
                        boolean periodicX, boolean periodicY, int yPiston, int sigma) {
    int w = width - 1;
    int h = height - 1;
    Stroke solid = g.getStroke();
    Stroke dashed = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                    new float[] {4f, 4f}, 0f);
    g.setColor(wallColor);
    g.setStroke(periodicX ? dashed : solid);
    g.drawLine(0, 0, 0, h);
    g.drawLine(w, 0, w, h);
    g.setStroke(periodicY ? dashed : solid);
    g.drawLine(0, h, w, h);
    if (box) g.drawLine(0, 0, w, 0);
    g.setStroke(solid);
    if (!box) {
      int t = Math.max(3, sigma / 2);
      g.fillRect(0, yPiston - t, width, t);
      g.fillRect(width / 2 - 1, 0, 3, yPiston - t);
    }
  }

  /**
   * Applies the edit mode armed by EditSystem or SelectParticles to the pressed point, then
   * refreshes everything that shows the changed particles.
   */
  void editSystem(int cX, int cY) {
    Parameters param = theApplet.param;
    int edit = param.sParam.edit;
    if (edit == 0) return;
    short nAtomOld = param.nAtom;
    if (!param.editSystem(cX, cY, sigma, coef[0], coef[1])) return;

    if (edit == 5 || edit == 10) theApplet.menu.updateSelectPartWindow();
    else {
      param.sParam.setNewSys(true);
      ControlPanel cp = theApplet.controlPanel;
      cp.changeNAtomLabel();
      if (param.nAtomB == 0) cp.hideMassB();
      else cp.showMassB();
      if (param.nAtom != nAtomOld) {
        cp.changeVolumeLabel();
        theApplet.addControls.updateDensity(param.density);
        theApplet.addControls.updateDensitySlider(param.density);
        updateEditWindow(nAtomOld);
      }
      theApplet.graphPanel.graph.resetConcentration();
    }
    theApplet.updateScreen();
  }

  /**
   * The edit window's buttons change only when the count reaches or leaves 1 (nothing left to
   * remove) or 200 (no room to add). EditSystem.update also disarms the mode, so it is used only
   * where the armed mode can no longer apply; leaving a limit just re-enables the buttons.
   */
  void updateEditWindow(short nAtomOld) {
    short nAtom = theApplet.param.nAtom;
    EditSystem w = theApplet.menu.editWindow;
    if (nAtom == 1 || nAtom == 200) theApplet.menu.updateEditWindow(nAtom);
    else if (w != null) {
      if (nAtomOld == 1) w.showKillButtons();
      if (nAtomOld == 200) w.showAddButtons();
    }
  }
}
