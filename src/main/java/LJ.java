/*
 * Builds the main window of a particle simulation and runs the simulation on a background thread
 * that it creates. Each pass of that thread's loop computes forces, takes a leapfrog step, applies
 * the boundary conditions and evaluates properties, then refreshes panels, averages, graphs and
 * data or movie files on sampled steps. Menu and control handlers call the setter methods here.
 * While the simulation runs, those setters only raise a pending flag or value, and the loop
 * applies it at the end of its next pass. While it is stopped, the setters change the parameters
 * and the panels at once. Error output goes to a log file, and a session marker in that file shows
 * whether the previous run wrote errors.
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
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class LJ extends JFrame implements Runnable, ActionListener
{
  /**
   * The loop in run keeps going only while this field holds the thread running it. Setting the
   * field to null or to a new thread ends the old loop after its current pass. The field is
   * volatile so the worker thread sees a change made on another thread.
   */
  volatile Thread aThread;       // Computation Thread

  MyMenu menu;                        // Menu Bar

  SaveData saveData;                  // Saving Data
  SaveMovie saveMovie;                // Saving Movie
  SaveHistogram saveHistogram;        // Saving Histogram
  OpenFileDialog openFileDialog;      // Opening a predefined file


  ControlPanel controlPanel;          // Control Panel
  ScreenPanel screenPanel;            // Screen Panel
  GraphPanel graphPanel;              // Graph Panel
  AvgPanel avgPanel;                // Panel that shows Avg Values


  /**
   * Returns an off-screen image whose pixel layout matches the default screen device, so drawing
   * it to the screen needs no conversion.
   */
  public static final Image createXImage(int width, int height)
  {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(width,height);
  }

  Parameters param;                   // Parameters
  BrownianMotion brMotion;            // Brownian Motion Generator
  ReadSimulation readSimulation;      // Reading a predefined simulation
  AdditionalControlsDialog addControls; // Characteristics of the System


  byte newBoundaryCond;               // For changing the type of
                                      // boundary condition while
                                      // The simulation is running
 
  boolean running;                    // Simulation running or not.
  boolean changeConfig;
  boolean changeArrestPiston;
  boolean changeGravity;
  boolean resetSystem;                // Resseting System while 
                                      // MD is running.
  boolean saveSimulation;             // Cant save Simulation while MD
                                      // is running
  boolean changeGraph;                // For changing type of graph while
                                      // MD is running
  float changeMassB;                  // For changing the mass of B while
                                      // MD is running

  long countStep,countMovieStep;      // For writing data on a file
  int count;                          // Counthing how many steps are hidden
  /**
   * Set to true on a pass when the accumulated simulated time reaches a step boundary. Sampling,
   * graph updates and data saving happen only on such passes.
   */
  boolean step;

  float timeCount;         // For changing count to a time base
                           // It always goes from 0. to 0.002

  boolean redrawScreen;    // When it is in Hidden Mode

  /**
   * A hidden-steps value waiting for the loop to apply; 0 means nothing is pending.
   */
  int hiddenStepsChange;

  /**
   * Only autoDensityAlert is read in this class, where it gates the piston magnification alert.
   * All three flags are switched together by the enable and disable notice methods.
   */
  boolean autoDensityAlert,incrDensityAlert,decrDensityAlert;

  /**
   * The target delay in milliseconds between sampled steps, set by the speed menu items to 0, 60,
   * 300 or 1200.
   */
  int speed;                 // For Increasing or Reducing Speed
  
  // Splash window shown while the rest is being set up
  public static ISplashScreen splash = new ISplashScreen ();
  /**
   * Runs when the class is first loaded, before main, so the splash screen shows its first state
   * while the rest of the setup proceeds.
   */
  static
  {
    LJ.splash.setState("SMD Core");
  }

  public static void main( String[] args )
  {
	// The redirect happens first, so any error during later setup lands in the log file. A
	// non-null result means the previous session left errors, and the constructor reports it.
	String errorFile = LJ.redirectErrStream();
    try 
	{
	  // If the look and feel cannot be set, the exception is ignored and Swing keeps its default
	  // look and feel.
	  UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); 
	} 
	catch (Exception exc) 
	{
    }
 
	new LJ(errorFile).start();
  }
  
  public LJ(String errorFile)                           // CONSTRUCTOR
  {                                                 
    super("SMD");    // Llamada a la clase base
	
	// Shown only when redirectErrStream found error output after the last session marker; the
	// dialog names the log file.
	if (errorFile != null)
	{
	  JOptionPane.showMessageDialog(this," Hacemos notar que los errores que sucedieran \n  en una previa inicialización de este programa.\n serán grabados en el archivo:\n"+errorFile+"Nos ayudaría enormemente si usted pudiera:\n PASO 1: enviar este archivo a : errores@smd.example\nPASO 2: borrar ese archivo","Error",JOptionPane.ERROR_MESSAGE);
	}

    setResizable(true);

    LJ.splash.setState("Save Data");
    saveData=new SaveData();            // Save Data
    saveMovie=new SaveMovie();          // Save Movie
    saveHistogram=new SaveHistogram();  // Save Histogram

    LJ.splash.setState("Parameters");
    param=new Parameters();             // Parameters
    brMotion=new BrownianMotion();      // Brownian Motion Generator

    LJ.splash.setState("Menu");
    menu=new MyMenu(this);            // Setup MENU BAR
                                        // and pass LJ Object to Menu Class

    setJMenuBar(menu);

    // With a null layout, every child is placed by the absolute bounds set below.
    getContentPane().setLayout(null);
    getContentPane().setBackground(Color.white);

    LJ.splash.setState("GUI");
    controlPanel=new ControlPanel(this);  // Control Panel

    // The scroll pane sizes its view from the preferred size. At a width of 505 the average
    // column, placed at x 505, is outside the view until showAvg raises the preferred width to
    // 640.
    controlPanel.setBounds(0,0,640,416);
    controlPanel.setPreferredSize(new Dimension(505,416));

    // Holds the screen, graph and average panels side by side: x 5, 255 and 505 within a 640-wide
    // strip.
    JPanel panel=new JPanel();   // Panel in which these panels (Graph, Screen, Avg.)
    panel.setLayout(null);        // have the same Y location on the frame.
                                  // It's location is always (0,60).

    panel.setBounds(0,60,640,250);
    panel.setBackground(Color.white);

    graphPanel=new GraphPanel(this);
    graphPanel.setBounds(255,0,250,250);
    panel.add(graphPanel);

    screenPanel=new ScreenPanel(this);
    screenPanel.setBounds(5,0,250,250);
    panel.add(screenPanel);

    avgPanel=new AvgPanel(this);
    avgPanel.setBounds(505,0,135,250);
    avgPanel.setVisible(false);
    panel.add(avgPanel);

    controlPanel.add(panel);

    getContentPane().add(controlPanel);	

    // Wrapping the control panel lets a window smaller than the layout scroll instead of clipping
    // it.
    JScrollPane scrollPane=new JScrollPane();
    scrollPane.setViewportView(controlPanel);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

    setContentPane(scrollPane);

    setBounds(0,0,532,470);

    LJ.splash.setState("Additional Controls");

    addControls=new AdditionalControlsDialog(this);

    // The thread starts here, but its loop skips all work until running becomes true through
    // setRunning.
    aThread=new Thread(this);
    aThread.start();

    newBoundaryCond=10;
    running=false;
    changeConfig=false;
    changeArrestPiston=false;
    changeGravity=false;
    resetSystem=false;
    saveSimulation=false;
    redrawScreen=false;
    changeGraph=false;
    changeMassB=0.0F;

    count=0;
    timeCount=0.0F;
    hiddenStepsChange=0;

    autoDensityAlert=true;
    incrDensityAlert=true;
    decrDensityAlert=true;

    speed=0;

    addWindowListener(new LJClosure(this));

    // The splash is released once setup is done; later code must not use LJ.splash.
    LJ.splash.dispose();
    splash=null;

		// Display on screen
    int sw=Toolkit.getDefaultToolkit().getScreenSize().width;
    int w=getBounds().width;

    // Centers the window horizontally at the top of the screen. For example, a 1280-pixel screen
    // and a 532-pixel window give x = (1280 - 532) / 2 = 374.
    setLocation((sw-w)/2,0);
    setVisible(true);
  }

  public void start()
  {
    // The off-screen buffers must exist before the first updateScreen draws into them.
    screenPanel.makeOffscreen();
    screenPanel.updateScreen();
    graphPanel.graph.makeOffscreen();
    avgPanel.makeOffscreen();

    controlPanel.updateTemp(param.temperature);
    addControls.updateDensity(param.density);

	// The arguments read from the args file feed the experiment-choice dialog. When that dialog
	// reports status true, it is disposed right away and the matching menu entry is disabled, so
	// "Abrir Experimento Prefijado..." would then reach a null dialog.
	String args[] = (new ReadArgs()).getArgs("SMDClasses/args/Args.txt");
	openFileDialog=new OpenFileDialog(this,args);

	if (openFileDialog.getStatus())
	{
	  openFileDialog.dispose();
      openFileDialog=null;
	  menu.enableChooseExp(false);
	}
  }

  public synchronized void stop()
  {
    // Any open movie or data file is closed and its menu label reset, so a later start begins a
    // new file.
    if (saveMovie.saveMovie)
	{
	  saveMovie.closeFile();
	  menu.setMovieItemLabel("Empezar a Salvar Película...");
	}

    if (saveData.saveData)
	{
	  saveData.closeFile();
	  menu.setDataItemLabel("Empezar a  Salvar Datos...");
	}

    if (aThread!=null) 
	{
      // The loop ends once its pass is done, as it is no longer aThread. startNewSimulation then
      // starts a fresh thread.
      aThread=null;
    }
	
	if (menu.editWindow!=null) menu.editWindow.Dispose();
  }

  void thisWindowClosing()
  {
    // stop must come before exit so the open movie and data files are closed.
    stop();
    dispose();
    System.exit(0);
  }

  void setCountStep()
  {
    countStep=0;
  }

  void setCountMovieStep()
  {
    countMovieStep=0;
  }

  void resetCount()
  {
    count=0;
    timeCount=0.0F;
  }

  /**
   * Worker loop; each pass is one integration step of length deltaT. A pass with running false
   * does nothing after the yield.
   */
  public void run()
  {
    long currentTime,lastTime=0,timeDelay;

    // Priority 4 is one below Thread.NORM_PRIORITY, which favors the event-dispatch thread so the
    // interface stays responsive.
    Thread.currentThread().setPriority(4);

    // The loop never exits on its own; only stop() ends it, by taking the thread out of aThread.
    while (aThread==Thread.currentThread()) 
	{
      // Without the yield, the loop would spin at full speed while the simulation is stopped,
      // because the running check below simply continues.
      Thread.yield();

      if (!running) continue;

      // Compute Forces
      param.ComputeForces();
		
      step=false;
      // Simulated time is grouped into steps of 0.002. With deltaT = 0.0005, for example, four
      // passes make one step, and on the fourth pass step becomes true and count goes up by one.
      timeCount+=param.fParam.deltaT;

      if (timeCount>=0.002F)
	  {
        step=true;						  // It takes new data points at each time step
        count++;                          // Count to a finite  time step with Hidden Steps
        timeCount=0.0F;
      }

      // A step is sampled when count is a multiple of hiddenSteps. With hiddenSteps = 5, counts 5,
      // 10 and so on sample. count is reset to 0 after each sample, so in practice the 5th step
      // after the last sample is the one drawn.
      boolean sample=step && (count % param.sParam.hiddenSteps)==0;

      // Verlet & LeapFrog Algorithms
      param.LeapfrogStep();

      // Apply Boundary Conditions
	  param.ApplyBoundaryCond();

      // Evaluating Properties, Data, etc.
      if (param.EvalProps(step,sample,graphPanel.graph.graphNumber>=7))
	  {
        // A true result from EvalProps means the parameters left the program's limits.
        // startNewSystem stops, closes files and resets, and the rest of this pass is skipped.
        startNewSystem();
	    continue;
	  }

      // The averages collect data on every step but redraw their panel only on sampled steps.
      if (step && isAvging())
	  {
		updateAvgData(param.data,param.stepCount);
		if (sample)	updateAvgPanel();
	  }

      // Applies only to a piston container that moves freely and has reached its target density.
      // When the piston gets to y 0.5 or below, the box is resized and the magnification is
      // recomputed so the whole container stays on screen.
      if (!param.sParam.box && !param.sParam.arrestPiston && 
	  (param.fParam.density==param.fParam.densityCurr))
	  {
        if (param.piston.y<=0.5)
		{
		  if (autoDensityAlert)
			 new MagAlert(this," A medida que el pistón se mueve hacia arriba, el volumen del contenedor \n aumente. Cuando esto sucede, la altura del contenedor ha \n exedido  los límites de la pantalla. El programa reducirá la magnificación automáticamente de manera tal que usted pueda vizualizar a todo el contenedor.",(byte)0);
		  param.changeBoxAndSetPiston();
		  screenPanel.setSigma();
          resetTrajectories();
        }

        if (sample)
		{
          controlPanel.changeVolumeLabel();
          controlPanel.setMagLabel();
          addControls.updateWidthHeight();
		}
      }

      if (step)
	  {
		if (sample)
		{
		  controlPanel.updateValues();
		  addControls.updateValues();

          // These run only on sampled steps, so the averaging works over sampled data points.
          param.saveCurrParam();
		  param.calcAvgData(graphPanel.getCountHiddenSteps());

          // Waiting for (speed mseconds) ...

          if (speed!=0)
		  {
		    // Sleeps for whatever part of speed is left since the previous sample. With speed 300
		    // and 100 ms gone, it sleeps 200 ms. lastTime starts at 0, so the first delay is
		    // negative and nothing sleeps.
		    currentTime=System.currentTimeMillis();
            timeDelay=speed-(currentTime-lastTime);
            if (timeDelay>0)
			{
              try {
                Thread.sleep(timeDelay);
              } catch (InterruptedException ex) {
              }

			}
            // lastTime is taken before the sleep, so the next interval already includes this
            // sleep.
            lastTime=currentTime;
  		  }

          screenPanel.updateScreen();
		  // Restarts the step count for the next sample group, so the modulo test above starts
		  // over from zero.
		  count=0;

          // Taking care of Specter Windows

    	  menu.updateSpecterWindows();
	    }

		// A true result from updateGraph makes the averages restart from this step.
		if (graphPanel.updateGraph(count,sample,controlPanel.colorPart))
		{
		  // ReStart Avg Data
          param.resetAvgData();
		}

        // Saving Data

        if (saveData.saveData)
		{
          // The data is staged on every step, but it is written only when countStep is a multiple
          // of saveData.step. countStep is tested before it is increased, so the first step, 0, is
          // always written.
          saveData.setData(param.data,param.stepCount);
   		  if ((countStep % saveData.step)==0) saveData.save(countStep);
          countStep++;
        }

        // Saving Movie

        if (saveMovie.saveMovie)
		{
          // Here the counter goes up before the test, so with step 3 the frames are written at
          // counts 3, 6 and so on.
          saveMovie.setData(param.data,param.stepCount);
          countMovieStep++;
		  if ((countMovieStep % saveMovie.step)==0)
		  {
		    // A non-zero count means this step was not sampled, so the screen coordinates are
		    // refreshed before the frame is captured.
		    if (count!=0) screenPanel.updateXY();
            if (saveMovie.saveFrame(screenPanel,param))
                menu.setMovieItemLabel("Empezar a Salvar Película...");
		  }
        }
	  }

	  /* aca se piden los parámetro seleccionados por **
      ** el usuario mientras la simulación es iniciada **/

      if (!running)
      {
		// Reached when running was switched off during this pass. The slider values are copied
		// back into the force parameters, so edits made while stopped take effect on the next
		// start.
		controlPanel.showSliders();
		addControls.showSliders();
        param.fParam.setTemp(param.temperature);
		param.fParam.setDensity(param.density);
		if (!param.sParam.box && !param.sParam.arrestPiston) param.fParam.setDensityCurr(param.density);
        param.fParam.setPressure(param.pressure);
        addControls.updateWidthHeight();
        // Colour modes below 5 are redrawn here. Higher modes are left alone, since
        // resetTrajectories handles only colorPart 5 and above.
        if (controlPanel.colorPart<5) updateScreen();
      }

      // Changing Graph Type

      if (changeGraph)
	  {
        graphPanel.changeAvg();
	    changeGraph=false;
      }

      // Redrawing Screen in HiddenMode

      if (redrawScreen)
	  {
        // In hidden mode the screen is redrawn on every pass until the next sampled step, and then
        // the flag clears.
        if (sample) redrawScreen=false;
		else updateScreen();
      }

      // Changing Hidden Steps in "avg" purpose

      if (hiddenStepsChange!=0)
	  {
	    // The pending hidden-steps value is applied together with a restart of the step counts and
	    // the graph averages, then cleared.
	    param.sParam.setHiddenSteps(hiddenStepsChange);
		param.resetStepCountAvg();

		graphPanel.startAgainAvg(hiddenStepsChange);

		hiddenStepsChange=0;
      }

      // Changing Mass of Particle B

      if (changeMassB!=0.0F)
	  {
        // Each mass change clears the concentration graph, as the other system changes below do.
        param.changeMassB(changeMassB);
        changeMassB=0.0F;
        graphPanel.graph.resetConcentration();
      }

      // Reset System

      if (resetSystem)
	  {
        // The flag is cleared and running switched off before reset is called, so reset takes its
        // immediate branch and does not just raise the flag again.
        resetSystem=false;
        setRunning(false);
        reset();
      }

      // Changing Boundary Conditions (10 means no change pending)

      if (newBoundaryCond!=10)
	  {
        // When setWallsType returns true, the box is resized. A density that no longer matches is
        // then pushed into the force parameters and shown in both panels.
        if (param.sParam.setWallsType(newBoundaryCond)) param.changeBoxSize(1,0);
        if (param.density!=param.fParam.density)
		{
          param.fParam.setDensity(param.density);
		  param.fParam.setDensityCurr(param.density);
          screenPanel.setSigma();
          controlPanel.changeVolumeLabel();
          controlPanel.setMagLabel();
          addControls.updateDensity(param.density);
          addControls.updateWidthHeight();
          param.maxDist.setOnFalse();
        }

        graphPanel.graph.resetConcentration();
        newBoundaryCond=10;
      }

      // Switching between Box and Piston container

      if (changeConfig)
	  {
        // The value passed to changeBoxWithPiston is 1 when the container becomes a piston and -1
        // when it becomes a box again.
        param.setBox();

        if (!param.sParam.box) param.changeBoxWithPiston(1);
        else
		{
          param.changeBoxWithPiston(-1);
        }

        screenPanel.setSigma();
        controlPanel.changeVolumeLabel();
        controlPanel.setMagLabel();
        if (param.sParam.box)
		{
          addControls.updateWidthHeight();
          param.setDensity(controlPanel.volumeOld);
        }
        addControls.updateDensity(param.density);

        graphPanel.graph.resetConcentration();
        changeConfig=false;
      }

      // Changing Arrest Piston

      if (changeArrestPiston)
	  {
        // Arresting the piston sets its velocity to zero and calls piston.setM. The piston
        // controls are hidden while it stays arrested.
        param.sParam.setArrestPiston();
        if (param.sParam.arrestPiston)
		{
          param.piston.setV(0.);
          param.piston.setM();
		  addControls.hidePistonControls();
		}
		else addControls.showPistonControls();
		changeArrestPiston=false;

        graphPanel.graph.resetConcentration();
      }

      // Changing Gravity

      if (changeGravity)
	  {
        param.sParam.setGravity();
        if (param.sParam.gravity) addControls.showGravityLabel();
        else addControls.hideGravityLabel();
        changeGravity=false;

        graphPanel.graph.resetConcentration();
      }

      // Saving Simulation

      if (saveSimulation)
	  {
        // The flag is cleared before saving, so a save that fails is not tried again on every
        // pass.
        saveSimulation=false;
        menu.saveSimulation.save(this);
      }

      // Changing Density

      if (param.fParam.density!=param.fParam.densityCurr)
	  {
        // While the current density differs from the target, each pass resizes the system by one
        // more step toward the target.
        param.changeSystemSize();
        param.setDensity();

        // Alert Message

        if (param.density==param.fParam.density)
		{
          // A modal dialog blocks the calling thread, and here that is the worker, so the
          // simulation pauses until the message is closed.
          JOptionPane.showMessageDialog(this,"El volumen del sistema ha alcanzado el valor deseado. \n En este momento, el programa aumentará automaticamente la \n magnificiación (las Partículas parecen más grandes) para que usted pueda \n visualizar mejor al contenedor.","Notar",JOptionPane.PLAIN_MESSAGE);
          screenPanel.setSigma();
          controlPanel.setMagLabel();
        }

        controlPanel.changeVolumeLabel();
        addControls.updateDensity(param.density);
        addControls.updateWidthHeight();
        graphPanel.graph.resetConcentration();
      }
    }
  }

  /**
   * Also used by the loop itself on reset. Editing is allowed only while the simulation is
   * stopped, and the graph takes mouse input only then.
   */
  void setRunning(boolean run)
  {
    running=run;

    menu.enableEdit(!running);

    if (running)
	{
      addControls.hideSliders();
      graphPanel.graph.disableMouseListener();
    }
    else
	{
      addControls.showSliders();
      graphPanel.graph.enableMouseListener();
    }
  }

  /**
   * While running, the new type waits in newBoundaryCond for the loop to pick it up. Otherwise it
   * takes the same steps the loop would take, right away.
   */
  void setNewBoundaryCond(byte b)
  {
    if (running) newBoundaryCond=b;
    else
	{
      if (param.sParam.setWallsType(b)) param.changeBoxSize(1,0);
      if (param.density!=param.fParam.density)
	  {
        param.fParam.setDensity(param.density);
        param.fParam.setDensityCurr(param.density);
        screenPanel.setSigma();
        controlPanel.changeVolumeLabel();
        controlPanel.setMagLabel();
        addControls.updateDensity(param.density);
        addControls.updateWidthHeight();
        param.maxDist.setOnFalse();
      }
      graphPanel.graph.resetConcentration();
    }
  }

  /**
   * The stopped branch differs from the loop's handling in two ways: it sets the force-parameter
   * density when switching back to a box, and it restores the old volume only when the densities
   * already agree.
   */
  void changeBox()
  {
    if (running) changeConfig=true;
    else
	{
      param.setBox();
      if (!param.sParam.box) param.changeBoxWithPiston(1);
      else
	  {
        param.changeBoxWithPiston(-1);
        param.fParam.setDensity(param.density);
      }
      screenPanel.setSigma();
      controlPanel.changeVolumeLabel();
      controlPanel.setMagLabel();

	  if (param.sParam.box)
	  {
        addControls.updateWidthHeight();
		if (param.density==param.fParam.density) param.setDensity(controlPanel.volumeOld);
	  }
      addControls.updateDensity(param.density);
      screenPanel.updateScreen();
      graphPanel.graph.resetConcentration();
    }
  }

  /**
   * Toggles the piston arrest at once when stopped, or leaves it for the loop; both paths clear
   * the concentration graph.
   */
  void setChangeArrestPiston()
  {
    if (running) changeArrestPiston=true;
    else
	{
      param.sParam.setArrestPiston();
      if (param.sParam.arrestPiston)
	  {
        param.piston.setV(0.);
        param.piston.setM();
	    addControls.hidePistonControls(false);
	  }
	  else addControls.showPistonControls(false);

      graphPanel.graph.resetConcentration();
    }
  }

  /**
   * When stopped, the gravity toggle shows or hides the box controls; the loop's path shows or
   * hides the gravity label.
   */
  void setChangeGravity()
  {
    if (running) changeGravity=true;
    else
	{
      param.sParam.setGravity();
      if (param.sParam.gravity) addControls.showBoxControls(false);
      else addControls.hideBoxControls(false);

      graphPanel.graph.resetConcentration();
    }
  }

  /**
   * Restores the default configuration and refreshes every panel and menu. While running, it only
   * raises resetSystem, and the loop calls it again after stopping.
   */
  void reset()                                         // RESET SYSTEM
  {
    if (running) resetSystem=true;
    else
	{
       param.reset();
       param.sParam.setNewSys(true);

		controlPanel.setColorPart(false);

		controlPanel.updateControls();
		addControls.updateControls();

	    controlPanel.updateTemp(param.fParam.temperature);
		addControls.updateDensity(param.density);

		controlPanel.enableStartButton();
		controlPanel.showSliders();
		addControls.showSliders();
		graphPanel.clear();
		graphPanel.graph.disableMouseListener();
		screenPanel.setSigma();
		// Colour modes 5 and above keep trajectories, so the Brownian-motion data is cleared as
		// well.
		if (controlPanel.colorPart>4) updateTrajectores();
		screenPanel.updateScreen();
		controlPanel.changeVolumeLabel();
		controlPanel.setMagLabel();
		if (!param.sParam.box) addControls.updateWidthHeight();

        controlPanel.changeNAtomLabel();
        resetCount();

		menu.enableEdit(true);
		menu.updateEditWindow(param.nAtom);
		menu.updatePotEWindow();
        menu.updateSpecterWindows();
		menu.disableResetExp();

		if (isAvging()) resetAvgPanel();

		setTitle("SMD");

        enableAllNotices();
    }
  }

  /**
   * Called from the worker loop when the parameters exceed their limits. Running is cleared
   * directly, so reset takes its immediate branch, and any open output files are closed first.
   */
  void startNewSystem()
  {
    JOptionPane.showMessageDialog(this," Lamento, los parametros del sistema exceden\n los limites del programa","Notar",JOptionPane.ERROR_MESSAGE);

    running=false;

    if (saveMovie.saveMovie)
	{
      saveMovie.closeFile();
      menu.setMovieItemLabel("Empezar a Salvar Película...");
    }

    if (saveData.saveData)
	{
      saveData.closeFile();
      menu.setDataItemLabel("Empezar a  Salvar Datos...");
    }

    reset();
  }

  /**
   * When a simulation is running, stop makes the old loop exit after its pass and a fresh worker
   * thread is started. The new thread then idles, because running is false.
   */
  void startNewSimulation(boolean save)           // Starting to play a saved Experiment
  {
    setCursor(Const.WAIT_CURSOR);
    if (running)
	{
      running=false;
      controlPanel.enableStartButton();
      controlPanel.showSliders();
      addControls.showSliders();
      stop();
      aThread=new Thread(this); 
      aThread.start();
    }

    if (readSimulation==null) readSimulation=new ReadSimulation(param);
    // A true result with fail unset returns early, and nothing else changes. A true result with
    // fail set resets the parameters, and the refresh below still runs.
    if (readSimulation.read(this,save))
	{
      if (!readSimulation.fail)
	  {
        setCursor(Const.DEFAULT_CURSOR);
        return;
      } else param.reset();
    }

	// The "reset experiment" menu entry is enabled only when the data came from a saved
	// experiment, that is, when save is true.
	if (save)
		menu.enableResetExp();
	
	setTitle("SMD   "+readSimulation.getName());
	
	controlPanel.updateControls();  // Updating Control Panel (Slider Bars)
	addControls.updateControls();  // Updating Additional Control Panel (Slider Bars)
    graphPanel.clear();
	graphPanel.graph.disableMouseListener();
	screenPanel.setSigma();
	if (controlPanel.colorPart>4) updateTrajectores();
	screenPanel.updateScreen();
    controlPanel.changeNAtomLabel();

	menu.enableEdit(true);
	menu.updateEditWindow(param.nAtom);
	menu.updatePotEWindow();
    menu.updateSpecterWindows();
	
    if (isAvging()) resetAvgPanel();

    if (graphPanel.isHistogram())
		menu.enableSaveHistogram();
	else
		menu.disableSaveHistogram();

    // The step count, temperature, density and time are reset after loading, so the run starts
    // from the loaded state at time zero.
    param.resetStepCount();
	param.setTemp();
	param.setDensity();
	param.sParam.setNewSys(true);
	param.fParam.resetTime();

    controlPanel.changeVolumeLabel();
    controlPanel.setMagLabel();
	
	if (save)
      enableAllNotices();

    setCursor(Const.DEFAULT_CURSOR);
  }

  /**
   * Follows the same steps as the saved-experiment overload, but reads the named file, and it
   * always enables the reset entry and the notices.
   */
  void startNewSimulation(String fileName)    // Starting to play a predefined Simulation
  {
    setCursor(Const.WAIT_CURSOR);
    if (running)
	{
      running=false;
      controlPanel.enableStartButton();
      controlPanel.showSliders();
      addControls.showSliders();
      stop();
      aThread=new Thread(this); 
      aThread.start();
    }

    if (readSimulation==null) readSimulation=new ReadSimulation(param);

    if (readSimulation.read(this,fileName))
	{
      if (!readSimulation.fail)
	  {
        setCursor(Const.DEFAULT_CURSOR);
		return;
      } else param.reset();
    }

	menu.enableResetExp();

	setTitle("SMD   "+readSimulation.getName());

	controlPanel.updateControls();  // Updating Control Panel (Slider Bars)
	addControls.updateControls();  // Updating Additional Control Panel (Slider Bars)
    graphPanel.clear();
	graphPanel.graph.disableMouseListener();
	screenPanel.setSigma();
	if (controlPanel.colorPart>4) updateTrajectores();
	screenPanel.updateScreen();
    controlPanel.changeNAtomLabel();

	menu.enableEdit(true);
	menu.updateEditWindow(param.nAtom);
	menu.updatePotEWindow();
    menu.updateSpecterWindows();
	
    if (isAvging()) resetAvgPanel();

    if (graphPanel.isHistogram())
		menu.enableSaveHistogram();
	else
		menu.disableSaveHistogram();

    param.resetStepCount();
	param.setTemp();
	param.setDensity();
	param.sParam.setNewSys(true);
	param.fParam.resetTime();

    controlPanel.changeVolumeLabel();
    controlPanel.setMagLabel();
	
    enableAllNotices();

    setCursor(Const.DEFAULT_CURSOR);
  }

  /**
   * A save requested during a run waits for the end of the loop's pass, where saveSimulation is
   * handled.
   */
  void setSaveSimulation()
  {
    if (running) saveSimulation=true;
    else menu.saveSimulation.save(this);
  }

  /**
   * A mass of 0 cannot be requested during a run, because changeMassB uses 0.0F to mean no change
   * is pending.
   */
  void setMassB(float Mass)                                     // Changing the mass of B
  {
    if (running) changeMassB=Mass;
    else
	{
      param.changeMassB(Mass);
      graphPanel.graph.resetConcentration();
    }
  }

  /**
   * Clears the Brownian-motion history and tells the screen that drawing starts over.
   */
  void updateTrajectores()
  {
    brMotion.reset();
    screenPanel.setJustStarted();
  }

  /**
   * While stopped, a request of true redraws at once and a request of false does nothing.
   */
  void setRedrawScreen(boolean b)
  {
    if (running) redrawScreen=b;
    else if (b) updateScreen();
  }

  void updateScreen()
  {
    screenPanel.updateScreen();
    menu.updateSpecterWindows();
    redrawScreen=false;
  }

  /**
   * Stores n for the loop while running; otherwise it applies n, restarts the step counts and
   * restarts the graph averages at once.
   */
  void changeHiddenSteps(int n)
  {
    if (running)
	{
      hiddenStepsChange=n;
      return;
    }
	
    param.sParam.setHiddenSteps(n);
    param.resetStepCountAvg();

    graphPanel.startAgainAvg(n);
  }

  void showAddControls()
  {
    addControls.Show();
  }

  void hideAddControls()
  {
    addControls.Hide();
  }

  void setShowAddControls()
  {
	  controlPanel.setAddParamButtonText("Mostrar Parámetros Adicionales");
  }

  void showConstTempBox()
  {
    controlPanel.showConstTempBox();
  }

  void hideConstTempBox()
  {
    controlPanel.hideConstTempBox();
  }

  /**
   * Any of three conditions ends this early: the name dialog returns true, or no file could be
   * opened. While stopped, the graph updates right away, since no loop pass will do it.
   */
  void getHistogramDirectoryAndName()
  {
    if (saveHistogram.getDirectoryAndName(this)) return;
	saveHistogram.openFile();
	if (saveHistogram.file == null) return;
	saveHistogram.setSaveData(true);
	if (running) return;
	graphPanel.graph.graphUpdate(false);
  }

  /**
   * The action commands match the menu labels exactly, so renaming a menu item without changing
   * its string here disconnects it.
   */
  public void actionPerformed(ActionEvent e)
  {
    String arg=e.getActionCommand();

    if ("Salir".equals(arg)) thisWindowClosing();
    else if ("Salvar Experimento...".equals(arg)) setSaveSimulation();
    else if ("Abrir Experimento Grabado...".equals(arg)) startNewSimulation(true);
    else if ("Abrir Experimento Prefijado...".equals(arg)) openFileDialog.Show();
    else if ("Restablecer Experimento".equals(arg)) startNewSimulation(false);
    else if ("Restablecer Configuración Predeterminada".equals(arg)) reset();
    else if ("Salvar Histograma...".equals(arg))
	{
	  getHistogramDirectoryAndName();
	  System.out.println("return");
	}
    else if ("actualizar gráfico cada paso".equals(arg)) changeGraph=true;

    else if ("Mostrar Promedios".equals(arg)) showAvg();
    else if ("Ocultar Promedios".equals(arg)) hideAvg();

    else if ("Restablecer Trayectorias".equals(arg)) resetTrajectories();

    else if ("Mostrar Magnificación".equals(arg)) controlPanel.showMagWindow();
    else if ("Deshabilitar Todas los Mensajes".equals(arg)) disableAllNotices();
    else if ("Habilitar Todas los Mensajes".equals(arg)) enableAllNotices();

    else if ("No Retardo".equals(arg))
	{
      // Choosing the delay already in effect just re-selects its item; otherwise speed changes and
      // the menu updates the speed items.
      JMenuItem item=(JMenuItem)e.getSource();

      if (speed!=0)
	  {
	    speed=0;
		menu.updateSpeedItems(item);
	  }
      else item.setSelected(true);
	}
    else if ("Retardo Pequeño".equals(arg))
	{
      JMenuItem item=(JMenuItem)e.getSource();
      if (speed!=60)
	  {
        speed=60;
		menu.updateSpeedItems(item);
	  }
      else item.setSelected(true);
	}
    else if ("Retardo Medio".equals(arg))
	{
      JMenuItem item=(JMenuItem)e.getSource();

      if (speed!=300)
	  {
        speed=300;
		menu.updateSpeedItems(item);
	  }
      else item.setSelected(true);
      }
    else if ("Retardo Largo".equals(arg))
	{
      JMenuItem item=(JMenuItem)e.getSource();

      if (speed!=1200)
	  {
        speed=1200;
		menu.updateSpeedItems(item);
	  }
      else item.setSelected(true);
	}

  }

  /**
   * Turns off all three density alerts at once, and relabels the menu item so it can turn them
   * back on.
   */
  void disableAllNotices()
  {
    autoDensityAlert=false;
    incrDensityAlert=false;
    decrDensityAlert=false;

	menu.setAllNoticesLabel("Habilitar Todas los Mensajes");
  }

  void enableAllNotices()
  {
    autoDensityAlert=true;
    incrDensityAlert=true;
    decrDensityAlert=true;

	menu.setAllNoticesLabel("Deshabilitar Todas los Mensajes");
  }

  /**
   * Returns true exactly when the average panel is shown.
   */
  boolean isAvging()
  {
    if (avgPanel.isHidden()) return false;
	return true;
  }

  /**
   * stepCount points one past the newest entry, so the method steps back one, wrapping around. For
   * example, 0 becomes 199.
   */
  void updateAvgData(double[][] data, int currPos)
  {
    // Wrap around the 200-entry circular buffer
    if ((--currPos)<0) currPos+=200;
    avgPanel.updateData(data,currPos);
  }

  void updateAvgPanel()
  {
    avgPanel.updateValues();
  }

  void resetAvgPanel()
  {
    avgPanel.reset();
    avgPanel.updateValues();
  }

  /**
   * Widens the preferred size to 640 and packs. If the screen is narrower than 640, the window is
   * sized to the screen width instead.
   */
  void showAvg()
  {
	resetAvgPanel();
    avgPanel.setVisible(true);

    int w=640;
    controlPanel.setPreferredSize(new Dimension(w,416));

    {
      int sw=Toolkit.getDefaultToolkit().getScreenSize().width;
      if (w>sw) setBounds(0,0,sw,470);
      else pack();
    }

	controlPanel.revalidate();
  }

  /**
   * Shrinks back toward 532 by 470 without growing either side. A window 400 by 500 becomes 400 by
   * 470, one 600 by 300 becomes 532 by 300, and one 600 by 500 becomes 532 by 470.
   */
  void hideAvg()
  {
	controlPanel.setPreferredSize(new Dimension(505,416));

	Point p=getLocationOnScreen();
	Rectangle r=getBounds();
	int w=532,h=470;
	if (r.width<w)
	{
	  if (r.height>h) setBounds(p.x,p.y,r.width,h);
	}
    else if (r.height<h) setBounds(p.x,p.y,w,r.height);
	else setBounds(p.x,p.y,w,h);

    controlPanel.revalidate();
	avgPanel.Hide();
  }

  /**
   * Returns true when n equals the current value. Otherwise it applies n, clears the trajectories
   * and returns false.
   */
  boolean setHiddenSteps(int n)
  {
    if (param.sParam.hiddenSteps==n) return true;

    changeHiddenSteps(n);
	resetTrajectories();

	return false;
  }

  void setAutoDensityAlert(boolean b)
  {
    autoDensityAlert=b;;
  }

  void setIncrDensityAlert(boolean b)
  {
    incrDensityAlert=b;;
  }

  void setDecrDensityAlert(boolean b)
  {
    decrDensityAlert=b;;
  }

  /**
   * Only acts when colorPart is 5 or more; it also clears the graph when brMotionNumber is 0 or
   * more.
   */
  void resetTrajectories()
  {
    if (controlPanel.colorPart<5) return;

    updateTrajectores();
	
	graphPanel.graph.resetHistogram(false);
	
    screenPanel.clearScreen();

    if (graphPanel.graph.brMotionNumber>=0) graphPanel.graph.clearGraph();
  }
  
  // Appends a session line to SMDErrors.txt and redirects System.err there.
  // Returns the file path when the previous session did not end cleanly.
  public static String redirectErrStream()
  {
  	String fileName=null;
  	String os=System.getProperty("os.name");
	String version=System.getProperty("java.vm.version");
	Date d=new Date();
  		
	  
	File f=new File("SMDErrors.txt");

  	try
  	{
	  if (f.exists())
      {
		String delimiter=System.getProperty("line.separator");
		
		// If no line separator is reported, a carriage return is used instead.
		if (delimiter==null) delimiter="\r";
  			
      	RandomAccessFile raf=new RandomAccessFile(f,"rw");
  		  
		long pos=raf.length();
  		// An empty existing file holds no errors, so it counts as a clean session.
  		if (pos>0) raf.seek(pos-1);
		
		// Each session line ends with '@', and System.err then writes after it. A last byte other
		// than '@' therefore means the previous session printed errors. The pos == 0 test comes
		// first, so an empty file is never read.
		if (pos==0 || raf.readByte()=='@')
		{
		  // A clean log of 100000 bytes or more is deleted and recreated empty. A log that holds
		  // errors is kept whatever its size.
		  if (pos>=100000)
		  {
		    raf.close();
			  
		  	f.delete();
		  	f.createNewFile();
		  	raf=new RandomAccessFile(f,"rw");
		  }
		}
		else
		{
		  fileName=f.getAbsolutePath();
		}
  		  
	    // The new session line starts on its own line and ends with the '@' marker that the next
	    // start checks.
	    raf.writeBytes(delimiter+d.toString()+"; "+os+"; "+version+"; "+"version number: "+"2.1b"+"@");
			
  	  	raf.close();
      }  
  	  else 
      {
		f.createNewFile();
  		  
  		RandomAccessFile raf=new RandomAccessFile(f,"rw");
  		raf.seek(raf.length());
  			
  		raf.writeBytes(d.toString()+"; "+os+"; "+version+"; "+"version number: "+"2.1b"+"@");  			
		raf.close();
      }
  	}
  	catch (IOException ioe) {}
  		
  	try
  	{
      // The stream is opened in append mode, so errors follow this session's marker and do not
      // overwrite the log.
      FileOutputStream fos=new FileOutputStream(f.getAbsolutePath(),true);
  	  System.setErr(new PrintStream(fos));
  	}
  	catch (FileNotFoundException fnfe) {}
	  
  	// The result is null when the log was new, empty, or clean, and also when an IOException was
  	// ignored before the check.
  	return fileName;
  }
  
}
