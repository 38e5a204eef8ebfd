/*
 * Builds and runs the Swing control strip for the LJ particle simulation: start and pause buttons,
 * a combo box choosing how particles are drawn, sliders for temperature and mass of B, read-only
 * labels for particle counts, volume and temperature, and buttons for the legend, extra parameters
 * and averages. Button clicks are routed by action command text, so relabelling a button changes
 * which branch of actionPerformed its next click reaches. Slider moves store requested values in
 * theApplet.param.fParam, and the "Iniciar" branch compares them with the live values in param and
 * applies any difference before the run resumes. The field colorPart records the drawing mode and
 * is shared by the combo handler, the trajectory helpers and the spectrum-window calls.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel is its own listener for button, checkbox, combo and slider events, so every handler
 * below has to tell its sources apart by command text, item text or source identity.
 */
public class ControlPanel extends JPanel implements ChangeListener, ItemListener, ActionListener {
 /**
  * The texts of addParamButton and avgButton switch between a "Mostrar" and an "Ocultar" form, and
  * actionPerformed picks its branch from whichever text is current.
  */
 JButton startButton, pauseButton, textButton, addParamButton,avgButton; 
  JLabel tempLabel;
  JSlider tempSlider;
  JLabel massLabel1,massLabel2;
  JSlider massSlider;
  JLabel cpLabel;
  JComboBox cpChoice;
  JCheckBox constTempBox;
  JLabel nAtomLabel, aAtomLabel, bAtomLabel, volumeLabel;
  /**
   * Holds the last volume written to volumeLabel, so changeVolumeLabel can skip a redraw when the
   * value has not changed.
   */
  double volumeOld;

  LJ theApplet;
  /**
   * Stays null until showMagWindow first runs, and setMagLabel does nothing while it is null.
   */
  MagWindow magWindow;  //magnification window

  /**
   * Index of the current drawing mode, matching the cpChoice entries: 0 is particle type, 1 to 4
   * are colourings with a spectrum window, and 5 and 6 are trajectory modes.
   */
  byte colorPart;

