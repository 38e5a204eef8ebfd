/*
 * Builds and runs a fixed-layout Swing panel of simulation controls: particle density, two
 * interaction parameters, boundary condition, rigid box versus piston container, gravity, piston
 * mass and external pressure. The constructor places every widget by absolute bounds and registers
 * the panel itself as the change, item and action listener. The three listener methods turn
 * integer slider positions into floats by fixed scale factors and write them into
 * `theApplet.param`, usually resetting the graph's concentration as well. `updateControls` works
 * the other way, pushing model state back into the widgets. The show/hide helpers pick the visible
 * controls from the `box`, `gravity`, `arrestPiston` and `running` flags.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AdditionalControlsPanel extends JPanel implements ChangeListener, ItemListener, ActionListener{
	
	/**
	 * Owner whose `param` tree every control reads and writes; it also supplies `running`,
	 * `graphPanel` and `menu`.
	 */
	LJ theApplet;
	JComboBox bcChoice;		//boundary condition choice
	
	JLabel abLabel, bbLabel, heightLabel, widthLabel, densityLabel;
	/**
	 * All of these sliders hold scaled integers: density and the two interaction sliders in
	 * hundredths, gravity in thousandths, piston mass in tenths, pressure in hundredths.
	 */
	JSlider abSlider, bbSlider, pistonMassSlider, pistonPressureSlider, densitySlider;
	JLabel gravityLabel, pistonMassLabel1, pistonMassLabel2;
	JLabel pistonPressureLabel1, pistonPressureLabel2, containerTitleLabel;
	JSlider gravitySlider;
	/**
	 * The two check boxes share the same screen spot at x=350, y=20, so only one of them is ever
	 * shown, depending on the container mode.
	 */
	JCheckBox gravityBox, arrestPistonBox;
	JRadioButton boxButton, pistonButton;
	
	AdditionalControlsPanel(LJ theApplet){
		
		this.theApplet = theApplet;
		// With a null layout, every component below must get explicit bounds through `setBounds`,
		// or it will not appear.
		setLayout(null);
		setBackground(Color.lightGray);
	
		// borders
		Border curve = BorderFactory.createRaisedBevelBorder();
    	Border flat  = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    	MatteBorder matteBord;
    	// fonts
    	Font thePlainFont = new Font("SansSerif",Font.PLAIN,12);
    	Font theBoldFont = new Font("SansSerif",Font.BOLD,12);
    	
    	// *****************************************************
    	//sliders/density
    	JLabel densityLabel1 = new JLabel("Densidad de Part\u00edculas: ");
    	densityLabel1.setFont(thePlainFont);
    	densityLabel1.setForeground( Const.LABEL_COLOR );
    	densityLabel1.setBounds(10, 0, 160, 12);
    	add(densityLabel1);
    	densityLabel = new JLabel("0.1");
    	densityLabel.setFont(thePlainFont);
    	densityLabel.setForeground(Color.black);
    	densityLabel.setBounds(155, 0, 39, 12);
    	add(densityLabel);
    	// Horizontal slider for density in hundredths: 1..120 maps to 0.01..1.20.
    	densitySlider = new JSlider(JSlider.HORIZONTAL,1,120, (int) (theApplet.param.density*100));
    	densitySlider.setBounds(5, 12, 185, 18);
    	densitySlider.setBorder(flat);
    	densitySlider.setBackground(Color.lightGray);
    	densitySlider.addChangeListener(this);
    	add(densitySlider);
		
		//sliders/parameters
    	JLabel abLabel1 = new JLabel("Interacci\u00f3n GB (par\u00e1m.): ");
    	abLabel1.setForeground(Const.LABEL_COLOR);
    	abLabel1.setFont(thePlainFont);
    	abLabel1.setBounds(10, 30, 145, 12);
    	add(abLabel1);
    	abLabel = new JLabel(Float.toString(theApplet.param.fParam.epsAB));
    	abLabel.setForeground(Color.black);
    	abLabel.setFont(thePlainFont);
    	abLabel.setBounds(155, 30, 30, 12);
    	add(abLabel);
    	// Range 5..500 in hundredths gives epsilon values from 0.05 to 5.00. The initial position
    	// truncates `epsAB*100`, and the JSlider constructor throws IllegalArgumentException if
    	// that falls outside 5..500.
    	abSlider = new JSlider(JSlider.HORIZONTAL,5,500, (int) (theApplet.param.fParam.epsAB*100));
    	abSlider.setBorder(flat);
    	abSlider.setBackground(Color.lightGray);
    	abSlider.setBounds(5, 42, 185, 18);
    	abSlider.addChangeListener(this);
    	add(abSlider);
    	JLabel bbLabel1 = new JLabel("Interacci\u00f3n BB (par\u00e1m.): ");
    	bbLabel1.setForeground(Const.LABEL_COLOR);
    	bbLabel1.setFont(thePlainFont);
    	bbLabel1.setBounds(10, 60, 145, 12);
    	add(bbLabel1);
    	bbLabel = new JLabel(Float.toString(theApplet.param.fParam.epsBB));
    	bbLabel.setForeground(Color.black);
    	bbLabel.setFont(thePlainFont);
    	bbLabel.setBounds(155, 60, 30, 12);
    	add(bbLabel);
    	bbSlider = new JSlider(JSlider.HORIZONTAL,5,500, (int) (theApplet.param.fParam.epsBB*100));
    	bbSlider.setBorder(flat);
    	bbSlider.setBackground(Color.lightGray);
    	bbSlider.setBounds(5, 74, 185, 18);
    	bbSlider.addChangeListener(this);
    	add(bbSlider);
    	//choice B.C.
    	JLabel contourTitle = new JLabel("Condiciones de Contorno:");
    	contourTitle.setForeground(Const.LABEL_COLOR);
    	contourTitle.setBounds(10, 92, 160, 12);
    	contourTitle.setFont(theBoldFont);
    	add(contourTitle);
    	String[] bcString = {"Paredes Reflectantes", "Sin Paredes (peri\u00f3dicas)"};
    	bcChoice = new JComboBox(bcString);
    	bcChoice.setToolTipText("En donde las Part\u00edculas rebotan en las Paredes");
    	bcChoice.setBorder(curve);
    	bcChoice.setForeground(Const.LABEL_COLOR);
    	bcChoice.setFont(thePlainFont);
    	bcChoice.setBounds(10, 105, 160, 25);
    	bcChoice.addItemListener(this); 
    	add(bcChoice);
    	//***********************
    	//left dividing line
    	matteBord = BorderFactory.createMatteBorder(0, 2, 0, 0, Color.gray);
    	JPanel left = new JPanel();
    	left.setBounds(194, 0, 5, 150);
    	left.setBorder(matteBord);
    	add(left);
    	//right dividing line  	
    	JPanel right = new JPanel();
    	right.setBounds(339, 0, 5, 150);
    	right.setBorder(matteBord);
    	add(right);
    	//Const Volume Button
    	boxButton = new JRadioButton(" Cont. R\u00edgido ");
    	boxButton.setToolTipText("Contedor sin pist\u00f3n");
    	boxButton.setSelected(true);
    	boxButton.setBorder(curve);
    	boxButton.setForeground(Const.LABEL_COLOR);
    	boxButton.setBackground(Color.lightGray);
    	boxButton.setFont(thePlainFont);
    	boxButton.setBounds(200, 10, 125, 20);
    	boxButton.addActionListener(this);
    	add(boxButton);
    	//Var. Volume Button
    	pistonButton = new JRadioButton(" Cont. con Pist\u00f3n");	
    	pistonButton.setToolTipText("Contedor con pist\u00f3n");
    	pistonButton.setBorder(curve);
    	pistonButton.setForeground(Const.LABEL_COLOR);
    	pistonButton.setBackground(Color.lightGray);
    	pistonButton.setFont(thePlainFont);
    	pistonButton.setBounds(200, 30, 139, 20);
    	pistonButton.addActionListener(this);
    	add(pistonButton);
    	JLabel dimLabel = new JLabel("Dim. del Contenedor:");
    	dimLabel.setForeground(Const.LABEL_COLOR);
    	dimLabel.setBounds(200, 65, 140, 15);
    	dimLabel.setFont(theBoldFont);
    	add(dimLabel);
    	// Grouping makes the two radio buttons mutually exclusive. Clicking the already-selected
    	// one still fires an action event, which `actionPerformed` guards against.
    	ButtonGroup box = new ButtonGroup();
    	box.add(boxButton);
    	box.add(pistonButton);
    	// height and width
    	JLabel heightLabel1 = new JLabel("Altura: ");
    	heightLabel1.setForeground(Const.LABEL_COLOR);
    	heightLabel1.setFont(thePlainFont);
    	heightLabel1.setBounds(210, 82, 60, 15);
    	add(heightLabel1);
    	heightLabel = new JLabel();
    	heightLabel.setForeground(Color.black);
    	heightLabel.setFont(thePlainFont);
    	heightLabel.setBounds(270, 82, 60, 15);
    	add(heightLabel);
    	JLabel widthLabel1 = new JLabel("Ancho: ");
    	widthLabel1.setForeground(Const.LABEL_COLOR);
    	widthLabel1.setFont(thePlainFont);
    	widthLabel1.setBounds(210, 99, 60, 15);
    	add(widthLabel1);
    	widthLabel = new JLabel();
    	widthLabel.setForeground(Color.black);
    	widthLabel.setFont(thePlainFont);
    	widthLabel.setBounds(270, 99, 60, 15);
    	add(widthLabel);
		containerTitleLabel = new JLabel("Contenedor R\u00edgido(par\u00e1m.) :");
		containerTitleLabel.setForeground(Const.LABEL_COLOR);
		containerTitleLabel.setFont(theBoldFont);
		containerTitleLabel.setBounds(350, 0, 180, 15);
    	add(containerTitleLabel);
    	// ********* gravity *******************************
    	gravityBox = new JCheckBox(" Gravedad ");
    	gravityBox.setToolTipText("Campo Gravitacional activo");
    	gravityBox.setForeground(Const.LABEL_COLOR);
    	gravityBox.setBackground(Color.lightGray);
    	gravityBox.setFont(thePlainFont);
    	gravityBox.setBounds(350, 20, 105, 20);
    	gravityBox.addActionListener(this);
    	add(gravityBox);
    	gravityLabel = new JLabel( Float.toString(theApplet.param.fParam.gravityValue) );
    	gravityLabel.setForeground(Color.black);
    	gravityLabel.setFont(thePlainFont);
    	gravityLabel.setBounds(455, 20, 65, 20);
    	gravityLabel.setVisible(false);
    	add(gravityLabel);
    	// Range 0..100 in thousandths limits gravity to 0.000..0.100. The slider stays hidden
    	// until the gravity box is checked in rigid-box mode.
    	gravitySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, (int) (theApplet.param.fParam.gravityValue*1000));
    	gravitySlider.setBorder(flat);
    	gravitySlider.setBackground(Color.lightGray);
    	gravitySlider.setBounds(350, 40, 105, 20);
    	gravitySlider.setVisible(false);
    	gravitySlider.addChangeListener(this);
    	add(gravitySlider);   
    	//************* piston ******************************
    	arrestPistonBox = new JCheckBox(" Bloquear Posici\u00f3n");
    	arrestPistonBox.setSelected(true);
    	arrestPistonBox.setForeground(Const.LABEL_COLOR);
    	arrestPistonBox.setBackground(Color.lightGray);
    	arrestPistonBox.setBorder(curve);
    	arrestPistonBox.setFont(thePlainFont);
    	arrestPistonBox.setBounds(350, 20, 150, 20);
    	arrestPistonBox.setVisible(false);
    	arrestPistonBox.addActionListener(this);
    	add(arrestPistonBox);
    	pistonMassLabel1 = new JLabel("Masa del Pist\u00f3n: ");
    	pistonMassLabel1.setForeground(Const.LABEL_COLOR);
    	pistonMassLabel1.setFont(thePlainFont);
    	pistonMassLabel1.setBounds(350, 80, 104, 15);
    	pistonMassLabel1.setVisible(false);
    	add(pistonMassLabel1);
    	pistonMassLabel2 = new JLabel( Float.toString(theApplet.param.piston.mass) );
    	pistonMassLabel2.setForeground(Color.black);
    	pistonMassLabel2.setFont(thePlainFont);
    	pistonMassLabel2.setBounds(455, 80, 60, 15);
    	pistonMassLabel2.setVisible(false);
    	add(pistonMassLabel2);
    	// Range 10..1400 in tenths gives masses from 1.0 to 140.0. The slider starts at 10 no
    	// matter what the label shows; `updateControls` sets it from `piston.mass`.
    	pistonMassSlider = new JSlider(JSlider.HORIZONTAL, 10, 1400, 10);
    	pistonMassSlider.setBorder(flat);
    	pistonMassSlider.setBackground(Color.lightGray);
    	pistonMassSlider.setBounds(350, 95, 175, 20);
    	pistonMassSlider.setVisible(false);
    	pistonMassSlider.addChangeListener(this);
    	add(pistonMassSlider);  	
    	// ******************** pressure ******************************
    	pistonPressureLabel1 = new JLabel("Presi\u00f3n Externa:");
    	pistonPressureLabel1.setForeground(Const.LABEL_COLOR);
    	pistonPressureLabel1.setFont(thePlainFont);
    	pistonPressureLabel1.setBounds(350, 45, 104, 15);
    	pistonPressureLabel1.setVisible(false);
    	add(pistonPressureLabel1);
    	pistonPressureLabel2 = new JLabel("1");
    	pistonPressureLabel2.setForeground(Color.black);
    	pistonPressureLabel2.setFont(thePlainFont);
    	pistonPressureLabel2.setBounds(455, 45, 60, 15);
    	pistonPressureLabel2.setVisible(false);
    	add(pistonPressureLabel2);
    	// Range 1..1000 in hundredths gives pressures from 0.01 to 10.00. The start value of 100
    	// equals 1.00, which matches the "1" label.
    	pistonPressureSlider = new JSlider(JSlider.HORIZONTAL,1,1000,100);
    	pistonPressureSlider.setBorder(flat);
    	pistonPressureSlider.setBackground(Color.lightGray);
    	pistonPressureSlider.setBounds(350, 60, 175, 20);
    	pistonPressureSlider.setVisible(false);
    	pistonPressureSlider.addChangeListener(this);
    	add(pistonPressureSlider);
    	// Called last because it writes into `heightLabel` and `widthLabel`, which must already
    	// exist.
    	updateWidthHeight();
	}
	
	/**
	 * Syncs every widget to the current model. Calling `setSelected`, `setValue` or
	 * `setSelectedItem` here fires the listeners, but each listener first compares against the
	 * model, so values that already match are not applied again.
	 */
	void updateControls(){
		if (theApplet.param.sParam.box){
			boxButton.setSelected(true);
			// Passing true also hides the lock check box and restores the rigid-container title.
			// The gravity controls are then shown only when gravity is on.
			hidePistonControls(true);
			if (theApplet.param.sParam.gravity)
    			gravityBox.setSelected(true);
    		else 
    			gravityBox.setSelected(false);
			showGravity();
    		if (theApplet.param.sParam.gravity){
    			gravityLabel.setText(Float.toString(theApplet.param.fParam.gravityValue));
    			gravitySlider.setValue((int)(theApplet.param.fParam.gravityValue*1000));
    			// False, because `showGravity` has already made the check box visible just above.
    			showBoxControls(false);
    		}
    		else{
    			hideBoxControls(false);
    		}
		}
		else{
			pistonButton.setSelected(true);
			// True also hides the gravity check box and switches the title to the piston one. The
			// mass and pressure controls appear only when the piston is not locked.
			hideBoxControls(true);
    		if (theApplet.param.sParam.arrestPiston)
    			arrestPistonBox.setSelected(true);
    		else 
    			arrestPistonBox.setSelected(false);
    		showArrestPiston();
    		if (!theApplet.param.sParam.arrestPiston){
    			pistonMassLabel2.setText(Float.toString(theApplet.param.piston.mass));
    			pistonMassSlider.setValue((int)(theApplet.param.piston.mass*10));
    			pistonPressureLabel2.setText(Float.toString(theApplet.param.fParam.pistonPValue));
    			pistonPressureSlider.setValue((int)(theApplet.param.fParam.pistonPValue*100));
    			showPistonControls(false);
    		}
    		else{
    			hidePistonControls(false);
    		}
		}
		abLabel.setText(Float.toString(theApplet.param.fParam.epsAB));
        abSlider.setValue((int)(theApplet.param.fParam.epsAB*100));
        bbLabel.setText(Float.toString(theApplet.param.fParam.epsBB));
        bbSlider.setValue((int)(theApplet.param.fParam.epsBB*100));
        // Code 0 selects periodic boundaries and code 1 selects reflecting walls. Any other code
        // leaves the combo box unchanged. The item listener sees that `wallsType` already matches
        // and does nothing.
        switch (theApplet.param.sParam.wallsType){
    		case 0 :
    			bcChoice.setSelectedItem("Sin Paredes (peri\u00f3dicas)");
    			break;
    		case 1 :
    			bcChoice.setSelectedItem("Paredes Reflectantes");
    			break;
    	}
        updateWidthHeight();
        // Uses `fParam.density`, whereas `showDensitySlider` and `showSliders` read
        // `param.density`.
        updateDensitySlider(theApplet.param.fParam.density);
		drawValue(theApplet.param.fParam.density, densityLabel);
	}
	
	/**
	 * In piston mode, the usable height is the box height minus the piston's `y` minus 0.5, for
	 * example 20 - 4.2 - 0.5 = 15.3.
	 */
	void updateWidthHeight(){
		double height, width;
		if (theApplet.param.sParam.box ){
			height = theApplet.param.boxSize[1];
		}
		else{
			height = (theApplet.param.boxSize[1] - theApplet.param.piston.y) - 0.5;
		} 
		// Rounds to three decimals by adding 0.0005 and truncating, for example 12.34567 becomes
		// 12346/1000 = 12.346. Negative values truncate toward zero.
		heightLabel.setText(Float.toString((int)(1000*(height+0.0005))/(float)1000));
		width = theApplet.param.boxSize[0];
		widthLabel.setText(Float.toString((int)(1000*(width+0.0005))/(float)1000));
	}

	void hideArrestPiston(){
		arrestPistonBox.setVisible(false);
	}

	/**
	 * With `sideBox` true, the gravity check box is hidden too and the title changes. With false,
	 * only the slider and value label go.
	 */
	void hideBoxControls(boolean sideBox){
		if (sideBox){
			hideGravity();
			containerTitleLabel.setText("Par\u00e1metros del Pist\u00f3n :");
		}
		hideGravitySlider();
		hideGravityLabel();
	}

	void hideGravity(){
		gravityBox.setVisible(false);
	}

	void hideGravityLabel(){
		gravityLabel.setVisible(false);
	}
	
	void hideGravitySlider(){
		gravitySlider.setVisible(false);
	}
	
	/**
	 * Same pattern as `hideBoxControls`: true also hides the lock check box and resets the title
	 * to the rigid-container text.
	 */
	void hidePistonControls(boolean sideBox){
		if (sideBox){
			hideArrestPiston();
			containerTitleLabel.setText("Contenedor R\u00edgido(par\u00e1m.) :");
		}
		hidePistonMassSlider();
		hidePistonMassLabel();
		hidePressureSlider();
		hidePressureLabels();
	}

	void hidePistonMassLabel(){
		pistonMassLabel1.setVisible(false);
		pistonMassLabel2.setVisible(false);
	}

	void hidePistonMassSlider(){
		pistonMassSlider.setVisible(false);
	}

	void hidePressureLabels(){
		pistonPressureLabel1.setVisible(false);
		pistonPressureLabel2.setVisible(false);
	}

	void hidePressureSlider(){
		pistonPressureSlider.setVisible(false);
	}

	/**
	 * Hides every parameter slider and disables both check boxes. The gravity and piston sliders
	 * are hidden only in the modes where they could be visible.
	 */
	void hideSliders(){
		densitySlider.setVisible(false);
		abSlider.setVisible(false);
		bbSlider.setVisible(false);
		if (theApplet.param.sParam.gravity)
			hideGravitySlider();
		if (!theApplet.param.sParam.box){
			hidePistonMassSlider();
			pistonPressureSlider.setVisible(false);
		}
		enableBoxs(false);
	}
	
	/**
	 * The density slider and the piston sliders are made visible only while the simulation is not
	 * running. A locked piston hides only the pressure slider, and the mass slider keeps its
	 * current visibility.
	 */
	void showArrestPiston(){
		arrestPistonBox.setVisible(true);
		if (!theApplet.running)
			showDensitySlider();
		if (theApplet.param.sParam.arrestPiston)
			pistonPressureSlider.setVisible(false);
		else{
			showPistonMassLabel();
			showPressureLabels();
			if (!theApplet.running){
				showPistonMassSlider();
				showPressureSlider();
			}
		}
	}
	
	/**
	 * With `addGravity` false, the gravity check box's visibility is left as it is.
	 */
	void showBoxControls(boolean addGravity){
		if (addGravity)
			showGravity();
		showGravitySlider();
		showGravityLabel();
	}

	void showGravity(){
		gravityBox.setVisible(true);
	}

	void showGravityLabel(){
		gravityLabel.setVisible(true);
	}

	void showGravitySlider(){
		gravitySlider.setVisible(true);
	}
	
	/**
	 * Unlike `showArrestPiston`, this shows the mass and pressure sliders without checking
	 * `running`.
	 */
	void showPistonControls(boolean addArrestPiston){
		if (addArrestPiston)
			showArrestPiston();
		showPistonMassSlider();
		showPistonMassLabel();
		showPressureSlider();
		showPressureLabels();
	}

	void showPistonMassLabel(){
		pistonMassLabel1.setVisible(true);
		pistonMassLabel2.setVisible(true);
	}

	void showPistonMassSlider(){
		pistonMassSlider.setVisible(true);
	}

	void showPressureLabels(){
		pistonPressureLabel1.setVisible(true);
		pistonPressureLabel2.setVisible(true);
	}

	void showPressureSlider(){
		pistonPressureSlider.setVisible(true);
	}

	/**
	 * Moves the slider to the current density before revealing it, so it never reappears at a
	 * stale position.
	 */
	void showDensitySlider(){
		updateDensitySlider(theApplet.param.density);
		densitySlider.setVisible(true);
	}

	/**
	 * Reverses `hideSliders`. The gravity slider returns only for a box with gravity on, and the
	 * piston sliders only for an unlocked piston.
	 */
	void showSliders(){
		updateDensitySlider(theApplet.param.density);
		densitySlider.setVisible(true);
		abSlider.setVisible(true);
		bbSlider.setVisible(true);
		if (theApplet.param.sParam.box && theApplet.param.sParam.gravity)
			showGravitySlider();
		else{
    		if (!theApplet.param.sParam.box && !theApplet.param.sParam.arrestPiston){
				showPistonMassSlider();
				showPressureSlider();
			}
		}
		enableBoxs(true);
	}
	
	void enableBoxs(boolean enabled){
		gravityBox.setEnabled(enabled);
		arrestPistonBox.setEnabled(enabled);
	}
	
	/**
	 * Rounds to three decimals as in `updateWidthHeight` and skips `setText` when the label
	 * already shows that number. The label's text must parse as a float, or `new Float` throws
	 * NumberFormatException.
	 */
	void drawValue(double value, JLabel label){
    	float shortValue;
    	shortValue = (int)(1000*(value+0.0005))/(float)1000;
    	if (shortValue == new Float(label.getText()).floatValue())
    		return;
        label.setText(Float.toString(shortValue));
    }
	
	/**
 * Traslada los valores del núcleo a los labels para la visualización
 */
    void updateValues(){
    	drawValue(theApplet.param.density, densityLabel);
    }
    
    /**
    * Traslada el valor de Densidad del núcleo al label para la visualización
    */
    void updateDensity(double densVal){
    	drawValue(densVal, densityLabel);
    }
    
    void updateDensitySlider(double densVal){
    	// Converts density to the slider's hundredths with rounding, for example 0.456 gives
    	// (int)(100*0.461) = 46. Results below the slider minimum of 1 are raised to 1.
    	int correctDens = (int)(100*(densVal+0.005));
    	if (correctDens < 1)
    		correctDens = 1;
    	densitySlider.setValue(correctDens);
    }

    /**
     * JComboBox fires DESELECTED for the old item and SELECTED for the new one. Returning on
     * DESELECTED means each change is handled once.
     */
    public void itemStateChanged(ItemEvent e){
    	if (e.getStateChange() == ItemEvent.DESELECTED)
    		return;
    	String item = (String)e.getItem();
    	// Matches on the display strings, so renaming an entry in `bcString` requires the same
    	// change here and in `updateControls`.
    	if ( "Sin Paredes (peri\u00f3dicas)".equals(item) ){
    		if (theApplet.param.sParam.wallsType != 0){
    			theApplet.setNewBoundaryCond((byte) 0);
    			bcChoice.setToolTipText("En donde el sistema es infinito ya que se removieron las paredes");
			}
    	} 
    	else if ( "Paredes Reflectantes".equals(item)  ){
    		if (theApplet.param.sParam.wallsType != 1){
    			// While running, the change goes through the applet. Otherwise the walls type is
    			// stored directly and the concentration graph is reset.
    			if (theApplet.running)
    				theApplet.setNewBoundaryCond((byte) 1);
    			else{
    				theApplet.param.sParam.setWallsType((byte) 1);
        			theApplet.graphPanel.graph.resetConcentration();
    			}
    			bcChoice.setToolTipText("En donde las Part\u00edculas rebotan en las Paredes");
			}
    	}
    }
    
    /**
     * A button's default action command is its text, so these literals must stay identical to the
     * labels set in the constructor, including the leading and trailing spaces.
     */
    public void actionPerformed(ActionEvent e){
    	String command = e.getActionCommand();
    	if (" Cont. R\u00edgido ".equals(command)){
    		// Guards against a repeated click on the already-selected radio button, which would
    		// otherwise call `changeBox` again and flip the mode back.
    		if (theApplet.param.sParam.box) 
    			return;
    		containerTitleLabel.setText("Contenedor R\u00edgido(par\u00e1m.) :");
    		hidePistonControls(true);
    		showGravity();
    		if (theApplet.param.sParam.gravity){
    			showGravityLabel();
    			// The gravity slider is shown only while stopped, matching the way the piston
    			// sliders are treated in `showArrestPiston`.
    			if (!theApplet.running)
    				showGravitySlider();
    		}
    		theApplet.changeBox();
    	}
    	else if (" Cont. con Pist\u00f3n".equals(command)){
    		if (!theApplet.param.sParam.box) 
    			return;
    		containerTitleLabel.setText("Par\u00e1metros del Pist\u00f3n :");
    		// The piston is reset before `changeBox` switches the mode, and the controls are
    		// adjusted after the switch.
    		theApplet.param.piston.reset();
    		theApplet.changeBox();
    		hideBoxControls(true);
    		showArrestPiston();
    	}
    	else if (" Gravedad ".equals(command)){
    		// The check boxes only notify the applet here; the panel does not change its own
    		// widgets for these two commands.
    		theApplet.setChangeGravity();
    	}
    	else if (" Bloquear Posici\u00f3n".equals(command)){
    		theApplet.setChangeArrestPiston();
    	}
    }

    public void stateChanged(ChangeEvent e){
    	// The slider that fired is found by reference comparison against the fields, so every
    	// slider registered here must be one of the six fields.
    	JSlider mySlider = (JSlider)e.getSource();
    	int value = mySlider.getValue();
    	if (abSlider == mySlider){
    		// Hundredths back to the real value, for example 137 becomes 1.37. The inequality
    		// check skips events caused by `updateControls` setting an already-equal value.
    		float realValue = (float)(value/100.);
    		if (realValue != theApplet.param.fParam.epsAB){
    			abLabel.setText(Float.toString(realValue));
    			theApplet.param.fParam.setEpsilonAB(realValue);
                // An interaction change also calls `maxDist.setOnFalse`, resets the concentration
                // graph and refreshes the potential-energy window.
                theApplet.param.maxDist.setOnFalse();
	        	theApplet.graphPanel.graph.resetConcentration();
	        	theApplet.menu.updatePotEWindow();
	        }
	    }
	    else if (bbSlider == mySlider){
	    	float realValue = (float)(value/100.);
	    	if (realValue != theApplet.param.fParam.epsBB){
	    		bbLabel.setText(Float.toString(realValue));
	    		theApplet.param.fParam.setEpsilonBB(realValue);
                theApplet.param.maxDist.setOnFalse();
                theApplet.graphPanel.graph.resetConcentration();
                theApplet.menu.updatePotEWindow();
	        }
	    }
	    else if(gravitySlider == mySlider){
	    	// Thousandths back to the real value, for example 45 becomes 0.045.
	    	float realValue = (float)(value/1000.);
	    	if (realValue != theApplet.param.fParam.gravityValue){
	    		gravityLabel.setText(Float.toString(realValue));
        		theApplet.param.fParam.setGravityValue(realValue);
                theApplet.graphPanel.graph.resetConcentration();
	    	}
	    }
	    else if (pistonMassSlider == mySlider){
	    	// Tenths back to the real value, for example 125 becomes 12.5.
	    	float realValue = (float)(value/10.);
	    	if (realValue != theApplet.param.piston.mass){
	    		pistonMassLabel2.setText(Float.toString(realValue));
	    		theApplet.param.piston.setMass(realValue);
                theApplet.graphPanel.graph.resetConcentration();
			}
		}
		else if(pistonPressureSlider == mySlider){
			float realValue = (float)(value/100.);
    		// Compares against `param.pressure` but stores the value through `fParam` as both
    		// pressure and piston pressure, then asks `param` to apply the change.
    		if (realValue != theApplet.param.pressure){
    			pistonPressureLabel2.setText(Float.toString(realValue));
        		theApplet.param.fParam.setPressure(realValue);
        		theApplet.param.fParam.setPistonPValue(realValue);
        		theApplet.param.changePressure();
        		theApplet.param.maxDist.setOnFalse();
                theApplet.graphPanel.graph.resetConcentration();
	        }
	    }
	    else if(densitySlider == mySlider){
	    	// Rounds the model density to hundredths exactly as `updateDensitySlider` does. This
	    	// way a slider move made by that method is seen as equal and is not written back, for
	    	// example a density of 0.456 and a slider at 46.
	    	int correctDens = (int)(100*(theApplet.param.density+0.005));
    		if (correctDens < 1)
    			correctDens = 1;
	    	if (value != correctDens){
	    		// A user move to 73 yields 0.73, which is drawn in the label and stored through
	    		// `fParam.setDensity`.
	    		float realValue = (float)(value/100.);
    			drawValue(realValue, densityLabel);
	    		theApplet.param.fParam.setDensity(realValue);
        	}
        }
    }

}
