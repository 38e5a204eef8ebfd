import java.awt.Color;

/**
 * Bar of MagWindow: a scale from 0 to 25 with the current magnification filled in.
 */
class MagBarPanel extends DialogPanel {

	static final float MAX_MAG = 25f;

	void makeOffscreen() {
		makeOffscreen(220, 40);
	}

	void update(float mag) {
		if (offGraphics == null) return;
		offGraphics.setColor(Color.lightGray);
		offGraphics.fillRect(0, 0, width, height);
		// 200 pixels of bar from x 10, so each unit of magnification is 8 pixels.
		offGraphics.setColor(Color.white);
		offGraphics.fillRect(10, 5, 200, 12);
		offGraphics.setColor(Color.blue);
		offGraphics.fillRect(10, 5, (int) (200 * Math.min(mag, MAX_MAG) / MAX_MAG), 12);
		offGraphics.setColor(Color.black);
		offGraphics.drawRect(10, 5, 200, 12);
		for (int k = 0; k <= 5; k++) {
			int x = 10 + k * 40;
			offGraphics.drawLine(x, 17, x, 20);
			String s = Integer.toString(k * 5);
			offGraphics.drawString(s, x - 3 * s.length(), 33);
		}
		repaint();
	}
}
