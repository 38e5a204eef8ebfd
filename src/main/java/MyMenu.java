/*
 * Builds the menu bar for the particle simulation and handles part of its menu actions. Items
 * registered with theApplet as listener are handled there. Items registered with this class reach
 * actionPerformed, which picks a branch by comparing the item's current text. Dialogs and
 * spectrum, edit, select and snapshot windows are made lazily on first use, kept in fields and
 * re-shown later. Outside code keeps the menu in step with the simulation through the enable,
 * disable, label-setting and update methods. Three check-box groups are kept to a single check by
 * hand through updateMenuItems.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

class MyMenu extends JMenuBar implements ActionListener
{
  /**
   * Items kept as fields because other methods later enable, disable or relabel them, or because
   * actionPerformed compares against their text.
   */
  JMenuItem 
       openAppFile, resetExpItem,
       saveDataItem, saveHistogramItem, saveMovieItem, 
       editParticles, selectParticles, resetTrajectories,
       copyGraph, copyPicture, 
       kinESpecter, kinE2Specter, potESpecter,
       noticesItem;
  /**
   * Receives action events for many items, and supplies the param, saveData, saveMovie,
   * screenPanel, graphPanel and controlPanel objects the handlers work on.
   */
  LJ theApplet;
  /**
   * Both dialogs stay null until their menu item is first clicked, then they are reused.
   */
  SaveParamDialog saveParamDialog,
                  saveMovieDialog;
  SaveSimulation saveSimulation;
  /**
   * Each spectrum window is built once by its create method and afterwards only re-shown or
   * updated.
   */
  KinESpecter kinESpecterWin,
              kinE2SpecterWin;
  PotESpecter potESpecterWin;
  MassSpecter massSpecterWin;
  EditSystem editWindow;
  SelectParticles selectWindow;
  /**
   * Shared frame that holds every graph and screen snapshot window; it is created on the first
   * snapshot.
   */
  DesktopFrame desktopFrame;
  /**
   * Check-box groups whose single-selection is maintained by updateMenuItems rather than by a
   * ButtonGroup.
   */
  JCheckBoxMenuItem [] numberItem,
                   backgroundItem,
		   speedItem;

  /**
   * Requires app.param to be set already, because SaveSimulation is built from it at the end of
   * the constructor.
   */
  MyMenu(LJ app)
  {	
      theApplet=app;
    JMenu m = new JMenu("Archivo");

    m.setMnemonic('f');
      openAppFile = new JMenuItem("Abrir Experimento Prefijado...");
      openAppFile.addActionListener(theApplet);
      m.add(openAppFile);
    JMenuItem openFileItem = new JMenuItem("Abrir Experimento Grabado...");
    openFileItem.addActionListener(theApplet);
    m.add(openFileItem);
    m.addSeparator();
      resetExpItem = new JMenuItem("Restablecer Experimento");
      // Stays greyed out until enableResetExp is called.
      resetExpItem.setEnabled(false);
      resetExpItem.addActionListener(theApplet);
      m.add(resetExpItem);
    JMenuItem resetOption = new JMenuItem("Restablecer Configuraci\u00f3n Predeterminada");
    resetOption.addActionListener(theApplet);
    m.add(resetOption);
    m.addSeparator();
    JMenuItem saveExpItem = new JMenuItem("Salvar Experimento...");
    saveExpItem.addActionListener(theApplet);
    m.add(saveExpItem);
      // The label is also the dispatch key, including the double space. If setDataItemLabel
      // changes it to "Parar de Salvar Datos", the next click takes the stop branch in
      // actionPerformed instead.
      saveDataItem = new JMenuItem("Empezar a  Salvar Datos...");
        saveDataItem.addActionListener(this);
      m.add(saveDataItem);
      saveHistogramItem = new JMenuItem("Salvar Histograma...");
      saveHistogramItem.setEnabled(false);
      saveHistogramItem.addActionListener(theApplet);
      m.add(saveHistogramItem);
      // Uses the same label switching as saveDataItem, driven by setMovieItemLabel.
      saveMovieItem = new JMenuItem("Empezar a Salvar Pel\u00edcula...");
      saveMovieItem.addActionListener(this);
      m.add(saveMovieItem);
    m.addSeparator();
    JMenuItem mi = new JMenuItem("Salir");
    mi.addActionListener(theApplet);
    m.add(mi);
    add(m);

      m = new JMenu("Editar");
      m.setMnemonic('e');
        editParticles = new JMenuItem("Part\u00edculas...");
        editParticles.addActionListener(this);
	m.add(editParticles);
	selectParticles = new JMenuItem("Seleccionar Part\u00edculas...");
        selectParticles.addActionListener(this);
	m.add(selectParticles);
      m.addSeparator();
        JMenu backgroundMenu = new JMenu("Fondo");
	  // Index 0, 1 and 2 match the backgroundColor codes 0, 1 and 2 that actionPerformed tests and
	  // passes to setBackground. "Negro" starts checked.
	  backgroundItem = new JCheckBoxMenuItem[3];
          backgroundItem[0] = new JCheckBoxMenuItem("Negro");
          backgroundItem[0].setSelected(true);
          backgroundItem[1] = new JCheckBoxMenuItem("Blanco");
	  backgroundItem[2] = new JCheckBoxMenuItem("Gris");
	  // The bound 3 must equal the array size above.
	  for(int i=0; i<3; i++)
	  {
	    backgroundItem[i].addActionListener(this);
            backgroundMenu.add(backgroundItem[i]);
	  }
	m.add(backgroundMenu);
      m.addSeparator();
      resetTrajectories=new JMenuItem("Restablecer Trayectorias");
      resetTrajectories.addActionListener(theApplet);
      resetTrajectories.setEnabled(false);
      m.add(resetTrajectories);
    add(m);
    
      m = new JMenu("Opciones");
      m.setMnemonic('o');
        JMenu amenu=new JMenu("Actualizacion Gr\u00e1fica");
          // Handled by theApplet, which reads the check state itself.
          JCheckBoxMenuItem plotAll = new JCheckBoxMenuItem("actualizar gr\u00e1fico cada paso"); 
          plotAll.setSelected(false);
          plotAll.addActionListener(theApplet);
          amenu.add(plotAll);
        m.add(amenu);
      m.addSeparator();
      amenu = new JMenu("Mostrar Espectro");
        kinESpecter = new JMenuItem("Espectro de Energ\u00eda Cin\u00e9tica Absoluta");
	kinESpecter.addActionListener(this);
	amenu.add(kinESpecter);
        // The trailing space is part of the key and must match the literal in actionPerformed and
        // the window title in createKinE2SpecterWindow.
        kinE2Specter = new JMenuItem("Espectro de Energ\u00eda Cin\u00e9tica Relativa ");
	kinE2Specter.addActionListener(this);
	amenu.add(kinE2Specter);
        potESpecter = new JMenuItem("Espectro de Energ\u00eda Potencial");
	potESpecter.addActionListener(this);
	amenu.add(potESpecter);
	JMenuItem tt=new JMenuItem("Espectro de Masa");
	tt.addActionListener(this);
	amenu.add(tt);
     m.add(amenu);
	m.addSeparator();
    JMenuItem s = m.add("Mostrar Magnificaci\u00f3n");
    s.addActionListener(theApplet);
	m.addSeparator();
      JMenu sub_speed=new JMenu("Seleccionar Retardo");  
	// These items go to theApplet. It can call updateSpeedItems to clear the previously checked
	// delay.
	speedItem = new JCheckBoxMenuItem[4];
        speedItem[0] = new JCheckBoxMenuItem("No Retardo");
	speedItem[0].setSelected(true);
	speedItem[1] = new JCheckBoxMenuItem("Retardo Peque\u00f1o");
	speedItem[2] = new JCheckBoxMenuItem("Retardo Medio");
	speedItem[3] = new JCheckBoxMenuItem("Retardo Largo");
        for(int i=0; i<4; i++)
	{
	  speedItem[i].addActionListener(theApplet);
	  sub_speed.add(speedItem[i]);
        }
      m.add(sub_speed);
	m.addSeparator();
	noticesItem=new JMenuItem("Deshabilitar Todas los Mensajes");
	noticesItem.addActionListener(theApplet);
	m.add(noticesItem);
    add(m);

    m = new JMenu("Visualizaciones Ocultas");
    m.setMnemonic('i');
	// Each label is matched literally in actionPerformed and mapped to the same number of hidden
	// steps, for example "50" to 50. "5" starts checked.
	numberItem = new JCheckBoxMenuItem[6];
        numberItem[0] = new JCheckBoxMenuItem("5");
	numberItem[0].setSelected(true);
	numberItem[1] = new JCheckBoxMenuItem("10");
	numberItem[2] = new JCheckBoxMenuItem("50");
	numberItem[3] = new JCheckBoxMenuItem("100");
	numberItem[4] = new JCheckBoxMenuItem("500");
	numberItem[5] = new JCheckBoxMenuItem("1000");
        for(int i=0; i<6; i++)
	{
	  numberItem[i].addActionListener(this);
	  m.add(numberItem[i]);	  
	}
    add(m);

    m= new JMenu("Tomar una Instant\u00e1nea");
      m.setMnemonic('t');
      copyGraph = new JMenuItem("Gr\u00e1fico");
      copyGraph.addActionListener(this);
      m.add(copyGraph);
      copyPicture = new JMenuItem("Pantalla");
      copyPicture.addActionListener(this);
      m.add(copyPicture);
    add(m);

      saveParamDialog = null;
        // Built once from the parameter object current at construction time.
        saveSimulation = new SaveSimulation(theApplet.param);
	    kinESpecterWin=null;
	kinE2SpecterWin=null;	    
	 potESpecterWin=null;
	   massSpecterWin=null;
    desktopFrame =null;
  }

  void enableChooseExp(boolean enabled)
  {
    openAppFile.setEnabled(enabled);
  }

  /**
   * Disabling also hides any edit or select window that exists, so neither stays usable while
   * editing is off.
   */
  void enableEdit(boolean enabled)
  {
    copyGraph.setEnabled(enabled);
    copyPicture.setEnabled(enabled);
    editParticles.setEnabled(enabled);
    selectParticles.setEnabled(enabled);
    if(editWindow!=null && !enabled) editWindow.Hide();
    if(selectWindow!=null && !enabled) selectWindow.Hide();
  }

  void enableSaveHistogram()
  {
    saveHistogramItem.setEnabled(true);
  }

  void disableSaveHistogram()
  {
    saveHistogramItem.setEnabled(false);
  }

  void enableResetExp()
  {
    resetExpItem.setEnabled(true);
  }

  void disableResetExp()
  {
    resetExpItem.setEnabled(false);
  }

 // Unchecks the first other selected item, so only one stays checked
 void updateMenuItems(JMenuItem[] itemArray, JMenuItem item)
 {
   for(int i=0; i<itemArray.length; i++)
   {
       // The clicked item is skipped, so the checked state Swing just gave it is left alone. If no
       // other item is checked, nothing changes.
       if(itemArray[i]==item) continue;
       if(itemArray[i].isSelected())
       {
	 itemArray[i].setSelected(false);
	 break;
       }
   }
 }

 public void actionPerformed(ActionEvent event)
 {
System.out.println("actionPerfomed");
  // Only JMenuItem sources are registered with this listener, so the cast holds. Branches compare
  // the item's current text, so relabelled items switch branches.
  JMenuItem target=(JMenuItem) event.getSource();
  String theString=target.getText();
  if("Empezar a  Salvar Datos...".equals(theString))
  {
      if(saveParamDialog==null)
      {
	  // A new dialog is created the first time and is assumed to show itself. Later clicks reuse
	  // it, calling showDialog and then clearOk.
	  saveParamDialog=new SaveParamDialog(theApplet,
	 				"Salvar datos", false,theApplet.saveData);
      }
      else 
      {
	  saveParamDialog.showDialog();
          saveParamDialog.clearOk();
      }
  }
  else if("Parar de Salvar Datos".equals(theString))
  {
    // Stopping closes the file, clears the saving flag and restores the label, so the next click
    // opens the dialog again.
    theApplet.saveData.closeFile();
    theApplet.saveData.setSaveData(false);
    saveDataItem.setText("Empezar a  Salvar Datos...");
  }
  else if("Empezar a Salvar Pel\u00edcula...".equals(theString))
  {
    if(saveMovieDialog==null)
    {
      saveMovieDialog=new SaveParamDialog(theApplet,
	 			"Salvar pel\u00edcula",true,theApplet.saveMovie);
    }
    else 
    {
      saveMovieDialog.showDialog();
      saveMovieDialog.clearOk();
    }
  }
  else if("Parar de Salvar Pel\u00edcula".equals(theString))
  { 
    theApplet.saveMovie.closeFile();
    saveMovieItem.setText("Empezar a Salvar Pel\u00edcula...");
    // Stopping a movie also hides the control panel's text button.
    theApplet.controlPanel.hideTextButton();
  }
  else if("Part\u00edculas...".equals(theString))
  {
      editPart();
  }
  else if("Seleccionar Part\u00edculas...".equals(theString))
  {
      selectPart();
  }
  else if("Gr\u00e1fico".equals(theString))
  { 
      createCopyGraphWindow();
  }
  else if("Pantalla".equals(theString))
  {
      createCopyPictureWindow();
  }
  else if("Espectro de Energ\u00eda Cin\u00e9tica Absoluta".equals(theString))
  {
      createKinESpecterWindow(false);
  }
  else if("Espectro de Energ\u00eda Cin\u00e9tica Relativa ".equals(theString))
  {
      createKinE2SpecterWindow(false);
  }
  else if("Espectro de Energ\u00eda Potencial".equals(theString))
  {
      createPotESpecterWindow(false);
  }
  else if("Espectro de Masa".equals(theString))
  {
      createMassSpecterWindow(false);
  }
  else if("5".equals(theString))
  {
    // When setHiddenSteps(5) returns true, the clicked item is forced checked and other items are
    // left as they are. When it returns false, the first other checked item is cleared and the
    // clicked one keeps the state the click gave it. The five branches below follow the same
    // pattern.
    if(theApplet.setHiddenSteps(5)) target.setSelected(true);
    else updateMenuItems(numberItem, target);
  }
  else if("10".equals(theString))
  {
    if(theApplet.setHiddenSteps(10)) target.setSelected(true);
    else updateMenuItems(numberItem, target);
  }
  else if("50".equals(theString))
  {
    if(theApplet.setHiddenSteps(50)) target.setSelected(true);
    else updateMenuItems(numberItem, target);
  }
  else if("100".equals(theString))
  {
    if(theApplet.setHiddenSteps(100)) target.setSelected(true);
    else updateMenuItems(numberItem, target);
  }
  else if("500".equals(theString))
  {
    if(theApplet.setHiddenSteps(500)) target.setSelected(true);
    else updateMenuItems(numberItem, target);
  }
  else if("1000".equals(theString))
  {
    if(theApplet.setHiddenSteps(1000)) target.setSelected(true);
    else updateMenuItems(numberItem, target);
  }
  else if("Negro".equals(theString))
  {
    // Clicking the colour already in use would have unchecked its box, so the box is re-checked
    // instead. Otherwise the colour changes and the old check is cleared.
    if (theApplet.screenPanel.backgroundColor!=0)
    {  
      theApplet.screenPanel.setBackground(0);
      updateMenuItems(backgroundItem, target);
    }
    else target.setSelected(true);
  }
  else if("Blanco".equals(theString))
  {
    if(theApplet.screenPanel.backgroundColor!=1)
    { 
      theApplet.screenPanel.setBackground(1);
      updateMenuItems(backgroundItem, target);
    }
    else target.setSelected(true);
  }
  else if("Gris".equals(theString))
  {
    if(theApplet.screenPanel.backgroundColor!=2)
    {
      theApplet.screenPanel.setBackground(2);
      updateMenuItems(backgroundItem, target);
    }
    else target.setSelected(true);
  }
 }

  void setMovieItemLabel(String theLabel)
  {
    saveMovieItem.setText(theLabel);
  }

  void setDataItemLabel(String theLabel)
  {
    saveDataItem.setText(theLabel);
  }

  void setAllNoticesLabel(String theLabel)
  {
      noticesItem.setText(theLabel);
  }

  void updateSpeedItems(JMenuItem item)
  {
    updateMenuItems(speedItem, item);
  }

 void updateEditWindow(short numPart)
 {
     if(editWindow!=null) editWindow.update(numPart);
 }

  void createCopyGraphWindow()
  {
   // The graph currently chosen in graphPanel's choice box names the new snapshot window.
   String name=(String) theApplet.graphPanel.graphChoice.getSelectedItem();
   // The frame is made on first use and made visible again if it was hidden.
   if(desktopFrame==null) desktopFrame=new DesktopFrame();
   else if(!desktopFrame.isVisible()) desktopFrame.setVisible(true);
   else desktopFrame.show();
   // getShiftX and getShiftY give the frame's placement offset for the new window.
   GraphWindow graphWindow=new GraphWindow(name, 
					   desktopFrame.getShiftX(),
					   desktopFrame.getShiftY());
   desktopFrame.addWin(graphWindow);
   // The snapshot shows the graph's offImage at the moment of the click.
   graphWindow.init(theApplet.graphPanel.graph.offImage);
   try
   { 
     // If the selection is vetoed, the exception is ignored and the window simply stays
     // unselected.
     graphWindow.setSelected(true);
   }
   catch (PropertyVetoException e){}
  }

  /**
   * Follows the same frame handling as createCopyGraphWindow but copies screenPanel's offImage
   * instead.
   */
  void createCopyPictureWindow()
  {
   if(desktopFrame==null) desktopFrame=new DesktopFrame();
   else if(!desktopFrame.isVisible()) desktopFrame.setVisible(true);
   else desktopFrame.show();
   PictureWindow pictureWindow=new PictureWindow(desktopFrame.getShiftX(),
						 desktopFrame.getShiftY());
   desktopFrame.addWin(pictureWindow);
   pictureWindow.init(theApplet.screenPanel.offImage);
   try
   {
     pictureWindow.setSelected(true); 
   }
   catch (PropertyVetoException e){}
  }

  /**
   * Menu clicks pass cont as false and openSpectrumWindow passes true; the flag is forwarded
   * unchanged to the constructor or to Show. The absolute spectrum is given a fixed 4.f scale.
   */
  void createKinESpecterWindow(boolean cont)
  {
      if(kinESpecterWin==null)
      {
	  kinESpecterWin=new KinESpecter(theApplet,"Espectro de Energ\u00eda Cin\u00e9tica Absoluta",
								   4.f, false,cont);
      }
      else kinESpecterWin.Show(theApplet.getLocationOnScreen(),cont);
  }

  void createKinE2SpecterWindow(boolean cont)
  {
      if(kinE2SpecterWin==null)
      {
	  // The relative spectrum is scaled by fParam.temperature. On reuse, the temperature is
	  // refreshed before the window is shown.
	  kinE2SpecterWin=new KinESpecter(theApplet,"Espectro de Energ\u00eda Cin\u00e9tica Relativa ",
		       theApplet.param.fParam.temperature, true,cont);
      }
      else 
      {
	  kinE2SpecterWin.updateTemp(theApplet.param.fParam.temperature);
	  kinE2SpecterWin.Show(theApplet.getLocationOnScreen(),cont);
      }
  }

    void createPotESpecterWindow(boolean cont)
    {
	// maxPotE is the larger of epsAB and epsBB, but never below 1. For example, epsAB 0.5 and
	// epsBB 2 give 2, while epsAB 0.8 and epsBB 0.3 give 1. When the two are equal, epsBB is used.
	float maxPotE=1.f;
      if(theApplet.param.fParam.epsAB>theApplet.param.fParam.epsBB)
      { if(theApplet.param.fParam.epsAB>1) maxPotE=theApplet.param.fParam.epsAB; }
      else
      { if(theApplet.param.fParam.epsBB>1) maxPotE=theApplet.param.fParam.epsBB; }
      if(potESpecterWin==null)
      {
	  potESpecterWin=new PotESpecter(theApplet,	    
		       "Espectro de Energ\u00eda Potencial", maxPotE,cont);
      }
      else 
      {
	  potESpecterWin.setMaxPotE(maxPotE);
	  potESpecterWin.Show(theApplet.getLocationOnScreen(),cont);
      }
    }

   void createMassSpecterWindow(boolean cont)
   {
     if(massSpecterWin==null)
     {
       massSpecterWin=new MassSpecter(theApplet,"Espectro de Masa",cont);
     }
     else
     {
       massSpecterWin.Show(theApplet.getLocationOnScreen(),cont);
     }
   }

    /**
     * Only an existing window that is not hidden is refreshed, using param.temperature.
     */
    void updateSpecterWindows()
    {
      if(kinE2SpecterWin!=null && !kinE2SpecterWin.isHide())
      { 
	  kinE2SpecterWin.updateTemp(theApplet.param.temperature);
      }
    }
    
    /**
     * Repeats the maxPotE rule of createPotESpecterWindow, but only touches a window that exists
     * and is not hidden.
     */
    void updatePotEWindow()
    {
      if(potESpecterWin!=null && !potESpecterWin.isHide())
      { 
	float maxPotE=1.f;
	 if(theApplet.param.fParam.epsAB>theApplet.param.fParam.epsBB)
	 { if(theApplet.param.fParam.epsAB>1)
	    maxPotE=theApplet.param.fParam.epsAB;
	 }
	 else
	 { if(theApplet.param.fParam.epsBB>1) 
            maxPotE=theApplet.param.fParam.epsBB;
	 }
         potESpecterWin.setMaxPotE(maxPotE);
      }
    }

    // specterType: 1 absolute kinetic, 2 relative kinetic, 3 potential, 4 mass
    void openSpectrumWindow(byte specterType)
    {
      // Codes other than 1 to 4 do nothing.
      switch(specterType)
      {
	case 1:
	  createKinESpecterWindow(true); break;
	case 2:
	  createKinE2SpecterWindow(true);  break;
	case 3:
	  createPotESpecterWindow(true); break;
        case 4:
	  createMassSpecterWindow(true); break;
	default:
      } 
    }

    void closeSpectrumWindow(byte specterType)
    {
      // Hides the window matching the code; other codes do nothing.
      switch(specterType)
      {
        case 1:
	    kinESpecterWin.Hide(); break;
        case 2:
	    kinE2SpecterWin.Hide(); break;
	case 3:
	    potESpecterWin.Hide();break;
        case 4:
            massSpecterWin.Hide(); break;
	default:
      }
    }

 void  editPart()
 {
   // When controlPanel.colorPart is above 4, a warning is shown and no window opens.
   if(theApplet.controlPanel.colorPart>4)
   {
     warning("Por Favor, seleccione en'Mostrar Part\u00edculas' por 'Part\u00edcula Tipo' y trate de nuevo");   
   }
   else if(selectWindow != null && selectWindow.isVisible())
   {
     warning("Por Favor, cierre Seleccionar Part\u00edculas la ventana e intentelo de nuevo!");
   }
   else if(editWindow == null) 
   { 
     // The first call constructs the window, and later calls re-show the same instance.
     editWindow = new EditSystem(theApplet);
   }
   else editWindow.Show(theApplet);
 }  

 void  selectPart()
  {
   if(theApplet.controlPanel.colorPart>4)
   {
     warning("Por Favor, seleccione en'Mostrar Part\u00edculas' por 'Part\u00edcula Tipo' y trate de nuevo");
   }   
   else if(editWindow != null && editWindow.isVisible())
   {
       warning("Por Favor, cierre Editar Part\u00edculas la ventana e intentelo de nuevo!");
   }
   else if(selectWindow == null) 
   {
     selectWindow = new SelectParticles(theApplet);
   }
   else selectWindow.Show(theApplet);
  } 

 void warning(String str)
 {
  // Shows a modal warning titled "Notar" over theApplet.
  JOptionPane.showMessageDialog(theApplet, str, "Notar",
				      JOptionPane.WARNING_MESSAGE);
 }

 void updateSelectPartWindow()
 {
   // Only a visible select window is refreshed.
   if( selectWindow != null && selectWindow.isVisible()) 
   { selectWindow.updateUnselectAllPartButton(); }
 }

 void setResetTrajectoriesEnabled(boolean newState)
 {
   resetTrajectories.setEnabled(newState);
 }

}
