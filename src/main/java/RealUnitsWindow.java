/*
 * Shows a small non-modal dialog that converts simulation quantities into physical units, drawing
 * into the offscreen image of its DialogPanel. setParamName sets the row labels and sizes coef.
 * drawParamNames draws the labels and units and sets each coefficient by matching the label text.
 * updateValues redraws only the value column. The image is created on the first Show, and label
 * drawing waits until then.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

class RealUnitsWindow extends JDialog
{
	DialogPanel panel;	
	JButton realUnitsButton;

        // Constructor
	RealUnitsWindow(JFrame aWindow, JButton aButton)
	{
		super(aWindow, "Arg\u00f3n", false);		

		this.setResizable(false);
		
		realUnitsButton = aButton;
		coefTime = 2.15e-12;
		panel = new DialogPanel();
		panel.setBounds(0, 0, 250, 155);
		this.getContentPane().add(panel);
		this.setBounds(0, 0, 250, 155);	
		this.setVisible(false);
		
		// Closing only hides the dialog so it can be shown again, and restores the caption of the
		// button that toggles it.
		this.addWindowListener(new WindowAdapter()	        	
		{ public void windowClosing(WindowEvent e)
			  { setVisible(false);    
		    	realUnitsButton.setText("Mostrar U. Reales");
			  }
		});
	}	
	
// coefficients for conversion from animation to real units
	double coefTime;
	/**
	 * One factor per entry of paramName, filled by drawParamNames; a label that matches none of
	 * its cases keeps 0, so its value shows as 0.
	 */
	double[] coef;
	String[] paramName;

	void makeOffscreen()
	{
		panel.makeOffscreen(250, 155);
		drawParamNames();
	}

	void clearAll()
	{
	    if(panel.offGraphics == null) return;   
		panel.offGraphics.setColor(Color.white);
	    panel.offGraphics.fillRect(0, 0, 250, 155);
	}

	void drawParamNames()
	{
		panel.offGraphics.setColor(Const.LABEL_COLOR);  
		panel.offGraphics.drawString("Tiempo: ", 5, 15); 
		panel.offGraphics.drawString("sec", 210, 15);
	    int i,y = 30;
	    
	    // Rows are 15 pixels apart starting at y = 30, below the time row at y = 15; units sit at
	    // x = 210, leaving x 110 to 208 for the values.
	    for(i = 0; i < paramName.length; i++,y += 15)
	    {
	    	panel.offGraphics.drawString(paramName[i] + ": ", 5, y);
			if(paramName[i].equals("Temperatura")) 
			{
				panel.offGraphics.drawString("K", 210, y);	
	    		coef[i] = 119.0;
			}
			else if(paramName[i].equals("Energ\u00eda Cin\u00e9tica G") || 
					paramName[i].equals("Energ\u00eda Cin\u00e9tica B") ||
					paramName[i].equals("Energ\u00eda Potencial")) 
			{
				panel.offGraphics.drawString("J", 210, y);	 
				coef[i] = 1.654e-21;
			}
			else if(paramName[i].equals("Densidad de Part\u00edculas")) 
			{
				panel.offGraphics.drawString("m", 210, y);	    
				panel.offGraphics.drawString("-3", 221, y - 5);
				coef[i] = 2.6e28;
			}
			else if(paramName[i].equals("Volumen")) 
			{
				panel.offGraphics.drawString("m", 210, y);	    
				panel.offGraphics.drawString("3", 221, y - 5);
				coef[i] = 3.9e-29;
			}
			else if(paramName[i].equals("Presi\u00f3n")) 
			{
				panel.offGraphics.drawString("Pa", 210, y);	 
				coef[i] = 4.24e7;    
			}
	    }
	    
		panel.repaint();
	}
	
	void setParamName(String[] pN)
	{
	    paramName = pN;
		coef = new double[paramName.length];
	    if(panel.offGraphics == null) return;
	    drawParamNames();
	}

	void Show(java.awt.Point aPoint)
	{
		// Places the dialog 235 pixels below the given point.
		this.setBounds(aPoint.x, aPoint.y + 235, 250, 170);
		this.setVisible(true);
		if(panel.offGraphics == null) makeOffscreen();
	}
	
	void Hide()
	{
		clear();
		this.setVisible(false);
	}

	void clear()
	{
		panel.offGraphics.setColor(Color.white);
		panel.offGraphics.fillRect(110, 0, 99, 120);
		panel.repaint();
	}

	void updateValues(double time, double[] value, long count) 
	{
	    int i,y = 30;
		panel.offGraphics.setColor(Color.white);
		panel.offGraphics.fillRect(110, 0, 99, 120);
		
		//time
		panel.offGraphics.setColor(Color.black); 
		panel.offGraphics.drawString(Float.toString((float)(time * coefTime) * 100.0f / 100.0f), 110, 15); 
		 //value
		if (count == 0)
		{
			panel.repaint();
			return;
		}
		for(i = 0; i < coef.length; i++,y += 15)
			panel.offGraphics.drawString(Float.toString((float)((value[i] * coef[i])/count)), 110, y); 
		panel.repaint();
	}
}
