import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
SaveMovie is an object, which saves simulation data into user defined file.
Movie file structure is next:
---------------------------------------------------------
File format: "umans" + "enrg"(particle energies saved) or "movi"(no particle energies) | 9 bytes
Particle color scheme index                                                            | 1 byte
Background color                                                                       | 1 byte
Average panel is visible (0 - no; 1 - yes)                                             | 1 byte
Additional control panel is visible (0 - no; 1 - yes)                                  | 1 byte
Graph number, which was chosen for saving                                              | 1 byte
last frame number                                                                      | short (2 bytes)
frame size                                                                             | short (2 bytes) = 250
time step                                                                              | double (8 bytes)
how often data written into file                                                       | short (2 bytes)
number of data parameters, that are written into file                                  | 1 byte
for each parameter: name length                                                        | 1 byte
                    name                                                               | (1 byte)*(name length)
----------------------------------------------------------
each frame      | frame number | short (2 bytes)
                | is particle number of system changed (0 or 1) | 1 byte
                | total number of particles | short (2 bytes)
                | particle types | 1 byte per particle
                | screen panel width | short (2 bytes)
                | sigma = object radius | short (2 bytes)
                | wall type | 1 byte
                | epsAB | double (8 bytes)
                | epsBB | double (8 bytes)
                | massB | double (8 bytes)
                | gravity (box) or piston pressure (moving piston) or 0 | double (8 bytes)
                | box or piston | 1 byte (0 - box, 1 - piston)
                | constant total energy or constant temperature | 1 byte (0 - constant energy, 1 - constant temperature)
                | piston position (0 for box) | short (2 bytes)
                | piston mass (0 for box or arrested piston) | double (8 bytes)
                | for each particle: x, y | short (2 bytes) each
                |   kinetic energy (only "enrg") | short (2 bytes) = kE[i] * 300, rounded
                |   potential energy (only "enrg") | short (2 bytes) = pE[i] * 1872, rounded
                | averaged values of saved parameters | double (8 bytes)*(number of parameters)
                | number of symbols of comment | short (2 bytes)
                | comment itself | (1 byte)*(number of comment symbols)
-----------------------------------------------
*/


class SaveMovie {
    File f;
    String text;
    RandomAccessFile file;
    int paramIndex[];
    byte paramNumber;
    short step;
    double data[];
    int count;
    boolean saveMovie = false;
    boolean saveText;
    boolean saveEnergies = false;
    short frameNumber;
    ParamNames paramNames;
    
