/**
 * Holds what the player knows about the current movie frame: the atom count and types, per-atom
 * positions and energies, the box, wall and piston settings, and a circular buffer of graph
 * values. Several setters and the update methods copy the current value into an Old field first,
 * so a caller can compare the two. allocData sizes the buffer from maxParamNumber, so
 * setMaxParamNumber must come first. stepCount picks the buffer's column and wraps over 195
 * columns. setEngData adds two derived rows to each column.
 */
class PlayerParameters{
    short nAtom, nAtomOld, nAtomG, nAtomGOld, nAtomB, nAtomBOld;
    byte[] type;
    short[]
	x=new short[200],y=new short[200];
    float[] kE=new float[200],pE=new float[200];
    short sigma, sigmaOld;
    String[] paramName;
    double deltaT;
    short step;
    double epsilonAB, epsilonBB, massB, massPiston, epsilonABold, epsilonBBold, massBold,
	massPistonOld;
    double gravityValue=-100, gravityValueOld;
    double pistonP, pistonPOld;
    double[][] data;
    int stepCount;
    boolean dataCompleted;
    short frameNumber, frameNumberNew, maxFrameNumber;
    short width, hight, widthOld;
    byte maxParamNumber;
  /** Identifica el tipo de pistón usado */
    byte piston=(byte)-100, pistonOld;
    
    /** Almacena la nueva verticalPistonPosition.*/
    short pistonY;
    byte wallsType;
    String text;
    boolean updateText, constT, constPT, constTold, constPTold;
    int kinEIndex, engIndex;

    PlayerParameters(){
    }

    void setnAtom(short value){
	nAtom=value;
    }

    void resetUpdateText(){
	updateText=false;
    }

    void setTypes(byte[] value){
	type=value;
    }
    
    void countNAtomGB(){
	nAtomG=nAtomB=0;
	// Type 0 counts as G; every other type counts as B.
	for(int i=0; i<nAtom; i++) if(type[i]==0) nAtomG++; else nAtomB++;
    }

    void updateOldNAtom(){
	nAtomOld=nAtom;
	nAtomGOld=nAtomG;
	nAtomBOld=nAtomB;
    }

    void setMaxFrameNumber(short value){
	maxFrameNumber=value;
	System.out.println("maxFrameNumber = " + value);
    }

    void setHight(short value){
	hight=value;
    }

    void setDeltaT(double value){
	deltaT=value;
    }

    void setStepInterval(short value){
	step=value;
    }

    void setMaxParamNumber(byte value){
	maxParamNumber=value;
	System.out.println("maxParamNumber = " + value);
	paramName=null;
	// Each slot stays null until setName fills it. An index of -1 marks kinetic or total energy as
	// absent.
	paramName=new String[maxParamNumber];
	sigmaOld=0;
	kinEIndex=engIndex=-1;
    }

    void setName(String name, int i){
	// Known English names get Spanish labels, except "Kinetic Energy A", which becomes "Kinetic
	// Energy G". Any other name is kept as given.
	if(name.startsWith("Kinetic Energy A")) paramName[i]="Kinetic Energy G";
	else if(name.startsWith("Kinetic Energy G"))
	    paramName[i]="Energía Cinética G";
	else if(name.startsWith("Kinetic Energy B"))
	    paramName[i]="Energía Cinética B";
	else if(name.startsWith("Potential Energy")) paramName[i]="Energía Potencial";
	else if(name.startsWith("Density")) paramName[i]="Densidad de Partículas";
	else if(name.startsWith("Temperature"))
	    paramName[i]="Temperatura";
	else if(name.startsWith("Pressure")) paramName[i]="Presión";
	else if(name.startsWith("Number Density"))
	    paramName[i]="Densidad de Partículas";
	else if(name.startsWith("Volume")) paramName[i]="Volumen";
	else paramName[i]=name;
    }

    void setKinEIndex(int ind){
	kinEIndex=ind;
    }

    void setEngIndex(int ind){
	engIndex=ind;
    }

    void allocData(){
	data=null;
	// The two rows past maxParamNumber hold setEngData's combined kinetic energy and total energy.
	data=new double[maxParamNumber+2][195];
    }

    void setFrameNumber(short num){
	frameNumber=num;
	// A new frame number also resets the pending one.
	frameNumberNew=frameNumber;
    }

