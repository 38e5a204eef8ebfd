/**
 * Physical values of SMD's engine: the targets the controls set (temperature, density, pressure,
 * interaction strengths, mass of B, gravity, piston pressure) and the per-atom type and selection
 * arrays. Parameters reads them and writes its measured values back through the setters.
 */
class PhysicsParameters
{
/* temperature, target density, current density (changeSystemSize moves it toward the target) */
  float temperature, density, densityCurr;
  float pressure;
/* integration time step and simulated time */
  float deltaT, time;
/* cutoff radius of the Lennard-Jones interaction */
  float rCut;
/* interaction strengths G-B and B-B (G-G is 1) */
  float epsAB, epsBB;
/* mass of B particles and its inverse, which scales the forces on them */
  float massB, massBScl;
  float gravityValue;
/* external pressure on the piston */
  float pistonPValue;
/* type of every particle: 0 - G (A), 1 - B */
  byte []type;
/* selected particles and how many there are */
  boolean []select;
  short selectCount;

  PhysicsParameters()
  {
    setDefaults();
  }

  private void setDefaults()
  {
    temperature = 1;
    density = 0.1f;
    densityCurr = 0.1f;
    pressure = 1;
    deltaT = 0.0005f;
    rCut = 2.5f;
    epsAB = 1;
    epsBB = 1;
    setMassB(1);
    gravityValue = 0.05f;
    pistonPValue = 1;
    time = 0;
  }

/* reset - default values for a new system of nAtom particles */
  void reset(short nAtom)
  {
    setDefaults();
    clearSelectArray(nAtom);
  }

  void setTemp(float par)
  {
    temperature = par;
  }

  void setDensity(float par)
  {
    density = par;
  }

  void setDensityCurr(float par)
  {
    densityCurr = par;
  }

  void setPressure(float par)
  {
    pressure = par;
  }

  void setEpsilonAB(float par)
  {
    epsAB = par;
  }

  void setEpsilonBB(float par)
  {
    epsBB = par;
  }

  void setMassB(float par)
  {
    massB = par;
    massBScl = 1/par;
  }

  void setGravityValue(float par)
  {
    gravityValue = par;
  }

  void setPistonPValue(float par)
  {
    pistonPValue = par;
  }

/* the time step is doubled up to 0.002 (the length of one data step of LJ.run);
   returns 1 if it changed, 0 if it was already at the limit */
  int incrDeltaT()
  {
    if (2*deltaT > 0.002f) return 0;
    deltaT *= 2;
    return 1;
  }

  void decrDeltaT()
  {
    deltaT /= 2;
  }

  void updateTime()
  {
    time += deltaT;
  }

  void resetTime()
  {
    time = 0;
  }

  void allocType(int n)
  {
    type = new byte[n];
  }

  void setType(int i, int par)
  {
    type[i] = (byte)par;
  }

/* changes particle i from G to B or from B to G */
  void changeType(int i)
  {
    type[i] = (byte)(1 - type[i]);
  }

  void setAllTypes(byte par, short nAtom)
  {
    for (int i = 0; i < nAtom; i++) type[i] = par;
  }

/* the last particle (index nAtom, already uncounted) takes the place of the removed one */
  void killParticle(int index, short nAtom)
  {
    type[index] = type[nAtom];
  }

  void allocSelect(int n)
  {
    select = new boolean[n];
    selectCount = 0;
  }

/* selects particle i or, if it is selected, unselects it */
  void setSelect(int i)
  {
    select[i] = !select[i];
    if (select[i])
      selectCount++;
    else
      selectCount--;
  }

/* particle index is removed and the last one (index nAtom) moves into its place */
  void setSelectValue(int index, short nAtom)
  {
    if (select[index]) selectCount--;
    select[index] = select[nAtom];
    select[nAtom] = false;
  }

  void clearSelectArray(short nAtom)
  {
    for (int i = 0; i < nAtom; i++) select[i] = false;
    selectCount = 0;
  }
}
