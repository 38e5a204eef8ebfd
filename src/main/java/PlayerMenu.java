/*
 * Builds the player's menu bar of four menus, wiring most items straight to MovieViewer as their
 * action listener when they are created. Items kept in fields are the ones changed later: enabled,
 * disabled, relabelled or read. The notices item stays without a listener until start() is called,
 * after the control panel exists. The background and speed check boxes act as radio groups only
 * through updateBackgroundItems and updateSpeedItems, which MovieViewer must call after a click.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the player. MovieViewer handles the items by their text, except the notices item,
 * which goes to the control panel once start() has joined it.
 */
class PlayerMenu extends JMenuBar
{
  JMenuItem
       chooseMovieItem, resetTrajectories,
       copyGraph, noticesItem;
  /**
   * This box has no listener; its state is read on demand through isStopMovie.
   */
  JCheckBoxMenuItem stopMovieItem;
  JCheckBoxMenuItem [] backgroundItem,
                   speedItem;
  MovieViewer theApplet;

  PlayerMenu(MovieViewer app)
  {
    theApplet=app;
    JMenu m = new JMenu("Archivo");
    m.setMnemonic('f');
      chooseMovieItem = new JMenuItem("Abrir una Pel\u00edcula Prefijada...");
      chooseMovieItem.addActionListener(theApplet);
      m.add(chooseMovieItem);
    JMenuItem openFileItem = new JMenuItem("Abrir una Pel\u00edcula Grabada...");
    openFileItem.addActionListener(theApplet);
    m.add(openFileItem);
    m.addSeparator();
    JMenuItem mi = new JMenuItem("Salir");
    mi.addActionListener(theApplet);
    m.add(mi);
    add(m);

      m = new JMenu("Editar");
      m.setMnemonic('e');
        JMenu backgroundMenu = new JMenu("Fondo");
	  backgroundItem = new JCheckBoxMenuItem[3];
          // The order follows the background codes: 0 black, 1 white, 2 grey.
          backgroundItem[0] = new JCheckBoxMenuItem("Negro");
          backgroundItem[0].setSelected(true);
          backgroundItem[1] = new JCheckBoxMenuItem("Blanco");
	  backgroundItem[2] = new JCheckBoxMenuItem("Gris");
	  for(int i=0; i<3; i++)
	  {
	    // A click only toggles this item; unchecking the rest of the group is left to
	    // updateBackgroundItems.
	    backgroundItem[i].addActionListener(theApplet);
            backgroundMenu.add(backgroundItem[i]);
	  }
	m.add(backgroundMenu);
      m.addSeparator();
      resetTrajectories=new JMenuItem("Restablecer Trayectorias");
      resetTrajectories.addActionListener(theApplet);
      // Enabled only while the particles are shown by their trajectories.
      resetTrajectories.setEnabled(false);
      m.add(resetTrajectories);
    add(m);

      m = new JMenu("Opciones");
      m.setMnemonic('o');
      JMenu amenu = new JMenu("Mostrar Espectro");
        String [] specters = {"Espectro de Energ\u00eda Cin\u00e9tica Absoluta",
                              "Espectro de Energ\u00eda Cin\u00e9tica Relativa",
                              "Espectro de Energ\u00eda Potencial",
                              "Espectro de Masa"};
        for(int i=0; i<specters.length; i++)
        {
          JMenuItem tt=new JMenuItem(specters[i]);
	  tt.addActionListener(theApplet);
	  amenu.add(tt);
        }
      m.add(amenu);
	m.addSeparator();
    // JMenu.add(String) creates the JMenuItem and returns it, so the listener is attached to the
    // returned item.
    JMenuItem s = m.add("Mostrar Magnificaci\u00f3n");
    s.addActionListener(theApplet);
	m.addSeparator();
      JMenu sub_speed=new JMenu("Seleccionar Velocidad");
	speedItem = new JCheckBoxMenuItem[4];
        // MovieViewer starts at the highest speed.
        speedItem[0] = new JCheckBoxMenuItem("Maxima");
	speedItem[0].setSelected(true);
	speedItem[1] = new JCheckBoxMenuItem("Normal");
	speedItem[2] = new JCheckBoxMenuItem("Lenta");
	speedItem[3] = new JCheckBoxMenuItem("Extra lenta");
        for(int i=0; i<4; i++)
	{
	  // As with the background, these items are not mutually exclusive until updateSpeedItems is
	  // called.
	  speedItem[i].addActionListener(theApplet);
	  sub_speed.add(speedItem[i]);
        }
      m.add(sub_speed);
	m.addSeparator();
	// Nothing listens to this box: playback asks isStopMovie at each comment, so checking it takes
	// effect at the next comment.
	stopMovieItem=new JCheckBoxMenuItem("Detener la Pel\u00edcula en cada Comentario");
	m.add(stopMovieItem);
	m.addSeparator();
	// The control panel compares this text; it switches to "Habilitar Todas los Mensajes"
	// through setAllNoticesLabel.
	noticesItem=new JMenuItem("Deshabilitar Todos los Mensajes");
	m.add(noticesItem);
    add(m);

    m= new JMenu("Tomar una Instant\u00e1nea");
      m.setMnemonic('t');
      copyGraph = new JMenuItem("Gr\u00e1fico");
      copyGraph.addActionListener(theApplet);
      m.add(copyGraph);
      JMenuItem copyPicture = new JMenuItem("Pantalla");
      copyPicture.addActionListener(theApplet);
      m.add(copyPicture);
    add(m);
  }

  /**
   * The control panel is built after the menu, so its item is joined here.
   */
  void start()
  {
    // Before this call the notices item fires to no one, so start() must follow the control
    // panel's creation.
    noticesItem.addActionListener(theApplet.controlPanel);
  }

  void enableChooseMovie(boolean enabled)
  {
    chooseMovieItem.setEnabled(enabled);
  }

  void enableCopyGraph(boolean enabled)
  {
    copyGraph.setEnabled(enabled);
  }

  boolean isStopMovie()
  {
    return stopMovieItem.isSelected();
  }

  void setResetTrajectoriesEnabled(boolean newState)
  {
    resetTrajectories.setEnabled(newState);
  }

  void setAllNoticesLabel(String theLabel)
  {
    noticesItem.setText(theLabel);
  }

  // Leaves only the given item of its group checked
  void updateMenuItems(JMenuItem[] itemArray, JMenuItem item)
  {
    // Items are compared by identity: after a click on "Lenta", speedItem[0], [1] and [3] are
    // unchecked and [2] keeps whatever state the click gave it. An item from outside the array
    // unchecks the whole group.
    for(int i=0; i<itemArray.length; i++)
      if(itemArray[i]!=item) itemArray[i].setSelected(false);
  }

  void updateBackgroundItems(JMenuItem item)
  {
    updateMenuItems(backgroundItem, item);
  }

  void updateSpeedItems(JMenuItem item)
  {
    updateMenuItems(speedItem, item);
  }
}
