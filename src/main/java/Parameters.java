/*
 * Holds the state of a two-dimensional Lennard-Jones simulation of up to 200 particles of two
 * kinds, type 0 with unit mass and type 1 with mass massB, together with the routines that
 * initialise, advance, measure and edit it. The constructor and reset build a jittered square
 * lattice, assign random types and velocities with zero net momentum, compute forces, and then
 * derive temperature and pressure. ComputeForces uses a linked cell list in cellList that must be
 * all -1 between calls, and the leapfrog steps use the accelerations it leaves in a. Flags in
 * sParam choose periodic or reflecting walls, gravity and a movable Piston, and EvalProps writes
 * results into 200-slot circular buffers for the graphs.
 */
import java.awt.Rectangle;
import java.util.Random;

class	Parameters
{
/* rij, vij, aij - arrays of x,y - component of radius vector, velocity, and acceleration */
  double [][]r, v, a;
  /**
   * Current reduced temperature and number density; temperature is recomputed as total kinetic
   * energy over 2*nAtom, and density as nAtom over the area open to the particles.
   */
  float temperature, density;
  float pressure;
  /**
   * boxSizeH holds half of boxSize for each dimension, and each method here that changes boxSize
   * updates it too.
   */
  double vMag, boxSize[], boxSizeH[];
/* internal potential energy and virial sum */
  double uSum, virSum;
  /**
   * nAtomA and nAtomB count particles of type 0 and type 1; killOneTypeParticles and the edit
   * cases rely on these counts matching fParam.type.
   */
  short nAtom, nAtomA, nAtomB;
/* initUcell - initial number of lattice cells in each dimension */
  int []initUcell;
/* dr - vector rij, shift - var used for periodic boundary condition */
  double []dr, shift;
/* pointer array for fast force routine algorithm */
  int []cells, atomCells, cellList;

  /**
   * invWid holds cells per unit length in each dimension and is refreshed by ComputeForces; kE and
   * pE hold per-particle kinetic and potential energies.
   */
  double []invWid, kE, pE;

  /**
   * iofX and iofY are the five cell offsets scanned around each cell, and cc is scratch space for
   * one particle's cell coordinates.
   */
  int []iofX, iofY, cc;

/* particles type storage */
  PhysicsParameters fParam;

/* arrays used for dynamic graphics */
  double [][]data, dataAvg;
  /**
   * dAvg accumulates running sums of the seven measured quantities for calcAvgData; stepCount and
   * stepCountAvg are the write positions in data and dataAvg and wrap at 200.
   */
  double []dAvg;
  int stepCount, stepCountAvg;
  MaxwellDistribution maxDist;
  Piston piston;
  SimulationParameters sParam;

  /**
   * The order matters: SetParams sizes the box and arrays, InitCoords needs boxSize, InitVels
   * assigns the types that ComputeForces reads, and InitProps uses the virSum that ComputeForces
   * leaves.
   */
  Parameters()
  {
    SetParams();
    InitCoords();
    InitVels();
    ComputeForces();
    InitProps();
  }

  void SetParams()
  {
/* initial system parameters are set and
   we allocate necessary arrays for simulation */
    sParam = new SimulationParameters();

    fParam = new PhysicsParameters();

    maxDist = new MaxwellDistribution();

    // setTemp and setDensity copy values from fParam, so fParam must exist first, and the box size
    // computed below depends on this density.
    setTemp();

    setDensity();

    initUcell = new int[2];
    // A 12 by 12 lattice gives the default of 144 particles.
    initUcell[0] = 12;
    initUcell[1] = 12;

    boxSize = new double[2];
    boxSizeH = new double[2];
    cells = new int[2];
    for (int i = 0; i < 2; i++)
    {
      // Side = sites per side / sqrt(density), so that nAtom/(side*side) equals density; with
      // density 0.1 each side is 12/0.316 ≈ 37.95.
      boxSize[i] = initUcell[i]/Math.sqrt(density);
      boxSizeH[i] = 0.5 * boxSize[i];
/* cells[i] - number of cells in dimension i, each cell is more or equal to rCut */
      cells[i] = (int)(boxSize[i]/fParam.rCut);
    }

    nAtom = (short)(initUcell[0]*initUcell[1]);
    nAtomA = nAtomB = 0;

/*allocate dynamic arrays*/
    r = new double [2][200];
    v = new double [2][200];
    a = new double [2][200];
    // atomCells lists occupied cell addresses; at most one new cell is opened per particle, so 200
    // entries suffice.
    atomCells = new int [200];

    fParam.allocType(200);
    fParam.allocSelect(200);

/* initialize the array of pointers to atoms in cells */
    initCellList();

    dr = new double[2];
    shift = new double[2];
    iofX = new int[5];
    iofY = new int[5];
    cc = new int[3];
/* integers iofX, iofY we need to address this neighbour cells of a cell */
    iofX[0] = 0;  iofX[1] = 1;  iofX[2] = 1;  iofX[3] = 0;  iofX[4] = -1;
    // Together the pairs give the cell itself, then right, upper right, up and upper left;
    // scanning only this half of the eight neighbours visits each pair of adjacent cells once.
    iofY[0] = 0;  iofY[1] = 0;  iofY[2] = 1;  iofY[3] = 1;  iofY[4] = 1;

    // vMag = sqrt(2T) is the speed at which a unit-mass particle carries kinetic energy T in two
    // dimensions; for T = 1 it is about 1.414.
    vMag = Math.sqrt(2L*(double)temperature);

/* history arrays for the graphs */
    data = new double[7][200];
    // Rows 0 to 6 of data and dataAvg hold temperature, pressure, density, potential energy per
    // particle, area, and the type 0 and type 1 temperatures, as EvalProps fills them.
    dataAvg = new double[7][200];
    dAvg = new double[7];

    stepCount = 0;
    stepCountAvg = 0;

    invWid = new double[2];
    kE = new double[200];
    pE = new double[200];

    piston = new Piston();
  }

  void setnAtom(short par)
  {
    nAtom = par;
  }

  /**
   * Recounts the two species from fParam.type and counts every nonzero type as B.
   */
  void setNAtomAB()
  {
    nAtomA = nAtomB = 0;
    for (int i = 0; i < nAtom; i++)
    {
      if (fParam.type[i] == 0)
        nAtomA += 1;
      else
        nAtomB += 1;
    }
  }

  /**
   * Keeps boxSizeH and the cell count in step with the new side; cellList is not resized here, so
   * initCellList must follow if the cell count grows, or ComputeForces would index past its end.
   */
  void setBoxSize(int i, double par)
  {
    boxSize[i] = par;
    boxSizeH[i] = 0.5 * par;
    cells[i] = (int)(boxSize[i]/fParam.rCut);
  }