    void setFrameNumberNew(short value){
	frameNumberNew=value;
	sigmaOld=0;
    }

    void setWidth(short value){
	width=value;
    }

    void setSigma(short value){
	sigma=value;
    }

    void setEpsilonAB(double value){
	epsilonAB=value;
    }

    void setEpsilonBB(double value){
	epsilonBB=value;
    }

    void setMassB(double value){
	massB=value;
    }

    void setGravityValue(double value){
	gravityValueOld=gravityValue;
	gravityValue=value;
    }

    void setPistonPValue(double value){
	pistonPOld=pistonP;	
	pistonP=value;
    }

    void setPiston(byte value){
	pistonOld=piston;
	piston=value;
    }

    void setYPiston(short value){
	pistonY=value;
    }

    void setMassPiston(double value){
	massPistonOld=massPiston;
	massPiston=value;
    }

    void setX(short value, int index){
	x[index]=value;
    }

    void setY(short value, int index){
	y[index]=value;
    }

    void setKE(short value, int index){
	// Scales the stored short, so 300 becomes 1.0.
	kE[index]=value*(float)0.003333333333333333333333333;
    }

    void setPE(short value, int index){
	// A stored 1872 becomes 1.0.
	pE[index]=value*(float)0.0005341880341880341880341880342;
    }

    synchronized void setData(double value, int index){
	data[index][stepCount]=value;
    }

    synchronized void setEngData(){
	if(kinEIndex!=-1){
	    // Row kinEIndex holds the G kinetic energy and row kinEIndex+1 the B kinetic energy. With
	    // one species absent, the other's row is copied. Otherwise the two rows are averaged: 2.0
	    // and 4.0 give 3.0.
	    if(nAtomG==0) data[maxParamNumber][stepCount]=data[kinEIndex+1][stepCount];
	    else if(nAtomB==0) data[maxParamNumber][stepCount]=data[kinEIndex][stepCount];
	    else data[maxParamNumber][stepCount]=
		     .5*(data[kinEIndex][stepCount]+data[kinEIndex+1][stepCount]);
	}
	if(engIndex==-1) return;
	// The total is the engIndex row plus row 0 when kinEIndex is -1, otherwise plus the combined
	// kinetic energy.
	if(kinEIndex==-1) data[maxParamNumber+1][stepCount]=
			      data[engIndex][stepCount]+data[0][stepCount];
	else data[maxParamNumber+1][stepCount]=
		 data[engIndex][stepCount]+data[maxParamNumber][stepCount];
    }

    void setStep(){
	stepCount=0;
    }

    void correctStepCount(boolean back){
	if(back){
	    // Moves two columns with wrap-around, so 1 goes back to 194.
	    stepCount-=2;
	    if(stepCount<0) stepCount+=195;
	}
	else{
	    stepCount+=2;
	    // Forward, 194 becomes 1.
	    if(stepCount>=195) stepCount-=195;
	}
    }

    void makeStep(boolean back){
	if(back){
	    stepCount--;
	    // One column back, wrapping from 0 to 194.
	    if(stepCount<0) stepCount=194;
	}
	else{
	    stepCount++;
	    if(stepCount==195) stepCount=0;
	}
    }

    void setWallsType(byte value){
	wallsType=value;
    }

    void updateOldAB(){
	epsilonABold=epsilonAB;
    }

    void updateOldBB(){
	epsilonBBold=epsilonBB;
    }

    void updateOldmassB(){
	massBold=massB;
    }

    void updateOldSigma(){
	sigmaOld=sigma;
    }

    void updateOldWidth(){
	widthOld=width;
    }

    void setText(String value){
	text=value;
	updateText=true;
    }

    void setMode(byte value){
	// The flags are saved before the switch. A value other than 0, 1 or 2 leaves them unchanged.
	constTold=constT;
	constPTold=constPT;
	switch(value){
	case 0: constT=constPT=false; break;
	case 1: constT=true; constPT=false; break;
	case 2: constPT=true; constT=false;
	}
    }

    float getTemp(){
	float temp=(float)0.;
	for(int i=0; i<nAtom; i++)
	    if(type[i]==1 && massB!=1) temp+=kE[i]/massB;
	    else temp+=kE[i];
	// The sum is averaged over the atoms, so with nAtom 0 the float division gives NaN.
	return temp/nAtom;
    }
}
