/*
 * Draws a potential energy colour scale into a DialogPanel's offscreen buffer: a 150-pixel bar
 * running from −maxPotE to +maxPotE, with three labelled ticks. The constructor stores 3.5 times
 * the given value as maxPotE, shows the window, creates the buffer and then draws, so
 * makeOffscreen must come before updateSpecter. The colours are laid out relative to maxPotE, so
 * setMaxPotE keeps them and redraws only the labels through updateSpecterScale.
 */
import java.awt.Color;
import javax.swing.JFrame;

class PotESpecter extends SpecterWindow{
    float maxPotE;
    int x0, y0;
    DialogPanel p;

    PotESpecter(JFrame parent, String name, float value, boolean reopenOption){
	super(parent, name);
	maxPotE=(float)(3.5*value);
	x0=25;
	y0=25;
	p=new DialogPanel();
	p.setBounds(0, 0, 200, 125);
	getContentPane().add(p);
	setBounds
	    (0, 30, 200, 125);
	Show(parent.getLocationOnScreen(), reopenOption);
	p.makeOffscreen(200, 125);
	updateSpecter();
    }

    void setMaxPotE(float value){
	if(maxPotE==value) return;
	maxPotE=(float)(3.5*value);
	updateSpecterScale();
    }

    void updateSpecter(){
	// Each column advances the energy by 2·maxPotE/150, so column 75 is zero energy.
	float delta=(float)(2.*maxPotE/150.);
	float a=-maxPotE;
	p.offGraphics.setColor(Color.black);
	p.offGraphics.drawString("Espectro of Energía Potential: ", x0-10, 20);
	int count=0; float pos, value;
	while(count<150){
	    pos=a/maxPotE;
	    if(Math.abs(pos)>1.){
		if(pos<(float)0.) pos=-(float)1.;
		else pos=(float)1.;
	    }
	    // value maps the clamped fraction pos from [−1, 1] to [0, 6], and its integer part picks a
	    // hue segment: red to yellow, yellow to green, green to cyan, cyan to blue, blue to
	    // magenta. At zero energy value is 3, which gives cyan (0, 1, 1).
	    value=(pos+(float)1.)*3;
	    switch((int)value){
	    case 0: p.offGraphics.setColor
		    (new Color((float)1., value, (float)0.)); break;
	    case 1: p.offGraphics.setColor
		    (new Color((float)2.-value, (float)1., (float)0.)); break;
	    case 2: p.offGraphics.setColor
		    (new Color((float)0., (float)1., value-(float)2.)); break;
	    case 3: p.offGraphics.setColor
		    (new Color((float)0., (float)4.-value, (float)1.)); break;
	    case 4: p.offGraphics.setColor
		    (new Color(value-(float)4., (float)0., (float)1.)); break;
	    // Values from 5 to 6, the top sixth of the bar, stay magenta.
	    default: p.offGraphics.setColor(new Color((float)1., (float)0., (float)1.));
	    }
	    p.offGraphics.fillRect(x0+count, y0, 1, 20);
	    a+=delta;
	    count++;
	}
	// A 10-pixel block extends the last colour past the end of the bar.
	p.offGraphics.fillRect(x0+count, y0, 10, 20);
	p.offGraphics.setColor(Color.black);
	int iy=y0+20;
	float var=-maxPotE;
	for(int i=0; i<3; i++){
	    int ix=x0+i*75;
	    p.offGraphics.drawLine(ix, iy, ix, iy+2);
	    // Rounds to two decimals away from zero; with maxPotE 3.5 the labels are −3.5, 0.0 and
	    // 3.5, placed 75 pixels apart.
	    if(var<0) pos=(float)((int)((var-.005)*100.)/100.);
	    else pos=(float)((int)((var+.005)*100.)/100.);
	    // Labels that are negative or above 10 are wider, so they start 3 pixels further left.
	    if(var<0||var>10.)
		p.offGraphics.drawString(Float.toString(pos), ix-10, iy+15);
	    else p.offGraphics.drawString(Float.toString(pos), ix-7, iy+15);
	    var+=maxPotE;
	}
	p.repaint();
    }

    void updateSpecterScale(){
	p.offGraphics.setColor(Color.white);
	// Clears only the 30-pixel strip under the bar, where the ticks and labels sit.
	p.offGraphics.fillRect(0, (y0+20), 200, 30);
	p.offGraphics.setColor(Color.black);
	int iy=y0+20;
	float var=-maxPotE;
	float pos;
	for(int i=0; i<3; i++){
	    int ix=x0+i*75;
	    p.offGraphics.drawLine(ix, iy, ix, iy+2);
	    if(var<0) pos=(float)((int)((var-.005)*100.)/100.);
	    else pos=(float)((int)((var+.005)*100.)/100.);
	    if(var<0||var>10.)
		p.offGraphics.drawString(Float.toString(pos), ix-10, iy+15);
	    else p.offGraphics.drawString(Float.toString(pos), ix-7, iy+15);
	    var+=maxPotE;
	}
	p.repaint();
    }

    boolean isHide(){
	return !isVisible();
    }
}