  void initCellList()
  {
    // The first entries hold, for each particle, the next particle in its cell; the entries from
    // nAtom on are the cell heads. Sizing with 200 covers any nAtom, and -1 marks an empty cell or
    // the end of a list.
    cellList = new int[200+cells[0]*cells[1]];
    for (int n = 0; n < 200+cells[0]*cells[1]; n++) cellList[n] = -1;
  }

  void setR(int i, int j, double par)
  {
    r[i][j] = par;
  }

  void setV(int i, int j, double par)
  {
    v[i][j] = par;
  }

  /**
   * sParam updates its box flag; when the flag ends up false, the piston is reset and its load is
   * set to pistonPValue times the box width.
   */
  void setBox()
  {
    sParam.setBox();
    if (!sParam.box)
    {
      piston.reset();
      piston.setGrav(fParam.pistonPValue * boxSize[0]);
    }
  }

/* InitCoords - routine for particles coordinates setting (square lattice
   with random displacements) */
  void InitCoords()
  {
    double x0, y0, negFlag;
    Random rndGen = new Random();
    double []rCell = new double[2];

    // rCell is the lattice spacing; with 12 sites across a 37.95 side it is about 3.16, so the
    // first site sits at (1.58, 1.58).
    for (int i = 0; i < 2; i++) rCell[i] = boxSize[i]/initUcell[i];
    int  p = 0;
    for (int j = 1; j <= initUcell[1]; j++)
    {
      y0 = (j - .5)*rCell[1];
      for (int i = 1; i <= initUcell[0]; i++)
      {
        x0 = (i - .5)*rCell[0];
        for (int n = 0; n < 2; n++)
        {
          // Each coordinate gets an independent offset in (-1, 1) around its site, so when half
          // the spacing is below 1, edge particles can start outside the box.
          r[n][p] = rndGen.nextDouble();
/* random number between 0 and 1 */
          negFlag = rndGen.nextDouble();
/* to make the displacement between -1 and +1 from the lattice site (x0&y0), we add negative
   sign with 50% probability */
          if (negFlag > .5)
            r[n][p] = -r[n][p];
    	  if (n == 0)
    	    r[0][p] += x0;
    	  else
    	    r[1][p] += y0;
        }
        // p advances row by row, so particle index = (j-1)*initUcell[0] + (i-1).
        p++;
      }
    }
    rndGen = null;
    rCell = null;
  }

/* InitVels - routine to initialize velocities */
  void InitVels()
  {
    Random rndGen = new Random();
    double rAng, m, mSum;
    double []vCm = new double[2];

    mSum = 0;
    for (int n = 0; n < 2; n++) vCm[n] = 0;

    for (int i = 0; i < nAtom; i++)
    {
      // Each particle becomes type 1 with probability one half; nAtomA and nAtomB are incremented
      // here, so they must be zero on entry, as SetParams and reset ensure.
      if (rndGen.nextDouble() < .5)
      {
        fParam.setType(i, 1);
        m = fParam.massB;
        nAtomB++;
      }
      else
      {
        fParam.setType(i, 0);
        m = 1;
        nAtomA++;
      }

      mSum += m;

/* magnitude of velocities is scaled to vMag according to their masses */
/* velocities are assumed to be random on the circle of radius vMag */
      rAng = 2*Math.PI*rndGen.nextDouble();

      // Speed vMag/sqrt(m) gives each particle kinetic energy m*vMag²/(2m) = T whatever its mass;
      // for massB = 4 and T = 1 a type 1 particle moves at about 0.707.
      v[0][i]= vMag/Math.sqrt(m) * Math.cos(rAng);
      v[1][i]= vMag/Math.sqrt(m) * Math.sin(rAng);

      for (int n = 0; n < 2; n++)
      {
        vCm[n] = vCm[n] + v[n][i]*m;
      }
    }

    // vCm is the mass-weighted mean velocity; subtracting it removes net momentum, so the total
    // kinetic energy ends slightly below nAtom*T.
    for (int n = 0; n < 2; n++) vCm[n] = vCm[n]/mSum;

/* now we try to subtract of velocity of center of mass */
    for (int i = 0; i < nAtom; i++)
    {
      for (int n = 0; n < 2; n++)
        v[n][i] = v[n][i] - vCm[n];
    }
    rndGen = null;
    vCm = null;
  };

