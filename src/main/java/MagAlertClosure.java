import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the notice counts as its Ok button: the checkbox choice is reported and the notice
 * disposed.
 */
class MagAlertClosure extends WindowAdapter {

	MagAlert alert;

	MagAlertClosure(MagAlert alert) {
		this.alert = alert;
	}

	public void windowClosing(WindowEvent e) {
		alert.actionPerformed(new ActionEvent(alert, ActionEvent.ACTION_PERFORMED, "Ok"));
	}
}
