import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * SMD's graph area: the Graph (250x220) with the graph choice under it. The choice lists the
 * graphs of GRAPH_NAMES; in trajectory mode the displacement views of BR_MOTION_NAMES come first.
 * Each run step LJ feeds the graph through updateGraph.
 */
class GraphPanel extends JPanel implements ItemListener {

  // Entries of the choice and the Graph views they show. SaveMovie.getGraphNumber and
  // SaveSimulation read the entries by their text and index, so both must stay as they are.
  static final String[] GRAPH_NAMES = {
    "Temperatura vs. Tiempo",
    "Energía Cinética vs. Tiempo",
    "Presión vs. Tiempo",
    "Densidad de Partículas vs. Tiempo",
    "Energía vs. Tiempo",
    "Volumen vs. Tiempo",
    "Concentración vs. eje X ",
    "Concentración vs. eje Y ",
    "Concentración.Med vs. X",
    "Concentración.Med vs. Y",
    "Distribución de Velocidades",
    "Distribución de Velocidades de G",
    "Distribución de Velocidades de B",
    "No Gráfico"};
  static final int[] GRAPH_NUMBER = {0, 0, 1, 2, 3, 4, 5, 6, 5, 6, 7, 8, 9, 10};
  static final int KIN_E_ENTRY = 1;     // temperature with the kinetic energies of G and B
  static final int AVG_CONC_ENTRY = 8;  // first averaged concentration

  // Entry i is Graph's brMotionNumber i.
  static final String[] BR_MOTION_NAMES = {
    "Desplazamientos de Partículas",
    "Desplazamientos del tipo G",
    "Desplazamientos del tipo B",
    "Desplazamientos Seleccionados",
    "Desplaz. Cuadrático vs. Tiempo"};

  LJ theApplet;
  Graph graph;
  JComboBox graphChoice;

  boolean trajTitles;       // the choice lists the displacement views
  boolean changingTitles;   // the choice is being refilled, its events are not choices
  int normalIndex;          // entry of GRAPH_NAMES last chosen
  int countHiddenSteps;     // steps before the current one since the averages restarted


