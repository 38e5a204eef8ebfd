/*
 * Writes a snapshot of the whole simulation state to a user-chosen .smd file: settings, flags,
 * particle types, positions and velocities, then the display mode and graph number. save drives
 * the sequence: getFile picks and opens the file, writeParam streams every field in a fixed order,
 * and closeFile finishes. Each write helper closes the file and returns true on failure, so
 * writeParam stops at the first error.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class SaveSimulation {
    Parameters param;
    RandomAccessFile file;
    File f;
  
    
    SaveSimulation(Parameters param) {
        this.param = param;
        f = new File("Student's Work");
    }
 
    
    /**
     * Returns true to abort: on cancel, when the user declines to overwrite, or when the file
     * cannot be opened. A .smd suffix is added only if that text is absent from the whole path, so
     * "run" becomes "run.smd"; the overwrite prompt shows the path as typed.
     */
    boolean getFile(JFrame frame) {
        String name;
        
        JFileChooser saveFileChooser = new JFileChooser();
        if(f != null) saveFileChooser.setCurrentDirectory(f);
        saveFileChooser.setFileFilter(new SMDFilter("smd"));
        if(saveFileChooser.showSaveDialog(frame) == JFileChooser.CANCEL_OPTION) return true;
        f = saveFileChooser.getSelectedFile();
        name = f.getPath();
        if(name.indexOf(".smd") == -1) {
            f = new File(name + ".smd");
        }
        if(f.exists()) {
		Object[] options = {"Yes", "No"};
		int n = JOptionPane.showOptionDialog(frame, name + "\n" + "Este archivo ya existe." + "\n\n" 
            	    + "Remplazar el archivo  existente?" + "\n", "Salvar Experimento...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
            	if(n != JOptionPane.YES_OPTION) return true;
        }
        if(openFile()) return true;
        return false;
    }
    
    
    boolean openFile() {
        // RandomAccessFile in "rw" mode does not truncate, so removing an existing file first
        // keeps old bytes from trailing a shorter snapshot.
        if(f.exists()) f.delete();
        try {
            file = new RandomAccessFile(f, "rw");
        }catch(IOException ex) {return true;}
        return false;
    }
    
    
    /**
     * The layout has optional fields, so a reader must branch on the same flags. After the box
     * flag, a box writes its gravity flag, the gravity value only when gravity is on, the
     * constant-temperature flag and a false. A piston writes its arrest flag, position, velocity
     * and mass, then the negated g only when it is not arrested.
     */
    boolean writeParam(boolean trajectMode, byte graphNumber) {
        if(writeBytes(new String("umansim"))) return true;
        if(writeShort(param.nAtom)) return true;
        if(writeDouble(param.fParam.rCut)) return true;
        for(int i = 0; i < 2; i++) if(writeDouble(param.boxSize[i])) return true;
        if(writeDouble(param.fParam.deltaT)) return true;
        if(writeDouble(param.temperature)) return true;
        if(writeDouble(param.density)) return true;
        if(writeDouble(param.pressure)) return true;
        if(writeDouble(param.fParam.epsAB)) return true;
        if(writeDouble(param.fParam.epsBB)) return true;
        if(writeDouble(param.fParam.massB)) return true;
        if(writeByte(param.sParam.wallsType)) return true;
        if(writeBoolean(param.sParam.box)) return true;
        if(param.sParam.box) {
            if(writeBoolean(param.sParam.gravity)) return true;
            if(param.sParam.gravity) if(writeDouble(param.fParam.gravityValue)) return true;
            if(writeBoolean(param.sParam.constTemp)) return true;
            if(writeBoolean(false)) return true;
        }else {
            if(writeBoolean(param.sParam.arrestPiston)) return true;
            if(writeDouble(param.piston.y)) return true;
            if(writeDouble(param.piston.v)) return true;
            // For a piston, constant temperature is carried by the sign of the mass: a mass of 2.0
            // is written as -2.0.
            if(param.sParam.constTemp) {
                if(writeDouble(-param.piston.mass)) return true;
            }else
                if(writeDouble(param.piston.mass)) return true;
            if(!param.sParam.arrestPiston) if(writeDouble(-param.piston.g)) return true;
        }
        // The whole type array is written, then positions and then velocities as x, y pairs per
        // particle, 16 bytes per pair.
        if(writeByteArray(param.fParam.type)) return true;
        for(int i = 0; i < param.nAtom; i++)
            for(int j = 0; j < 2; j++) if(writeDouble(param.r[j][i])) return true;
        for(int i = 0; i < param.nAtom; i++)
            for(int j = 0; j < 2; j++) if(writeDouble(param.v[j][i])) return true;
        if(writeBoolean(trajectMode)) return true;
        if(writeByte(graphNumber)) return true;
        return false;
    }
    
    
    boolean writeShort(short number) {
        try {
            file.writeShort(number);
        }catch(IOException ex) {closeFile(); return true;}  
        return false;
    }
    
    
    boolean writeDouble(double number) {
        try {
            file.writeDouble(number);
        }catch(IOException ex) {closeFile(); return true;}  
        return false;
    }
    
    
    boolean writeByte(byte number) {
        try {
            file.writeByte(number);
        }catch(IOException ex) {closeFile(); return true;} 
        return false;
    }
    
    
    boolean writeByteArray(byte array[]) {
        try {
            file.write(array);
        }catch(IOException ex) {closeFile(); return true;} 
        return false;
    }
    
    
    boolean writeBoolean(boolean value) {
        try {
            file.writeBoolean(value);
        }catch(IOException ex) {closeFile(); return true;}  
        return false;
    }
    
    
    void closeFile() {
        try {
            file.close();
        }catch(IOException ex) {}
    }
    
    
    /**
     * Closes the file only on success. After a write failure, the helper that failed has already
     * closed it, and the user is told that the experiment was not saved.
     */
    void save(LJ applet) {
        boolean trajectMode;
        // getFile returns true on cancel or failure, and then nothing is written and no message is
        // shown.
        if(getFile(applet)) return;
        trajectMode = applet.controlPanel.isTrajectMode();
        if(writeParam(trajectMode, (byte) applet.graphPanel.getGraphNumber(trajectMode))) {
            JOptionPane.showMessageDialog(applet, f.getPath() + "\n" + "El experimento no pudo ser salvado.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        closeFile();
    }
    
    
    boolean writeBytes(String str) {
        try {
            file.writeBytes(str);
        }catch(IOException ex) {closeFile(); return true;}
        return false;
    }
    
}