  /**
   * Returns x with its sign flipped when y is negative, so SignR(3, -1) = -3 and SignR(-3, 1) =
   * -3.
   */
  double SignR(double x, double y)
  {
    if (y >= 0)
     return x;
    else
     return -x;
  }

/* ComputeForces - routine for Lennard-Jones force computation using cell lists
   uSum - potential energy
   virSum - virial sum for pressure evaluation
   rCut - cutoff radius - interaction zeroed beyond this distance */
  void ComputeForces()
  {
  int nCells, fCellp;
  double wij, rm2, rri, duij, rmb6, uij;
  double rCsq, eps, hvdt, sR;
  float mult;

  nCells = 0;
  hvdt = 0.5*fParam.deltaT;
  // With a free piston, setM is called once per force pass, before piston.sumA may be called in
  // the wall section below.
  if (!sParam.box && !sParam.arrestPiston) piston.setM();

/* Compute square of cutoff radius rCsq */
  rCsq = fParam.rCut*fParam.rCut;
/* now we need inverse width of a cell(square)  in each dimension;
   they are created so that each cell length is >= rCut */
  for (int i = 0; i < 2; i++)
    invWid[i] = cells[i]/boxSize[i];

/* assignment of atoms to cells: cellList holds for each cell (index >= nAtom)
   its first atom and for each atom the next atom of the same cell;
   atomCells collects the addresses of occupied cells */
  for (int i = 0; i < nAtom; i++)
  {
    for (int n = 0; n < 2; n++)
    {
      // Cell coordinate = position times cells per unit length, truncated and then clamped to the
      // grid, so particles just outside the box, such as those past a wall or the piston, fall
      // into an edge cell.
      cc[n] = (int)(r[n][i]*invWid[n]);
      if (cc[n] >= cells[n]) cc[n] = cells[n] - 1;
      if (cc[n] < 0) cc[n] = 0;
    }
    // Cells are numbered row by row and offset by nAtom so that their heads follow the
    // per-particle links; with cells[0] = 10 and nAtom = 144, cell (3, 2) has address 2*10 + 3 +
    // 144 = 167.
    fCellp = cc[1]*cells[0] + cc[0] + nAtom;
/* if cell with putative address fCellp is empty we add new cell address to atomCells list*/
    if (cellList[fCellp] == -1)
    {
      atomCells[nCells] = fCellp;
      nCells++;
    }
   // Pushes particle i onto the front of its cell's list: it links to the old head and then
   // becomes the head.
   cellList[i] = cellList[fCellp];
   cellList[fCellp] = i;

   // pE is cleared here because the pair loop below adds half of each pair energy to both
   // partners.
   pE[i] = 0;
  }

  for (int i = 0; i < nAtom; i++)
  {
    for (int n = 0; n < 2; n++) 
      a[n][i] = 0;
  }

  uSum = 0;
  virSum = 0;

/* loop over occupied cells and their neighbour cells; the particles within
   each cell are accessed through the linked list in cellList */
  for (int c = 0; c < nCells; c++)
  {
    // Recovers the cell's column and row from its address by undoing the row-by-row numbering.
    int m = atomCells[c];
    int mcx = (m-nAtom)%cells[0];
    int mcy = (m-nAtom)/cells[0];

    for (int noff = 0; noff < 5; noff++)
    {
      int nbrcx = mcx + iofX[noff];
      shift[0] = 0;
      // A neighbour column past either edge is wrapped to the other side when wallsType is 0, with
      // its positions shifted by one box length, or skipped when wallsType is 1, since nothing
      // interacts across a reflecting wall.
      if (nbrcx == cells[0])
      {
     	if (sParam.wallsType == 0)
        {
          nbrcx = 0;
          shift[0] = boxSize[0];
        }
     	else
        {
          if (sParam.wallsType == 1) continue;
        }
      }
      else
      {
        if (nbrcx < 0)
     	{
     	  if (sParam.wallsType == 0)
          {
            nbrcx = cells[0] - 1;
            shift[0] = -boxSize[0];
          }
     	  else
          {
     	    if (sParam.wallsType == 1) continue;
     	  }
     	}
      }
      int nbrcy = mcy + iofY[noff];
      shift[1] = 0;
      // With gravity or a piston, the y direction is never periodic, even with wallsType 0,
      // because the floor and piston act as walls.
      if (nbrcy == cells[1])
      {
        if ((sParam.wallsType == 1)||
           (sParam.wallsType == 0 && (sParam.gravity || !sParam.box))) continue;
        if (sParam.wallsType == 0)
        {
          nbrcy = 0;
          shift[1] = boxSize[1];
        }
      }
      else
      {
        if (nbrcy < 0)
        {
          if ((sParam.wallsType == 1)||
             (sParam.wallsType == 0 && (sParam.gravity || !sParam.box))) continue;
          if (sParam.wallsType == 0)
          {
            nbrcy = cells[1] - 1;
            shift[1] = -boxSize[1];
          }
        }
      }

      // fCellp now addresses the neighbour cell; for offset 0 it equals m.
      fCellp = nbrcy*cells[0] + nbrcx + nAtom;

      for (int i = cellList[m]; i >= 0; i = cellList[i])
      {
    	for (int j = cellList[fCellp]; j >= 0; j = cellList[j])
        {
    	  // Within one cell, j < i keeps each pair once and excludes self-pairs; across different
    	  // cells, the half set of offsets already makes each pair appear once.
    	  if (m != fCellp || j < i)
    	  {
    	    for (int n = 0; n < 2; n++)
            {
    	      // shift moves particle j to its periodic image next to cell m, so dr is the short
    	      // separation across the boundary.
    	      dr[n] = r[n][i] - r[n][j] - shift[n];
            }
    	    rm2 = dr[0]*dr[0] + dr[1]*dr[1];
    	    // Pairs at or beyond rCut contribute nothing to forces, energy or virial.
    	    if (rm2 < rCsq)
            {
    /* These expressions all check for A-A and B-B interactions
       It assumes that 0 corresponds to A and 1 corresponds to B */

              if (fParam.type[i] == 0 && fParam.type[j] == 0)
                eps = 1;
              else if (fParam.type[i] == 1 && fParam.type[j] == 1)
                eps = fParam.epsBB;
              else
                eps = fParam.epsAB;

              // With rri = 1/r² and rmb6 = r⁻⁶, duij = 48·eps·(r⁻¹² − r⁻⁶/2)/r² is the force
              // magnitude divided by r, so duij·dr is the force vector; it is zero at r² =
              // 2^(1/3), where rmb6 = 1/2.
              rri = 1/rm2;
              rmb6 = rri*rri*rri;
    	      duij = 48*eps*rmb6*(rmb6 - 0.5)*rri;
    	      for (int n = 0; n < 2; n++)
              {
    	    	wij = duij*dr[n];
    	    	// Equal and opposite contributions keep the total momentum unchanged.
    	    	a[n][i] = a[n][i] + wij;
    	    	a[n][j] = a[n][j] - wij;
    	      }
              // uij = 4·eps·(r⁻¹² − r⁻⁶) is zero at r = 1 and −eps at the minimum; duij·rm2 is the
              // pair's virial term r·F.
              uij = 4*eps*rmb6*(rmb6 - 1);
    	      uSum = uSum + uij;
              virSum = virSum + duij*rm2;
              pE[i] += uij/2;
              pE[j] += uij/2;
            }
          }
        }
      }
    }
  }

/* forces on B particles are scaled by their inverse mass; gravity is added in a closed box */
  for (int i = 0; i < nAtom; i++)
  {
    if (fParam.type[i] == 0)
      mult = 1;
    else
      mult = fParam.massBScl;
    for (int n = 0; n < 2; n++) a[n][i] = a[n][i]*mult;
    // Gravity is added after the mass scaling, so each particle gets the same acceleration
    // gravityValue in +y whatever its type.
    if (sParam.gravity && sParam.box)
      a[1][i] += fParam.gravityValue;
  }

/* reflection from walls; with the piston, particles hitting it pass their momentum to it */
  if (sParam.wallsType == 1 || !sParam.box || sParam.gravity)
  {
    for (int n = 0; n < 2; n++)
    {
      // gYCut is the lower boundary in this dimension, 0 unless the piston sets it, and vY is the
      // velocity a particle must fall below to count as hitting it.
      double vY = 0, gYCut = 0;
      boolean calcPiston = false;

      // In y with the piston present, the boundary lies 0.5 beyond piston.y; a free piston also
      // supplies its velocity, so a particle collides only when it moves in −y faster than the
      // piston.
      if (n == 1 && !sParam.box)
      {
        gYCut = piston.y + 0.5;
        if (!sParam.arrestPiston)
        {
          vY = piston.v;
          calcPiston = true;
        }
      }

      // Walls act in both dimensions when wallsType is 1, and otherwise only in y, for the piston
      // or gravity cases.
      if (sParam.wallsType == 1 || ((!sParam.box || sParam.gravity) && n == 1))
      {
        for (int i = 0; i < nAtom; i++)
        {
          // A particle at or beyond the far wall that would still move outward after half a step
          // bounces: its velocity is reversed and its acceleration is dropped for this step.
          if (r[n][i] >= boxSize[n] && v[n][i] + a[n][i]*hvdt > 0)
          {
            v[n][i] = -v[n][i];
            a[n][i] = 0;
          }
          else if (r[n][i] < gYCut && v[n][i] + a[n][i]*hvdt < vY)
          {
            // At a fixed boundary the particle bounces; with a free piston it is not reflected
            // here, but its half-step velocity and its mass go to piston.sumA.
            if (!calcPiston)
            {
              a[n][i] = 0;
              v[n][i] = -v[n][i];
            }
    	    else
            {
              if (fParam.type[i] == 0)
                sR = 1;
              else
                sR = fParam.massB;
    	      piston.sumA(v[1][i]+a[1][i]*hvdt, sR);
            }
          }
        }
      }
      if (calcPiston)
      {
        double yCm, gY;
        // yCm, piston.momentum over piston.total_mass, serves as the common velocity for the
        // piston and the particles that hit it; gY is the piston's load divided by that same mass.
        yCm = piston.momentum/piston.total_mass;
        gY = piston.g/piston.total_mass;

        // When total_mass differs from mass, the piston and each colliding particle get the
        // acceleration that makes v + a·hvdt = yCm + gY·hvdt; e.g. v = −2, yCm = −0.5 and hvdt =
        // 0.0025 give a = gY + 600. Otherwise the piston only feels gY.
        if (piston.total_mass != piston.mass)
        {
          piston.setA(gY + (yCm - piston.v)/hvdt);
          for (int i = 0; i < nAtom; i++)
          {
            if (r[1][i] < gYCut && v[1][i]+a[1][i]*hvdt < vY)
            {
              // Colliders whose half-step velocity is not below yCm get only the load gY added.
              if (v[1][i]+a[1][i]*hvdt < yCm)
                a[1][i] = gY + (yCm - v[1][i])/hvdt;
              else
                a[1][i] += gY;
            }
          }
        }
        else
          piston.setA(gY);
      }
    }
  }

  // Resets only the heads that were used and the particle links, which restores the all -1 state
  // the next call relies on without clearing the whole array.
  for (int c = 0; c < nCells; c++) cellList[atomCells[c]] = -1;
  for (int i = 0; i < nAtom; i++) cellList[i] = -1;

  }

/* LeapfrogStep - chooses the constant temperature or the simple integration step */
  void LeapfrogStep()
  {
    if (sParam.constTemp)
      LeapfrogStepIsoterm();
    else
      LeapfrogStepSimple();
  }

/* LeapfrogStep - routine to update positions and velocities */
  void LeapfrogStepSimple()
  {
    for (int i = 0; i < nAtom; i++)
    {
      for (int n = 0; n < 2; n++)
      {
    	// Velocity is updated before position, so r moves with the new velocity: v(t+dt/2) =
    	// v(t−dt/2) + dt·a(t), then r(t+dt) = r(t) + dt·v(t+dt/2).
    	v[n][i] += fParam.deltaT * a[n][i];
    	r[n][i] += fParam.deltaT * v[n][i];
      }
    }
    if (!sParam.box && !sParam.arrestPiston)
      piston.LeapfrogStep(fParam.deltaT);
  }

/* LeapfrogStepIsoterm - routine to update positions and velocities for
   constant temperature simulation; ksi is the thermostat friction coefficient */
  void LeapfrogStepIsoterm()
  {
    double sP, ksi, sR, vH, normV;

    sP = 0;
    normV = 0;
    for (int i = 0; i < nAtom; i++)
    {
      for (int n = 0; n < 2; n++)
      {
    	// vH estimates the velocity half a step ahead; sP sums the mass-weighted vH·a, and normV
    	// sums mass times vH², which is twice the kinetic energy at vH.
    	vH = v[n][i] + 0.5*fParam.deltaT * a[n][i];
        sR = 1.0;
        if (fParam.type[i] != 0)
     	  sR = fParam.massB;
    	sP += vH*a[n][i]*sR;
    	normV += vH*vH*sR;
      }
    }
    if (!sParam.box && !sParam.arrestPiston)
    {
      vH = piston.v + piston.a*0.5*fParam.deltaT;
      sP += vH*piston.a * piston.mass;
   	  normV += vH*vH * piston.mass;
    }

    // ksi = −sP/normV is the friction that cancels the rate of change of the mass-weighted kinetic
    // energy, including the free piston's share.
    ksi = -sP/normV;
    for (int i = 0; i < nAtom; i++)
    {
      for (int n = 0; n < 2; n++)
      {
        // v' = (1 + ksi·dt)·v + dt·(1 + ksi·dt/2)·a is the same leapfrog step with the friction
        // folded in; with ksi = 0 it reduces to LeapfrogStepSimple.
        v[n][i] = (1.0 + ksi*fParam.deltaT)*v[n][i]
    	  + fParam.deltaT*(1.0 + 0.5*ksi*fParam.deltaT)*a[n][i];
    	r[n][i] += fParam.deltaT * v[n][i];
      }
    }
    if (!sParam.box && !sParam.arrestPiston)
      piston.LeapfrogStepIsoterm(fParam.deltaT, ksi);
  }

/* ApplyBoundaryCond - periodic boundary conditions */
  void ApplyBoundaryCond()
  {
    // Only periodic walls wrap positions; x always wraps, and y only in a closed box without
    // gravity. A single add or subtract of the box length assumes a particle moves less than one
    // box per step; e.g. x = 38.2 in a 37.95 box becomes 0.25.
    if (sParam.wallsType != 0) return;

    for (int n = 0; n < 2; n++)
    {
      if (n == 0 || (sParam.box && !sParam.gravity))
      {
        for (int i = 0; i < nAtom; i++)
        {
          if (r[n][i] >= boxSize[n])
            r[n][i] -= boxSize[n];
          else if (r[n][i] < 0)
            r[n][i] += boxSize[n];
        }
      }
    }
  }

/* InitProps */
  void InitProps()
  {
    double vSq, t;
    double kSum, vSqSum;
    double sR;

    vSqSum = 0;  kSum = 0;  vSq = 0;
/* Evaluate velocity and temperature sums
   Take averaged total temperature */
    for (int i = 0; i < nAtom; i++)
    {
      sR = 1;
      if (fParam.type[i] == 1) sR = fParam.massB;
      vSq = 0;
      for (int n = 0; n < 2; n++)
      {
        t = v[n][i];
    	vSq += t*t;
      }
      vSqSum += vSq;
      t = sR * vSq;
      kSum += t;
      kE[i] = t/2;
    }
    // vSqSum becomes the mean squared speed, unweighted by mass, that is handed to maxDist.
    vSqSum /= nAtom;
    maxDist.setBin(vSqSum);

    if (!sParam.box && !sParam.arrestPiston)
      kSum += piston.v*piston.v*piston.mass;
    temperature = (float)(0.5*kSum/nAtom);
    fParam.setTemp(temperature);
    // Pressure from the two-dimensional virial: P = density·(2·KE + virSum)/(2·nAtom), since kSum
    // is twice the kinetic energy.
    pressure = (float)(density*(kSum + virSum)/(nAtom * 2));
    fParam.setPressure(pressure);
  }

/* EvalProps routine
   evaluates the temperature, pressure, density and energies and stores them
   for the graphs; returns true if the temperature is too high */
  boolean EvalProps(boolean measurements, boolean calcMaxwell, boolean calcMaxwellVal)
  {
    boolean tempTooBig = false;
    double vSq, t, h, sR, eG;
    double kSum;
    float kSumA, kSumB;

    fParam.updateTime();

    // Without measurements only the temperature is refreshed, and nothing is written to the
    // buffers.
    if (!measurements)
    {
      tempTooBig = EvalTemperature();
      return tempTooBig;
    }

    kSumA = kSumB = 0;
    kSum = 0;
    // h is half a step; v − h·a moves the stored leapfrog velocity back half a step before it is
    // squared.
    h = 0.5 * fParam.deltaT;

    for (int i = 0; i < nAtom; i++)
    {
   	  sR = 1.0;
      if (fParam.type[i] == 1) sR = fParam.massB;
   	  vSq = 0;
      for (int n = 0; n < 2; n++)
      {
    	t = v[n][i] - h * a[n][i];
    	vSq += t*t;
      }
      if (calcMaxwell && calcMaxwellVal)
        maxDist.setV(i, vSq, fParam.type[i]);
      t = vSq * sR;
      kSum += t;
      if (fParam.type[i] == 0)
       	kSumA += t;
      else
        kSumB += t;
      kE[i] = t/2;
      // In a closed box with gravity, height is measured from the floor at y = boxSize[1], and
      // mass·g·height is added to pE and uSum.
      if (sParam.gravity && sParam.box)
      {
        eG = (boxSize[1] - r[1][i])*sR * fParam.gravityValue;
        pE[i] += eG;
        uSum += eG;
      }
    }

    double v2 = 0;
    // With the piston, the open area excludes the strip up to piston.y + 0.5, and density is
    // recomputed from it; e.g. 144 particles in a 37.95 by (37.95 − 5 − 0.5) region give
    // 144/1231.5 ≈ 0.117.
    if (!sParam.box)
    {
      v2 = boxSize[0]*(boxSize[1] - piston.y - 0.5);
      density = (float)(nAtom/v2);
    }
    else
      v2 = boxSize[0]*boxSize[1];
    data[2][stepCount] = density;
    dAvg[2] += density;
    data[4][stepCount] = (float)v2;
    dAvg[4] += data[4][stepCount];

    temperature = (float)(0.5*kSum/nAtom);
    data[0][stepCount] = temperature;
    dAvg[0] += temperature;

    // Each species temperature is its kinetic sum over 2·count, and it is set to 0 when the
    // species is absent, which also avoids dividing by zero.
    if (nAtomA == 0)
      kSumA = 0;
    else
      kSumA = kSumA/(2*nAtomA);
    data[5][stepCount] = kSumA;
    dAvg[5] += kSumA;
    if (nAtomB == 0)
      kSumB = 0;
    else
      kSumB = kSumB/(2*nAtomB);
    data[6][stepCount] = kSumB;
    dAvg[6] += kSumB;

    // Above temperature 100 the method returns before storing pressure and potential energy and
    // before advancing stepCount, so the next call overwrites this slot.
    if (temperature > 100) return true;

    data[3][stepCount] = uSum/nAtom;
    dAvg[3] += uSum/nAtom;
    pressure = (float)(density*(kSum + virSum)/(nAtom * 2));
    data[1][stepCount] = pressure;
    dAvg[1] += pressure;
    stepCount++;
    if (stepCount == 200) stepCount = 0;

    return tempTooBig;
  }

