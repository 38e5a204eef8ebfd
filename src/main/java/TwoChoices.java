import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Modal question with two answers, asked when the density falls: the first choice lets the
 * particles spread over the larger box in real time, the second spreads them at once. The answer
 * goes to sParam.spread when Ok is pressed or the window is closed.
 */
class TwoChoices extends JDialog implements ActionListener {

	LJ lj;
	JRadioButton choice1Button, choice2Button;

	TwoChoices(LJ lj, String message, String choice1, String choice2) {
		super(lj, "Nota", true);
		this.lj = lj;
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.lightGray);

		int dlgWidth = 380;
		int dlgHeight = 230;

		Border border = BorderFactory.createRaisedBevelBorder();
		Font font = new Font("SansSerif", Font.PLAIN, 12);

		// Dialog panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(null);
		mainPanel.setBackground(Color.lightGray);
		mainPanel.setBounds(0, 0, dlgWidth, dlgHeight);

		// Text
		JTextArea textArea = new JTextArea(message);
		textArea.setEditable(false);
		textArea.setBackground(Color.lightGray);
		textArea.setForeground(Const.LABEL_COLOR);
		textArea.setFont(font);
		textArea.setBounds(10, 10, dlgWidth - 30, dlgHeight - 140);
		mainPanel.add(textArea);

		// Choices, the first one selected
		choice1Button = new JRadioButton(choice1);
		choice1Button.setFont(font);
		choice1Button.setForeground(Const.LABEL_COLOR);
		choice1Button.setBackground(Color.lightGray);
		choice1Button.setSelected(true);
		choice1Button.setBounds(10, dlgHeight - 125, dlgWidth - 30, 20);
		mainPanel.add(choice1Button);

		choice2Button = new JRadioButton(choice2);
		choice2Button.setFont(font);
		choice2Button.setForeground(Const.LABEL_COLOR);
		choice2Button.setBackground(Color.lightGray);
		choice2Button.setBounds(10, dlgHeight - 100, dlgWidth - 30, 20);
		mainPanel.add(choice2Button);

		ButtonGroup group = new ButtonGroup();
		group.add(choice1Button);
		group.add(choice2Button);

		// OK button
		JButton btnOK = new JButton("Ok");
		btnOK.setFont(font);
		btnOK.setBorder(border);
		btnOK.setBounds(dlgWidth/2 - 15, dlgHeight - 65, 30, 20);
		btnOK.addActionListener(this);
		mainPanel.add(btnOK);

		//Finish
		getContentPane().add(mainPanel);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				choose();
			}
		});

		// The dialog is modal, so this blocks until a choice is made.
		Point parentLoc = lj.getLocationOnScreen();
		Rectangle parentBounds = lj.getBounds();
		setBounds(0, 0, dlgWidth, dlgHeight);
		setLocation(parentLoc.x + (parentBounds.width - dlgWidth)/2,
				parentLoc.y + (parentBounds.height - dlgHeight)/2);
		setVisible(true);
	}

	void choose() {
		lj.param.sParam.setSpread(choice2Button.isSelected());
		dispose();
	}

	public void actionPerformed(ActionEvent evt) {
		if ("Ok".equals(evt.getActionCommand()))
			choose();
	}
}
