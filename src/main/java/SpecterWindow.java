import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Non-modal base window of the energy and mass spectra. A spectrum opened by the colour choice
 * follows that choice, so the user cannot close it; one opened from the menu hides on close.
 */
class SpecterWindow extends JDialog {

	SpecterWindow(JFrame owner, String title) {
		super(owner, title, false);
		setResizable(false);
		getContentPane().setLayout(null);
	}

	void Show(Point ownerLoc, boolean controlDialog) {
		setDefaultCloseOperation(controlDialog ? DO_NOTHING_ON_CLOSE : HIDE_ON_CLOSE);
		// Opens under the graph, at the height where the control panel starts.
		setLocation(ownerLoc.x + 260, ownerLoc.y + 107 + 250);
		setVisible(true);
	}

	void Hide() {
		setVisible(false);
	}
}
