/**
 * Switches of SMD's engine: walls, box or piston container, arrested piston, gravity, thermostat,
 * the way particles spread when the density falls, the edit mode and the hidden steps between
 * samples.
 */
class SimulationParameters
{
/* wallsType: 0 - periodic (no walls), 1 - reflecting walls */
  byte wallsType;
/* box: rigid container; otherwise a container with a piston on top */
  boolean box;
  boolean arrestPiston;
  boolean gravity;
/* constant temperature (thermostat) */
  boolean constTemp;
/* spread: when the box grows, particles are spread over it at once
   instead of spreading in real time */
  boolean spread;
/* newSys: the system changed, the next movie frame must carry it whole */
  boolean newSys;
/* edit mode: 0 none, 1 change type, 2 remove, 3 add G, 4 add B, 5 select,
   6 all G, 7 all B, 8 remove all G, 9 remove all B, 10 unselect all */
  int edit;
/* number of data steps between samples shown on screen and graphs */
  int hiddenSteps;

  SimulationParameters()
  {
    box = true;
    hiddenSteps = 5;
    newSys = false;
    reset();
  }

/* the container kind is kept; the piston is locked */
  void reset()
  {
    wallsType = 1;
    arrestPiston = true;
    gravity = false;
    constTemp = false;
    spread = false;
    edit = 0;
  }

/* returns true when reflecting walls become periodic: particles pressed against
   opposite walls would overlap their images, so the caller must grow the box */
  boolean setWallsType(byte par)
  {
    boolean grow = (wallsType == 1 && par == 0);
    wallsType = par;
    return grow;
  }

  void setBox()
  {
    box = !box;
  }

  void setArrestPiston()
  {
    arrestPiston = !arrestPiston;
  }

  void setGravity()
  {
    gravity = !gravity;
  }

  void changeConstTemp()
  {
    constTemp = !constTemp;
  }

  void setSpread(boolean par)
  {
    spread = par;
  }

  void setEdit(int par)
  {
    edit = par;
  }

  void setHiddenSteps(int par)
  {
    hiddenSteps = par;
  }

  void setNewSys(boolean par)
  {
    newSys = par;
  }
}