  ControlPanel(LJ theApplet0){
    theApplet = theApplet0;
	magWindow = null;
    // With a null layout, every component below is placed only by its setBounds pixel rectangle.
    setLayout(null);
    setBackground(Color.lightGray);
    Border raised= BorderFactory.createRaisedBevelBorder();
	Border empty;
	empty = BorderFactory.createEmptyBorder(1,1,1,1);
  Font f1 = new Font("SansSerif", Font.PLAIN, 12);
  Font f2 = new Font("SansSerif", Font.BOLD, 12);
  Font f3 = new Font("SansSerif", Font.PLAIN, 10);
  setSize(500,166);

	ImageIcon startIcon = new ImageIcon("SMDClasses/images/play.gif");
    startButton = new JButton("Iniciar",startIcon);
    startButton.setToolTipText("Presionar este botón para iniciar la simulación");
    // Reusing the normal icon as the disabled icon keeps the picture unchanged while the button is
    // disabled during a run.
    startButton.setDisabledIcon(startIcon); 

	startButton.setPressedIcon(new ImageIcon("SMDClasses/images/play2.gif"));
    startButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    startButton.setHorizontalTextPosition(SwingConstants.CENTER);
    startButton.setForeground(Const.LABEL_COLOR); 
    startButton.setFont(f3);
    startButton.setBounds(5,5,60,50);
	startButton.setBorder(raised);
	startButton.addActionListener(this);
    add(startButton);

	ImageIcon pauseIcon = new ImageIcon("SMDClasses/images/pause.gif");
    pauseButton = new JButton("Pausar",pauseIcon);
    pauseButton.setToolTipText("Presionar este botón para pausar la simulación");

	pauseButton.setDisabledIcon(pauseIcon);
    pauseButton.setPressedIcon(new ImageIcon("SMDClasses/images/pause2.gif"));
    pauseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pauseButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pauseButton.setForeground(Const.LABEL_COLOR);
    pauseButton.setFont(f3);
    pauseButton.setBounds(65,5,60,50);
	pauseButton.setBorder(raised);
	pauseButton.addActionListener(this);
    // Start and pause are kept mutually exclusive: pause is off until a run begins, and
    // enableStartButton and the pause branch restore this state.
    pauseButton.setEnabled(false);
    add(pauseButton);

    
 cpLabel = new JLabel("Mostrar Partículas por:");
    cpLabel.setForeground(Const.LABEL_COLOR);
    cpLabel.setBounds(130,5,165,15);
    cpLabel.setFont(f2);
    add(cpLabel);

    // The order of these strings must follow the colorPart numbering, because updateControls
    // selects by index and itemStateChanged matches these exact texts, including the trailing
    // space in "Energía Potencial ".
    String[] colorPartStr = new String[7];
    colorPartStr[0] = "Partícula Tipo";
    colorPartStr[1] = "Energía Cinética Absoluta";
	colorPartStr[2] = "Energía Cinética Relativa";
	colorPartStr[3] = "Energía Potencial ";
	colorPartStr[4] = "Masa";
    colorPartStr[5] = "Trayectorias";
    colorPartStr[6] = "Trayectorias Seleccionadas";

    cpChoice = new JComboBox(colorPartStr);
    cpChoice.setForeground(Const.LABEL_COLOR);
    cpChoice.setFont(f1);
    cpChoice.setBorder(raised);
    cpChoice.setBounds(130,20,165,25);
    cpChoice.addItemListener(this);
   add(cpChoice);


    textButton = new JButton("Escribir Leyenda");
    textButton.setForeground(Const.LABEL_COLOR); 
    textButton.setFont(f1);
    textButton.setBorder(raised);
    textButton.setBounds(300,10,100,40);
    // Stays hidden until showTextButton is called.
    textButton.setVisible(false);
    textButton.addActionListener(this);
    add(textButton);

	avgButton = new JButton("Mostrar Promedios",new ImageIcon("SMDClasses/images/right.gif"));
    avgButton.setToolTipText("Empezar a promediar y mostrar los parametros");
    avgButton.setForeground(Const.LABEL_COLOR);
    avgButton.setVerticalTextPosition(SwingConstants.CENTER);
    avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
    avgButton.setFont(f1);
    avgButton.setBounds(405,10,115,40);
    avgButton.setBorder(raised);
    avgButton.addActionListener(this);
	add(avgButton);

	JPanel panel2 = new JPanel();
	panel2.setLayout(null);
	panel2.setBackground(Color.lightGray);
	panel2.setBounds(0,310,500,356);

	//add number of particles
	JLabel nAtomTitle = new JLabel("Número de Partículas: ");
	nAtomTitle.setForeground(Const.LABEL_COLOR);
	nAtomTitle.setFont(f1);
	nAtomTitle.setBounds(30,10,130,15);
	panel2.add(nAtomTitle);
	// The count label starts from a fixed 144, and changeNAtomLabel overwrites it from
	// param.nAtom.
	nAtomLabel = new JLabel(Integer.toString(144));
	nAtomLabel.setForeground(Color.black);
    nAtomLabel.setFont(f1);
    nAtomLabel.setBounds(150,10,30,15);
    panel2.add(nAtomLabel);
	//add number of type G particles
	JLabel aAtomTitle = new JLabel("Número de tipo G: ");
	aAtomTitle.setForeground(Const.LABEL_COLOR);
	aAtomTitle.setFont(f1);
	aAtomTitle.setBounds(30,32,120,15);
	panel2.add(aAtomTitle);
	aAtomLabel = new JLabel(Integer.toString(theApplet.param.nAtomA));
	aAtomLabel.setForeground(Color.black);
    aAtomLabel.setFont(f1);
    aAtomLabel.setBounds(150,32,30,15);
    panel2.add(aAtomLabel);
	//add number of type B particles
	JLabel bAtomTitle = new JLabel("Número de tipo B: ");
    bAtomTitle.setForeground(Const.LABEL_COLOR);
    bAtomTitle.setFont(f1);
    bAtomTitle.setBounds(30,54,120,15);
    panel2.add(bAtomTitle);
    bAtomLabel = new JLabel(Integer.toString(theApplet.param.nAtomB));
    bAtomLabel.setForeground(Color.black);
    bAtomLabel.setFont(f1);
    bAtomLabel.setBounds(150,54,30,15);
    panel2.add(bAtomLabel);

	//add Volume
	JLabel volumeTitle = new JLabel("Volumen: ");
	volumeTitle.setForeground(Const.LABEL_COLOR);
	volumeTitle.setFont(f1);
    volumeTitle.setBounds(30,75,90,30);
    panel2.add(volumeTitle);
	// With a closed box or an arrested piston, the full width times height is used; otherwise only
	// the region below the piston counts. For example, a 12 by 12 box with piston.y 3 gives
	// 12*(12-3-0.5) = 102.
	if(theApplet.param.sParam.box || theApplet.param.sParam.arrestPiston)
		volumeOld = theApplet.param.boxSize[0]*theApplet.param.boxSize[1];
	else
		volumeOld =  theApplet.param.boxSize[0]*(theApplet.param.boxSize[1]-theApplet.param.piston.y-0.5);
	// Rounds to three decimals by adding 0.0005, scaling by 1000, truncating to int and dividing
	// back, so 102.12349 becomes 102123 and then 102.123.
	volumeLabel = new JLabel(Float.toString((int)((volumeOld+0.0005)*1000)/(float)1000));
	volumeLabel.setForeground(Color.black);
	volumeLabel.setFont(f1);
	volumeLabel.setBounds(150,75,100,30);
	panel2.add(volumeLabel);

	//temperature
	JLabel tempTitle = new JLabel("Temperatura: ");
    tempTitle.setForeground(Const.LABEL_COLOR);
    tempTitle.setFont(f1);
    tempTitle.setBounds(265,0,83,15);
    panel2.add(tempTitle);
    tempLabel = new JLabel("1");
    tempLabel.setForeground(Color.black);
    tempLabel.setFont(f1);
    tempLabel.setBounds(360,0,39,15);
    panel2.add(tempLabel);
    // The slider works in hundredths of a temperature unit over 1..400 (0.01 to 4.00); a
    // temperature of 1.5 starts it at 150, and stateChanged divides by 100 again.
    tempSlider = new JSlider(JSlider.HORIZONTAL,1,400,(int)(theApplet.param.temperature*100));

    tempSlider.setBounds(265,15,134,18);
    tempSlider.setBorder(empty);
    tempSlider.setBackground(Color.lightGray);
    tempSlider.addChangeListener(this);
    panel2.add(tempSlider);

	//mass
	massLabel1 = new JLabel("Masa de B:");
	massLabel1.setFont(f1); 
	massLabel1.setForeground(Const.LABEL_COLOR);
	massLabel1.setBounds(265,34,90,15);
	panel2.add(massLabel1);
	massLabel2 = new JLabel(Float.toString(theApplet.param.fParam.massB));
	massLabel2.setFont(f1);
	massLabel2.setForeground(Color.black);
	massLabel2.setBounds(360,34,39,15);
	panel2.add(massLabel2);
    // Mass of B is held in tenths over 1..100 (0.1 to 10.0); a mass of 3.5 maps to 35, and
    // stateChanged divides by 10.
    massSlider = new JSlider(JSlider.HORIZONTAL,1,100,(int)(theApplet.param.fParam.massB*10));

	massSlider.setBounds(265,49,134,18);
    massSlider.setBorder(empty);
    massSlider.setBackground(Color.lightGray);
    massSlider.addChangeListener(this);
	panel2.add(massSlider);
  
	constTempBox = new JCheckBox(" Baño Térmico ");
    constTempBox.setFont(f1);
    constTempBox.setForeground(Const.LABEL_COLOR); 
    constTempBox.setBackground(Color.lightGray);
    constTempBox.setBorder(raised);
    constTempBox.setBounds(402,0,120,20);
    // The checkbox's action command is its text, spaces included, and actionPerformed matches that
    // exact string.
    constTempBox.addActionListener(this);
    panel2.add(constTempBox);

	addParamButton = new JButton("Mostrar Parámetros Adicionales");
    addParamButton.setFont(f1);
    addParamButton.setBorder(raised);
    addParamButton.setBounds(265,75,190,30);
    addParamButton.addActionListener(this);
    panel2.add(addParamButton);
	add(panel2);

    colorPart = 0; 

    
  }

/**
 * Both branches set x equal to y, so the square root of x*y always gives ScreenPanel.SIZE divided
 * by boxSize[1], that is, screen units per box unit of height.
 */
void setMagLabel(){ 
	if(magWindow == null)
		return;
	double x, y;
	if(theApplet.param.sParam.box && theApplet.param.boxSize[0]==theApplet.param.boxSize[1]) {
		x = ScreenPanel.SIZE/theApplet.param.boxSize[0];
		y = ScreenPanel.SIZE/theApplet.param.boxSize[1];
	}
	else
		x = y = ScreenPanel.SIZE/theApplet.param.boxSize[1];
	float mag = (float)Math.sqrt(x*y);

	magWindow.setMagLabel(mag);
}

