import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the additional parameters hides them and gives the control panel's button back its
 * "Mostrar" text.
 */
class AdditionalControlsDialogClosure extends WindowAdapter {

	AdditionalControlsDialog dialog;

	AdditionalControlsDialogClosure(AdditionalControlsDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		dialog.Hide();
		dialog.theApplet.setShowAddControls();
	}
}