  void incrDeltaT()
  {
    // When no thermostat is active and fParam returns 1, velocities shift by −0.25·deltaT·a, using
    // the new deltaT; decrDeltaT always shifts them by +0.5·deltaT·a.
    int dTInd = fParam.incrDeltaT();
    if (!sParam.constTemp && dTInd == 1) velCorr(-0.25*fParam.deltaT);
  }

  void decrDeltaT()
  {
    fParam.decrDeltaT();
    if (!sParam.constTemp) velCorr(0.5*fParam.deltaT);
  }

  /**
   * Adds h·a to each velocity, and with a free piston the piston applies the same shift.
   */
  void velCorr(double h)
  {
    for (int i = 0; i < nAtom; i++)
    {
      for (int n = 0; n < 2; n++) v[n][i] += h * a[n][i];
    }
    if (!sParam.box && !sParam.arrestPiston) piston.velCorr(h);
  }

  void saveCurrParam()
  {
    fParam.setTemp(temperature);
    fParam.setPressure(pressure);
    // density and densityCurr are copied back only when fParam's target and current densities
    // agree, so a density change still under way is not overwritten.
    if (fParam.density == fParam.densityCurr)
    {
      fParam.setDensity(density);
      fParam.setDensityCurr(density);
    }
  }

  boolean EvalTemperature()
  {
    boolean tempTooBig;
    double vSq, h, t, sR;
    double kSum;

    kSum = 0.0f;
    h = 0.5 * fParam.deltaT;

    for (int i = 0; i < nAtom; i++)
    {
   	  vSq = 0.0f;
      sR = 1.0;
      if (fParam.type[i] == 1) sR = fParam.massB;
      for (int n = 0; n < 2; n++)
      {
         t = v[n][i] - h * a[n][i];
    	 vSq += t*t;
      }
      kSum += vSq * sR;
    }
    if (!sParam.box && !sParam.arrestPiston) kSum += piston.v * piston.v * piston.mass;
    temperature = (float)(0.5*kSum/nAtom);
    tempTooBig = false;
    if (temperature > 100) tempTooBig = true;

    return tempTooBig;
  }

