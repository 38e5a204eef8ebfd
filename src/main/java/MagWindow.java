/*
 * Builds a non-modal, fixed-size window that shows the current magnification in units of ten to
 * the sixth, both as a number and through a MagBarPanel. Callers feed values through setMagLabel
 * and toggle the window with Show and Hide.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class MagWindow extends JDialog {

	JLabel magLabel;
	MagBarPanel magPanel;
	
	MagWindow(JFrame parent) {
	  super(parent, "Magnificación", false);
    setResizable(false);

    Font font = new Font("SansSerif", Font.PLAIN, 12);
    Font intFont = new Font("SansSerif", Font.PLAIN, 10);

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(null);
    mainPanel.setBackground(Color.lightGray);
    mainPanel.setBounds(0, 0, 260, 100);

		// Label
		JLabel label = new JLabel("Magnificación (");
		label.setForeground(Const.LABEL_COLOR);
		label.setFont(font);
		label.setBounds(30, 10, 80, 15);
		mainPanel.add(label);

    // - Exp part 1
		label = new JLabel("x10   ):");
		label.setForeground(Color.black);
		label.setFont(font);
		label.setBounds(110, 10, 50, 15);
		mainPanel.add(label);
    // - Exp part 2
		label = new JLabel("6");
		label.setForeground(Color.black);
		label.setFont(intFont);
		label.setBounds(130, 5, 10, 15);
		mainPanel.add(label);
		
	  // Mag value label
		magLabel = new JLabel();
		magLabel.setForeground(Color.black);
		magLabel.setFont(font);
		magLabel.setBounds(195, 10, 30, 15);
		mainPanel.add(magLabel);
		
		// MagBarPanel
		magPanel = new MagBarPanel();
		magPanel.setBounds(20, 35, 220, 40);
		mainPanel.add(magPanel);

    // Finish
    getContentPane().add(mainPanel);

		setBounds(0, 0, 260, 100);
		Show(parent.getLocationOnScreen());
		magPanel.makeOffscreen();

		addWindowListener(new MagWindowClosure(this));
	}	


	void Show(Point parentLoc) {

		// Keeps the parent's x and puts the window 357 pixels below the parent's top edge.
		setLocation(parentLoc.x, parentLoc.y + 107 + 250);
		setVisible(true);
	}


	void Hide() {
		setVisible(false);
	}

	void setMagLabel(float mag) {
		// se acota en tres decimales significativos.
		magLabel.setText(Float.toString(
          (int) ((mag + 0.0005) * 1e3) / 1e3f));
		magPanel.update(mag);
	}
}
