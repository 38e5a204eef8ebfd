import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the parameter choice hides it, as its Cancelar button does.
 */
class SaveParamDialogClosure extends WindowAdapter {

	SaveParamDialog dialog;

	SaveParamDialogClosure(SaveParamDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