  /**
   * Copies the total, type G and type B counts from param into their labels.
   */
  void changeNAtomLabel(){
    nAtomLabel.setText(Integer.toString(theApplet.param.nAtom));
	aAtomLabel.setText(Integer.toString(theApplet.param.nAtomA));
    bAtomLabel.setText(Integer.toString(theApplet.param.nAtomB));

  }

 /**
  * Unlike the constructor, this check looks only at the box flag and not at arrestPiston when it
  * decides whether to subtract the piston region.
  */
 void changeVolumeLabel(){
	 double volume;
	 if(theApplet.param.sParam.box)
		 volume=theApplet.param.boxSize[0]*theApplet.param.boxSize[1];
	 else
		 volume = theApplet.param.boxSize[0]*(theApplet.param.boxSize[1]-theApplet.param.piston.y-0.5);
	
	 // Uses an exact double comparison, so any change in box size or piston position, however
	 // small, triggers a relabel.
	 if(volumeOld == volume)
		 return;
	volumeLabel.setText( Float.toString((int)((volume+0.0005)*1000)/(float)1000));
	volumeOld=volume;
 }

void showTextButton(){
	textButton.setEnabled(true);
	textButton.setVisible(true);
}

 void hideTextButton(){
   textButton.setVisible(false);
}

