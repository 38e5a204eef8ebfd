/*
 * Panel that shows an offscreen image: makeOffscreen allocates a white, clipped image with a
 * 12-point SansSerif font, other code draws through offGraphics, and paintComponent copies it to
 * the screen.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

class DialogPanel extends JPanel {
java.awt.Image offImage;
Graphics offGraphics = null;
int width, height;

void makeOffscreen(int width, int height) {
	offImage=java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(width,height);
	offGraphics=offImage.getGraphics();
	offGraphics.clipRect(0,0,width,height);
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(0,0,width,height);
	offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 12));
	this.width = width;
	this.height=height;
}

/**
 * Paints nothing until makeOffscreen has run.
 */
public void paintComponent(Graphics g){
	if (offImage!=null) g.drawImage(offImage,0,0, width, height, this); 
}
}
