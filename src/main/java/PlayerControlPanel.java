/*
 * Builds the Swing control strip of a particle-movie viewer: play, pause and rewind buttons, a
 * display-mode combo box, a frame slider, an averages toggle, and an info sub-panel holding
 * particle counts, mass, labels for constant conditions and a text area. Button clicks reach
 * actionPerformed, which branches on the action command, here equal to each button's current text,
 * so editing a button's text changes which branch it triggers. updateControls copies values from
 * the shared PlayerParameters into the labels, comparing each value with its old counterpart and
 * then calling the param's update methods so a change is shown only once. start() has to run
 * before updateControls, showAddInfo or hideAddInfo, since it creates the dialog they use. The
 * slider stores a requested frame in param, and the play and rewind actions check for that request
 * before starting the movie.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the ChangeListener for the frame slider and the ActionListener for its buttons, while
 * combo box selections go to the MovieViewer as an ItemListener.
 */
class PlayerControlPanel extends JPanel implements ChangeListener, ActionListener
{

    JButton forwardButton, reverseButton, stopButton; 
    JLabel  frameNumberLabel;
    JSlider frameSlider;     
    JButton avgButton;
    JLabel  cpLabel;
    JComboBox cpChoice;
    /**
     * massLabel1 and massLabel2 are shown only while there are type-B particles; massLabel2 holds
     * the truncated mass value.
     */
    JLabel  massLabel1, massLabel2, constTLabel, constPTLabel;
    JLabel  nAtomLabel, nAtomGLabel, nAtomBLabel;
    MagWindow magWindow;
    JButton showAddInfo;
    JTextArea textArea; 

    /**
     * Set by setStartAgain and cleared on the next "Mostrar" press, which also clears the graph.
     */
    boolean startAgain;

    /**
     * These three flags decide whether updateControls opens each MagAlert; they can be set one at
     * a time or all together.
     */
    boolean autoDensityAlert;
    boolean incrDensityAlert;
    boolean decrDensityAlert;

    MovieViewer theApplet;
    PlayerParameters  param;

    /**
     * Null until start() is called.
     */
    AdditionalInfoDialog addInfoDialog;

