import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing SMD's main window ends the program.
 */
class LJClosure extends WindowAdapter {

	LJ theApplet;

	LJClosure(LJ theApplet) {
		this.theApplet = theApplet;
	}

	public void windowClosing(WindowEvent e) {
		theApplet.thisWindowClosing();
	}
}
