/*
 * Non-modal dialog of radio buttons that picks a particle editing mode and stores it as a numeric
 * code in the shared SimulationParameters through setEdit; its own help text says the change is
 * applied by clicking on the display. update enables or disables the add and remove buttons from
 * the particle count. Hide and hideKillButtons reset the mode to 0. Show reopens the dialog beside
 * the owner window.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

class EditSystem extends JDialog implements ActionListener{
/**
 * Taken from the owner's parameters, so every mode set here is seen by any code reading that
 * shared object.
 */
SimulationParameters sParam;
JRadioButton killButton,killAllAButton,killAllBButton,addTAButton,addTBButton;
ButtonGroup group;

EditSystem(LJ lj){
        super(lj, "Editar Partículas", false);
	setResizable(false);
	sParam=lj.param.sParam;

	Font f=new Font("SansSerif", Font.PLAIN, 12);//normal
	Font fb=new Font("SansSerif", Font.BOLD, 12);//bold

	// Null layouts throughout place every component by absolute bounds, so the 175 by 240 dialog
	// size must be kept in step with the button positions.
	getContentPane().setLayout(null);
	JPanel pan=new JPanel();
	pan.setLayout(null);
	pan.setBackground(Color.lightGray);
        JRadioButton changeButton= new JRadioButton(" Cambiar Partícula tipo");
        changeButton.addActionListener(this);changeButton.setBounds(5, 5, 165, 15);
	changeButton.setFont(f);pan.add(changeButton);

        killButton = new JRadioButton(" Remover Partícula(s)");
        killButton.addActionListener(this);  killButton.setBounds(5, 25, 165, 15);
	killButton.setFont(f);pan.add(killButton);
        killAllAButton = new JRadioButton(" Remover todas las G");
        killAllAButton.addActionListener(this);  killAllAButton.setBounds(5, 45, 165, 15);
	killAllAButton.setFont(f);pan.add(killAllAButton);
        killAllBButton = new JRadioButton(" Remover todas las B");
        killAllBButton.addActionListener(this);  killAllBButton.setBounds(5, 65, 165, 15);
	killAllBButton.setFont(f);pan.add(killAllBButton);

 
        addTAButton = new JRadioButton(" Agregar una G");
        addTAButton.addActionListener(this);  addTAButton.setBounds(5, 85, 165, 15);
	addTAButton.setFont(f);pan.add(addTAButton);
        addTBButton = new JRadioButton(" Agregar una B");
        addTBButton.addActionListener(this);  addTBButton.setBounds(5, 105, 165, 15);
	addTBButton.setFont(f);pan.add(addTBButton);

        JRadioButton changeAButton= new JRadioButton(" Cambiar todas a G");  
        changeAButton.addActionListener(this); changeAButton.setBounds(5, 125, 165, 15);
     	changeAButton.setFont(f);pan.add(changeAButton);
        JRadioButton changeBButton= new JRadioButton(" Cambiar todas a B");  
        changeBButton.addActionListener(this); changeBButton.setBounds(5, 145, 165, 15);
     	changeBButton.setFont(f);pan.add(changeBButton);

        // One group keeps at most one mode button selected at a time.
        group = new ButtonGroup();  
        group.add(changeButton);
        group.add(killButton);
        group.add(killAllAButton);
        group.add(killAllBButton);
        group.add(addTAButton);
        group.add(addTBButton);
        group.add(changeAButton);
        group.add(changeBButton);

        String lineSep = System.getProperty("line.separator");
	// Fallback when the system property is absent; the text area also wraps, so the separator only
	// forces the second phrase onto its own line.
	if (lineSep==null) lineSep="\r";
	JTextArea ta=new JTextArea("  Para aplicar cambios "+lineSep+
			"  Presione sobre la Pantalla");
	ta.setEditable(false);ta.setLineWrap(true);ta.setWrapStyleWord(true);
        ta.setBackground(Color.black);ta.setForeground(Color.white);
	ta.setFont(fb);
	ta.setBounds(0,170,175,40);pan.add(ta);
	pan.setBounds(0,0,175,240);getContentPane().add(pan);

	// Sets the initial enablement from the current particle count before the dialog is shown.
	update(lj.param.nAtom);

        // Places the dialog 270 pixels right of the owner's screen position with the same top
        // edge; getLocationOnScreen throws if the owner is not showing.
        Point p=lj.getLocationOnScreen();
        setBounds(p.x+250+20,p.y,175,240);
        setVisible(true);
	this.addWindowListener(new EditSystemClosure(this));
}

void Show(LJ lj){
	group.setSelected(null,true);
        Point p=lj.getLocationOnScreen();
        setBounds(p.x+250+20,p.y,175,240);
        setVisible(true);
}
/**
 * Resetting the mode to 0 keeps a chosen mode from staying in force while the dialog is hidden.
 */
void Hide(){setVisible(false);sParam.setEdit(0);}
void Dispose(){dispose();} 

void showAddButtons(){
	addTAButton.setEnabled(true);
	addTBButton.setEnabled(true);
}
void hideAddButtons(){
	addTAButton.setEnabled(false);
	addTBButton.setEnabled(false);
}
/**
 * Also resets the mode to 0, so a remove mode chosen earlier does not stay in force once its
 * buttons are disabled.
 */
void hideKillButtons(){
	sParam.setEdit(0);
	killButton.setEnabled(false);
	killAllAButton.setEnabled(false);
	killAllBButton.setEnabled(false);
}
void showKillButtons(){
	killButton.setEnabled(true);
	killAllAButton.setEnabled(true);
	killAllBButton.setEnabled(true);
}
/**
 * The mode is reset to 0 first. With one particle the remove buttons are disabled and the add
 * buttons enabled. With 200, remove is enabled and add disabled, so only change and remove modes
 * stay usable. Any other count enables both.
 */
void update(short nAtom){
	sParam.setEdit(0);
	if (nAtom==1){
		hideKillButtons();showAddButtons();
	}else {
		showKillButtons();
		if(nAtom==200) hideAddButtons();
		else showAddButtons();
	}
}

/**
 * Modes are chosen by comparing button text, leading space included, so a label change must be
 * copied here; codes are 1 change one, 2 remove, 3 and 4 add G or B, 6 and 7 change all to G or B,
 * 8 and 9 remove all G or B.
 */
public void actionPerformed(ActionEvent e) {
	String str = ((JRadioButton)e.getSource()).getText();

	if (" Cambiar Partícula tipo".equals(str)) sParam.setEdit(1);
	else if (" Remover Partícula(s)".equals(str)) sParam.setEdit(2);
	else if (" Remover todas las G".equals(str)) sParam.setEdit(8);
	else if (" Remover todas las B".equals(str)) sParam.setEdit(9);
	else if (" Agregar una G".equals(str)) sParam.setEdit(3);
	else if (" Agregar una B".equals(str)) sParam.setEdit(4);
	else if (" Cambiar todas a G".equals(str)) sParam.setEdit(6);
	else if (" Cambiar todas a B".equals(str)) sParam.setEdit(7);
	return;
}

}