    PlayerControlPanel(MovieViewer mtp, PlayerParameters param)
    {
        super();
        this.theApplet = mtp;
        this.param = param;
        startAgain = false;
        autoDensityAlert = true;
        incrDensityAlert = true;
        decrDensityAlert = true;
        magWindow = null;

        // With a null layout, every component is placed only by its setBounds pixel rectangle, so
        // moving one means editing its coordinates by hand.
        setLayout(null);
        setBackground(Color.lightGray);
        Border b1 = BorderFactory.createRaisedBevelBorder();
        Font font0 = new Font("SansSerif", Font.PLAIN, 12);
        Font font1 = new Font("SansSerif", Font.BOLD, 12);
        Font font2 = new Font("SansSerif", Font.PLAIN, 10);

        ImageIcon ii = new ImageIcon("SMDPlayerClasses/images/play.gif");
        forwardButton = new JButton("Mostrar", ii);
        forwardButton.setToolTipText("Presione este bot\u00f3n para ver la pel\u00edcula.");
        forwardButton.setDisabledIcon(ii);
        forwardButton.setPressedIcon(new ImageIcon("SMDPlayerClasses/images/play2.gif"));
        forwardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        forwardButton.setHorizontalTextPosition(JButton.CENTER);
        forwardButton.setFont(font2);
	    forwardButton.setForeground(Const.LABEL_COLOR);
        forwardButton.setBounds(3,5,60, 50); 
        forwardButton.setBorder(b1);
        forwardButton.addActionListener(this);
        // Forward starts disabled and is enabled later by updateFRButtons, showControls or a
        // slider move.
        forwardButton.setEnabled(false);
        add(forwardButton);

        ImageIcon ii0 = new ImageIcon("SMDPlayerClasses/images/pause.gif");
        stopButton = new JButton("Pausar", ii0);
        stopButton.setToolTipText("Presione este bot\u00f3n para pausar la pel\u00edcula.");
        stopButton.setDisabledIcon(ii0);
        stopButton.setPressedIcon(new ImageIcon("SMDPlayerClasses/images/pause2.gif"));
        stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        stopButton.setHorizontalTextPosition(JButton.CENTER);
        stopButton.setFont(font2);
	    stopButton.setForeground(Const.LABEL_COLOR);
        stopButton.setBounds(63,5,60, 50);
        stopButton.setBorder(b1);
        stopButton.addActionListener(this);
        add(stopButton);

        ii = new ImageIcon("SMDPlayerClasses/images/rewind.gif");
        reverseButton = new JButton("Rebobinar", ii);
        reverseButton.setToolTipText("Presione este bot\u00f3n para ver la pel\u00edcula de nuevo.");
        reverseButton.setDisabledIcon(ii);
        reverseButton.setPressedIcon(new ImageIcon("SMDPlayerClasses/images/rewind2.gif"));
        reverseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        reverseButton.setHorizontalTextPosition(JButton.CENTER);
        reverseButton.setFont(font2);
	    reverseButton.setForeground(Const.LABEL_COLOR);
        reverseButton.setBounds(123, 5, 60, 50);
        reverseButton.setBorder(b1);
        reverseButton.addActionListener(this);
        reverseButton.setEnabled(false);
        add(reverseButton);

        cpLabel = new JLabel("Mostrar Part\u00edculas por:");
	    cpLabel.setForeground(Const.LABEL_COLOR);
        cpLabel.setBounds(186,5,115,15);
        cpLabel.setFont(font1);
        add(cpLabel);


        // The combo box starts with three items; addCPItems and removeCPItems treat a count of
        // three as the base state.
        String[] items = {"Part\u00edcula Tipo","Masa","Trayectorias"};
        cpChoice = new JComboBox(items);
        cpChoice.setFont(font0);
	    cpChoice.setForeground(Const.LABEL_COLOR);
        cpChoice.setBorder(b1);
        cpChoice.setBounds(186,20,113,25);  
        // Selection changes are handled by the viewer, not by this panel.
        cpChoice.addItemListener(mtp);
        add(cpChoice);


        JLabel frameLabel =new JLabel("Cuadro: ");
	    frameLabel.setForeground(Const.LABEL_COLOR);
        frameLabel.setFont(font0);
        frameLabel.setBounds(312,5,75,15);
        add(frameLabel);

        frameNumberLabel = new JLabel();
	    frameNumberLabel.setForeground(Color.black);
        frameNumberLabel.setFont(font0);
        frameNumberLabel.setBounds(355,5,50,15);
        add(frameNumberLabel);

        frameSlider = new JSlider(JSlider.HORIZONTAL);
        frameSlider.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        frameSlider.setBounds(305,22,100,20);   
        frameSlider.setBackground(Color.lightGray);
        // Stays disabled until setFrameSlider gives it a frame range.
        frameSlider.setEnabled(false);
        frameSlider.addChangeListener(this);
        add(frameSlider);

        avgButton = new JButton("Mostrar Promedios", new ImageIcon("SMDPlayerClasses/images/right.gif")); 
        avgButton.setVerticalTextPosition(SwingConstants.CENTER);
        avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
        avgButton.setFont(font0);
	    avgButton.setForeground(Const.LABEL_COLOR);
        avgButton.setBounds(410,10,115,40);
        avgButton.setBorder(b1);
        avgButton.addActionListener(this);
        avgButton.setEnabled(false);
        add(avgButton);

        //create an area to hold the info labels
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(null);
        infoPanel.setBackground(Color.lightGray);
        // The info area sits 310 pixels down inside this panel and holds its own absolutely placed
        // children.
        infoPanel.setBounds(0,310,505,365);

        JLabel nAtomTitleLabel = new JLabel("N\u00famero de Part\u00edculas: ");
	    nAtomTitleLabel.setForeground(Const.LABEL_COLOR);
        nAtomTitleLabel.setFont(font0);
        nAtomTitleLabel.setBounds(20,5,140,13);
        infoPanel.add(nAtomTitleLabel);

        nAtomLabel = new JLabel();
	    nAtomLabel.setForeground(Color.black);
        nAtomLabel.setFont(font0);
        nAtomLabel.setBounds(140,5,30,13);
        infoPanel.add(nAtomLabel);

        JLabel nAtomGTitleLabel = new JLabel("N\u00famero de tipo G: ");
	    nAtomGTitleLabel.setForeground(Const.LABEL_COLOR);
        nAtomGTitleLabel.setFont(font0);
        nAtomGTitleLabel.setBounds(20,23,120,13);
        infoPanel.add(nAtomGTitleLabel);

        nAtomGLabel = new JLabel();
	    nAtomGLabel.setForeground(Color.black);
        nAtomGLabel.setFont(font0);
        nAtomGLabel.setBounds(140,23,30,13);
        infoPanel.add(nAtomGLabel);

        JLabel nAtomBTitleLabel = new JLabel("N\u00famero de tipo B: ");
	    nAtomBTitleLabel.setForeground(Const.LABEL_COLOR);
        nAtomBTitleLabel.setFont(font0);
        nAtomBTitleLabel.setBounds(20,41,120,13);
        infoPanel.add(nAtomBTitleLabel);

        nAtomBLabel = new JLabel();
	    nAtomBLabel.setForeground(Color.black);
        nAtomBLabel.setFont(font0);
        nAtomBLabel.setBounds(140,41,30,13);
        infoPanel.add(nAtomBLabel);

        //create ShowAddInfo Button
        showAddInfo = new JButton("Mostrar Informaci\u00f3n Adicional");
        showAddInfo.setFont(font0);
        showAddInfo.setBorder(b1);
        // The text of this button toggles between the show and hide commands, and that text is
        // what actionPerformed matches.
        showAddInfo.setBounds(260,35,190,20);
        showAddInfo.addActionListener(this);
        infoPanel.add(showAddInfo);

        constTLabel = new JLabel("Ba\u00f1o T\u00e9rmico ON");
	    constTLabel.setForeground(Const.LABEL_COLOR);
        constTLabel.setFont(font0);
        constTLabel.setBounds(260,20,150,15);
        constTLabel.setVisible(false);
        infoPanel.add(constTLabel);

        constPTLabel = new JLabel("Presi\u00f3n y Temperatura Constantes");
	    constPTLabel.setForeground(Const.LABEL_COLOR);
        constPTLabel.setFont(font0);
        constPTLabel.setBounds(260,20,210,15);
        // constTLabel and constPTLabel use the same position, and updateControls switches which of
        // them is visible.
        constPTLabel.setVisible(false);
        infoPanel.add(constPTLabel);

        massLabel1 = new JLabel("Masa de B:");
	    massLabel1.setForeground(Const.LABEL_COLOR);
        massLabel1.setFont(font0);
        massLabel1.setBounds(260,5,150,15);
        infoPanel.add(massLabel1);

        massLabel2 = new JLabel();
	    massLabel2.setForeground(Color.black);
        massLabel2.setFont(font0);
        massLabel2.setBounds(411,5,210,15);
        infoPanel.add(massLabel2);

        textArea = new JTextArea();
        textArea.setBorder(b1);
        textArea.setFont(font0);
        textArea.setEditable(false); 
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(460, 55));   
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0)); 
        scrollPane.setBounds(20, 59, 480, 55);
        infoPanel.add(scrollPane);

        add(infoPanel);

    }
  
    void start()
    {
        // The dialog has to exist before updateControls, showAddInfo or hideAddInfo run, because
        // they call it without a null check.
        addInfoDialog = new AdditionalInfoDialog(theApplet);  
    }

    void setStartAgain()
    {
        startAgain = true;
    }

    void updateFrameNumber(short frameNumber)
    {
        frameNumberLabel.setText(Integer.toString(frameNumber));
    }

    void updateShowAddInfoButton()
    {
        // Only resets the caption to the show state; the dialog itself is not hidden here.
        showAddInfo.setText("Mostrar Informaci\u00f3n Adicional");
    }

    void updateNAtom()
    {
        nAtomLabel.setText(Integer.toString(param.nAtom));
        nAtomGLabel.setText(Integer.toString(param.nAtomG));
        nAtomBLabel.setText(Integer.toString(param.nAtomB));
    }

    void updateControls()  
    {
        // A frame number of zero leaves the label as it was.
        if (param.frameNumber != 0)   updateFrameNumber(param.frameNumber);

        // Counts are refreshed only when the G or B count differs from its recorded old value;
        // updateOldNAtom records them so later calls skip this block.
        if (param.nAtomG != param.nAtomGOld || param.nAtomB != param.nAtomBOld)  {
            updateNAtom();  
            param.updateOldNAtom();
        }
        
        // The mass labels are hidden when there are no B particles; the isVisible checks avoid
        // repeating the same visibility change on every call.
        if (param.nAtomB == 0)   {
            if (massLabel1.isVisible()) {
                massLabel1.setVisible(false);
                massLabel2.setVisible(false);
            }
        }
        else if  (!massLabel1.isVisible()) {
            massLabel1.setVisible(true);
            massLabel2.setVisible(true);
        }

        // Truncates the mass to three decimals: massB 1.23456 gives d 1234.56, i 1234, m 1.234 and
        // the text "1.234"; the cast drops digits instead of rounding.
        if (param.massB != param.massBold) {
            double d = param.massB*1.e3;
            int i = (int)d;
            double m = i/1.e3;
            float f = (float)m;
            massLabel2.setText(Float.toString(f));
            param.updateOldmassB();
        }

        // A density change opens at most one alert and then updates the magnification label.
        if (param.sigma != param.sigmaOld)  {

            // When sigmaOld is still 0 no alert opens, but the magnification label is still
            // updated and the old sigma is recorded.
            if (param.sigmaOld != 0) {
                // A moving piston with a shrinking width comes before the increase and decrease
                // cases, so neither of those alerts opens here even when autoDensityAlert is off.
                if (param.piston != 0 && param.width < param.widthOld) {
                    if (autoDensityAlert) {
                        // The byte argument tells MagAlert which message this is: 0 for the piston
                        // case, 1 for an increase, 2 for a decrease.
                        new MagAlert(theApplet, " A medida que el pist\u00f3n se mueve hacia arriba, el volumen del contenedor \n aumente. Cuando esto sucede, la altura del contenedor ha \n exedido  los l\u00edmites de la pantalla. El programa reducir\u00e1 la magnificaci\u00f3n autom\u00e1ticamente de manera tal que usted pueda vizualizar a todo el contenedor. ", (byte) 0);
                    }
                }
                else if (param.sigma > param.sigmaOld) { 
                    if (incrDensityAlert)
                        new MagAlert(theApplet,"  Usted a aumentado la densidad de part\u00edculas. Ya que el n\u00famero \n de part\u00edcula no ha cambiado, el volumen disminuir\u00e1. El tama\u00f1o \n del contenedor disminuir\u00e1 hasta que alcance el valor deseado.",  (byte) 1);
                }
                else if (param.sigma < param.sigmaOld) {  
                    if (decrDensityAlert)
                        new MagAlert(theApplet, " Usted a disminuido la densidad de part\u00edculas. Ya que el n\u00famero \n de part\u00edcula no ha cambiado, el volumen aumentar\u00e1. \n En este momento, el programa disminuir\u00e1 automaticamente \n la magnificiaci\u00f3n (las Part\u00edculas parecen mas peque\u00f1as) para que usted pueda \n visualizar mejor al contenedor .", (byte) 2);
                }
            }

            setMagLabel();

            param.updateOldSigma();
        }

        // The old width is recorded on every call, so the piston check compares the width with its
        // value at the previous call.
        param.updateOldWidth();

        // The text is copied only when param flags it, and the flag is then reset so it is applied
        // once.
        if (param.updateText)   {
            textArea.setText(param.text);
            param.resetUpdateText();
        }

        // A change in constPT takes precedence; a constT change is checked only when constPT has
        // not changed.
        if (param.constPT != param.constPTold)   {
            if (param.constPT)   {  //visible if and only if constTLabel disappears
                constTLabel.setVisible(false);
                constPTLabel.setVisible(true);
            }
            else   {
                constPTLabel.setVisible(false);
                if (param.constT)   constTLabel.setVisible(true);
            }
        }

        else if (param.constT != param.constTold)   {
            if   (param.constT) {
                constTLabel.setVisible(true);
                   }
            else    {
                constTLabel.setVisible(false);
            }
        }

        // Passes the refresh on to the additional-info dialog as well.
        addInfoDialog.updateControls();
    }

    void setFrameSlider()
    {
        frameSlider.setMinimum(1);
        frameSlider.setMaximum(param.maxFrameNumber);
        // The minimum is 1, so the slider model raises this 0 to 1 and the thumb starts on the
        // first frame.
        frameSlider.setValue(0);
        frameSlider.setEnabled(true);
    }

    void updateFRButtons()
    {
        forwardButton.setEnabled(true);
        reverseButton.setEnabled(false);
    }

    void hideControls()
    {
        // Used while the movie runs; the pause button stays enabled so playback can be stopped.
        frameSlider.setEnabled(false);
        forwardButton.setEnabled(false);
        reverseButton.setEnabled(false);
    }

    void hideTextArea()
    {
        textArea.setText(" ");
    }
  
    void showControls()
    {
        // Moving the slider here fires stateChanged, which does nothing because the value already
        // equals param.frameNumber.
        frameSlider.setValue(param.frameNumber);
        frameSlider.setEnabled(true);
        // Forward is enabled only before the last frame and reverse only after the first, so at
        // frame 1 of 100 only forward is enabled.
        if (param.frameNumber < param.maxFrameNumber)  {
            forwardButton.setEnabled(true);
        }
    
        if (param.frameNumber > 1)  
            reverseButton.setEnabled(true);
    }

    //----------------JSlider: CallBack when slider is dragged-----------
    public void stateChanged(ChangeEvent e)
    {
        JSlider theSlider = (JSlider)e.getSource();
        int value = theSlider.getValue();
    
        if (frameSlider == theSlider) {
            // An unchanged value, such as the one set by showControls, is ignored, which also
            // avoids resetting the concentration.
            if (param.frameNumber != value) {
                updateFrameNumber((short)value); 
                // Only records the requested frame; the jump happens when play or rewind finds
                // frameNumber different from frameNumberNew and calls skipFrames.
                param.setFrameNumberNew((short)value);

                // With a maximum of 100, a value of 100 disables forward and a value of 1 disables
                // reverse.
                if (value < param.maxFrameNumber)  
                    forwardButton.setEnabled(true);
                else
                    forwardButton.setEnabled(false);

                if (value > 1)   
                    reverseButton.setEnabled(true);
                else
                    reverseButton.setEnabled(false);
            
                // Moving to another frame resets the concentration data in the graph.
                theApplet.graphPanel.graph.resetConcentration();
            }
        }
    }

    void enableAvgButton(boolean b)
    {
        avgButton.setEnabled(b);
    }

    void updateHideAvgButton()
    {
        // Swaps the icon, the text, the text side and the bounds; the new text becomes the action
        // command, so the next click takes the opposite branch.
        avgButton.setIcon(new ImageIcon("SMDPlayerClasses/images/left.gif"));
        avgButton.setText("Ocultar Promedios");
        avgButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        avgButton.setBounds(520,5,115,50);
    }
  
    void updateShowAvgButton()
    {
        avgButton.setIcon(new ImageIcon("SMDPlayerClasses/images/right.gif"));
        avgButton.setText("Mostrar Promedios");
        avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
        // Puts the button back at x 410, while the hide state places it at x 520.
        avgButton.setBounds(410,5,115,50);
    }

    public void actionPerformed(ActionEvent e)     //make movie run or stop
    {
        // No command is set explicitly on any component, so this string is the button's text at
        // the moment of the click.
        String command = e.getActionCommand();

        if ("Mostrar".equals(command)) {   //Forward button
            if (startAgain) {
                startAgain = false;
                // The graph is cleared only on the first play after setStartAgain.
                theApplet.graphPanel.graph.clearGraph(); 
            }
            theApplet.setReverse(false);
            // When a slider jump is pending and skipFrames returns true, the handler returns
            // without starting playback.
            if (param.frameNumber != param.frameNumberNew) {   
                if (theApplet.skipFrames())
                    return;
            }
            // The controls are disabled only when setRunning reports that playback started.
            if (theApplet.setRunning(true))
                hideControls();
        }

        else if ("Rebobinar".equals(command)) {  //Reverse button
            theApplet.setReverse(true);
            if (param.frameNumber != param.frameNumberNew) {   
                if (theApplet.skipFrames())
                    return;
            }

            if (theApplet.setRunning(true))
                hideControls();
        }

        else if ("Pausar".equals(command)) {
            // The controls are enabled again before playback stops, using the current frame to
            // decide which of them apply.
            showControls();
            theApplet.setRunning(false);
        }

        else if ("Mostrar Informaci\u00f3n Adicional".equals(command)) {
            showAddInfo();
        }
        else if ("Ocultar Informaci\u00f3n Adicional ".equals(command)) {
            hideAddInfo();
        }
        else if ("Mostrar Promedios".equals(command)) {
            updateHideAvgButton();
            theApplet.showAvg();
        }

        else if ("Ocultar Promedios".equals(command)) {
            updateShowAvgButton();
            theApplet.hideAvg();
        }

        else if ("Deshabilitar Todos los Mensajes".equals(command))   {
            disableAllNotices();
        }

        else if ("Habilitar Todas los Mensajes".equals(command))   {
            enableAllNotices();
        }
    }

    void disableAllNotices()
    {
        autoDensityAlert = false;
        incrDensityAlert = false;
        decrDensityAlert = false;
        // Turns all three alerts off and passes the opposite command to the menu label.
        theApplet.menu.setAllNoticesLabel("Habilitar Todas los Mensajes");
    }

    void enableAllNotices()
    {
        autoDensityAlert = true;
        incrDensityAlert = true;
        decrDensityAlert = true;
        theApplet.menu.setAllNoticesLabel("Deshabilitar Todos los Mensajes");
    }

    void setAutoDensityAlert(boolean b)
    {
        // Sets one alert flag without changing the menu label.
        autoDensityAlert = b;
    }

    void setIncrDensityAlert(boolean b)
    {
        incrDensityAlert = b;
    }

    void setDecrDensityAlert(boolean b)
    {
        decrDensityAlert = b;
    }

    void setMagLabel()
    {
        // Does nothing until showMagWindow has created the window.
        if (magWindow == null)  return;
        magWindow.setMagLabel(param.sigma);
    }

    void showMagWindow()
    {
        // The first call creates the window and sets its label without calling Show; later calls
        // show it at the viewer's screen location.
        if (magWindow == null) {
            magWindow = new MagWindow(theApplet);
            setMagLabel();
                }
                else {
            Point p = theApplet.getLocationOnScreen();
            magWindow.Show(p);
        }
    }

    void selectCPChoice(int index)
    {
        // Changing the selection this way still notifies the viewer's item listener.
        cpChoice.setSelectedIndex(index);
    }

    void showAddInfo()
    {
        showAddInfo.setText("Ocultar Informaci\u00f3n Adicional ");
        addInfoDialog.Show();
    }

    void hideAddInfo()
    {
        showAddInfo.setText("Mostrar Informaci\u00f3n Adicional");
        addInfoDialog.Hide();
    }
  
    void addCPItems()
    {
        // More than three items means the energy items are already present, so a second call adds
        // no duplicates.
        if (cpChoice.getItemCount() > 3)   return;

        // Inserting at 1 to 3 keeps the particle-type item first: [Tipo, Masa, Trayectorias]
        // becomes [Tipo, Abs, Rel, Pot, Masa, Trayectorias].
        cpChoice.insertItemAt("E.Cin. Absoluta", 1);   
        cpChoice.insertItemAt("E.Cin Relativa", 2); 
        cpChoice.insertItemAt("Energ\u00eda Pot.", 3);
    }
 
    void removeCPItems()
    {
        // Exactly three items means the energy items are already gone; removeItem matches each one
        // by its string.
        if (cpChoice.getItemCount() == 3)  return;
        cpChoice.removeItem("E.Cin. Absoluta");
        cpChoice.removeItem("E.Cin Relativa");
        cpChoice.removeItem("Energ\u00eda Pot.");
    }
 
}