 /**
  * Rounds the value to three decimals as the volume label does, then parses the label's current
  * text back to a float and writes the label only if the number differs. This means the label must
  * always hold parseable numeric text, which is why tempLabel starts as "1".
  */
 void drawValue(double value, JLabel label){
    Float f;  
    f= (int)((value+0.0005)*1000)/(float)1000;

    if(f == new Float(label.getText()).floatValue()) {
       return;
	}
    label.setText(Float.toString(f));
  }
  /**
   * Shows the live temperature from param, as opposed to the requested value held in fParam.
   */
  void updateValues(){
    drawValue(theApplet.param.temperature,tempLabel);
  } 
 void updateTemp(double temp){
    drawValue(temp, tempLabel);
  } 

  
  /**
   * Called when a run starts, so temperature and mass cannot be dragged while the simulation
   * moves.
   */
  void hideSliders() {
    tempSlider.setVisible(false); 
	massSlider.setVisible(false);
  }

  void showSliders() { 
    // Re-syncs the slider to the live temperature before showing it. setValue notifies
    // stateChanged when the value changes, and that handler ignores the move when the result
    // equals param.temperature.
    tempSlider.setValue((int)(theApplet.param.temperature*100));
    tempSlider.setVisible(true);

	// The mass slider reappears only when type B particles exist.
	if(theApplet.param.nAtomB > 0)
		massSlider.setVisible(true);
  }

