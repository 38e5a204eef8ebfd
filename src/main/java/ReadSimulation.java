import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Reads back a ".smd" experiment written by SaveSimulation, field by field in the order of
 * SaveSimulation.writeParam, into the engine and the panels.
 */
class ReadSimulation {
    private Parameters param;
    private RandomAccessFile file;
    // The experiment last opened, which "Restablecer Experimento" reads again; also where the
    // chooser starts.
    private File f;
    private String name;
    boolean fail;

    // Values read from the file; they reach the engine only once the whole file has been read.
    private short nAtom;
    private double rCut, boxSize[], deltaT, temperature, density, pressure, epsAB, epsBB, massB;
    private byte wallsType;
    private boolean box, gravity, constTemp, arrestPiston;
    private double gravityValue, pistonY, pistonV, pistonMass, pistonG;
    private byte type[];
    private double r[][], v[][];
    private boolean trajectMode;
    private byte graphNumber;

    ReadSimulation(Parameters param) {
        this.param = param;
        f = null;
        name = "";
        boxSize = new double[2];
    }


    String getName() {
        return name;
    }


    /**
     * open true asks for a file; open false reads the experiment last opened again. Returns true
     * when nothing was loaded: with fail unset nothing was chosen, with fail set the file could not
     * be read and the user has been told.
     */
    boolean read(LJ applet, boolean open) {
        fail = false;
        if (!open) {
            if (f == null) return true;
            return read(applet, f);
        }
        JFileChooser openFileChooser = new JFileChooser();
        openFileChooser.setCurrentDirectory(f != null ? f : new File("Student's Work"));
        openFileChooser.setFileFilter(new SMDFilter("smd"));
        if (openFileChooser.showOpenDialog(applet) != JFileChooser.APPROVE_OPTION) return true;
        return read(applet, openFileChooser.getSelectedFile());
    }


    /**
     * Reads a predefined experiment; the return value means the same as for read(LJ, boolean).
     */
    boolean read(LJ applet, String fileName) {
        fail = false;
        return read(applet, new File(fileName));
    }


    private boolean read(LJ applet, File experiment) {
        try {
            file = new RandomAccessFile(experiment, "r");
        }catch(IOException ex) {
            return failed(applet, experiment, "No se puede abrir el archivo");
        }
        boolean ok = readParam();
        try {
            file.close();
        }catch(IOException ex) {}
        if (!ok) return failed(applet, experiment, "Este no es un archivo de experimento!");
        f = experiment;
        name = experiment.getName();
        setParam(applet);
        return false;
    }


    private boolean failed(LJ applet, File experiment, String message) {
        fail = true;
        name = "";
        JOptionPane.showMessageDialog(applet, experiment.getPath() + "\n" + message, "Error", JOptionPane.ERROR_MESSAGE);
        return true;
    }


    /**
     * Reads every field; false when the file is not an experiment (wrong signature, values the
     * engine cannot hold, or a length that does not match the fields).
     */
    private boolean readParam() {
        try {
            byte signature[] = new byte[7];
            file.readFully(signature);
            if (!"umansim".equals(new String(signature, "US-ASCII"))) return false;
            nAtom = file.readShort();
            // The engine's arrays hold 200 atoms.
            if (nAtom < 1 || nAtom > 200) return false;
            rCut = file.readDouble();
            for (int i = 0; i < 2; i++) boxSize[i] = file.readDouble();
            deltaT = file.readDouble();
            temperature = file.readDouble();
            density = file.readDouble();
            pressure = file.readDouble();
            epsAB = file.readDouble();
            epsBB = file.readDouble();
            massB = file.readDouble();
            wallsType = file.readByte();
            box = file.readBoolean();
            // The switches a container does not write take their defaults: a box has its piston
            // locked, a piston has no gravity.
            if (box) {
                arrestPiston = true;
                gravity = file.readBoolean();
                if (gravity) gravityValue = file.readDouble();
                constTemp = file.readBoolean();
                file.readBoolean();
            }else {
                gravity = false;
                arrestPiston = file.readBoolean();
                pistonY = file.readDouble();
                pistonV = file.readDouble();
                // A negative mass stands for constant temperature.
                pistonMass = file.readDouble();
                constTemp = pistonMass < 0;
                if (constTemp) pistonMass = -pistonMass;
                if (!arrestPiston) pistonG = -file.readDouble();
            }
            // The whole type array was written, as long as the engine allocates it.
            type = new byte[param.fParam.type.length];
            file.readFully(type);
            r = new double[2][nAtom];
            v = new double[2][nAtom];
            for (int i = 0; i < nAtom; i++)
                for (int j = 0; j < 2; j++) r[j][i] = file.readDouble();
            for (int i = 0; i < nAtom; i++)
                for (int j = 0; j < 2; j++) v[j][i] = file.readDouble();
            trajectMode = file.readBoolean();
            graphNumber = file.readByte();
            if (file.getFilePointer() != file.length()) return false;
        }catch(IOException ex) {return false;}
        // graphNumber is an entry of the graph choice as it reads in the saved mode.
        int graphs = GraphPanel.GRAPH_NAMES.length;
        if (trajectMode) graphs += GraphPanel.BR_MOTION_NAMES.length;
        return graphNumber >= 0 && graphNumber < graphs;
    }


    /**
     * Puts what was read into the engine, then into the control panel's particle display and the
     * graph choice. LJ.startNewSimulation updates the rest of the panels afterwards.
     */
    private void setParam(LJ applet) {
        PhysicsParameters fParam = param.fParam;
        SimulationParameters sParam = param.sParam;

        fParam.clearSelectArray(param.nAtom);
        param.setnAtom(nAtom);
        fParam.rCut = (float) rCut;
        for (int i = 0; i < 2; i++) param.setBoxSize(i, boxSize[i]);
        param.initCellList();
        fParam.deltaT = (float) deltaT;
        fParam.setEpsilonAB((float) epsAB);
        fParam.setEpsilonBB((float) epsBB);
        fParam.setMassB((float) massB);

        sParam.setWallsType(wallsType);
        if (sParam.box != box) sParam.setBox();
        if (sParam.constTemp != constTemp) sParam.changeConstTemp();
        if (sParam.gravity != gravity) sParam.setGravity();
        if (gravity) fParam.setGravityValue((float) gravityValue);
        if (sParam.arrestPiston != arrestPiston) sParam.setArrestPiston();
        if (!box) {
            param.piston.reset();
            param.piston.setY(pistonY);
            param.piston.setV(pistonV);
            param.piston.setMass((float) pistonMass);
            // The external pressure is the piston's force over the box width; a locked piston
            // keeps the pressure already set.
            if (!arrestPiston) fParam.setPistonPValue((float) (pistonG/boxSize[0]));
            param.piston.setGrav(fParam.pistonPValue*boxSize[0]);
        }

        for (int i = 0; i < nAtom; i++) {
            fParam.setType(i, type[i]);
            for (int j = 0; j < 2; j++) {
                param.setR(j, i, r[j][i]);
                param.setV(j, i, v[j][i]);
            }
        }
        param.setNAtomAB();

        param.ComputeForces();
        param.InitProps();
        // The values saved stand, not the ones InitProps works out again.
        param.temperature = (float) temperature;
        fParam.setTemp((float) temperature);
        param.density = (float) density;
        fParam.setDensity((float) density);
        fParam.setDensityCurr((float) density);
        param.pressure = (float) pressure;
        fParam.setPressure((float) pressure);

        applet.controlPanel.setColorPart(trajectMode);
        applet.graphPanel.graphChoice.setSelectedIndex(graphNumber);
    }
}