  void setTemp()
  {
    temperature = fParam.temperature;
  }

  void changeVel()
  {
    // vMag takes the target temperature from fParam while the field temperature still holds the
    // current one; their ratio sets the scale below.
    vMag = Math.sqrt(2L * fParam.temperature);
/* a frozen system gets a unit velocity on particle 0, and the center of mass velocity is subtracted */
    if (temperature <= 0.0f)
    {
      double sumMass = 0;
      v[0][0] = 1;

      if (nAtom > 1)
      {
        for (int i = 0; i < nAtom; i++)
        {
          if (fParam.type[i] == 0)
            sumMass += 1;
          else
            sumMass += fParam.massB;
        }
        // particle 0's momentum over the total mass is the centre of mass velocity
        sumMass = (fParam.type[0] == 0 ? 1 : fParam.massB)/sumMass;

        // Only x velocities shift, because only particle 0's x velocity was seeded; with 144 type
        // 0 particles, particle 0 ends at 1 − 1/144 and the rest at −1/144.
        for (int i = 0; i < nAtom; i++)
          v[0][i] -= sumMass;
      }

      double kSum = 0;
      for (int i = 0; i < nAtom; i++)
      {
        if (fParam.type[i] == 0)
          kSum += v[0][i]*v[0][i];
        else
          kSum += v[0][i]*v[0][i]*fParam.massB;
      }
      // The temperature of this seeded state replaces zero, so the scale below is finite.
      temperature = (float)kSum/(2*nAtom);
    }

    // scale = sqrt(Ttarget/Tcurrent), because kinetic energy grows with the square of velocity;
    // raising T from 1 to 4 doubles each velocity.
    double scale = vMag/Math.sqrt(2L * temperature);

/* Scale velocities to new temperature */
    double vSq = 0;
    double vSqSum = 0;
    for (int i = 0; i < nAtom; i++)
    {
        vSq = 0;
        for (int n = 0; n < 2; n++)
        {
            v[n][i] = v[n][i] * scale;
            vSq += v[n][i]*v[n][i];
        }
        vSqSum += vSq;
    }
    vSqSum /= nAtom;
    maxDist.setBin(vSqSum);
  }