  /**
   * Pushes the requested (fParam) values and the constant-temperature flag back into the widgets,
   * for use after parameters change elsewhere.
   */
  void updateControls() {
    if(theApplet.param.sParam.constTemp)
      constTempBox.setSelected(true);
    else
      constTempBox.setSelected(false);
	
	massLabel2.setText(Float.toString(theApplet.param.fParam.massB));
	massSlider.setValue((int)(theApplet.param.fParam.massB*10));	

    drawValue(theApplet.param.fParam.temperature,tempLabel);  
    tempSlider.setValue((int)(theApplet.param.fParam.temperature*100)); 
    try {
	// setSelectedIndex throws IllegalArgumentException for an out-of-range index, and that
	// exception is ignored here. Selecting the index that colorPart already holds leaves the mode
	// unchanged, because each branch of itemStateChanged is guarded by a check on colorPart.
	cpChoice.setSelectedIndex(colorPart);
   } catch(IllegalArgumentException e) { }
 
	if(theApplet.param.nAtomB==0)
		hideMassB();
	else
		showMassB();	
  }

	void showMassB(){
		massLabel1.setVisible(true);
		massLabel2.setVisible(true);
		massSlider.setVisible(true);
	}
	void hideMassB(){
		massLabel1.setVisible(false);
		massLabel2.setVisible(false);
		massSlider.setVisible(false);
	}
  void showConstTempBox(){
    constTempBox.setVisible(true);
  }

  void hideConstTempBox() {
    constTempBox.setVisible(false);
  }

  void enableStartButton(){
    startButton.setEnabled(true); 
    pauseButton.setEnabled(false);  
  }

 /**
  * True only for modes 5 and 6, the two trajectory modes.
  */
 boolean isTrajectMode() {
    if(colorPart>4)
      return true;
    else
      return false;
  }
	
/**
 * Sets colorPart directly without going through cpChoice. A trajectory request always lands in
 * mode 5 and resets the Brownian-motion state and the screen's start flag, while any other request
 * falls back to mode 0.
 */
void setColorPart(boolean isTraj) {
	System.out.println("setColorPart()");
	if(isTraj) {  //its one of the trajectories
        theApplet.graphPanel.changeGraphTitles(true);
        theApplet.brMotion.reset();
        theApplet.screenPanel.setJustStarted();
        colorPart = 5;
	}
	else {   //its one of the particle colorings
        theApplet.graphPanel.changeGraphTitles(false); 
        colorPart = 0; 
	}

}
  void setAddParamButtonText(String theText) {
    addParamButton.setText(theText);
  }

  void enableTextButton() {
    textButton.setEnabled(true);
  } 

