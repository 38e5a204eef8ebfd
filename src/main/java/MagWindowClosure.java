import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the magnification window hides it; "Mostrar Magnificación" shows it again.
 */
class MagWindowClosure extends WindowAdapter {

	MagWindow window;

	MagWindowClosure(MagWindow window) {
		this.window = window;
	}

	public void windowClosing(WindowEvent e) {
		window.Hide();
	}
}