    SaveMovie() {
        file = null;
        f = new File("Student's Work");
        paramNames = new ParamNames();
        data = new double[7];
    }
    
    
    /**
     * Asks for the target file, adding ".mov" when the path lacks it, and confirms an overwrite.
     * Returns false on cancel, when the user declines or when the file cannot be opened; otherwise
     * the opened file starts a new movie.
     */
    boolean getDirectoryAndName(JFrame frame) {
        String name;
        
        JFileChooser saveFileChooser = new JFileChooser();
        if(f != null) saveFileChooser.setCurrentDirectory(f);
        saveFileChooser.setFileFilter(new SMDFilter("mov"));
        if(saveFileChooser.showSaveDialog(frame) == JFileChooser.CANCEL_OPTION) return false;
        f = saveFileChooser.getSelectedFile();
        name = f.getPath();
        // indexOf accepts ".mov" anywhere in the path, not only as the extension.
        if(name.indexOf(".mov") == -1) {
            f = new File(name + ".mov");
        }
        if(f.exists()) {
		Object[] options = {"Yes", "No"};
		int n = JOptionPane.showOptionDialog(frame, name + "\n" + "Este archivo ya existe." + "\n\n" 
            	    + "Remplazar el archivo  existente?" + "\n", "Empezar a Salvar Película...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            	if(n != JOptionPane.YES_OPTION) return false;
        }
        openFile();
        return saveMovie;
    }
    
    
    void setText(String text) {
        this.text = text;
        saveText = true;
    }
    
    
    /**
     * Any existing file is deleted first, so a longer old movie leaves no trailing bytes. If
     * opening fails, saveMovie stays unchanged.
     */
    void openFile() {
       
        if(f.exists()) f.delete();
        try {
            file = new RandomAccessFile(f, "rw");
        }catch(IOException ex) {return;}
        // frameNumber 0 makes the next saveFrame write the header first.
        frameNumber = 0;
        saveMovie = true;
        saveText = false;
        resetData();
    }
    
    
    /**
     * Patches the frame count into the header, which saveFrame wrote as 0, then closes the file.
     * Does nothing unless a movie is being saved, so a second call, also one from a failing write
     * of the patch, is harmless.
     */
    synchronized void closeFile() {
      System.out.println("close file"); 
        if(!saveMovie) return;
        saveMovie = false;
        try {
            // position of the "last frame number" field in the header
            file.seek(14);
        }catch(IOException ex) {}
        writeShort(frameNumber);
        try {
            file.close();
        }catch(IOException ex) {}
    }
    
    
    /**
     * Only the leading non-negative entries of index are taken, and the first negative one ends
     * the list. This matches the packed array that SaveParamDialog.updateIndexArray builds.
     * paramIndex is sized by num only on the first call, so later calls must not pass a larger
     * num.
     */
    void setIndexArray(int step, int index[], int num, boolean saveEnergies) {
        if(paramIndex == null) paramIndex = new int[num];
        paramNumber = 0;
        for(int i = 0; i < num; i++)
            if(index[i] >= 0) {
                paramIndex[i] = index[i];
                paramNumber++;
            }else break; 
        this.step = (short) step;
        this.saveEnergies = saveEnergies;
    }
    
    
    /**
     * Adds one sample of each saved parameter to its running sum. It reads the slot before index
     * in a 200-entry ring, so index 0 reads slot 199 and index 5 reads slot 4.
     */
    void setData(double data[][], int index) {
        if(index == 0) index = 199;
        else index--;
        for(int i = 0; i < paramNumber; i++) 
            this.data[paramIndex[i]] += data[paramIndex[i]][index];
      
        count++;
    }
    
    
    /**
     * Turns the sums into averages over count samples. With count 0 the data is left as is, which
     * after resetData is all zeros.
     */
    void getData() {
        if(count == 0) return;
        for(int i = 0; i < paramNumber; i++) data[paramIndex[i]] /= count;
    }
    
    
    void resetData() {
        for(int i = 0; i < data.length; i++) data[i] = 0.0;
        count = 0;
    }
    
    
    /**
     * Maps the color scheme to the index stored in the file. Without energies only three schemes
     * exist (0, 1, 2), so schemes 4, 5 and 6 are folded onto them.
     */
    byte getColorPartIndex(byte colorPart) {
        byte index;
        switch(colorPart) {
            case 4: if(saveEnergies) index = 4; else index = 1; break;
            case 5: case 6: if(saveEnergies) index = 5; else index = 2; break;
            default: if(saveEnergies)  index = colorPart; else index = 0; 
        }
        return index;
    }
    
    
    /**
     * Returns the position of the shown graph among the saved parameters. Concentration graphs and
     * "No Gráfico" come after them, at paramNumber to paramNumber + 4.
     */
    byte getGraphNumber(JComboBox graphChoice) {
        byte i, j = 0;
        String s = (String) graphChoice.getSelectedItem();
        // The two energy graphs are renamed to the parameter names they plot so that they match
        // paramNames.
        if(s.startsWith("Energía Cinética vs. Tiempo")) s = "Energía Cinética G"; else if(s.startsWith("Energía vs. Tiempo")) s = "Energía Potencial ";
        for(i = 0; i < paramNumber; i++) if(s.startsWith(paramNames.names[paramIndex[i]])) {
            j = i;
            break;
        }else j = 0;
        // j == 0 with i != 0 means the loop ran out without a match. A match at position 0 leaves
        // i at 0 and skips this block.
        if(paramNumber == 0 || (j == 0 && i != 0)) {
            if(s.startsWith("Concentración vs. eje X ")) j = paramNumber;
            else if(s.startsWith("Concentración vs. eje Y ")) j = (byte) (paramNumber + 1);
            else if(s.startsWith("Concentración.Med vs. X")) j = (byte) (paramNumber + 2);
            else if(s.startsWith("Concentración.Med vs. Y")) j = (byte) (paramNumber + 3);
            else if(s.startsWith("No Gráfico")) j = (byte) (paramNumber + 4);
        }
        return j;
    }
         
    
    /**
     * Writes the header in the field order listed at the top of the file. Returns true on a write
     * error, by which point the file has already been closed.
     */
    boolean writeHeader(LJ applet) {
        String s;    
        if(saveEnergies) s = new String("umansenrg");
        else s = new String("umansmovi");
        if(writeBytes(s)) return true;
        if(writeByte(getColorPartIndex(applet.controlPanel.colorPart))) return true;
        if(writeByte((short) applet.screenPanel.backgroundColor)) return true;
        if(applet.avgPanel.isVisible()) {
            if(writeByte((short) 1)) return true;
        }else
            if(writeByte((short) 0)) return true;
        if(applet.addControls.isVisible()) {
            if(writeByte((short) 1)) return true;
        }else 
            if(writeByte((short) 0)) return true;
        if(writeByte(getGraphNumber(applet.graphPanel.graphChoice))) return true;
        // frameNumber is 0 here; closeFile later overwrites this field at offset 14 (9 + 5 single
        // bytes).
        if(writeShort(frameNumber)) return true;
        if(writeShort((short) ScreenPanel.SIZE)) return true;
        // The float literal is widened, so the stored double is the float's value of 0.002, not an
        // exact 0.002.
        if(writeDouble(0.002f)) return true;
        if(writeShort(step)) return true;
        if(writeByte(paramNumber)) return true;
        // Names are swapped to their saved form only while they are written. postSave restores
        // them for display.
        paramNames.names = GraphNameChanger.preSave(paramNames.names);
        for(int i = 0; i < paramNumber; i++) {
            // The length goes into one byte, so names must stay within 127 characters to read back
            // correctly.
            if(writeByte((byte) paramNames.names[paramIndex[i]].length())
                    || writeBytes(paramNames.names[paramIndex[i]])) {
                paramNames.names = GraphNameChanger.postSave(paramNames.names);
                return true;
            }
        }
        paramNames.names = GraphNameChanger.postSave(paramNames.names);
        return false;
    }
    
    
    /**
     * Appends one frame and returns true on a write error. The header goes in before the first
     * frame.
     */
    boolean saveFrame(ScreenPanel screenPanel, Parameters param) {
        if(frameNumber == 0) {
            if(writeHeader(screenPanel.theApplet)) return true;
            // Forces the first frame to carry the "system changed" flag, so a reader always starts
            // from a full particle set.
            param.sParam.setNewSys(true);
        }
        // Frame numbers in the file start at 1, while frameNumber counts the frames already
        // written.
        if(writeShort((short) (frameNumber + 1))) return true;  
        if(param.sParam.newSys) {
            if(writeByte((short) 1)) return true;
            param.sParam.setNewSys(false);
        }else
            if(writeByte((short) 0)) return true; 
        if(writeShort(param.nAtom)) return true;
        if(writeByteArray(param.fParam.type, param.nAtom)) return true;
        if(writeShort(screenPanel.width)) return true;
        if(writeShort(screenPanel.sigma)) return true;
        if(writeByte(param.sParam.wallsType)) return true;
        if(writeDouble(param.fParam.epsAB)) return true;
        if(writeDouble(param.fParam.epsBB)) return true;
        if(writeDouble(param.fParam.massB)) return true;
        if(param.sParam.box && param.sParam.gravity) {
            if(writeDouble(param.fParam.gravityValue)) return true;
        }else
            if(!param.sParam.box && !param.sParam.arrestPiston) {
                // The piston pressure is stored negated. A box without gravity or an arrested
                // piston stores 0.
                if(writeDouble(-param.fParam.pistonPValue)) return true;
            }else
                if(writeDouble(0)) return true;
        if(param.sParam.box) {
            if(writeByte((short) 0)) return true;
            if(writeByte((short) (param.sParam.constTemp ? 1 : 0))) return true;           
            if(writeShort((short) 0)) return true;
            if(writeDouble(0)) return true;
        }else {
            if(writeByte((short) 1)) return true;
            if(writeByte((short) (param.sParam.constTemp ? 1 : 0))) return true;
            if(writeShort(screenPanel.yPiston)) return true;
            if(param.sParam.arrestPiston) {
                if(writeDouble(0)) return true;
            }else
                if(writeDouble(param.piston.mass)) return true;
        }
        for(int i = 0; i < param.nAtom; i++) {
            if(writeShort(screenPanel.x[i])) return true;
            if(writeShort(screenPanel.y[i])) return true;
            if(saveEnergies) {
              // Energies are scaled and rounded to short: kE 1.5 gives 1.5 * 300 + 0.5 = 450.5,
              // stored as 450. Larger values are held at 32767 before the cast.
              double value = param.kE[i] * 300 + 0.5;
              if(value > Short.MAX_VALUE) value = Short.MAX_VALUE;
              if(writeShort((short) value)) return true;
              value = param.pE[i] * 1872 + 0.5;
              if(value > Short.MAX_VALUE) value = Short.MAX_VALUE;
              if(writeShort((short) value)) return true;
            }
        }
        // Writes the averages gathered since the last frame, then clears them for the next
        // interval.
        getData();
        for(int i = 0; i < paramNumber; i++)
            if(writeDouble(data[paramIndex[i]])) return true;
        resetData();
        if(saveText) {
            // The length is in chars, and writeBytes keeps only the low byte of each char, so one
            // byte is written per character.
            if(writeShort((short) text.length())) return true;
            if(writeBytes(text)) return true;
            saveText = false;
            screenPanel.theApplet.controlPanel.enableTextButton();
        }else
            if(writeShort((short) 0)) return true;
        frameNumber++;
        return false;
    }
    
    
    /**
     * Each write helper closes the file on an IOException and returns true. Callers stop at the
     * first true.
     */
    boolean writeShort(short shortValue) {  //2 bytes
        try {
            file.writeShort(shortValue);
        }catch(IOException ex) {closeFile(); return true;}  
        return false;
    }
    
    
    boolean writeDouble(double doubleValue) { //8 bytes
        try {
            file.writeDouble(doubleValue);
        }catch(IOException ex) {closeFile(); return true;}  
        return false;
    }
    
    boolean writeByte(short byteValue) { //1 byte
        try {
            file.writeByte(byteValue);
        }catch(IOException ex) {closeFile(); return true;} 
        return false;
    }
    
    
    
    boolean writeByteArray(byte byteArray[], int length) {
        try {
            file.write(byteArray, 0, length);
        }catch(IOException ex) {closeFile(); return true;} 
        return false;
    }
    
    
    boolean writeBytes(String str) {
        try {
            file.writeBytes(str);
        }catch(IOException ex) {closeFile(); return true;}
        return false;
    }
    
}
