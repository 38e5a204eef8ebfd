import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the edit window goes through its Hide, so the edit mode is reset.
 */
class EditSystemClosure extends WindowAdapter {

	EditSystem window;

	EditSystemClosure(EditSystem window) {
		this.window = window;
	}

	public void windowClosing(WindowEvent e) {
		window.Hide();
	}
}
