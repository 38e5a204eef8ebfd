/**
 * The movable top wall of the container. y grows downward, the gas is below y + 0.5, and the
 * external force g (pressure x box width) pushes the piston down. In each ComputeForces the
 * particles that hit the piston share a common velocity with it: setM starts the sums with the
 * piston alone and sumA adds every particle that hits it.
 */
class Piston
{
  double y, v, a;
/* external force on the piston */
  double g;
/* sums of the piston and the particles hitting it during one step */
  double momentum, total_mass;
  float mass;

  Piston()
  {
    mass = 1;
    reset();
  }

/* piston at rest at y = 0.5, its gas boundary at 1: when the box becomes a piston
   container and grows by 1, the gas volume stays the same */
  void reset()
  {
    y = 0.5;
    v = 0;
    a = 0;
    setM();
  }

  void setMass(float par)
  {
    mass = par;
  }

  void setGrav(double par)
  {
    g = par;
  }

  void setY(double par)
  {
    y = par;
  }

  void changeY(int diagl)
  {
    y += diagl;
  }

  void setV(double par)
  {
    v = par;
  }

  void setA(double par)
  {
    a = par;
  }

  void setM()
  {
    momentum = mass*v;
    total_mass = mass;
  }

  void sumA(double vel, double m)
  {
    momentum += m*vel;
    total_mass += m;
  }

  void velCorr(double h)
  {
    v += h*a;
  }

  void LeapfrogStep(double dt)
  {
    v += dt*a;
    y += dt*v;
  }

/* same friction factors as Parameters.LeapfrogStepIsoterm */
  void LeapfrogStepIsoterm(double dt, double ksi)
  {
    v = (1.0 + ksi*dt)*v + dt*(1.0 + 0.5*ksi*dt)*a;
    y += dt*v;
  }
}