  GraphPanel(LJ theApplet) {
    this.theApplet = theApplet;
    setLayout(null);
    setBackground(Color.white);

    graph = new Graph(theApplet);
    graph.setBounds(0, 0, 250, 220);
    add(graph);

    graphChoice = new JComboBox(GRAPH_NAMES);
    graphChoice.setForeground(Const.LABEL_COLOR);
    graphChoice.setFont(new Font("SansSerif", Font.PLAIN, 12));
    graphChoice.setBorder(BorderFactory.createRaisedBevelBorder());
    graphChoice.setBounds(0, 222, 250, 25);
    graphChoice.addItemListener(this);
    add(graphChoice);

    trajTitles = false;
    changingTitles = false;
    normalIndex = 0;
    countHiddenSteps = 0;
  }


  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED || changingTitles)
      return;
    chooseGraph(graphChoice.getSelectedIndex());
  }


  /**
   * Shows the graph of the entry. While paused the Graph redraws at once; while running the
   * next update draws it.
   */
  void chooseGraph(int index) {
    graph.disableMouseListener();
    if (trajTitles && index < BR_MOTION_NAMES.length) {
      graph.setBrMotionNumber(index);
      graph.setChangeGraph(true);
      if (!theApplet.running)
        graph.graphUpdate(false);
    }
    else {
      int n = trajTitles ? index - BR_MOTION_NAMES.length : index;
      int num = GRAPH_NUMBER[n];
      normalIndex = n;
      graph.setBrMotionNumber(-1);
      graph.setShowKinE(n == KIN_E_ENTRY);
      if (num == 5 || num == 6)
        graph.setAvg(n >= AVG_CONC_ENTRY);
      graph.setChangeGraph(true);
      // A time series with no sample yet has nothing to draw, so the panel is only blanked.
      if (num < 5 && !graph.getGraphStatus()) {
        graph.setGraphNumber(num);
        graph.clearGraph();
      }
      else
        graph.setNewGraphNumber(num);
    }
    graph.enableMouseListener();
    updateSaveHistogram();
  }


  /**
   * Called by ControlPanel on entering (true) or leaving (false) trajectory mode, and on every
   * start with the current mode. Entering adds the displacement views and restarts their data;
   * leaving removes them and goes back to the last graph chosen among the others.
   */
  void changeGraphTitles(boolean traj) {
    if (traj == trajTitles)
      return;
    trajTitles = traj;

    String[] names = GRAPH_NAMES;
    int index = normalIndex;
    if (traj) {
      names = new String[BR_MOTION_NAMES.length + GRAPH_NAMES.length];
      System.arraycopy(BR_MOTION_NAMES, 0, names, 0, BR_MOTION_NAMES.length);
      System.arraycopy(GRAPH_NAMES, 0, names, BR_MOTION_NAMES.length, GRAPH_NAMES.length);
      index += BR_MOTION_NAMES.length;
    }
    changingTitles = true;
    graphChoice.setModel(new DefaultComboBoxModel(names));
    graphChoice.setSelectedIndex(index);
    changingTitles = false;

    if (traj)
      graph.resetHistogram(false);
    else if (graph.brMotionNumber >= 0) {
      graph.disableMouseListener();
      graph.setBrMotionNumber(-1);
      graph.setChangeGraph(true);
      graph.enableMouseListener();
    }
    updateSaveHistogram();
  }


  /**
   * Index of the graph shown in the choice's list for the given mode, as SaveSimulation stores
   * it; selecting that index after setting the mode shows the same graph again.
   */
  int getGraphNumber(boolean trajectMode) {
    if (trajTitles && graph.brMotionNumber >= 0)
      return trajectMode ? graph.brMotionNumber : normalIndex;
    return trajectMode ? normalIndex + BR_MOTION_NAMES.length : normalIndex;
  }


  /**
   * Feeds the graph one step; LJ calls it on every step, sample being the steps the screen is
   * drawn on (every hiddenSteps steps). Averaged time series take a point per sample, the mean of
   * the steps since the one before (LJ stores it with calcAvgData before this call); with
   * "actualizar gráfico cada paso" they take a point per step and are drawn on samples. The other
   * views gather and draw through Graph.updateCoords. Returns true on samples: the sums of the
   * averages must restart.
   */
  boolean updateGraph(int count, boolean sample, byte colorPart) {
    boolean timeSeries = graph.graphNumber < 5 && !(colorPart > 4 && graph.brMotionNumber >= 0);

    if (!timeSeries)
      graph.updateCoords(sample);
    else if (sample) {
      // Trajectory mode keeps gathering displacements while a time series is shown.
      if (colorPart > 4)
        graph.updateBrMotionCoords();
      graph.graphUpdate(true);
    }
    else if (graph.avg)
      graph.updateGraphTime();
    else
      graph.updateCoords(false);

    if (!sample) {
      countHiddenSteps++;
      return false;
    }
    // The averaged series moves on every sample, also while it is not the one drawn.
    if (!timeSeries || !graph.avg)
      graph.updateGraphTimeAvg();
    graph.updateTime();
    countHiddenSteps = 0;
    return true;
  }


  /**
   * Steps summed in the averages LJ is about to store, the current one included.
   */
  int getCountHiddenSteps() {
    return countHiddenSteps + 1;
  }


  /**
   * The hidden steps changed to totalPoints and LJ restarted the averages: the averaged series
   * starts again at the current time with totalPoints steps per point.
   */
  void startAgainAvg(int totalPoints) {
    countHiddenSteps = 0;
    graph.startAgainAvg(totalPoints);
    if (graph.avg)
      graph.setChangeGraph(true);
  }


  /**
   * "actualizar gráfico cada paso" toggled: switches between the averaged and the per-step
   * series.
   */
  void changeAvg() {
    graph.setCurrData(!graph.avg);
    graph.setChangeGraph(true);
  }


  boolean isHistogram() {
    if (theApplet.controlPanel.colorPart > 4 && graph.brMotionNumber >= 0)
      return graph.brMotionNumber < 4;
    return graph.graphNumber > 4 && graph.graphNumber < 10;
  }


  void updateSaveHistogram() {
    if (isHistogram())
      theApplet.menu.enableSaveHistogram();
    else
      theApplet.menu.disableSaveHistogram();
  }


  /**
   * New system: empties both series and restarts the histograms.
   */
  void clear() {
    countHiddenSteps = 0;
    graph.clear();
    graph.resetConcentration();
    graph.setMaxDistOnFalse();
    if (trajTitles)
      graph.resetHistogram(false);
  }

}//GraphPanel
