/*
 * Shows a modal note with a message and a checkbox for not showing it again, then passes the
 * user's choice to either the LJ frame or the movie viewer's control panel. The constructor builds
 * a fixed 380x200 layout, centers it over the parent and blocks until the dialog closes. The
 * checkbox flips showNextTime, and Ok hands that flag to one of three alert setters picked by
 * methodIndex before disposing.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

class MagAlert extends JDialog implements ActionListener {

  PlayerControlPanel controlPanel;
  LJ lj;
	boolean showNextTime;
  byte methodIndex;

	MagAlert(JFrame parent, String s, byte methodIndex) {
		super(parent, "Nota", true);
    // The parent must be an LJ or a MovieViewer, since any other frame makes the cast fail. Only
    // one of lj and controlPanel gets set, and actionPerformed picks its target by testing lj for
    // null.
    if (parent instanceof LJ) lj = (LJ) parent; else controlPanel = ((MovieViewer) parent).controlPanel;
    this.methodIndex = methodIndex;
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.lightGray);
		
		int dlgWidth = 380;
		int dlgHeight = 200;
		
		Border border = BorderFactory.createRaisedBevelBorder();
    Font font = new Font("SansSerif", Font.PLAIN, 12);
		
		// Dialog panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(null);
		mainPanel.setBackground(Color.lightGray);
		mainPanel.setBounds(0, 0, dlgWidth, dlgHeight);
		
		// Text
		JTextField textField = new JTextField(s);
		textField.setEditable(false);
		textField.setBackground(Color.lightGray);
		textField.setForeground(Const.LABEL_COLOR);
		textField.setFont(font);
		textField.setBounds(10, 10, dlgWidth - 30, dlgHeight - 100);
		mainPanel.add(textField);
		
		// CheckBox
		JCheckBox chBox = new JCheckBox(" No muestre más este mensaje ");
		chBox.setFont(font);
		chBox.setForeground(Const.LABEL_COLOR);
		chBox.setBackground(Color.lightGray);
		chBox.setBorder(border);
		chBox.setBounds(10, dlgHeight - 80, dlgWidth - 20, 20);
		chBox.addActionListener(this);
		mainPanel.add(chBox);
		
		// OK button
		JButton btnOK = new JButton("Ok");
		btnOK.setFont(font);
		btnOK.setBorder(border);
		btnOK.setBounds(dlgWidth/2 - 15, dlgHeight - 50, 30, 20);
		btnOK.addActionListener(this);
		mainPanel.add(btnOK);
		
		//Finish
		getContentPane().add(mainPanel);
		// Starts true, so pressing Ok without touching the checkbox keeps the alert enabled.
		showNextTime = true;
    addWindowListener(new MagAlertClosure(this));
		// The dialog is modal, so this call blocks until it is disposed.
		Show(parent, dlgWidth, dlgHeight);
	}


	void Show(JFrame parent, int dlgWidth, int dlgHeight) {
		Point parentLoc = parent.getLocationOnScreen();
		Rectangle parentBounds = parent.getBounds();
		//Show it
		setBounds(0, 0, dlgWidth, dlgHeight);
		// Centers the dialog on the parent: a parent at (100, 50) sized 800x600 puts it at (100 +
		// 420/2, 50 + 400/2) = (310, 250).
		setLocation(parentLoc.x + (parentBounds.width - dlgWidth)/2,
				parentLoc.y + (parentBounds.height - dlgHeight)/2);
				
		setVisible(true);
	}


	public void actionPerformed(ActionEvent evt) {
		String label = evt.getActionCommand();
		
		// Both controls send their own label as the action command, so these strings must match
		// the labels set in the constructor exactly.
		if (" No muestre más este mensaje ".equals(label))
			showNextTime = !showNextTime;
		else if ("Ok".equals(label)) {
      // 0, 1 and 2 select the auto, increment and decrement density alerts; any other index
      // updates nothing but still closes the dialog.
      switch (methodIndex) {
        case 0: 
          if (lj != null) lj.setAutoDensityAlert(showNextTime); else controlPanel.setAutoDensityAlert(showNextTime);
          break;
        case 1:
          if (lj != null) lj.setIncrDensityAlert(showNextTime); else controlPanel.setIncrDensityAlert(showNextTime);
          break;
        case 2:
          if (lj != null) lj.setDecrDensityAlert(showNextTime); else controlPanel.setDecrDensityAlert(showNextTime);
          break;
      }
			dispose();
		}
	}
}