  void setDensity()
  {
    density = fParam.densityCurr;
  }

  void setDensity(double v)
  {
    // v is an area; density = nAtom/v is stored both as the target and as the current density.
    density = (float) (nAtom/v);
    fParam.setDensity(density);
    fParam.setDensityCurr(density);
  }

  void changeSystemSize()
  {
  int k;
  float oldDensity;
  double coeff, rShift[];
/* the change in the density per step is limited so
   that it cannot happen too quickly */

  rShift = new double[2];

  // A rise in target density is approached by at most 0.001 per call; a fall, or a gap of 0.001 or
  // less, is applied at once.
  if (fParam.density - density > .001)
    fParam.setDensityCurr((float) (density + .001));
  else
    fParam.setDensityCurr(fParam.density);
  oldDensity = fParam.densityCurr;
  // Each side scales by sqrt(old/new density) so that nAtom per area matches; from 0.1 to 0.101,
  // coeff ≈ 0.995.
  coeff = Math.sqrt(density/oldDensity);

  for (int n = 0; n < 2; n++)
  {
    // rShift records how much the half-width changes, and it recentres particles when the box
    // grows.
    rShift[n] = boxSizeH[n];
    boxSize[n] *= coeff;
    boxSizeH[n] = 0.5 * boxSize[n];
    rShift[n] = boxSizeH[n] - rShift[n];
    cells[n] = (int) (boxSize[n]/fParam.rCut);

    // If a side would hold no whole cell, the sides already scaled are restored and the target
    // density is reset to the current one, leaving positions untouched.
    if (cells[n] == 0)
    {
      for(k = 0; k <= n; k++)
      {
        boxSize[k] /= coeff;
        boxSizeH[k] = 0.5 * boxSize[k];
        cells[k] = (int)(boxSize[k]/fParam.rCut);
      }
      fParam.setDensityCurr(density);
      fParam.setDensity(density);
      return;
    }
  }

  // When the box grows and spread is off, particles keep their spacing and move by the half-width
  // change, so the group stays centred; otherwise each position scales with the box.
  if (coeff > 1.0 && !sParam.spread)
  {
    for (int i = 0; i < nAtom; i++)
    {
      for (int n = 0; n < 2; n++)
        r[n][i] += rShift[n];
    }
  }
  else
  {
    for (int i = 0; i < nAtom; i++)
    {
        for (int n = 0; n < 2; n++)
            r[n][i] *= coeff;
    }
  }

  // The piston's position scales with the box.
  if (!sParam.box) piston.setY(piston.y*coeff);

  // The cell counts may have changed, so cellList is rebuilt at the new size.
  cellList = null;
  initCellList();
  }

  void setPressure()
  {
    pressure = fParam.pressure;
  }

  void changePressure()
  {
    pressure = fParam.pressure;
    // With the piston present, its load is pressure times box width.
    if (!sParam.box) piston.setGrav(pressure*boxSize[0]);
  }

  void changeBoxSize(int diagl, int acm)
  {
    // Grows each side from index acm upward by diagl, so acm = 1 changes only y; it then
    // recomputes cells, the cell list and density, using only the area beyond piston.y + 0.5 when
    // the piston is present.
    for (int n = acm; n < 2; n++)
    {
      boxSize[n] += diagl;
      boxSizeH[n] = boxSize[n] / 2.0;
      cells[n] = (int)(boxSize[n]/fParam.rCut);
    }

    if (!sParam.box) piston.setGrav(fParam.pistonPValue*boxSize[0]);
    cellList = null;
    initCellList();
    if (sParam.box)
      density = (float)(nAtom/(boxSize[0]*boxSize[1]));
    else
      density = (float)(nAtom/(boxSize[0]*(boxSize[1] - piston.y - 0.5)));
  }

  void changeBoxWithPiston(int diagl)
  {
    changeBoxSize(diagl, 1);
    fParam.setDensityCurr(density);
    fParam.setDensity(density);
    // Particles move by diagl in y, so they keep their distance from the far wall at boxSize[1].
    for (int i = 0; i < nAtom; i++) r[1][i] += diagl;
  }

