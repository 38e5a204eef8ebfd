import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the notice disposes it, like its Ok button, without changing the notice flag.
 */
class MagAlertClosure extends WindowAdapter {

	MagAlert alert;

	MagAlertClosure(MagAlert alert) {
		this.alert = alert;
	}

	public void windowClosing(WindowEvent e) {
		alert.dispose();
	}
}
