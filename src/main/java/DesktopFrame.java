/*
 * Hosts snapshot windows in a white desktop pane and saves the selected one as a BMP image. The
 * menu handler sends "Salvar..." to saveInFile, which checks for a selected internal frame, asks
 * getFile for a target path, renders the frame into an offscreen image and writes it with Jimi.
 * getShiftX and getShiftY supply cascading positions for new windows. The field f keeps the last
 * chosen file between saves.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

class DesktopFrame extends JFrame implements ActionListener{
JDesktopPane graphDesktop;
/**
 * Holds the last offset handed out; starting at -30 makes the first getShiftX or getShiftY call
 * return 0.
 */
int shiftX, shiftY;
java.io.File f = new java.io.File("Student's Work");//outside file

DesktopFrame(){
    	super("Snapshot Gallery");

	JMenuBar mb = new JMenuBar();
	JMenu m = new JMenu("Archivo");

	JMenuItem item0 = new JMenuItem("Salvar...");
	item0.addActionListener(this);
	m.add(item0);

	m.addSeparator();

	JMenuItem item1 = new JMenuItem("Cerrar");
	item1.addActionListener(this);
	m.add(item1);

	mb.add(m);
	setJMenuBar(mb);


	graphDesktop= new JDesktopPane();
	graphDesktop.setBackground(Color.white);
	// Outline drag mode moves only a frame outline while dragging, so snapshot contents are not
	// repainted at every mouse step.
	graphDesktop.putClientProperty("JDesktopPane.dragMode", "outline");

	setBounds(0,0,500,320);
	setContentPane(graphDesktop);
	setVisible(true);
	shiftX=-30;shiftY=-30;
}

void addWin(JInternalFrame ac){graphDesktop.add(ac);}

/**
 * Each call advances 30 pixels and wraps to 0 once past the height minus 60; with the 320-pixel
 * initial height the values run 0, 30, ... 240, then 270 exceeds 260 and resets to 0.
 */
int getShiftY(){//increments the vertical position of a window
	Rectangle r = getBounds();
	shiftY+=30;
	if (shiftY>(r.height-60)) shiftY=0;
	return shiftY;
}

/**
 * Same scheme horizontally with a 270-pixel margin; at width 500 the values run 0 to 210, then 240
 * exceeds 230 and resets to 0.
 */
int getShiftX(){//increments the horizontal position of a window
	Rectangle r = getBounds();
	shiftX+=30;
	if (shiftX>(r.width-270)) shiftX=0;
	return shiftX;
}

void warning(String s){//warning message
   	JOptionPane.showMessageDialog(this, s, "Warning", JOptionPane.WARNING_MESSAGE);
}
/**
 * Returns true when the save should be aborted, because the dialog was cancelled or overwriting
 * was refused, and false when f names the file to write; a path without ".bmp" gets the extension
 * added before the existence check.
 */
boolean getFile(){//opens a file chooser
	JFileChooser fd = new JFileChooser();
 	if (f!=null) fd.setCurrentDirectory(f);
 	fd.setFileFilter(new SMDFilter("bmp"));

	if (fd.showSaveDialog(this)==JFileChooser.CANCEL_OPTION) return true;

   	f=fd.getSelectedFile();
	String s=f.getPath();
	if (s.indexOf(".bmp")==-1) f=new java.io.File(s+".bmp");

	if (f.exists()) {
		Object[] options = { "Yes", "No" };
		// "No" is the default option, so anything but an explicit Yes, including closing the
		// dialog, aborts the save.
		if (JOptionPane.showOptionDialog(this,
			(s+"\n"+"Este archivo ya existe."+"\n\n")+
			"Remplazar el archivo  existente?"+"\n",
			"Salvar Instantanea", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null,options,options[1])
				!=JOptionPane.YES_OPTION) return true;
	}
	return false;
}

void saveInFile(){//saves a snapshot
	// Only the first selected frame in getAllFrames order is saved.
	JInternalFrame[] ac = graphDesktop.getAllFrames();
	if (ac.length==0){
		warning("Snapshot Gallery is empty! Take a snapshot.");
		return;
	}
	int i;
	for (i=0;i<ac.length;i++)  if (ac[i].isSelected()) break;
	if (i==ac.length){
		warning("Select a snapshot!");
		return;
	}
	if (getFile()) return;
	// The image takes the frame's current width and height, so the printed frame fills it exactly.
	java.awt.Image  image=java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(ac[i].getWidth(),ac[i].getHeight());
	ac[i].printComponents(image.getGraphics());
	String s=(f.getPath().indexOf(".bmp")!=-1)?f.getPath():(f.getPath()+".bmp");
	try {
		com.sun.jimi.core.Jimi.putImage(image, s);
	} catch(com.sun.jimi.core.JimiException e){
		warning("Failed to take Picture Exception:\n  "+e.toString());
	}
	return;
}


/**
 * Dispatch is by menu item text, so these labels must match the ones set in the constructor;
 * "Cerrar" only hides the window and keeps its frames.
 */
public void actionPerformed(ActionEvent e) {
	String s = ((JMenuItem)e.getSource()).getText();
	if ("Salvar...".equals(s)) saveInFile();
	else if ("Cerrar".equals(s)) setVisible(false);
	return;
}
}
