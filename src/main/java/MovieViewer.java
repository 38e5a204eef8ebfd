/*
 * Runs a particle movie player. main sends standard error to a log file, builds the window and its
 * panels, and starts a background thread. That thread reads frames through the WorkWithFile object
 * and pushes each one to the screen, graph, average panel and spectrum windows. Swing handlers
 * change the shared fields running, reverse, closeOldFile, speed and colorPart, and the loop reads
 * them on every pass. Choosing a new file while playing only sets closeOldFile; the loop then
 * stops playback and calls startNewMovie itself between frames. Coloring modes 2 to 5 each own one
 * spectrum window, shown when the mode is chosen and hidden when it is left.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * MovieViewer class executes the player's core.
 * It runs movies frame after frame and draws the appropriate frame objects on
 * different panels.
 */
public class MovieViewer extends JFrame implements Runnable, ItemListener,
        ActionListener {
    /**
     * The loop in run keeps going only while this field refers to the thread executing it, so
     * setting it to null or to any other thread ends playback for good.
     */
    volatile Thread aThread;
    PlayerMenu menu;
    PlayerControlPanel controlPanel;

    PlayerScreenPanel screenPanel;
    PlayerGraphPanel graphPanel;
    AvgPanel avgPanel;

    WorkWithFile file;

    /**
     * True while frames advance. The UI sets it through setRunning, and the loop clears it itself
     * on a read error or at a comment stop.
     */
    volatile boolean running;
    volatile boolean reverse;
    /**
     * Set when a new file is picked during playback. The loop acts on it only at the end of a
     * pass, so the file is never closed in the middle of a frame read.
     */
    volatile boolean closeOldFile;

    /**
     * Minimum number of milliseconds between two frames, set to 0, 60, 300 or 1200 from the speed
     * menu. With 0, frames are read as fast as the loop spins.
     */
    int speed;

    /**
     * Coloring mode set in itemStateChanged: 0 for "Partícula Tipo", 1 for "Trayectorias", and 2
     * to 5 for the choices that open a spectrum window ("Masa", the two kinetic energies,
     * potential energy).
     */
    byte colorPart;

    /**
     * Spectrum windows are null until first needed. After that they are reused and only shown or
     * hidden.
     */
    MassSpecter massSpecterWin;
    KinESpecter kinESpecterWin;
    KinESpecter kinE2SpecterWin;
    PotESpecter potESpecterWin;

    OpenFileDialog openFileDialog;

    /**
     * Holds the copy windows; it is created on the first copy request.
     */
    DesktopFrame desktopFrame;

/**
 * Returns an image in the specific device
 *
 * @param W - width
 * @param H - height
 *
 * @return Image
 *
 * @see      Image
 */

    public static final Image createXImage(int W, int H) {
        // The image matches the default screen's configuration, so drawing it there needs no pixel
        // format conversion.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(W, H);
    }


    /**
     * Shown from class loading until the end of the constructor. The constructor disposes it and
     * sets it to null, so no later code may call setState on it.
     */
    public static ISplashScreen splash = new ISplashScreen();

    static {
        splash.setState("SMDPlayer Core");
    }

/**
 * Entry point: redirects the error stream, creates the player and starts it.
 *
 */
    public static void main(String[] argv) {
        // Done first so that any error during startup already goes to the log file. The result is
        // non-null only when an earlier run left errors behind.
        String errorFile = redirectErrStream();
        try {
            // If this fails, the default look and feel stays and startup goes on.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception e) {}
        splash.setState("Parameters");
        PlayerParameters param = new PlayerParameters();
        MovieViewer v = new MovieViewer(param, errorFile);
        // Called after the constructor because it needs the menu and panels the constructor
        // builds.
        v.start();
    }

/**
 * The constructor creates the GUI and calls the WorkWithFile constructor.
 *
 * @param param - the handler to the PlayerParameters class instance
 *
 * @see         PlayerParameters
 * @see         WorkWithFile
 */
    public MovieViewer(PlayerParameters param, String errorFile) {
        super("SMDPlayer");
        // The warning is shown before any panel exists, using errorFile as returned by
        // redirectErrStream.
        if (errorFile != null)
            JOptionPane.showMessageDialog(this,
                                          " Hacemos notar que los errores que sucedieran \n  en una previa inicialización de este programa.\n será"
                                          + "n grabados en el archivo:\n" + errorFile +
                                          "Nos ayudaría enormemente si usted pudiera:\n"
                                          + " PASO 1: enviar este archivo a : reports@mail.example\n"
                                          + "PASO 2: borrar ese archivo.\n",
                                          "Warning", JOptionPane.WARNING_MESSAGE);
        setResizable(true);
        file = new WorkWithFile(param);
        splash.setState("Menu");
        menu = new PlayerMenu(this);
        setJMenuBar(menu);
        // With a null layout, every child is placed by its setBounds call below.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);

        splash.setState("GUI");
        controlPanel = new PlayerControlPanel(this, param);
        // The preferred width of 505 is what the scroll pane sizes to, so the average panel at x
        // 505 (505 + 135 = 640) stays out of view until showAvg raises the preferred width to 640.
        controlPanel.setBounds(0, 0, 640, 425);
        controlPanel.setPreferredSize(new Dimension(505, 425));
        JPanel screenAndGragh = new JPanel();
        screenAndGragh.setLayout(null);
        screenAndGragh.setBackground(Color.white);
        // The strip starts 60 pixels down inside the control panel. The screen takes x 5 to 255,
        // the graph 255 to 505, and the average panel 505 to 640.
        screenAndGragh.setBounds(0, 60, 640, 250);
        graphPanel = new PlayerGraphPanel(this, param);
        graphPanel.setBounds(255, 0, 250, 250);

        screenAndGragh.add(graphPanel);
        screenPanel = new PlayerScreenPanel(this, param);
        screenPanel.setBounds(5, 0, 250, 250);

        screenAndGragh.add(screenPanel);
        avgPanel = new AvgPanel(this);
        avgPanel.setBounds(505, 0, 135, 250);

        avgPanel.setVisible(false);
        screenAndGragh.add(avgPanel);
        controlPanel.add(screenAndGragh);

        getContentPane().add(controlPanel);

        JScrollPane scrollPaneForAll = new JScrollPane();
        // A Swing component has only one parent, so this moves controlPanel from the content pane
        // into the viewport. The scroll pane then becomes the content pane.
        scrollPaneForAll.setViewportView(controlPanel);
        scrollPaneForAll.setBorder(
            BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setContentPane(scrollPaneForAll);

        // The loop starts at once but only yields until running becomes true.
        aThread = new Thread(this);
        aThread.start();

        running = false;
        closeOldFile = false;

        massSpecterWin = null;
        kinESpecterWin = null;
        kinE2SpecterWin = null;
        potESpecterWin = null;

        desktopFrame = null;

        speed = 0;

        addWindowListener(new WindowAdapter() {
                              public void windowClosing(WindowEvent e) {
                                  thisWindowClosing();
                              }

                          });

        // The splash is released here; any later splash.setState call would throw on the null
        // reference.
        splash.dispose();
        splash = null;
        setSize(540, 480);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        // Centres the window horizontally and puts it at the top of the screen.
        setLocation((screenSize.width - bounds.width) / 2, 0);
        setVisible(true);
    }

/**
 * Starts the menu and control panel, makes PlayerScreenPanel, PlayerGraphPanel and AvgPanel offscreen images.
 * It also prepares the OpenFileDialog instance to let users choose a movie at the beginning,
 * so users do not need to use menu command to open a movie.
 *
 *
 * @see PlayerScreenPanel
 * @see PlayerGraphPanel
 * @see OpenFileDialog
 */
    public void start() {
        menu.start();
        controlPanel.start();
        // The offscreen images are made after the constructor has shown the frame.
        screenPanel.makeOffscreen();
        graphPanel.graph.makeOffscreen();
	avgPanel.makeOffscreen();
        ReadArgs readArgs = new ReadArgs();
        // The options file path is relative to the working directory.
        String[] opts = readArgs.getArgs("SMDPlayerClasses/args/Args.txt");
        openFileDialog = new OpenFileDialog(this, opts);
        // When getStatus returns true, the dialog is disposed, the field is cleared, and the
        // choose-movie menu entry is disabled.
        if (openFileDialog.getStatus()) {
            openFileDialog.dispose();
            openFileDialog = null;
            menu.enableChooseMovie(false);
        }
    }

/**
 * Stops running threads.
 *
 * @see        MovieViewer
 */
    public void stop() {
        // The playback loop ends once it sees that it is no longer aThread.
        aThread = null;
    }

/**
 * Calls the {@link #stop()  stop()} method of MovieViewer. It is invoked when the frame is closing.
 *
 *
 */
    void thisWindowClosing() {
        // aThread is cleared before dispose so the playback loop stops. The exit also deletes the
        // log file if it was marked deleteOnExit.
        stop();
        dispose();
        System.exit(0);
    }

/**
 * The player's core method. Reads the current frame of an opened file.
 * Updates frame number, redraws the area containing the particles (based on chosen color convention),
 * modifies the graph to reflect the new frame parameters, updates the values of the energy spectra.
 *
 * @see #setRunning(boolean)
 */
    public void run() {
        // Counts frames so that the full graph redraw happens only every third frame, or at once
        // when playback stops.
        int gui_control = 0;
        // Starts at 0, so the first frame is never delayed by the speed check.
        long time = 0;

        // Below normal priority, the Swing event thread is favoured when both threads are ready to
        // run.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
        while (aThread == Thread.currentThread()) {
            Thread.yield();
            if (running) {
                long cur_time = System.currentTimeMillis();
                // Throttle example: with speed 300 and the last frame at 1000 ms, a pass at 1200
                // ms skips and a pass at 1300 ms reads.
                if ((cur_time - time) < speed)
                    continue;
                time = cur_time;
                boolean err = false;
                // In reverse, previousFrame first moves back. If it fails, playback stops and the
                // controls are set to restart, and continue skips both readFrame and every update.
                if (reverse) {
                    err = file.previousFrame();
                    if (err) {
                        running = false;
                        menu.enableCopyGraph(true);
                        controlPanel.setStartAgain();
                        controlPanel.showControls();
                        continue;
                    }
                }
                // A true result means the read failed or the movie ended. running is cleared, but
                // the updates below still run for this pass.
                err = file.readFrame(reverse);

                if (err) {
                    running = false;
                    menu.enableCopyGraph(true);
                    controlPanel.showControls();
                }

                // Update components
                updatePotEWindow();
                updateSpecterWindows();
                screenPanel.updateScreen(colorPart);
                controlPanel.updateControls();
                // The average panel is fed only while it is visible. showAvg resets it before
                // showing it, so it does not depend on hidden frames.
                if (avgPanel.isVisible())
                    updateAvgPanel(screenPanel.param.data, reverse,
                                   screenPanel.param.stepCount);

                // Only when playing forward with the menu's stop option on, playback halts on any
                // frame for which file.comments is true.
                if (!reverse && menu.isStopMovie()) {
                    if (file.comments) {
                        running = false;
                        menu.enableCopyGraph(true);
                        controlPanel.showControls();
                    }
                }
                gui_control++;
                // Example: gui_control goes 1 and 2, where only coordinates update, then 3, where
                // the graph is fully redrawn and the counter resets to 0. A stop forces the full
                // redraw on that frame.
                if ((gui_control == 3) || (!running)) {
                    gui_control = 0;
                    graphPanel.graph.graphUpdate(true, reverse);
                }
                else
                    graphPanel.graph.updateCoords(reverse);

                // The deferred file switch runs here, after all updates for the last frame of the
                // old movie.
                if (closeOldFile) {
                    closeOldFile = false;
                    setRunning(false);
                    controlPanel.updateFRButtons();
                    startNewMovie();
                }
            }
        }
    }

/**
 * Handles the choices made from the menubar.
 *
 * @param e - the handler to the ActionEvent class instance
 *
 * @see         ActionEvent
 */
    public void actionPerformed(ActionEvent e) {

        // Every source is assumed to be a JMenuItem. Actions are chosen by the item's visible
        // text, so renaming a menu label means changing the matching string here.
        JMenuItem item = (JMenuItem)e.getSource();
        String name = item.getText();

        if ("Salir".equals(name)) {
            thisWindowClosing();
            return;
        }
        if ("Abrir una Pel\u00edcula Prefijada...".equals(name)) {
            openFileDialog.Show();
            return;
        }
        if ("Abrir una Pel\u00edcula Grabada...".equals(name)) {
            setFileName();
            return;
        }

        // Background indices are 0, 1 and 2. Choosing the entry that is already active only marks
        // it selected again, so the menu keeps a mark on it.
        if ("Negro".equals(name)) {
            if (screenPanel.backgroundColor != 0) {
                screenPanel.setBackgroundColor(0);
                menu.updateBackgroundItems(item);
            }
            else
                item.setSelected(true);
            return;
        }
        if ("Blanco".equals(name)) {
            if (screenPanel.backgroundColor != 1) {
                screenPanel.setBackgroundColor(1);
                menu.updateBackgroundItems(item);
            }
            else
                item.setSelected(true);
            return;
        }
        if ("Gris".equals(name)) {
            if (screenPanel.backgroundColor != 2) {
                screenPanel.setBackgroundColor(2);
                menu.updateBackgroundItems(item);
            }
            else
                item.setSelected(true);
            return;
        }

        if ("Gr\u00e1fico".equals(name)) {
            createCopyGraphWindow();
            return;
        }
        if ("Pantalla".equals(name)) {
            createCopyPictureWindow();
            return;
        }

        if ("Espectro de Energ\u00eda Cin\u00e9tica Absoluta".equals(name)) {
            createKinESpecterWindow(false);
            return;
        }
        if ("Espectro de Energ\u00eda Cin\u00e9tica Relativa".equals(name)) {
            createKinE2SpecterWindow(false);
            return;
        }
        if ("Espectro de Energ\u00eda Potencial".equals(name)) {
            createPotESpecterWindow(false);
            return;
        }
        if ("Espectro de Masa".equals(name)) {
            createMassSpecterWindow(false);
            return;
        }

        // Speed items map to 0, 60, 300 and 1200 ms per frame, and they use the same reselect rule
        // as the background items.
        if ("Maxima".equals(name)) {
            if (speed != 0) {
                speed = 0;
                menu.updateSpeedItems(item);
            }
            else
                item.setSelected(true);
            return;
        }
        if ("Normal".equals(name)) {
            if (speed != 60) {
                speed = 60;
                menu.updateSpeedItems(item);
            }
            else
                item.setSelected(true);
            return;
        }
        if ("Lenta".equals(name)) {
            if (speed != 300) {
                speed = 300;
                menu.updateSpeedItems(item);
            }
            else
                item.setSelected(true);
            return;
        }
        if ("Extra lenta".equals(name)) {
            if (speed != 1200) {
                speed = 1200;
                menu.updateSpeedItems(item);
            }
            else
                item.setSelected(true);
            return;
        }

        // Clears the drawn trails and restarts trail drawing from the next frame.
        if ("Restablecer Trayectorias".equals(name)) {
            screenPanel.setJustStarted();
            screenPanel.clear();
            return;
        }
        if ("Mostrar Magnificaci\u00f3n".equals(name))
            controlPanel.showMagWindow();
    }

    public void itemStateChanged(ItemEvent e) {
        // Every branch returns early if its mode is already active. When leaving a spectrum mode
        // (colorPart above 1), its window is hidden before colorPart changes, because
        // hideSpecterWins chooses the window from the current colorPart.
        String theChoice = (String)e.getItem();
        if ("Part\u00edcula Tipo".equals(theChoice)) {
            if (colorPart == 0)
                return;
            if (colorPart > 1)
                hideSpecterWins();
            setColorPart((byte)0);
            // Resetting trajectories is enabled only in mode 1.
            menu.setResetTrajectoriesEnabled(false);
            // While paused the screen is redrawn at once; during playback the next frame redraws
            // it.
            if (!running)
                screenPanel.updateScreen(colorPart);
            return;
        }
        if ("Masa".equals(theChoice)) {
            if (colorPart == 2)
                return;
            if (colorPart > 1)
                hideSpecterWins();
            setColorPart((byte)2);
            // The spectrum window is opened only after colorPart is set, and it is always told to
            // paint.
            createMassSpecterWindow(true);
            menu.setResetTrajectoriesEnabled(false);
            if (!running)
                screenPanel.updateScreen(colorPart);
            return;
        }
        if ("Trayectorias".equals(theChoice)) {
            if (colorPart == 1)
                return;
            if (colorPart > 1)
                hideSpecterWins();
            setColorPart((byte)1);
            menu.setResetTrajectoriesEnabled(true);
            if (!running)
                screenPanel.updateScreen(colorPart);
            return;
        }
        if ("E.Cin. Absoluta".equals(theChoice)) {
            if (colorPart == 3)
                return;
            if (colorPart > 1)
                hideSpecterWins();
            setColorPart((byte)3);
            createKinESpecterWindow(true);
            menu.setResetTrajectoriesEnabled(false);
            if (!running)
                screenPanel.updateScreen(colorPart);
            return;
        }
        if ("E.Cin Relativa".equals(theChoice)) {
            if (colorPart == 4)
                return;
            if (colorPart > 1)
                hideSpecterWins();
            setColorPart((byte)4);
            createKinE2SpecterWindow(true);
            menu.setResetTrajectoriesEnabled(false);
            if (!running)
                screenPanel.updateScreen(colorPart);
            return;
        }
        if ("Energ\u00eda Pot.".equals(theChoice)) {
            if (colorPart == 5)
                return;
            if (colorPart > 1)
                hideSpecterWins();
            setColorPart((byte)5);
            createPotESpecterWindow(true);
            menu.setResetTrajectoriesEnabled(false);
            if (!running)
                screenPanel.updateScreen(colorPart);
            return;
        }
    }

    /**
     * Hides only the window of the current spectrum mode, so it must run before colorPart changes.
     * Modes 0 and 1 have no window.
     */
    void hideSpecterWins() {
        switch (colorPart) {
        case 2:
            massSpecterWin.Hide();
            break;
        case 3:
            kinESpecterWin.Hide();
            break;
        case 4:
            kinE2SpecterWin.Hide();
            break;
        case 5:
            potESpecterWin.Hide();
            break;
        default:
            break;
        }
    }

    /**
     * Hides every spectrum window created so far, whatever the mode. startNewMovie uses it so no
     * window from the old movie stays open.
     */
    void hideAllSpecterWins() {
        if (massSpecterWin != null)
            massSpecterWin.setVisible(false);
        if (kinESpecterWin != null)
            kinESpecterWin.hide();
        if (kinE2SpecterWin != null)
            kinE2SpecterWin.setVisible(false);
        if (potESpecterWin != null)
            potESpecterWin.setVisible(false);
    }

/**
 * Lets the user choose a movie file and starts it, or marks the running
 * movie to be closed first. Does nothing if no file was chosen.
 *
 *
 * @see         WorkWithFile
 */
    void setFileName() {
        // A true result from file.getFile means no file was picked.
        if (file.getFile(this))
            return;
        if (running)
            closeOldFile = true;
        else
            startNewMovie();
    }

    /**
     * Sets the file name directly, then opens it now or defers it, just as setFileName does.
     */
    void startNewMovie(String fileName) {
        file.setFile(fileName);
        if (running)
            closeOldFile = true;
        else
            startNewMovie();
    }

    /**
     * Closes and reopens the file. On an open failure or a bad header, playback is stopped, the
     * controls are restored and the method returns. Otherwise every panel is reset for frame 0 of
     * the new movie.
     */
    void startNewMovie() {
        setCursor(Const.WAIT_CURSOR);
        file.closeFile();
        file.openFile();
        if (file.fail) {
            running = false;
            menu.enableCopyGraph(true);
            controlPanel.showControls();
            setCursor(Const.DEFAULT_CURSOR);
            return;
        }
        setCursor(Const.WAIT_CURSOR);
        // Spectrum windows from the previous movie are hidden before the new header is read.
        hideAllSpecterWins();
        boolean err = file.readHeader(this);
        if (err) {
            running = false;
            menu.enableCopyGraph(true);
            controlPanel.showControls();
            screenPanel.refresh();
            graphPanel.clear();
            setCursor(Const.DEFAULT_CURSOR);
            alert("Este no es un archivo de película!");
            return;
        }
        screenPanel.refresh();
	screenPanel.setJustStarted();
        screenPanel.param.setFrameNumber((short)0);
        graphPanel.setGraphControls(file.readEng);

        // Frame data is allocated only after the header has been read without error.
        screenPanel.param.allocData();
        graphPanel.graph.disableMouseListener();
        controlPanel.setFrameSlider();
	controlPanel.updateFRButtons();
        controlPanel.hideTextArea();
        controlPanel.enableAllNotices();
        avgPanel.reset();
	avgPanel.clear();
        // Averages are offered only when the header declares parameters. The time per saved step
        // is deltaT times step; for example, deltaT 0.005 with step 10 gives 0.05.
        if (screenPanel.param.maxParamNumber != 0) {
            controlPanel.enableAvgButton(true);
            avgPanel.setDeltaT(screenPanel.param.deltaT *screenPanel.param.step);
            avgPanel.setMaxParamNumber(screenPanel.param.maxParamNumber);
            avgPanel.setParamName(screenPanel.param.paramName);
        }
        else {
	    // With no parameters, a visible average panel is closed before its button is disabled.
	    if (avgPanel.isVisible()) {
	    	hideAvg();
            	controlPanel.updateShowAvgButton();
	    }
            controlPanel.enableAvgButton(false);
        }
        setTitle("SMDPlayer   " + file.getName());
        setCursor(Const.DEFAULT_CURSOR);
    }



    /**
     * Refuses to start when no file is open: it alerts and returns false. Copying the graph and
     * mouse input on the graph are enabled only while paused.
     */
    boolean setRunning(boolean run) {
        if (run && file.fail) {
            alert("Abra un un archivo de película!");
            return false;
        }
        menu.enableCopyGraph(!run);
        running = run;
        if (running)
            graphPanel.graph.disableMouseListener();
        else
            graphPanel.graph.enableMouseListener();
        return true;
    }

    /**
     * Has no effect if the direction is unchanged. Otherwise the graph is told about the new
     * direction, the averages restart, and in trajectory mode the trails restart.
     */
    void setReverse(boolean b) {
        if (reverse == b)
            return;
        reverse = b;
        graphPanel.graph.setChangeDir(reverse);
        if (avgPanel.isVisible())
            resetAvgPanel();
        if (colorPart == 1) {
            screenPanel.setJustStarted();
            screenPanel.clear();
        }
    }

    /**
     * Returns the result of file.skipMovie. Only when that is false are the graph, the averages
     * and the trails reset for the new position.
     */
    boolean skipFrames() {
        if (file.skipMovie())
            return true;
        graphPanel.graph.clear(false);
        if (avgPanel.isVisible())
            resetAvgPanel();
        if (colorPart == 1) {
            screenPanel.setJustStarted();
            screenPanel.clear();
        }
        return false;
    }




    void alert(String s) {
        JOptionPane.showMessageDialog(this,
                                      s,
                                      "Warning",
                                      JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Entering mode 1 restarts trail drawing on the screen.
     */
    void setColorPart(byte b) {
        colorPart = b;
        if (colorPart == 1)
            screenPanel.setJustStarted();
    }

    /**
     * Does nothing until the graph panel has its choice list. The holder frame is created, shown
     * again or brought forward, and then a new window gets the graph's current offscreen image,
     * placed at the holder's next offset.
     */
    void createCopyGraphWindow() {
        if (graphPanel.graphChoice == null)
            return;
        String s = (String)graphPanel.graphChoice.getSelectedItem();
        if (desktopFrame == null)
            desktopFrame = new DesktopFrame();
        else if (!desktopFrame.isVisible())
            desktopFrame.setVisible(true);
        else
            desktopFrame.show();
        GraphWindow w = new GraphWindow(s, desktopFrame.getShiftX(),
                                        desktopFrame.getShiftY());
        desktopFrame.addWin(w);
        w.init(graphPanel.graph.offImage);
        // A veto on selection is ignored; the window stays open but unselected.
        try {
            w.setSelected(true);
        }
        catch (PropertyVetoException e1) {}
    }

    void createCopyPictureWindow() {
        if (desktopFrame == null)
            desktopFrame = new DesktopFrame();
        else if (!desktopFrame.isVisible())
            desktopFrame.setVisible(true);
        else
            desktopFrame.show();
        PictureWindow w = new PictureWindow(desktopFrame.getShiftX(),
                                            desktopFrame.getShiftY());
        desktopFrame.addWin(w);
        w.init(screenPanel.offImage);
        try {
            w.setSelected(true);
        }
        catch (PropertyVetoException e1) {}
    }

    /**
     * The absolute kinetic energy scale is a fixed 4.0. The relative window below is scaled by the
     * current temperature and is refreshed each frame by updateSpecterWindows.
     */
    void createKinESpecterWindow(boolean bePainted) {
        if (kinESpecterWin == null)
            kinESpecterWin = new KinESpecter(this, "Espectro de Energ\u00eda Cin\u00e9tica Absoluta", 4.0F,
                                             false, bePainted);
        else
            kinESpecterWin.Show(getLocationOnScreen(), bePainted);
    }

    void createKinE2SpecterWindow(boolean bePainted) {
        if (kinE2SpecterWin == null)
            kinE2SpecterWin = new KinESpecter(this, "Espectro de Energ\u00eda Cin\u00e9tica Relativa",
                    screenPanel.param.getTemp(), true, bePainted);
        else {
            kinE2SpecterWin.updateTemp(screenPanel.param.getTemp());
            kinE2SpecterWin.Show(getLocationOnScreen(), bePainted);
        }
    }

    /**
     * The scale is the largest of epsilonAB, epsilonBB and 1. For example, 0.5 and 2 give 2, 0.8
     * and 0.8 give 1, and 3 and 1.5 give 3.
     */
    void createPotESpecterWindow(boolean bePainted) {
        double h;
        if (screenPanel.param.epsilonAB > screenPanel.param.epsilonBB) {
            if (screenPanel.param.epsilonAB > 1)
                h = screenPanel.param.epsilonAB;
            else
                h = 1;
        }
        else if (screenPanel.param.epsilonBB > 1)
            h = screenPanel.param.epsilonBB;
        else
            h = 1;
        if (potESpecterWin == null)
            potESpecterWin = new PotESpecter(this, "Espectro de Energ\u00eda Potencial",
                                             (float)h, bePainted);
        else {
            potESpecterWin.setMaxPotE((float)h);
            potESpecterWin.Show(getLocationOnScreen(), bePainted);
        }
    }

    void createMassSpecterWindow(boolean bePainted) {
        if (massSpecterWin == null)
            massSpecterWin = new MassSpecter(this, "Masa",
                                             bePainted);
        else
            massSpecterWin.Show(getLocationOnScreen(), bePainted);
    }

    /**
     * Of all the spectrum windows, only the relative kinetic energy one follows the temperature
     * frame by frame, and only while it is not hidden.
     */
    void updateSpecterWindows() {
        if (kinE2SpecterWin == null || kinE2SpecterWin.isHide())
	    return;
        kinE2SpecterWin.updateTemp(screenPanel.param.getTemp());
    }

    void updatePotEWindow() {
        if (potESpecterWin == null || potESpecterWin.isHide())
	    return;
        // The potential scale is recomputed only when either epsilon differs from its previous
        // value, using the same maximum rule as createPotESpecterWindow.
        if (screenPanel.param.epsilonAB != screenPanel.param.epsilonABold ||
                screenPanel.param.epsilonBB != screenPanel.param.epsilonBBold) {
            double h;
            if (screenPanel.param.epsilonAB > screenPanel.param.epsilonBB) {
                if (screenPanel.param.epsilonAB > 1)
                    h = screenPanel.param.epsilonAB;
                else
                    h = 1;
            }
            else if (screenPanel.param.epsilonBB > 1)
                h = screenPanel.param.epsilonBB;
            else
                h = 1;
            potESpecterWin.setMaxPotE((float)h);
        }
    }

    // The saved step index wraps around a ring of 195 entries.
    void updateAvgPanel(double[][] data, boolean backward, int stepCount) {
        // The panel gets the index one step behind stepCount in the playing direction. Forward, 0
        // becomes -1 and wraps to RING - 1; backward, RING - 1 becomes RING and wraps to 0.
        if (backward) {
            stepCount++;
            if (stepCount == PlayerGraph.RING)
                stepCount = 0;
        }
        else {
            stepCount--;
            if (stepCount < 0)
                stepCount += PlayerGraph.RING;
        }
        avgPanel.updateData(data, stepCount);
        avgPanel.updateValues();
    }

    /**
     * Clears the accumulated averages and redraws the shown values.
     */
    void resetAvgPanel() {
        avgPanel.reset();
        avgPanel.updateValues();
    }

    /**
     * Raising the preferred width to 640 uncovers the average panel. On a screen narrower than
     * 640, the frame takes the full screen width at height 480 instead of being packed.
     */
    void showAvg() {
 	resetAvgPanel();
        avgPanel.setVisible(true);
	int width = 640;
        controlPanel.setPreferredSize(new Dimension(width, 425));
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        if (width > d.width)
            setBounds(0, 0, d.width, 480);
        else
            pack();
        controlPanel.revalidate();
    }

    /**
     * Restores the 505 width and shrinks the frame to at most 540 by 480, keeping its position.
     * For example, 700x400 becomes 540x400, 500x600 becomes 500x480, and 500x400 stays the same.
     */
    void hideAvg() {
        controlPanel.setPreferredSize(new Dimension(505, 425));
        Point location = getLocationOnScreen();
        Rectangle bounds = getBounds();
	int width = 540;
	int height = 480;
        if (bounds.width < width) {
            if (bounds.height > height)
                setBounds(location.x, location.y, bounds.width, height);
        }
        else if (bounds.height < height)
            setBounds(location.x, location.y, width, bounds.height);
        else
            setBounds(location.x, location.y, width, height);
        controlPanel.revalidate();
        avgPanel.Hide();
    }

    // Returns the error file path if the previous run left errors in it, otherwise null.
    public static String redirectErrStream() {
        // Each run appends a line ending in '@' to SMDPlayerErrors.txt in the working directory,
        // and stderr output then follows that marker. If the last byte is '@' on the next start,
        // the previous run logged nothing.
        String osName, vm, sep = null;
        RandomAccessFile f;
        long l;
        String ff = null;
        osName = System.getProperty("os.name");
        vm = System.getProperty("java.vm.version");

        File file = new File("SMDPlayerErrors.txt");
        try {
            if (file.exists()) {
                sep = System.getProperty("line.separator");
                if (sep == null)
                    sep = "\r";
                f = new RandomAccessFile(file, "rw");
                l = f.length();
                // An empty file holds no errors, so it counts as a clean run.
                if (l > 0)
                    f.seek(l - 1);
                // Short-circuit evaluation means readByte runs only when the file is not empty.
                if (l == 0 || f.readByte() == '@') {
                    f.close();
                    file.delete();
                    file.createNewFile();
                    // Only a clean log is marked for deletion on exit. When errors are found, the
                    // file is kept and its path returned.
                    file.deleteOnExit();
                    f = new RandomAccessFile(file, "rw");
                }
                else
                    ff = file.getAbsolutePath();
                // The new marker line goes after the existing errors, behind a line separator.
                f.writeBytes(sep + osName + "; " + vm + "; version number: " +
                             "2.0b" + '@');
                f.close();
            }
            else {
                file.createNewFile();
                file.deleteOnExit();
                f = new RandomAccessFile(file, "rw");
                // The file was just created, so this seeks to position 0.
                f.seek(f.length());
                f.writeBytes(osName + "; " + vm + "; version number: " +
                             "2.0b" + '@');
                f.close();
            }
        }
        catch (IOException e) {
            ;
        }
        try {
            // Append mode keeps the marker line, so any error written after it makes the next run
            // find a last byte other than '@'.
            FileOutputStream fs = new FileOutputStream(file.getAbsolutePath(),
                    true);
            System.setErr(new PrintStream(fs));
        }
        catch (FileNotFoundException e) {
            ;
        }
        return ff;
    }
}