  void changeBoxAndSetPiston()
  {
    // The enlargement is 20% of the height, rounded up: a 37.95 side gives ceil(7.59) = 8, and the
    // piston then moves by the same amount.
    int diagl = (int) Math.ceil(boxSize[1]*0.2);
    changeBoxWithPiston(diagl);
    piston.changeY(diagl);
  }

/* Initialization routine */
  void reset()
  {
    // Restores the 144-particle default at temperature 1, then rebuilds in the constructor's
    // order; nAtomA and nAtomB are zeroed first because InitVels counts into them.
    nAtom = (short)(initUcell[0]*initUcell[1]);
    nAtomA = nAtomB = 0;
    temperature = 1;
    vMag = Math.sqrt(2L * temperature);

    density = 0.1f;  /* reduced density is reset to default */

    fParam.reset(nAtom);

    sParam.reset();

    for (int i = 0; i < 2; i++)
    {
      boxSize[i] = initUcell[i]/Math.sqrt(density);
      boxSizeH[i] = 0.5 * boxSize[i];
      cells[i] = (int)(boxSize[i]/fParam.rCut);
    }

    cellList = null;
    initCellList();
    InitCoords();
    InitVels();
    ComputeForces();
    InitProps();
    if (!sParam.box) piston.reset();
    resetStepCount();
  }

  void resetStepCount()
  {
    stepCount = 0;
    resetStepCountAvg();
  }

  void resetStepCountAvg()
  {
    stepCountAvg = 0;
    resetAvgData();
  }

  int findParticle(int cX, int cY, short size, double sMod, double SMod)
  {
    int cX1, cY1;    Rectangle r1;
    double smallestR = -1, radius;

    int foundOne = -1;
    for (int i = 0; i < nAtom; i++)
    {
       // Screen corner of a particle's drawn disc: its position scaled by sMod and SMod minus half
       // the disc size, with a hit box padded by 2 pixels on each side. E.g. r = (10, 5), scale 10
       // and size 8 give corner (96, 46) and box (94, 44, 12, 12).
       cX1 = (int) (r[0][i] * sMod - size / 2);
       cY1 = (int) (r[1][i] * SMod - size / 2);

       r1 = new Rectangle(cX1 -2, cY1 -2, size + 4, size + 4);

       if (r1.contains(cX, cY))
       {
         // On a later hit, squared pixel distances from the click to each disc centre decide;
         // smallestR for the first hit is only computed once a second hit appears.
         if (foundOne < 0)
           foundOne = i;
         else
         {
           radius = Math.pow(cX1+size/2-cX,2) + Math.pow(cY1+size/2-cY,2);
           if (smallestR < 0)
           {
             cX1 = (int) (r[0][foundOne] * sMod - size / 2);
             cY1 = (int) (r[1][foundOne] * SMod - size / 2);
             smallestR = Math.pow(cX1+size/2-cX,2) + Math.pow(cY1+size/2-cY,2);
           }
           if (radius < smallestR)
           {
             smallestR = radius;
             foundOne = i;
           }
         }
       }
    }
    // nAtom, one past the last valid index, signals that no particle was hit.
    if (foundOne < 0) foundOne = nAtom;

    return foundOne;
   }

    void calcDensity()
    {
      // The open area is the whole box, or with the piston the part beyond piston.y + 0.5; both
      // density fields in fParam are set to the result.
      if (sParam.box)
        density = (float)(nAtom/(boxSize[0]*boxSize[1]));
      else
        density = (float)(nAtom/(boxSize[0]*(boxSize[1] - piston.y - 0.5)));
      fParam.setDensity(density);
      fParam.setDensityCurr(density);
    }

    void killParticle(int index)
    {
      // Removal moves the last particle's position and velocity into the freed slot; nAtom is
      // decremented first, so it already indexes the particle being moved.
      nAtom--;
      if (fParam.type[index] == 0)
        nAtomA--;
      else
        nAtomB--;

      calcDensity();

      for (int j = 0; j < 2; j++)
      {
        r[j][index] = r[j][nAtom];
        v[j][index] = v[j][nAtom];
      }

      // fParam gets the same pair of indices for its selection and per-particle data.
      fParam.setSelectValue(index, nAtom);

      fParam.killParticle(index, nAtom);
    }

    boolean addParticle(int cX, int cY, double sMod, double SMod, byte atomType)
    {
      double rSame, rDiff;

      if (atomType == 0)
      {
        rSame = Math.pow(0.5 + Math.sqrt(0.25 + 7*temperature/4), 0);
        rDiff = Math.pow(0.5 + Math.sqrt(0.25+7*temperature/(4*fParam.epsAB)), 0);
      }
      else
      {
        rSame = Math.pow(0.5+Math.sqrt(0.25+7*temperature/(4*fParam.epsBB)),0);
        rDiff = Math.pow(0.5+Math.sqrt(0.25+7*temperature/(4*fParam.epsAB)),0);
      }
      double r1, rLengthSqr;
      double dx, dy;

      // Screen coordinates are converted back to simulation units by dividing by the scale
      // factors.
      double x = cX/sMod;
      double y = cY/SMod;
      for (int j = 0; j < nAtom; j++)
      {
        if (fParam.type[j] == atomType)
        	r1 = rSame;
        else
        	r1 = rDiff;

         dx = Math.abs(r[0][j] - x);
         // With periodic walls, a separation within r1 of the box length is replaced by its
         // periodic image.
         if (sParam.wallsType == 0 && dx >= boxSize[0] - r1)
        	dx -= boxSize[0];

         dy = Math.abs(r[1][j] - y);
         if (sParam.wallsType == 0 && dy >= boxSize[1] - r1)
                dy -= boxSize[1];

         rLengthSqr = dx*dx + dy*dy;

         // The click is refused when any existing particle's squared distance is below r1, so no
         // particle is inserted closer than that.
         if (rLengthSqr < r1)
         {
           return false;
         }
      }

      r[0][nAtom] = x;
      r[1][nAtom] = y;

/* new particle starts at rest */
      v[0][nAtom] = 0;
      v[1][nAtom] = 0;

      fParam.setType(nAtom, atomType);
      float sR = 1;
      if (atomType == 0)
      {
        nAtomA++;
      }
      else
      {
        nAtomB++;
        sR = fParam.massB;
      }

      kE[nAtom] = (v[0][nAtom]*v[0][nAtom] + v[1][nAtom]*v[1][nAtom])*sR/2;
      pE[nAtom] = 0;

      // nAtom grows only after the new slot is filled, so it is the index used above.
      nAtom++;
      calcDensity();

      return true;
   }

