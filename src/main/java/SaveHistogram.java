/*
 * Writes histogram tables as tab-separated text to a file the user picks. getDirectoryAndName only
 * chooses the file. The caller then calls openFile, optionally saveTitle, and one save overload,
 * which writes a header row and one row per bin and then closes the file. Every write error closes
 * the file and stops, and closeFile clears saveData.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class SaveHistogram
{
	File dataFile;
	RandomAccessFile file; 
	boolean saveData = false;
	String lineSeparator;

	SaveHistogram()
	{
	    dataFile = new File("Student's Work");
	    lineSeparator = System.getProperty("line.separator");
	    if(lineSeparator == null) lineSeparator = "\r";
	}

	/**
	 * Returns true when the user cancels or declines to replace an existing file, and false once a
	 * file is chosen; the file is not opened here.
	 */
	boolean getDirectoryAndName(JFrame frame)
	{
	    JFileChooser fc = new JFileChooser();
	    if(dataFile != null) fc.setCurrentDirectory(dataFile);    
	    int returnVal = fc.showSaveDialog(frame);
	    if(returnVal == JFileChooser.CANCEL_OPTION) return true;
	    dataFile = fc.getSelectedFile();
	    if(dataFile.exists()) 
	    {
		    String s = dataFile.getPath();
		    Object[] options = {"Yes", "No" };
		    int n = JOptionPane.showOptionDialog(frame,
			        new StringBuffer().append(s).append("\n").append
				("Este archivo ya existe.").append("\n\n").append
				("Remplazar el archivo  existente?").append("\n").toString(),  
			    "Salvar Histograma...",  
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE,
			    null,     //don't use a custom Icon
			    options,  //the titles of buttons
			    options[1]); //default button title
		    if (n != JOptionPane.YES_OPTION) return true;
	    }
	    return false;
	}

	void setSaveData(boolean state)
	{
		saveData = state;
	}
	
	void openFile()
	{
		System.out.println("openFile in");
	    file = null;
	    // An existing file is removed first, because opening it in rw mode would otherwise
	    // overwrite only its beginning and leave the old tail.
	    if(dataFile.exists()) dataFile.delete();
	    try
	    {
	    	file = new RandomAccessFile(dataFile, "rw");
	    }
	    catch (IOException ex) { return; }
		System.out.println("openFile out");
	}
		
	void closeFile()
	{
	    try{  file.close(); }
	    catch (IOException ex ) { }
	    saveData = false;
	    
	}
	
	void saveTitle(String title)
	{
	    try{ file.writeBytes(new StringBuffer().append(title).append(lineSeparator).toString()); }	
	    catch (IOException ex) { closeFile(); }	
	}

	void save(String title, String distribution, double step, int[] count, 
			double min, int pos, int end, int plus)
	{   
	    try {
	    	file.writeBytes(new StringBuffer().append(title).append
		 	('\t').append(distribution).append('\t').append(lineSeparator).toString());}
	    catch (IOException ex) { closeFile(); return; }
	    // Walks bins from pos to end in strides of plus while the bin value grows by step: min 0,
	    // step 0.5, pos 0, end 6, plus 2 writes rows for 0, 0.5 and 1.0 with count[0], count[2]
	    // and count[4].
	    for(double v = min; pos < end; v += step, pos += plus)
	    {
		    try {
		    	file.writeBytes(new StringBuffer().append(Float.toString((float)v)).append
		    		('\t').append(Integer.toString(count[pos])).append
		    		(lineSeparator).toString());}
		    catch (IOException ex) { closeFile(); return; }
	    } 
	    // Each save closes the file, so a new table needs openFile again.
	    closeFile();
	}

	void save(String title, String distribution, int step, int[] countG, int[] countB,  
			int min, int end, int pos, int plus)
	{   
	    try {
	    	file.writeBytes(new StringBuffer().append(title).append
		 	('\t').append(distribution).append("G").append('\t').append(distribution).
		 	append("B").append(lineSeparator).toString());}
	    catch (IOException ex) { closeFile(); return; }
	    // Integer arithmetic puts each row at the bin midpoint rounded down: min 0 and step 5 give
	    // 2, then 7, 12 and so on.
	    double v = min + step / 2; 
	    // The loop runs end - min times, reading countG and countB at the same pos, which advances
	    // by plus.
	    for(int i = min; i < end; pos += plus, v += step, i++)
	    {
		    try {
		    	file.writeBytes(new StringBuffer().append(Float.toString((float)v)).append
		    		('\t').append(Integer.toString(countG[pos])).append
		    		('\t').append(Integer.toString(countB[pos])).append
		    		(lineSeparator).toString());}
		    catch (IOException ex) { closeFile(); return; }
	    } 
	    closeFile();
	}

	void save(String title, String distribution, double step, double[] count, 
			double min, int pos, int end, int plus)
	{   
	    try {
	    	file.writeBytes(new StringBuffer().append(title).append
		 	('\t').append(distribution).append('\t').append(lineSeparator).toString());}
	    catch (IOException ex) { closeFile(); return; }
	    // Same walk as the int-count version, with the counts printed as float.
	    for(double v = min; pos < end; v += step, pos += plus)
	    {
		    try {
		    	file.writeBytes(new StringBuffer().append(Float.toString((float)v)).append
		    		('\t').append(Float.toString((float)count[pos])).append
		    		(lineSeparator).toString());}
		    catch (IOException ex) { closeFile(); return; }
	    } 
	    closeFile();
	}

	void save(String title, String distribution, int step, double[] countG, double[] countB,  
			int min, int end, int pos, int plus)
	{   
	    try {
	    	file.writeBytes(new StringBuffer().append(title).append
		 	('\t').append(distribution).append("G").append('\t').append(distribution).
		 	append("B").append(lineSeparator).toString());}
	    catch (IOException ex) { closeFile(); return; }
	    // Same midpoint rule as the int-count version; min 10 and step 3 give 11, 14, 17.
	    double v = min + step / 2; 
	    for(int i = min; i < end; pos += plus, v += step, i++)
	    {
		    try {
		    	file.writeBytes(new StringBuffer().append(Float.toString((float)v)).append
		    		('\t').append(Float.toString((float)countG[pos])).append
		    		('\t').append(Float.toString((float)countB[pos])).append
		    		(lineSeparator).toString());}
		    catch (IOException ex) { closeFile(); return; }
	    } 
	    closeFile();
	}
}
