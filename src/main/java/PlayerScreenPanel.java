import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * The player's 250 x 250 view of the box, drawn as SMD's ScreenPanel draws it: the box's top-left
 * corner is the panel's (0,0), its height fills the frame and param.width is its width.
 * param.x[i], param.y[i] are the top-left corners of the atoms' sigma x sigma circles. Every frame
 * is drawn into offImage and copied by paintComponent. Trajectories are kept on their own
 * transparent layer, so the background, the walls and the piston are redrawn under and over them.
 * Colour modes (MovieViewer.colorPart): 0 type, 1 trajectories, 2 mass, 3 absolute and 4 relative
 * kinetic energy, 5 potential energy.
 */
class PlayerScreenPanel extends JPanel {

  static final int SIZE = 250;

  MovieViewer theApplet;
  PlayerParameters param;
  int backgroundColor;    // 0 black, 1 white, 2 grey
  boolean justStarted;    // no trajectory point yet since the last reset
  double[] xT, yT;        // centre of each atom on the trajectory layer
  Image offImage;
  Graphics offGraphics;
  BufferedImage trajImage;
  Graphics2D trajGraphics;

  PlayerScreenPanel(MovieViewer theApplet, PlayerParameters param) {
    this.theApplet = theApplet;
    this.param = param;
    xT = new double[200];
    yT = new double[200];
    justStarted = true;
    backgroundColor = 0;
  }

  void makeOffscreen() {
    offImage = MovieViewer.createXImage(SIZE, SIZE);
    offGraphics = offImage.getGraphics();
    trajImage = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
    trajGraphics = trajImage.createGraphics();
    refresh();
  }

  public void paintComponent(Graphics g) {
    if (offImage != null) g.drawImage(offImage, 0, 0, this);
  }

  void setJustStarted() {
    justStarted = true;
  }

  synchronized void setBackgroundColor(int c) {
    backgroundColor = c;
    if (offGraphics != null) drawFrame(theApplet.colorPart);
  }

  /** Wipes the trajectories drawn so far and shows the frame again. */
  synchronized void clear() {
    clearTrajectories();
    drawFrame(theApplet.colorPart);
  }

  /** Leaves only the background, as before the first frame of a movie. */
  synchronized void refresh() {
    clearTrajectories();
    drawBackground();
    repaint();
  }

  /** Draws the frame just read in colour mode colorPart. */
  synchronized void updateScreen(byte colorPart) {
    if (colorPart == 1 && param.frameNumber != 0) drawTrajectories();
    drawFrame(colorPart);
  }

  void clearTrajectories() {
    trajGraphics.setComposite(AlphaComposite.Clear);
    trajGraphics.fillRect(0, 0, SIZE, SIZE);
    trajGraphics.setComposite(AlphaComposite.SrcOver);
  }

  /**
   * Joins each atom's last centre to its new one; the first frame after a reset starts the layer
   * afresh. A jump of more than half the box on an axis is an atom crossing a periodic wall, and
   * is not joined.
   */
  void drawTrajectories() {
    if (justStarted) clearTrajectories();
    double half = param.sigma / 2.;
    for (int i = 0; i < param.nAtom; i++) {
      double cx = param.x[i] + half;
      double cy = param.y[i] + half;
      if (!justStarted && Math.abs(cx - xT[i]) < param.width / 2. && Math.abs(cy - yT[i]) < param.hight / 2.) {
        trajGraphics.setColor(param.type[i] == 0 ? ScreenPanel.G_COLOR : ScreenPanel.B_COLOR);
        trajGraphics.drawLine((int) xT[i], (int) yT[i], (int) cx, (int) cy);
      }
      xT[i] = cx;
      yT[i] = cy;
    }
    justStarted = false;
  }

  void drawBackground() {
    offGraphics.setColor(backgroundColor == 0 ? Color.black
                         : (backgroundColor == 1 ? Color.white : Color.gray));
    offGraphics.fillRect(0, 0, SIZE, SIZE);
  }

  /** Before a movie's first frame only the background is drawn. */
  void drawFrame(byte colorPart) {
    drawBackground();
    if (param.frameNumber == 0) {
      repaint();
      return;
    }
    Color wallColor = backgroundColor == 0 ? Color.white : Color.black;

    if (colorPart == 1) offGraphics.drawImage(trajImage, 0, 0, null);
    else {
      // The scales of the Specter windows MovieViewer opens for these modes.
      float temp = param.getTemp();
      double maxPotE = 1.;
      if (param.epsilonAB > param.epsilonBB) {
        if (param.epsilonAB > 1) maxPotE = param.epsilonAB;
      }
      else if (param.epsilonBB > 1) maxPotE = param.epsilonBB;
      maxPotE *= 3.5;

      for (int i = 0; i < param.nAtom; i++) {
        boolean typeG = param.type[i] == 0;
        Color c;
        switch (colorPart) {
          case 2: c = Color.getHSBColor((float) ((typeG ? 1. : param.massB) / 12.), 1f, 1f); break;
          case 3: c = ScreenPanel.kinEColor(param.kE[i] / 15.); break;
          case 4: c = ScreenPanel.kinEColor(param.kE[i] * 37. / (150. * temp)); break;
          case 5: c = ScreenPanel.potEColor(param.pE[i] / maxPotE); break;
          default: c = typeG ? ScreenPanel.G_COLOR : ScreenPanel.B_COLOR;
        }
        offGraphics.setColor(c);
        offGraphics.fillOval(param.x[i], param.y[i], param.sigma, param.sigma);
      }
    }
    boolean box = param.piston == 0;
    boolean periodicX = param.wallsType == 0;
    ScreenPanel.drawWalls((Graphics2D) offGraphics, wallColor, param.width, param.hight, box,
                          periodicX, periodicX && box && param.gravityValue == 0, param.pistonY,
                          param.sigma);
    repaint();
  }
}
