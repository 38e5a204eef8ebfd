/*
 * Draws a mass spectrum legend into a DialogPanel's offscreen image: a hue gradient bar with a
 * tick scale under it, painted from the constructor.
 */
import java.awt.Color;
import javax.swing.JFrame;

class MassSpecter extends SpecterWindow {

  float max = 10f;
  int x0 = 25;
  int y0 = 25;
  DialogPanel p;

  MassSpecter(JFrame parent, String title, boolean controlDialog) {
    super(parent, title);
    p = new DialogPanel();
    p.setBounds(0, 0, 200, 125);
    getContentPane().add(p);

    setBounds(0, 30, 200, 125);
    Show(parent.getLocationOnScreen(), controlDialog);
    p.makeOffscreen(200, 125);

    updateSpecter();
  }

  void updateSpecter() {
    // The bar has 150 one-pixel columns; with max 10 the step is about 0.067, so the hue i/12 runs
    // from 0 to about 0.83.
    double step = max/150.;
    double i = 0.;
    p.offGraphics.setColor(Color.black);
    p.offGraphics.drawString("Espectro de Masa: ", x0 - 10, 20);
    int n=0;
    for (n = 0; n < 150; n++, i+=step) {
      float az = (float)(i / 12.);
      Color color = Color.getHSBColor(az, 1.0f, 1.0f);
      p.offGraphics.setColor(color);
      p.offGraphics.fillRect(x0 + n, y0, 1, 20);
    }
    // Extends the bar with a 10-pixel block in the last column's color.
    p.offGraphics.fillRect(x0 + n, y0, 10, 20);

    p.offGraphics.setColor(Color.black);
    int y = y0 + 20;
    double val = 0;

    // 11 marcas
    for (int k = 0; k < 11; k++) {
      int x = x0 + k * 15;
      if (k%5 == 0) { // cada 5 marcas, una con valor
        p.offGraphics.drawLine(x, y, x, y + 2);
        String s = Integer.toString((int)val);
        p.offGraphics.drawString(s, x - 3, y + 15);
         val += 5;
        }
      else p.offGraphics.drawLine(x, y, x, y+1);
      }
    p.repaint();
  }


	boolean isHide() {
		return !isVisible();
	}
}
