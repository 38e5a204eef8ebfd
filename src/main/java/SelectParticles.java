import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Non-modal dialog of Editar > Seleccionar Partículas. Like EditSystem, its radio buttons arm an
 * edit mode through sParam.setEdit (5 selects the pressed particle, 10 unselects all) that is
 * applied when the user presses on the screen.
 */
class SelectParticles extends JDialog implements ActionListener{
Parameters param;
JRadioButton selectButton,unselectAllButton;
ButtonGroup group;

SelectParticles(LJ lj){
        super(lj, "Seleccionar Partículas", false);
	setResizable(false);
	param=lj.param;

	Font f=new Font("SansSerif", Font.PLAIN, 12);//normal
	Font fb=new Font("SansSerif", Font.BOLD, 12);//bold

	getContentPane().setLayout(null);
	JPanel pan=new JPanel();
	pan.setLayout(null);
	pan.setBackground(Color.lightGray);
        selectButton= new JRadioButton(" Seleccionar Partícula(s)");
        selectButton.addActionListener(this);selectButton.setBounds(5, 5, 190, 15);
	selectButton.setFont(f);pan.add(selectButton);
        unselectAllButton= new JRadioButton(" Deseleccionar Todas");
        unselectAllButton.addActionListener(this);unselectAllButton.setBounds(5, 25, 190, 15);
	unselectAllButton.setFont(f);pan.add(unselectAllButton);

        group = new ButtonGroup();
        group.add(selectButton);
        group.add(unselectAllButton);

        String lineSep = System.getProperty("line.separator");
	if (lineSep==null) lineSep="\r";
	JTextArea ta=new JTextArea("  Para aplicar cambios "+lineSep+
			"  Presione sobre la Pantalla");
	ta.setEditable(false);ta.setLineWrap(true);ta.setWrapStyleWord(true);
        ta.setBackground(Color.black);ta.setForeground(Color.white);
	ta.setFont(fb);
	ta.setBounds(0,50,200,40);pan.add(ta);
	pan.setBounds(0,0,200,120);getContentPane().add(pan);

	updateUnselectAllPartButton();

        Point p=lj.getLocationOnScreen();
        // Same place as the edit window, 270 pixels right of the owner's top-left corner.
        setBounds(p.x+250+20,p.y,200,120);
        setVisible(true);
	this.addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){Hide();}
	});
}

void Show(LJ lj){
	group.clearSelection();
	updateUnselectAllPartButton();
        Point p=lj.getLocationOnScreen();
        setBounds(p.x+250+20,p.y,200,120);
        setVisible(true);
}

/**
 * Hiding resets the edit mode to 0, so nothing stays armed while the dialog is hidden.
 */
void Hide(){setVisible(false);param.sParam.setEdit(0);}

/**
 * Unselecting all is offered only while something is selected; once nothing is, an armed
 * unselect-all mode is dropped.
 */
void updateUnselectAllPartButton(){
	boolean any=param.fParam.selectCount>0;
	unselectAllButton.setEnabled(any);
	if (!any && unselectAllButton.isSelected()){
		group.clearSelection();
		param.sParam.setEdit(0);
	}
}

public void actionPerformed(ActionEvent e) {
	if (e.getSource()==selectButton) param.sParam.setEdit(5);
	else if (e.getSource()==unselectAllButton) param.sParam.setEdit(10);
}

}
