/*
 * Shows a non-modal dialog where the user sets how many time steps pass between saves and ticks
 * which of seven averaged quantities to record, plus, for a movie, whether each particle's
 * energies are stored. Pressing Si turns the ticked boxes into a packed index array and hands it,
 * with the step, to the SaveMovie or SaveData object passed in as save. That object then asks for
 * the file, and on success the applet's menu label and step counter are switched over. The movie
 * flag decides both which cast is applied to save and whether the energy box exists.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

class SaveParamDialog extends JDialog implements ActionListener {
    boolean ok;
    JTextField stepField;
    JCheckBox tempBox;
    JCheckBox pressureBox;
    JCheckBox densityBox;
    JCheckBox pEnergyBox;
    JCheckBox volumeBox;
    JCheckBox kEnergyABox;
    JCheckBox kEnergyBBox;
    JCheckBox energiesBox;
    /**
     * Holds the selected quantity codes 0 to 6 packed at the front, with the remaining slots -1;
     * it has seven slots, one per check box.
     */
    int paramIndex[];
    int paramNumber;
    boolean movie;
    /**
     * A SaveMovie when movie is true, otherwise a SaveData; actionPerformed casts it accordingly.
     */
    Object save;
    LJ theApplet;
    
    
    SaveParamDialog(LJ frame, String title, boolean movie, Object save) {
        super(frame, title, false);
        setResizable(false);
        getContentPane().setBackground(Color.white);
        theApplet = frame;
        this.save = save;
        this.movie = movie;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout (null);
        mainPanel.setBounds(0, 30, 300, 240);
        mainPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
        JLabel jlabel = new JLabel(title + " cada ");
        jlabel.setForeground(Color.black);
        jlabel.setBounds(10, 0, 120, 20);
        mainPanel.add(jlabel);
        stepField = new JTextField("100");
        stepField.setBounds(135, 0, 80, 30);
        mainPanel.add(stepField);
        jlabel = new JLabel("paso de tiempo");
        jlabel.setForeground(Color.black);
        jlabel.setBounds(220, 0, 80, 20);
        mainPanel.add(jlabel);
        jlabel = new JLabel("un paso de tiempo = " + Float.toString(0.002f));
        jlabel.setForeground(Color.black);
        jlabel.setBounds(125, 30, 170, 15);
        mainPanel.add(jlabel);
        // The energy box exists only for movies, and actionPerformed reads it only on the movie
        // path, where it is non-null.
        if(this.movie) {
            energiesBox = new JCheckBox("Salvar Energía de cada Partícula", null, false);
            energiesBox.setBounds(10, 45, 300, 20);
            mainPanel.add(energiesBox);
        }
        jlabel = new JLabel("Salvar parámetros:");
        jlabel.setForeground(Color.black);
        jlabel.setBounds(50, 65, 120, 20);
        mainPanel.add(jlabel);
        tempBox = new JCheckBox("Temperatura", null, true);
        tempBox.setBounds(10, 90, 100, 20);
        mainPanel.add(tempBox);
        pressureBox = new JCheckBox("Presión", null, true);
        pressureBox.setBounds(10, 115, 100, 20);
        mainPanel.add(pressureBox);
        densityBox = new JCheckBox("Densidad de Partículas", null, true);
        densityBox.setBounds(10, 140, 115, 20);
        mainPanel.add(densityBox);
        volumeBox = new JCheckBox("Volumen", null, true);
        volumeBox.setBounds(10, 165, 150, 20);
        mainPanel.add(volumeBox);
        pEnergyBox = new JCheckBox("Energía Potencial ", null, true);
        pEnergyBox.setBounds(130, 90, 150, 20);
        mainPanel.add(pEnergyBox);
        kEnergyABox = new JCheckBox("Energía Cinética G", null, true);
        kEnergyABox.setBounds(130, 115, 150, 20);
        mainPanel.add(kEnergyABox);
        kEnergyBBox = new JCheckBox("Energía Cinética B", null, true);
        kEnergyBBox.setBounds(130, 140, 150, 20);
        mainPanel.add(kEnergyBBox);
        Border rb = BorderFactory.createRaisedBevelBorder();
        JButton okButton = new JButton("Si");
        okButton.setBorder(rb);
        okButton.setBounds(35, 200, 95, 20);
        okButton.addActionListener(this);
        mainPanel.add(okButton);
        JButton cancelButton = new JButton("Cancelar");
        cancelButton.setBorder(rb);
        cancelButton.setBounds(165, 200, 95, 20);
        cancelButton.addActionListener(this);
        mainPanel.add(cancelButton);
        getContentPane().add(mainPanel);
        setBounds(0,0,300,265);
        // The dialog was created non-modal, so setVisible returns without waiting for the user.
        showDialog();
        ok = false;
        paramNumber = 7;
        paramIndex = new int[paramNumber];
        addWindowListener(new SaveParamDialogClosure(this));
    }
   
    
    /**
     * Centres the dialog over the applet: with the applet at x 100 and 800 wide, the 300-wide
     * dialog goes to 100 + (800 - 300) / 2 = 350, and likewise vertically.
     */
    void showDialog() {
        Point menuCoord = (theApplet.getLocationOnScreen());
        Rectangle appletDimension = theApplet.getBounds();
        Rectangle menuLocation = getBounds();
        int menuX = menuCoord.x + (appletDimension.width - menuLocation.width)/2;
        int menuY = menuCoord.y + (appletDimension.height - menuLocation.height)/2;
        setLocation(menuX, menuY);
        setVisible(true);
    }
    
    
    /**
     * Clears ok.
     */
    void clearOk() {
        ok = false;
    }
    
    
    /**
     * Rebuilds paramIndex from the boxes in a fixed order (temperature 0, pressure 1, density 2,
     * potential energy 3, volume 4, kinetic energies 5 and 6), packing the codes at the front;
     * with temperature and volume ticked it becomes 0, 4, -1, -1, -1, -1, -1, and
     * SaveMovie.setIndexArray stops at the first -1. Returns false when nothing is ticked.
     */
    boolean updateIndexArray() {
        for(int i = 0; i < paramNumber; i++) paramIndex[i] = -1;
        int j = 0;
        if(tempBox.isSelected()) {
            paramIndex[j] = 0;
            j++;
        }
        if(pressureBox.isSelected()) {
            paramIndex[j] = 1;
            j++;
        }
        if(densityBox.isSelected()) {
            paramIndex[j] = 2;
            j++;
        }
        if(pEnergyBox.isSelected()) {
            paramIndex[j] = 3;
            j++;
        }
        if(volumeBox.isSelected()) {
            paramIndex[j] = 4;
            j++;
        }
        if(kEnergyABox.isSelected()) {
            paramIndex[j] = 5;
            j++;
        }
        if(kEnergyBBox.isSelected()) {
            paramIndex[j] = 6;
            j++;
        }
        if(j == 0) return false;
        return true;
    }
    
    
    public void actionPerformed(ActionEvent actionEvent) {
        int step;
        // The pressed button is told apart by its label, so renaming Si or Cancelar needs the
        // strings below changed too.
        String str = ((JButton) actionEvent.getSource()).getText();
        if("Si".equals(str)) {
            try {
                step = Integer.parseInt(stepField.getText());
            }catch (NumberFormatException ex) {
                // A step that is not an integer resets the field to 100 and leaves the dialog open
                // for another try.
                stepField.setText("100");
                return;
            }
            ok = true; 
            setVisible(false);
            // On the movie path the result of updateIndexArray is not checked, so a movie can be
            // saved with no averaged quantities; data saving goes ahead only with at least one
            // ticked box.
            if(movie) {
                updateIndexArray();
                ((SaveMovie) save).setIndexArray(step, paramIndex, paramNumber, energiesBox.isSelected());
                // Only when a file was chosen and opened does the menu item switch to its stop
                // label and the applet start counting steps.
                if(((SaveMovie) save).getDirectoryAndName(theApplet) == true) {
                    theApplet.menu.setMovieItemLabel("Parar de Salvar Película");
                    theApplet.setCountMovieStep();
                    theApplet.controlPanel.showTextButton();
                }
            }else
            if(updateIndexArray() == true){
               ((SaveData) save).setIndexArray(step, paramIndex, paramNumber);
               if(((SaveData) save).getDirectoryAndName(theApplet) == true) {
                   theApplet.menu.setDataItemLabel("Parar de Salvar Datos");
                   theApplet.setCountStep();
               }
            }
        }else if("Cancelar".equals(str)) setVisible(false);
    }
}