 /**
  * JButton action commands default to the button text, so each branch is tied to the current label
  * of its button.
  */
 public void actionPerformed(ActionEvent e){
  String arg = e.getActionCommand();
  if("Pausar".equals(arg)){
    theApplet.setRunning(false);
    startButton.setEnabled(true);
    pauseButton.setEnabled(false);
    showSliders();
    updateValues();
    // A requested density that differs from densityCurr means the container was still resizing. On
    // pause, the scale is recomputed with setSigma and the magnification label is refreshed.
    if(theApplet.param.fParam.density != theApplet.param.fParam.densityCurr){
	  JOptionPane.showMessageDialog(theApplet,"Usted ha interrumpido el proceso de disminucii\u00f3n del volumen.\n"+ 
	   " En este momento, el programa aumenta automaticamente\n"+
	   " la magnifici\u00f3n (las Part\u00edculas parecen m\u00e1s grandes) para que usted pueda \n"+
	   " visualizar mejor al contenedor.","Notar",JOptionPane.PLAIN_MESSAGE);	
      theApplet.screenPanel.setSigma();
      theApplet.screenPanel.updateScreen();
	  setMagLabel();
    }
  }
  else if("Iniciar".equals(arg)){
    startButton.setEnabled(false);
    pauseButton.setEnabled(true);
    hideSliders();
 
    // Graph titles follow the mode at every start, with trajectory titles for modes 5 and 6.
    if(colorPart>4)
	  theApplet.graphPanel.changeGraphTitles(true);
	else
	  theApplet.graphPanel.changeGraphTitles(false);

    // Applies a temperature chosen on the slider while paused: velocities are rescaled, the
    // temperature is committed, and the concentration graph is reset.
    if(theApplet.param.temperature != theApplet.param.fParam.temperature) {
      theApplet.param.changeVel();
      theApplet.param.setTemp();
	  theApplet.param.maxDist.setOnFalse();
      theApplet.graphPanel.graph.resetConcentration();
    }
    // A density change is applied only when the request differs both from the current
    // param.density and from densityCurr.
    if(theApplet.param.density != theApplet.param.fParam.density &&
       theApplet.param.fParam.density != theApplet.param.fParam.densityCurr) {
        // With a lower density, the optional MagAlert is shown only when decrDensityAlert is set,
        // but the TwoChoices dialog asking how to redistribute particles always appears.
        if(theApplet.param.density > theApplet.param.fParam.density) { //density decreased, width increased
          if(theApplet.decrDensityAlert)
            new MagAlert(theApplet,"Usted a disminuido la densidad de part\u00edculas. Ya que el n\u00famero \n"+
              " de part\u00edcula no ha cambiado, el volumen aumentar\u00e1. \n"+
              " En este momento, el programa disminuir\u00e1 automaticamente \n"+
              " la magnificiaci\u00f3n (las Part\u00edculas parecen mas peque\u00f1as) para que usted pueda \n"+
              " visualizar mejor al contenedor .", (byte) 2);

            new TwoChoices(theApplet, " Usted a disminuido la densidad de part\u00edculas.\n"+
                           " Elija la configuraci\u00e9n inicial para el \n nuevo experimento\n:",
                           " distribuir Part\u00edculas en 'tiempo real' ",
                           " distribuir Part\u00edculas instantaneamente ");
        }
        else { //density increased, system size decreased
          if(theApplet.incrDensityAlert)
            new MagAlert(theApplet," Usted a aumentado la densidad de part\u00edculas. Ya que el n\u00famero \n"+
              " de part\u00edcula no ha cambiado, el volumen disminuir\u00e1. El tama\u00f1o \n"+
              " del contenedor disminuir\u00e1 hasta que alcance el valor deseado.",(byte) 1);
        }

      // The system size is changed first and the density committed second, and only then are the
      // width/height controls, the scale and the volume label refreshed from the new values.
      theApplet.param.changeSystemSize();
      theApplet.param.setDensity();
      theApplet.addControls.updateWidthHeight();
      // This comparison runs after setDensity, so it sees whatever values that call leaves in
      // param.density.
      if(theApplet.param.density <= theApplet.param.fParam.density) {
        theApplet.screenPanel.setSigma();
		setMagLabel();
      }
      changeVolumeLabel();

      theApplet.addControls.updateDensity(theApplet.param.density);
	  theApplet.param.maxDist.setOnFalse();
      theApplet.graphPanel.graph.resetConcentration();
    }

        // Running is switched on last, so every pending temperature and density change is applied
        // before the simulation resumes.
        theApplet.setRunning(true);
  
  }
  else if("Escribir Leyenda".equals(arg)) {
    // Opens the legend editor and keeps the button disabled until enableTextButton or
    // showTextButton turns it on again.
    new Comments(theApplet);
    textButton.setEnabled(false);
  }
  else if("Mostrar Parámetros Adicionales".equals(arg)){
    // Relabelling the button makes its next click reach the "Ocultar" branch below, and the
    // reverse branch restores the label.
    addParamButton.setText("Ocultar Parámetros Adicionales");
    theApplet.showAddControls();
  }      
  else if("Ocultar Parámetros Adicionales".equals(arg)){
    addParamButton.setText("Mostrar Parámetros Adicionales");
    theApplet.hideAddControls();
  }
  else if(" Baño Térmico ".equals(arg)) {
    // Toggles the flag instead of reading the checkbox state, so the two agree only while every
    // click passes through here; updateControls re-syncs the checkbox from the flag.
    theApplet.param.sParam.changeConstTemp();
  }
	else if("Mostrar Promedios".equals(arg)){
		theApplet.showAvg();
		// Swaps the button's text and icon, so its next click hides the averages.
		updateHideAvgButton();
	}
	else if("Ocultar Promedios".equals(arg)){
		theApplet.hideAvg();
		updateShowAvgButton();
	}  
 }