  void killOneTypeParticles(byte whichP)
  {
  boolean stopF = false;
  int ci = 0, cj = nAtom - 1;

/* ci searches from the start for a particle to remove, cj searches from the end
   for a particle to keep, which is then moved into place ci */
  while (true)
  {
    // ci skips particles to keep; reaching nAtom means no particle of type whichP is left to
    // overwrite.
    if (fParam.type[ci] != whichP)
    {
      ci++;
      if (ci != nAtom) continue;
      stopF = true;
    }
    if (stopF) break;

    // cj walks back over particles to remove; meeting ci means everything from ci onward is
    // removable.
    while (fParam.type[cj] == whichP)
    {
      if (--cj <= ci)
      {
        stopF = true;
        break;
      }
    }
    if (stopF) break;

    // Position, velocity and acceleration of the kept particle at cj fill the removed slot at ci.
    // For types 0 1 0 1 with whichP = 0, slot 0 takes particle 3, and the search then stops with
    // type 1 in slots 0 and 1.
    for (int k = 0; k < 2; k++)
    {
       r[k][ci] = r[k][cj];
       v[k][ci] = v[k][cj];
       a[k][ci] = a[k][cj];
    }
    ci++;
    if (ci == nAtom || --cj <= ci) break;
  }

  // The kept particles now come first, so nAtom becomes the other species' count and each
  // remaining type is reset; this requires nAtomA and nAtomB to be exact.
  if (whichP == 0)
  {
    nAtomA = 0;
    nAtom = nAtomB;
    for (int i = 0; i < nAtom; i++) fParam.setType(i, 1);
  }
  else
  {
    nAtomB = 0;
    nAtom = nAtomA;
    for (int i = 0; i < nAtom; i++) fParam.setType(i, 0);
  }

  calcDensity();
  }

  boolean editSystem(int cX, int cY, short size, double sMod, double SMod)
  {
    int i;
    // Returns false when a click finds no particle or an add is refused; the other handled modes
    // return true, and so does an unhandled edit value.
    switch (sParam.edit)
    {
      case 1: /* change particle type */
      {
         i = findParticle(cX, cY, size, sMod,SMod);
         if (i == nAtom) return false;

         // changeType flips the type, so the counts move one step toward the new type read back
         // from fParam.
         fParam.changeType(i);
         if (fParam.type[i] == 0)
         {
           nAtomA++;
           nAtomB--;
         }
         else
         {
           nAtomB++;
           nAtomA--;
         }
         break;
      }
      case 2: /* remove particle */
      {
        i = findParticle(cX, cY, size, sMod,SMod);
        if (i == nAtom) return false;

        killParticle(i);
        break;
      }
      case 3: /* add A particle */
      {
        // 200 is the array capacity set in SetParams.
        if (nAtom == 200) return false;
        return addParticle(cX, cY, sMod, SMod, (byte) 0);
      }
      case 4: /* add B particle */
      {
        if (nAtom == 200) return false;
        return addParticle(cX, cY, sMod, SMod, (byte) 1);
      }
      case 5: /* select particle */
      {
        i = findParticle(cX, cY, size, sMod,SMod);
        if (i == nAtom) return false;

        fParam.setSelect(i);
        break;
      }
      case 6: /* all particles A */
      {
        nAtomA = nAtom; nAtomB = 0;
        fParam.setAllTypes((byte) 0, nAtom);
        break;
      }
      case 7: /* all particles B */
      {
        nAtomB = nAtom; nAtomA = 0;
        fParam.setAllTypes((byte) 1, nAtom);
        break;
      }
      case 8: /* remove all A particles */
      {
        if (nAtomA == 0 || nAtomB == 0) return false;
        killOneTypeParticles((byte) 0);
        break;
      }
      case 9: /* remove all B particles */
      {
        if (nAtomB == 0 || nAtomA == 0) return false;
        killOneTypeParticles((byte) 1);
        break;
      }
      case 10: /* unselect all */
      {
        fParam.clearSelectArray(nAtom);
        break;
      }
    }
    return true;
  }

  void changeMassB(float massBNew)
  {
    double s, sR, vCm[];
    double kSumA, kSumB;

    kSumA = kSumB = 0;
    vCm = new double[2];

    // Type 1 velocities scale by sqrt(old/new mass), so each type 1 particle keeps its kinetic
    // energy; going from mass 2 to 8 halves them.
    s = Math.sqrt(fParam.massB/massBNew);

    for (int i = 0; i < nAtom; i++)
    {
      if (fParam.type[i] != 0)
      {
        for (int n = 0; n < 2; n++)
          v[n][i] *= s;
      }
    }

    fParam.setMassB(massBNew);

    for (int n = 0; n < 2; n++) vCm[n] = 0;
    sR = 0;
    for (int i = 0; i < nAtom; i++)
    {
      if (fParam.type[i] == 1)
        s = fParam.massB;
      else
        s = 1.0;
      for (int n = 0; n < 2; n++)
      {
        vCm[n] += v[n][i]*s;
      }
      sR += s;
    }

    for (int n = 0; n < 2; n++) vCm[n] /= sR;

    // The centre-of-mass velocity is removed only when there are more than 10 particles.
    if (nAtom > 10)
    {
      for (int i = 0; i < nAtom; i++)
      {
        for (int n = 0; n < 2; n++)
          v[n][i] -= vCm[n];
      }
    }

    double vSq = 0;
    double vSqSum = 0;
    for (int i = 0; i < nAtom; i++)
    {
      vSq = 0;
      for (int n = 0; n < 2; n++)
      {
        // kSumA and kSumB collect squared speeds without mass weighting, while vSqSum feeds
        // maxDist.
        s = v[n][i]*v[n][i];
        if (fParam.type[i] == 0)
     	  kSumA += s;
        else
          kSumB += s;
         vSq += s;
      }
      vSqSum += vSq;
    }
    vSqSum /= nAtom;
    maxDist.setBin(vSqSum);

    float tm = (float)(0.5*(kSumA + kSumB * fParam.massB)/nAtom);
  }

   void resetAvgData()
   {
     for (int i = 0; i < 7; i++) dAvg[i] = 0;
   }

   void calcAvgData(int steps)
   {
     // Each call stores dAvg divided by steps for each of the seven quantities in the next dataAvg
     // slot, wrapping at 200; dAvg itself is not cleared here.
     if (steps == 0) return;

     for (int i = 0; i < 7; i++)
       dataAvg[i][stepCountAvg] = dAvg[i]/steps;
     stepCountAvg++;
     if (stepCountAvg == 200) stepCountAvg = 0;
   }

   /**
    * Being synchronized, it does not interleave with other synchronized calls on this object; it
    * recomputes the mean squared speed, unweighted by mass, for maxDist.
    */
   synchronized void updateMaxDistBin()
   {
     double vSq;
     double vSqSum = 0;
     for (int i = 0; i < nAtom; i++)
     {
        vSq = 0;
        for (int n = 0; n < 2; n++) vSq = vSq + v[n][i] * v[n][i];
        vSqSum += vSq;
      }
     vSqSum /= nAtom;
     maxDist.setBin(vSqSum);
    }
  }
