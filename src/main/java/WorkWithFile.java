import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;

/*
WorkWithFile reads the movies that SaveMovie writes (the layout is the comment at the top of
SaveMovie.java) and hands every field to PlayerParameters through its setters.
readHeader also finds where each frame starts, because frames differ in length (the particle
number and the comment may change), so playing backward or jumping to a frame is one seek.
*/


class WorkWithFile {
    PlayerParameters param;
    File f;
    RandomAccessFile file;
    boolean comments;
    boolean fail = true;
    boolean readEng;
    byte paramNumber;
    short maxFrame;
    long frameStart[];
    // Number of the frame readFrame reads next; it is always one past the frame last read.
    int nextFrame;
    // Set by skipMovie: the next read, forward or backward, gives the frame chosen on the slider.
    boolean skipped;
    // Direction of the last read, so a change of direction moves the data ring back to the slot
    // of the frame that is read.
    boolean lastReverse, directionKnown;
    
    WorkWithFile(PlayerParameters param) {
        this.param = param;
        f = null;
        file = null;
    }
    
    
    /**
     * Lets the user choose a movie. Returns true when nothing was chosen.
     */
    boolean getFile(MovieViewer viewer) {
        JFileChooser openFileChooser = new JFileChooser();
        if(f != null) openFileChooser.setCurrentDirectory(f);
        openFileChooser.setFileFilter(new SMDFilter("mov"));
        if(openFileChooser.showOpenDialog(viewer) != JFileChooser.APPROVE_OPTION) return true;
        f = openFileChooser.getSelectedFile();
        return false;
    }
    
    
    void setFile(String name) {
        f = new File(name);
    }
    
    
    String getName() {
        return f.getName();
    }
    
    
    /**
     * fail stays true while no file is open.
     */
    void openFile() {
        fail = true;
        if(f == null) return;
        try {
            file = new RandomAccessFile(f, "r");
        }catch(IOException ex) {return;}
        fail = false;
    }
    
    
    void closeFile() {
        fail = true;
        if(file == null) return;
        try {
            file.close();
        }catch(IOException ex) {}
        file = null;
    }
    
    
    /**
     * Reads the header and sets the player up as the movie was recorded. Returns true, with the
     * file closed, when the file is not a movie.
     */
    boolean readHeader(MovieViewer viewer) {
        byte colorIndex, background, avgShown, addInfoShown, graphNumber;
        short frameSize, step;
        double deltaT;
        String names[];
        try {
            byte format[] = new byte[9];
            file.readFully(format);
            String s = new String(format, "ISO-8859-1");
            if(s.equals("umansenrg")) readEng = true;
            else if(s.equals("umansmovi")) readEng = false;
            else {closeFile(); return true;}
            colorIndex = file.readByte();
            background = file.readByte();
            avgShown = file.readByte();
            addInfoShown = file.readByte();
            graphNumber = file.readByte();
            maxFrame = file.readShort();
            frameSize = file.readShort();
            deltaT = file.readDouble();
            step = file.readShort();
            paramNumber = file.readByte();
            if(paramNumber < 0 || paramNumber > 7) {closeFile(); return true;}
            names = new String[paramNumber];
            for(int i = 0; i < paramNumber; i++) {
                byte name[] = new byte[file.readByte()];
                file.readFully(name);
                names[i] = new String(name, "ISO-8859-1");
            }
            if(findFrames(file.getFilePointer())) {closeFile(); return true;}
        }catch(IOException ex) {closeFile(); return true;}
        // Color scheme indexes follow SaveMovie.getColorPartIndex; they are the positions in the
        // player's list, which holds the energy items only for "enrg" movies.
        if(readEng) viewer.controlPanel.addCPItems();
        else viewer.controlPanel.removeCPItems();
        if(colorIndex < 0 || colorIndex >= viewer.controlPanel.cpChoice.getItemCount()
           || background < 0 || background > 2
           || graphNumber < 0 || graphNumber > paramNumber + 4) {closeFile(); return true;}
        
        param.setMaxFrameNumber(maxFrame);
        param.setHight(frameSize);
        param.setDeltaT(deltaT);
        param.setStepInterval(step);
        param.setMaxParamNumber(paramNumber);
        for(int i = 0; i < paramNumber; i++) param.setName(names[i], i);
        // The B kinetic energy row must follow the G row, as setEngData reads it at kinEIndex + 1,
        // and without them the total energy takes row 0 as kinetic part, which must be the
        // temperature.
        for(int i = 0; i < paramNumber; i++) {
            if((names[i].startsWith("Kinetic Energy G") || names[i].startsWith("Kinetic Energy A"))
               && i + 1 < paramNumber && names[i + 1].startsWith("Kinetic Energy B"))
                param.setKinEIndex(i);
        }
        for(int i = 0; i < paramNumber; i++) {
            if(names[i].startsWith("Potential Energy")
               && (param.kinEIndex != -1 || names[0].startsWith("Temperature")))
                param.setEngIndex(i);
        }
        param.setStep();
        nextFrame = 1;
        skipped = false;
        directionKnown = false;
        comments = false;
        
        viewer.controlPanel.selectCPChoice(colorIndex);
        if(viewer.screenPanel.backgroundColor != background) {
            viewer.screenPanel.setBackgroundColor(background);
            viewer.menu.backgroundItem[background].setSelected(true);
            viewer.menu.updateBackgroundItems(viewer.menu.backgroundItem[background]);
        }
        if(avgShown == 1 && paramNumber != 0 && !viewer.avgPanel.isVisible()) {
            viewer.controlPanel.updateHideAvgButton();
            viewer.showAvg();
        }else if(avgShown == 0 && viewer.avgPanel.isVisible()) {
            viewer.controlPanel.updateShowAvgButton();
            viewer.hideAvg();
        }
        if(addInfoShown == 1 && !viewer.controlPanel.addInfoDialog.isVisible())
            viewer.controlPanel.showAddInfo();
        else if(addInfoShown == 0 && viewer.controlPanel.addInfoDialog.isVisible())
            viewer.controlPanel.hideAddInfo();
        viewer.graphPanel.setHeaderGraph(graphNumber);
        return false;
    }
    
    
    /**
     * Walks the frames from the end of the header and keeps where each one starts. Returns true
     * when no frame is found.
     */
    boolean findFrames(long start) throws IOException {
        long length = file.length();
        int particleBytes = readEng ? 8 : 4;
        int count = 0;
        long pos = start;
        long starts[] = new long[Math.max(maxFrame, 0) + 1];
        while(count < maxFrame) {
            if(pos + 5 > length) break;
            file.seek(pos + 3);
            short n = file.readShort();
            if(n < 0 || n > 200) break;
            long commentPos = pos + 54 + n + n * particleBytes + 8 * paramNumber;
            if(commentPos + 2 > length) break;
            file.seek(commentPos);
            short commentLength = file.readShort();
            if(commentLength < 0 || commentPos + 2 + commentLength > length) break;
            starts[count] = pos;
            pos = commentPos + 2 + commentLength;
            count++;
        }
        if(count == 0) return true;
        starts[count] = pos;
        frameStart = starts;
        maxFrame = (short) count;
        return false;
    }
    
    
    /**
     * Reads frame nextFrame into PlayerParameters. Returns true when the frame read forward is
     * the last one, or on an error.
     */
    boolean readFrame(boolean reverse) {
        if(nextFrame < 1 || nextFrame > maxFrame) return true;
        byte frame[] = new byte[(int) (frameStart[nextFrame] - frameStart[nextFrame - 1])];
        try {
            file.seek(frameStart[nextFrame - 1]);
            file.readFully(frame);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
            short frameNumber = in.readShort();
            // Every frame carries the whole particle set, so the "system changed" flag is not
            // needed to rebuild it, also when playing backward.
            in.readByte();
            short n = in.readShort();
            byte type[] = new byte[n];
            in.readFully(type);
            param.setTypes(type);
            param.setnAtom(n);
            param.countNAtomGB();
            param.setWidth(in.readShort());
            param.setSigma(in.readShort());
            param.setWallsType(in.readByte());
            param.setEpsilonAB(in.readDouble());
            param.setEpsilonBB(in.readDouble());
            param.setMassB(in.readDouble());
            double g = in.readDouble();
            byte piston = in.readByte();
            byte constTemp = in.readByte();
            param.setYPiston(in.readShort());
            double massPiston = in.readDouble();
            param.setPiston(piston);
            param.setMassPiston(massPiston);
            // A box stores its gravity; a moving piston stores its pressure negated; an arrested
            // piston stores 0 and no mass.
            if(piston == 0) param.setGravityValue(g);
            else param.setPistonPValue(-g);
            // A thermostat with a moving piston keeps both pressure and temperature constant.
            if(constTemp == 1 && piston == 1 && massPiston != 0) param.setMode((byte) 2);
            else param.setMode(constTemp);
            for(int i = 0; i < n; i++) {
                param.setX(in.readShort(), i);
                param.setY(in.readShort(), i);
                if(readEng) {
                    param.setKE(in.readShort(), i);
                    param.setPE(in.readShort(), i);
                }
            }
            if(directionKnown && reverse != lastReverse) param.correctStepCount(reverse);
            lastReverse = reverse;
            directionKnown = true;
            for(int i = 0; i < paramNumber; i++) param.setData(in.readDouble(), i);
            param.setEngData();
            param.makeStep(reverse);
            short commentLength = in.readShort();
            comments = commentLength > 0;
            if(comments) {
                byte text[] = new byte[commentLength];
                in.readFully(text);
                param.setText(new String(text, "ISO-8859-1"));
            }
            param.setFrameNumber(frameNumber);
        }catch(IOException ex) {return true;}
        nextFrame++;
        skipped = false;
        return !reverse && nextFrame > maxFrame;
    }
    
    
    /**
     * Moves back so that readFrame reads the frame before the one shown. Returns true at the
     * start of the movie.
     */
    boolean previousFrame() {
        if(skipped) {
            skipped = false;
            return false;
        }
        if(nextFrame - 2 < 1) return true;
        nextFrame -= 2;
        return false;
    }
    
    
    /**
     * Goes to the frame chosen on the slider, which the next read gives in either direction.
     * Returns true when there is no such frame.
     */
    boolean skipMovie() {
        if(fail || param.frameNumberNew < 1 || param.frameNumberNew > maxFrame) return true;
        nextFrame = param.frameNumberNew;
        skipped = true;
        directionKnown = false;
        return false;
    }
}
