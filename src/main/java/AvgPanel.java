import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Running averages of the parameters since the last reset, for SMD and for the player. The owner
 * feeds one data row at a time with updateData and draws the means with updateValues. The button
 * under the values opens RealUnitsWindow with the same averages in argon units.
 */
class AvgPanel extends JPanel implements ActionListener {

  static final int WIDTH = 135;
  static final int HEIGHT = 220;  // drawn area; the button takes the rest of the 250 px
  static final int ROW = 27;      // a name and its value below it
  static final int VALUE_X = 15;

  JFrame owner;
  JButton realUnitsButton;
  RealUnitsWindow realUnitsWindow;
  Image offImage;
  Graphics offGraphics;

  String[] paramName;
  int paramNumber;
  double deltaT;     // time of one data row
  double[] sum;      // sum of each parameter since reset
  long count;        // rows summed since reset


  AvgPanel(LJ theApplet) {
    init(theApplet);
    setMaxParamNumber(7);
    setParamName(new ParamNames().names);
    setDeltaT(GraphDataManager.STEP_TIME);
  }


  // The player sets names, their number and the time per frame for every movie it opens.
  AvgPanel(MovieViewer theApplet) {
    init(theApplet);
    setMaxParamNumber(0);
  }


  void init(JFrame owner) {
    this.owner = owner;
    setLayout(null);
    setBackground(Color.white);

    realUnitsButton = new JButton("Mostrar U. Reales");
    realUnitsButton.setForeground(Const.LABEL_COLOR);
    realUnitsButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
    realUnitsButton.setBorder(BorderFactory.createRaisedBevelBorder());
    realUnitsButton.setBounds(5, HEIGHT + 2, WIDTH - 10, 25);
    realUnitsButton.addActionListener(this);
    add(realUnitsButton);

    realUnitsWindow = new RealUnitsWindow(owner, realUnitsButton);
  }


  void setDeltaT(double d) {
    deltaT = d;
  }


  void setMaxParamNumber(int n) {
    paramNumber = n;
    sum = new double[n];
    count = 0;
  }


  void setParamName(String[] names) {
    paramName = names;
    // RealUnitsWindow knows the names without the trailing space SMD's potential energy label has.
    String[] realNames = new String[paramNumber];
    for (int i = 0; i < paramNumber; i++)
      realNames[i] = names[i].trim();
    realUnitsWindow.clearAll();
    realUnitsWindow.setParamName(realNames);
    drawNames();
  }


  void makeOffscreen() {
    offImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    offGraphics = offImage.getGraphics();
    offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 11));
    drawNames();
  }


  void drawNames() {
    if (offGraphics == null)
      return;
    offGraphics.setColor(Color.white);
    offGraphics.fillRect(0, 0, WIDTH, HEIGHT);
    offGraphics.setColor(Const.LABEL_COLOR);
    offGraphics.drawString("Tiempo:", 5, 12);
    for (int i = 0; i < paramNumber; i++)
      offGraphics.drawString(paramName[i].trim() + ":", 5, 12 + (i + 1)*ROW);
    repaint();
  }


  void reset() {
    for (int i = 0; i < paramNumber; i++)
      sum[i] = 0.0;
    count = 0;
  }


  /**
   * Adds row index of data, one value per parameter.
   */
  void updateData(double[][] data, int index) {
    for (int i = 0; i < paramNumber; i++)
      sum[i] += data[i][index];
    count++;
  }


  /**
   * Draws the time averaged over and the mean of each parameter.
   */
  void updateValues() {
    if (offGraphics == null)
      return;
    double time = count*deltaT;
    clearValues();
    offGraphics.setColor(Color.black);
    offGraphics.drawString(Float.toString((float)(Math.round(time*1000.0)/1000.0)), VALUE_X, 12 + 13);
    if (count != 0) {
      for (int i = 0; i < paramNumber; i++)
        offGraphics.drawString(Float.toString((float)(sum[i]/count)), VALUE_X, 12 + (i + 1)*ROW + 13);
    }
    repaint();
    if (realUnitsWindow.isVisible())
      realUnitsWindow.updateValues(time, sum, count);
  }


  // Blanks the value lines, each 13 px under its name.
  void clearValues() {
    offGraphics.setColor(Color.white);
    for (int i = 0; i <= paramNumber; i++)
      offGraphics.fillRect(0, 12 + i*ROW + 13 - 9, WIDTH, 12);
  }


  void clear() {
    if (offGraphics != null) {
      clearValues();
      repaint();
    }
    if (realUnitsWindow.isVisible())
      realUnitsWindow.clear();
  }


  void Hide() {
    setVisible(false);
    if (realUnitsWindow.isVisible())
      realUnitsWindow.Hide();
    realUnitsButton.setText("Mostrar U. Reales");
  }


  boolean isHidden() {
    return !isVisible();
  }


  public void actionPerformed(ActionEvent e) {
    if ("Mostrar U. Reales".equals(e.getActionCommand())) {
      // Show opens the window 235 px below the point; this puts it just under the panel.
      Point p = getLocationOnScreen();
      p.translate(0, getHeight() - 235);
      realUnitsWindow.Show(p);
      realUnitsButton.setText("Ocultar U. Reales");
      realUnitsWindow.updateValues(count*deltaT, sum, count);
    }
    else {
      realUnitsWindow.Hide();
      realUnitsButton.setText("Mostrar U. Reales");
    }
  }


  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (offImage != null)
      g.drawImage(offImage, 0, 0, this);
  }

}//AvgPanel