 /**
  * A combo change fires DESELECTED for the old item and SELECTED for the new one; only the
  * SELECTED event is handled, so each change does its work once.
  */
 public void itemStateChanged(ItemEvent e) {
    if(e.getStateChange()==ItemEvent.DESELECTED)
      return;

    String item = (String)e.getItem();
    if("Partícula Tipo".equals(item)) {
      // In each colouring branch, closeSpectrumWindow runs before colorPart is overwritten,
      // because it uses the old mode to decide which spectrum window to close.
      if(colorPart!=0) {
		// Leaving a trajectory mode during a run switches the graph titles back to the
		// non-trajectory form.
		if(colorPart>4 && theApplet.running)
			theApplet.graphPanel.changeGraphTitles(false);
         closeSpectrumWindow();
         colorPart=0; 
        theApplet.setRedrawScreen(true);
      }
    }
    else if("Energía Cinética Absoluta".equals(item)) {
      if(colorPart!=1){ 
		if(colorPart>4 && theApplet.running)
			theApplet.graphPanel.changeGraphTitles(false);
        closeSpectrumWindow();
        colorPart=1; 
        theApplet.setRedrawScreen(true);

	    // Modes 1 to 4 each open a spectrum window for the new mode after the screen is marked for
	    // redraw.
	    theApplet.menu.openSpectrumWindow(colorPart);
      }
    }
    else if("Energía Cinética Relativa".equals(item)) {
      if(colorPart!=2){
		if(colorPart>4 && theApplet.running)
			theApplet.graphPanel.changeGraphTitles(false);
         closeSpectrumWindow();
         colorPart=2; 
         theApplet.setRedrawScreen(true);
	  	 theApplet.menu.openSpectrumWindow(colorPart);
      }
    }
    else if("Energía Potencial ".equals(item)) {
      if(colorPart!=3){ 
		if(colorPart>4 && theApplet.running)
			theApplet.graphPanel.changeGraphTitles(false);
         closeSpectrumWindow();
         colorPart=3; 
	    theApplet.setRedrawScreen(true);
	  	 theApplet.menu.openSpectrumWindow(colorPart);
      }
    }
    else if("Masa".equals(item)) {
      if(colorPart!=4){ 
		if(colorPart>4 && theApplet.running)
			theApplet.graphPanel.changeGraphTitles(false);
         closeSpectrumWindow();
         colorPart=4; 
	    theApplet.setRedrawScreen(true);
	  	 theApplet.menu.openSpectrumWindow(colorPart);
      }
    }
    else if("Trayectorias".equals(item)) {
      if(colorPart!=5) {  
		theApplet.updateTrajectores();
		// Moving between the two trajectory modes only resets the histogram, because the graph
		// titles are already in trajectory form; coming from any colouring mode switches the
		// titles instead.
		if(colorPart==6)
			theApplet.graphPanel.graph.resetHistogram(false);
		else
			theApplet.graphPanel.changeGraphTitles(true);
        closeSpectrumWindow();
        colorPart=5;
        theApplet.screenPanel.clearScreen();  
      } 
    }
    else if("Trayectorias Seleccionadas".equals(item)) {
      if(colorPart!=6) {
        // The warning does not stop the switch: mode 6 is entered even when no particles are
        // selected.
        if(theApplet.param.fParam.selectCount == 0) {
          warning("Ninguna Part\u00edculas fue seleccionada!");
        }
            theApplet.updateTrajectores();
			if(colorPart==5)
				theApplet.graphPanel.graph.resetHistogram(false);
			else
				theApplet.graphPanel.changeGraphTitles(true);
            closeSpectrumWindow();
            colorPart=6;
			theApplet.screenPanel.clearScreen();
	  }
    } 

	// Runs for every SELECTED event, unchanged or not, so the reset-trajectories menu item is
	// enabled exactly in modes 5 and 6.
	if(colorPart>4)
		theApplet.menu.setResetTrajectoriesEnabled(true);
	else
		theApplet.menu.setResetTrajectoriesEnabled(false);

  }

/**
 * Moves and relabels the button so its next click reaches the "Ocultar Promedios" branch;
 * updateShowAvgButton restores the original text, icon and position.
 */
void updateHideAvgButton(){
 avgButton.setIcon( new ImageIcon("SMDClasses/images/left.gif"));
 avgButton.setText("Ocultar Promedios");
  avgButton.setToolTipText("Promedios de Parametros cesa y todos la parametroa reactualizan a 0");
 avgButton.setHorizontalTextPosition(SwingConstants.RIGHT);
 avgButton.setBounds(520,5,115,50);
}

void updateShowAvgButton(){
 avgButton.setIcon( new ImageIcon("SMDClasses/images/right.gif"));
 avgButton.setText("Mostrar Promedios");
  avgButton.setToolTipText("Empezar a promediar y mostrar los parametros"); 
  avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
 avgButton.setBounds(405,5,115,50);
}
  
