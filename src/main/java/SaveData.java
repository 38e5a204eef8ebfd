/*
 * Averages selected simulation parameters over a span of time steps and appends them as
 * tab-separated text rows to a file the user picks. setIndexArray must come first, because it
 * fixes which of the seven data slots are used and which names openFile writes in the header.
 * setData then adds one sample per step, and save writes the averages with the time and clears the
 * sums for the next span.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class SaveData
{
	File dataFile;
	RandomAccessFile file; 
	int[] paramIndex;
	int paramNumber;
	int step; // step in time
    double[] data; // parameters data to average over step number time steps
    int count; // how many times averaged (may be different from step number for the last time run)
	boolean saveData = false;
	String lineSeparator;
	ParamNames paramNames;

	SaveData()
	{
	    dataFile = new File("Student's Work");
	    paramNames = new ParamNames();
	    lineSeparator = System.getProperty("line.separator");
	    if(lineSeparator == null) lineSeparator = "\r";
	    data = new double[7];  
	}

	boolean getDirectoryAndName(JFrame frame)
	{
	    JFileChooser fc = new JFileChooser();
	    if(dataFile != null) fc.setCurrentDirectory(dataFile);    
	    int returnVal = fc.showSaveDialog(frame);
	    if(returnVal == JFileChooser.CANCEL_OPTION) return false;
	    dataFile = fc.getSelectedFile();
	    if(dataFile.exists()) 
	    {
		    String s = dataFile.getPath();
		    Object[] options = {"Yes", "No" };
		    int n = JOptionPane.showOptionDialog(frame,
			        new StringBuffer().append(s).append("\n").append
				("Este archivo ya existe.").append("\n\n").append
				("Remplazar el archivo  existente?").append("\n").toString(),  
			    "Empezar a  Salvar Datos...",  
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE,
			    null,     //don't use a custom Icon
			    options,  //the titles of buttons
			    options[1]); //default button title
		    if (n != JOptionPane.YES_OPTION) return false;
	    }
	    openFile();
	    // openFile leaves file null when the file cannot be created, so saving is switched on only
	    // once a file is open.
	    if(file == null) return false;
	    setSaveData(true);
	    return true;
	}
	
	void setSaveData(boolean state)
	{
		saveData = state;
	}
	
	void openFile()
	{
	    file = null;
	    if(dataFile.exists()) dataFile.delete();
	    try
	    {
	    	file = new RandomAccessFile(dataFile, "rw");
	    }
	    catch (IOException ex) { return; }
	    try{ file.writeBytes("Tiempo\t"); }	
	    catch (IOException ex) { return; }
	    // The header is Tiempo followed by each selected name, with every column ending in a tab.
	    for(int i = 0; i < paramNumber; i++) 
	    {
		    try{ file.writeBytes(new StringBuffer().append(paramNames.names[paramIndex[i]]).
		    		append('\t').toString());}	
		    catch (IOException ex) { return; }
	    }
	    try{ file.writeBytes(lineSeparator); }	
	    catch (IOException ex) {  }
	    resetData();
	}
		
	void closeFile()
	{
	    try{  file.close(); }
	    catch (IOException ex ) { }      
	}
	
	void setIndexArray(int s, int[] array, int length)
	{
	    if(paramIndex == null) paramIndex = new int[length];
	    paramNumber = 0; 
		// Copies indices until the first negative entry or until length, so {0, 3, -1} gives
		// paramNumber 2; each index must be below 7, the size of data. The array is allocated only
		// on the first call.
		for(int i = 0; i < length && array[i] >= 0; i++)
		{
		    paramIndex[i] = array[i];
		    paramNumber++;
		}
	    step = s;
	}

	void setData(double[][] fdata, int index)
	{	
	  // take the previous entry, wrapping around to the end of the buffer
	  if(index == 0) index = 199;
	  else index--;
	    // Each fdata row is read as 200 entries, so index 0 reads entry 199 and index 5 reads
	    // entry 4; only the selected slots accumulate.
	    for(int i = 0; i < paramNumber; i++) 
		  data[paramIndex[i]] += fdata[paramIndex[i]][index]; 
	    count++;
	}

	 // calculate average data to save
	 void getData()
	{   
	     // Divides the sums in place, so it must run once per span, before resetData; three
	     // samples 2, 4 and 6 give 4.
	     if(count == 0) return;
	    for(int i = 0; i < paramNumber; i++) 
		    data[paramIndex[i]] /= count; 	    
	}

	 void resetData()
	 {
	     int i;
	     for(i = 0; i < data.length; i++) data[i] = 0.0;
	     count = 0;
	 }

	 // save data on the disk in text format
	void save(long time)
	{   
	    if(count == 0) return;
	    // Converts the step counter into the time column, in float precision: time 500 gives 1.0.
	    double t = time * 0.002F;
	    getData(); // get averaged data
	    try{ file.writeBytes(new StringBuffer().append(Double.toString(t)).
		 append('\t').toString());}
	    catch (IOException ex) { resetData(); return; }
	    for(int i = 0; i < paramNumber; i++) 
	    {
		    try {
		    	file.writeBytes(new StringBuffer().append(Double.
		    			toString(data[paramIndex[i]])).append('\t').toString());}
		    catch (IOException ex) { resetData(); return; }
	    }
	    try{ file.writeBytes(lineSeparator); }	
	    catch (IOException ex) {  }	
	    resetData();
	}
}
