/*
 * Shows an image in an internal frame after asking for its title. The constructor lays out, with
 * absolute positions, a DialogPanel and a prompt panel holding a title field and a button. init
 * must supply the Image before the button is pressed, because the handler then sets the title,
 * removes the prompt, enlarges the frame and copies the image into the panel's 250 by 250
 * offscreen buffer.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class PictureWindow extends JInternalFrame implements ActionListener{
    DialogPanel p;
    Image image;
    JTextArea textArea;
    JPanel pTemp;

    PictureWindow(int x, int y){
	// Blank title; the frame is closable and iconifiable but neither resizable nor maximizable.
	super(" ", false, true, false, true);
	getContentPane().setLayout(null);
	getContentPane().setBackground(Color.white);
	p = new DialogPanel();
	getContentPane().add(p);
	pTemp=new JPanel();
	pTemp.setLayout(null);
	pTemp.setBackground(Color.white);
	JLabel temp=new JLabel("Título de la Imagen: ");
	temp.setForeground(Color.black);
	temp.setBounds(5, 0, 150, 15);
	pTemp.add(temp);
	textArea=new JTextArea();
	textArea.setBounds(5,20,245,20);
	textArea.setBorder(BorderFactory.createLineBorder(Color.black));
	pTemp.add(textArea);	
	JButton button=new JButton("Si");
	button.setBounds(100,50,60,20);
	button.setBorder(BorderFactory.createRaisedBevelBorder());
	button.addActionListener(this);
	pTemp.add(button);
	pTemp.setBounds(0, 0, 260, 110);
	getContentPane().add(pTemp);
	setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
	setBounds(x, y, 260, 110);
	setVisible(true);
    }

    void init(Image value){
	image=value;
    }

    void makeOffscreen(){
	// drawImage returns false while the image is still loading, so the loop below retries until it
	// is fully drawn, holding the calling thread meanwhile.
	p.makeOffscreen(250, 250);
	while(!p.offGraphics.drawImage(image,0,0,null));
    }

    void hideControls(){
	getContentPane().remove(pTemp);
	pTemp=null;
    }

    public void actionPerformed(ActionEvent evt){
	// Only the "Si" button triggers this.
	if("Si".equals(((JButton) evt.getSource()).getText())) showImage(textArea.getText());
    }

    // The frame is made resizable just long enough to set its new size.
    void showImage(String title){
	    setTitle(title);
	    hideControls();
	    setResizable(true);
	    setSize(290, 280);
	    p.setBounds(20, 0, 250, 250);
	    makeOffscreen();
	    setResizable(false);
    }
}