 /**
  * Both sliders share this handler and are told apart by source identity.
  */
 public void stateChanged(ChangeEvent e) {
   JSlider source = (JSlider)e.getSource();
   int temp = source.getValue(); 
 
   if(tempSlider == source) {
      // Slider value 250 gives 2.5. The value is compared with the live temperature and stored
      // only as a request in fParam, and it takes effect at the next "Iniciar".
      float temperature = (float)(temp/(double)100);
      if(temperature != theApplet.param.temperature) {
        drawValue(temperature,tempLabel);
        theApplet.param.fParam.setTemp(temperature);
      } 
   }
   else if(massSlider == source ) {
     // Slider value 35 gives a mass of 3.5. Unlike temperature, the new mass is passed to the
     // applet straight away through setMassB.
     float massB = (float)(temp/(double)10);
     if(massB != theApplet.param.fParam.massB) {
	   massLabel2.setText(Float.toString(massB));
	   theApplet.setMassB(massB);
     }
   }
  
  }

  void closeSpectrumWindow(){
	  // Only modes 1 to 4 own a spectrum window, so modes 0, 5 and 6 return here without any call.
	  if(colorPart == 0 || colorPart > 4)
		return;
      theApplet.menu.closeSpectrumWindow(colorPart);
  }

  void showMagWindow(){
	// The first call creates the window and sets its label. Later calls move the existing window
	// to the applet's on-screen origin and show it.
	if(magWindow == 	null){
			magWindow = new MagWindow(theApplet);
			setMagLabel();
	}
	else{	
		Point origin= theApplet.getLocationOnScreen();
		magWindow.Show(origin);
	}
  }

  void warning(String message){
	// Modal warning dialog centred on the applet.
	JOptionPane.showMessageDialog(theApplet,message,"Notar",JOptionPane.WARNING_MESSAGE);
  }
  
}
