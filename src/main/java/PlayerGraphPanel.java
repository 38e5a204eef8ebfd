import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Holds the player's graph and, from the first movie on, the choice of what it shows.
 */
class PlayerGraphPanel extends JPanel implements ItemListener {

   MovieViewer theApplet;
   PlayerParameters param;
   PlayerGraph graph;
   JComboBox graphChoice;
   // The view the movie was recorded with, as its header names it.
   byte headerGraph;


   PlayerGraphPanel(MovieViewer theApplet, PlayerParameters param) {
      this.theApplet = theApplet;
      this.param = param;
      // Null layout: the graph fills the top 220 pixels and the choice goes below it.
      setLayout(null);
      setBackground(Color.white);
      graph = new PlayerGraph(theApplet, param);
      graph.setBounds(0, 0, 250, 220);
      add(graph);
   }//PlayerGraphPanel


   /**
    * WorkWithFile.readHeader hands over the header's graph number; setGraphControls starts the
    * movie on it.
    */
   void setHeaderGraph(byte number) {
      headerGraph = number;
   }//setHeaderGraph


   /**
    * Fills the choice for the movie just opened: one view per saved parameter in the header's
    * order, then the four concentrations and "No Gráfico", which are the codes
    * SaveMovie.getGraphNumber writes. The kinetic energy and the potential energy views become
    * SMD's "Energía Cinética vs. Tiempo" and "Energía vs. Tiempo" when the movie holds what
    * setEngData combines. readEng, whether the movie holds every particle's energy, leaves the
    * views as they are: the graph only draws saved parameters and positions.
    */
   void setGraphControls(boolean readEng) {
      if (graphChoice == null) {
         graphChoice = new JComboBox();
         graphChoice.setFont(new Font("SansSerif", Font.PLAIN, 12));
         graphChoice.setForeground(Const.LABEL_COLOR);
         graphChoice.setBorder(BorderFactory.createRaisedBevelBorder());
         graphChoice.setBounds(5, 222, 240, 25);
         add(graphChoice);
      }
      else
         graphChoice.removeItemListener(this);
      graphChoice.removeAllItems();
      for (int i = 0; i < param.maxParamNumber; i++) {
         if (i == param.kinEIndex)
            graphChoice.addItem("Energ\u00eda Cin\u00e9tica vs. Tiempo");
         else if (i == param.engIndex)
            graphChoice.addItem("Energ\u00eda vs. Tiempo");
         else
            graphChoice.addItem(param.paramName[i].trim() + " vs. Tiempo");
      }
      graphChoice.addItem("Concentraci\u00f3n vs. eje X ");
      graphChoice.addItem("Concentraci\u00f3n vs. eje Y ");
      graphChoice.addItem("Concentraci\u00f3n.Med vs. X");
      graphChoice.addItem("Concentraci\u00f3n.Med vs. Y");
      graphChoice.addItem("No Gr\u00e1fico");

      graph.clear(true);
      graphChoice.setSelectedIndex(headerGraph);
      graph.setGraphNumber(headerGraph);
      graphChoice.addItemListener(this);
      repaint();
   }//setGraphControls


   /**
    * Empties the graph when a file turns out not to be a movie.
    */
   void clear() {
      graph.clear(true);
   }//clear


   /**
    * A JComboBox fires DESELECTED for the old item and SELECTED for the new one; only the
    * selection is acted on.
    */
   public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.DESELECTED)
         return;
      graph.setGraphNumber(graphChoice.getSelectedIndex());
   }//itemStateChanged

}//PlayerGraphPanel
