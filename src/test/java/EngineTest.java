import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * SMD's engine driven the way LJ.run drives it: ComputeForces, LeapfrogStep, ApplyBoundaryCond,
 * EvalProps.
 */
public class EngineTest {

  static void run(Parameters p, int passes, boolean maxwell) {
    for (int i = 0; i < passes; i++) {
      p.ComputeForces();
      p.LeapfrogStep();
      p.ApplyBoundaryCond();
      assertFalse("limits exceeded", p.EvalProps(true, maxwell, maxwell));
    }
  }

  static double energyPerAtom(Parameters p) {
    double k = 0;
    for (int i = 0; i < p.nAtom; i++) k += p.kE[i];
    return (k + p.uSum) / p.nAtom;
  }

  static double kineticB(Parameters p) {
    double k = 0;
    for (int i = 0; i < p.nAtom; i++)
      if (p.fParam.type[i] == 1) k += 0.5 * p.fParam.massB * (p.v[0][i] * p.v[0][i] + p.v[1][i] * p.v[1][i]);
    return k;
  }

  /** width taken by the atoms: all of the box once spread, the old width if they were only moved */
  static double spanX(Parameters p) {
    double min = p.boxSize[0], max = 0;
    for (int i = 0; i < p.nAtom; i++) {
      min = Math.min(min, p.r[0][i]);
      max = Math.max(max, p.r[0][i]);
    }
    return max - min;
  }

  @Test
  public void thermostatHoldsTemperatureSetOnRestart() {
    Parameters p = new Parameters();
    // As ControlPanel's Iniciar applies a new slider temperature, with Baño Térmico on.
    p.fParam.setTemp(2f);
    p.changeVel();
    p.setTemp();
    p.sParam.changeConstTemp();
    for (int k = 0; k < 10; k++) {
      run(p, 1000, false);
      assertEquals(2.0, p.temperature, 0.02);
    }
  }

  @Test
  public void plainRunKeepsEnergyWithHeavyB() {
    Parameters p = new Parameters();
    p.changeMassB(3f);
    run(p, 1, false);
    double e0 = energyPerAtom(p);
    run(p, 20000, false);
    assertEquals(e0, energyPerAtom(p), 0.03 * Math.abs(e0));
  }

  @Test
  public void changeMassBKeepsKineticEnergyOfB() {
    Parameters p = new Parameters();
    double k0 = kineticB(p);
    p.changeMassB(4f);
    assertEquals(k0, kineticB(p), 0.03 * k0);
  }

  @Test
  public void reflectingWallsKeepAtomsInTheBox() {
    Parameters p = new Parameters();
    p.fParam.setTemp(3f);
    p.changeVel();
    p.setTemp();
    run(p, 10000, false);
    for (int i = 0; i < p.nAtom; i++)
      for (int n = 0; n < 2; n++) {
        assertTrue(p.r[n][i] > -0.1);
        assertTrue(p.r[n][i] < p.boxSize[n] + 0.1);
      }
  }

  @Test
  public void gravityGathersAtomsInTheLowerHalf() {
    Parameters p = new Parameters();
    p.sParam.setGravity();
    p.fParam.setGravityValue(0.1f);
    run(p, 40000, false);
    int lower = 0;
    for (int i = 0; i < p.nAtom; i++) if (p.r[1][i] > p.boxSize[1] / 2) lower++;
    assertTrue("lower half " + lower, lower > 0.6 * p.nAtom);
  }

  @Test
  public void unlockedPistonMovesUnderPressure() {
    Parameters p = new Parameters();
    // AdditionalControlsPanel's " Cont. con Pistón" and LJ.changeBox while stopped
    p.piston.reset();
    p.setBox();
    p.changeBoxWithPiston(1);
    run(p, 2000, false);
    assertEquals("locked piston", 0.5, p.piston.y, 0);
    p.sParam.setArrestPiston();
    run(p, 8000, false);
    // external pressure 1 is far above the gas pressure: the piston goes down, the gas compresses
    assertTrue("piston y " + p.piston.y, p.piston.y > 3);
    assertTrue(p.density > 0.105);
  }

  @Test
  public void pistonAndFloorDoNotMeetAcrossAPeriodicY() {
    Parameters p = new Parameters();
    p.sParam.setWallsType((byte) 0);
    p.piston.reset();
    p.setBox();
    p.changeBoxWithPiston(1);
    // one atom under the piston, one on the floor: 2 apart through a periodic y, which the piston closes
    p.nAtom = 2;
    p.r[0][0] = p.r[0][1] = p.boxSize[0] / 2;
    p.r[1][0] = p.piston.y + 1;
    p.r[1][1] = p.boxSize[1] - 0.5;
    p.ComputeForces();
    assertEquals(0, p.uSum, 0);
  }

  @Test
  public void densityReachesItsTargetGradually() {
    Parameters p = new Parameters();
    p.fParam.setDensity(0.2f);
    int calls = 0;
    // LJ.run's "Changing Density"
    while (p.fParam.density != p.fParam.densityCurr && calls < 1000) {
      p.changeSystemSize();
      p.setDensity();
      calls++;
    }
    assertEquals(0.2f, p.density, 0);
    assertTrue(calls > 50);
    assertEquals(p.nAtom / 0.2, p.boxSize[0] * p.boxSize[1], 0.5);
  }

  @Test
  public void removingASelectedAtomLeavesNoSelection() {
    Parameters p = new Parameters();
    short n = p.nAtom;
    // the last atom, which takes the removed one's place, has the other type
    int i = 0;
    while (p.fParam.type[i] == p.fParam.type[n - 1]) i++;
    byte lastType = p.fParam.type[n - 1];
    int s = 10;
    int x = (int) (p.r[0][i] * s), y = (int) (p.r[1][i] * s);
    p.sParam.setEdit(5);
    assertTrue(p.editSystem(x, y, (short) 10, s, s));
    assertEquals(1, p.fParam.selectCount);
    p.sParam.setEdit(2);
    assertTrue(p.editSystem(x, y, (short) 10, s, s));
    assertEquals(n - 1, p.nAtom);
    assertEquals(0, p.fParam.selectCount);
    assertFalse(p.fParam.select[i]);
    assertEquals(lastType, p.fParam.type[i]);
    assertEquals(p.nAtom, p.nAtomA + p.nAtomB);
  }

  @Test
  public void maxwellHistogramGathersSpeedsUntilRestarted() {
    Parameters p = new Parameters();
    run(p, 2000, false);
    MaxwellDistribution m = p.maxDist;
    p.updateMaxDistBin();
    assertFalse(m.on);
    run(p, 400, true);
    m.setDist(p.nAtom, p.fParam.type);
    assertTrue(m.on);
    assertEquals(400 * p.nAtom, m.count);
    assertEquals(m.count, m.countA + m.countB);
    int sum = 0, sumA = 0;
    double vSqSum = 0;
    for (int i = 0; i < m.binCount; i++) {
      sum += m.dist[i];
      sumA += m.distA[i];
      double v = (i + 0.5) * m.bin;
      vSqSum += m.dist[i] * v * v;
    }
    // bin i holds the speeds from i*bin to (i+1)*bin: the bins give back the mean square speed
    assertEquals(m.avgVSq / m.count, vSqSum / sum, 0.03 * m.avgVSq / m.count);
    assertTrue(sum > 0.99 * m.count && sum <= m.count);
    assertTrue(sumA <= m.countA);
    // the bins span the axis: binCount bins of binWidth pixels fill its 200 pixels
    assertEquals(200, m.binCount * m.binWidth);
    m.setOnFalse();
    assertFalse(m.on);
  }

  /** Waits for the modal dialog of the given class, picks the button with that text and presses Ok. */
  static void answer(Class<?> kind, String choice) throws Exception {
    JDialog d = showing(kind);
    for (String text : new String[] {choice, "Ok"}) {
      AbstractButton b = button(d.getContentPane(), text);
      if (b != null) SwingUtilities.invokeAndWait(b::doClick);
    }
  }

  static JDialog showing(Class<?> kind) throws Exception {
    JDialog[] d = new JDialog[1];
    Wait.until(kind.getName(), () -> {
      for (Window w : Window.getWindows())
        if (kind.isInstance(w) && w.isShowing()) d[0] = (JDialog) w;
      return d[0] != null;
    });
    return d[0];
  }

  static AbstractButton button(java.awt.Container c, String text) {
    for (java.awt.Component k : c.getComponents()) {
      if (k instanceof AbstractButton && ((AbstractButton) k).getText().equals(text)) return (AbstractButton) k;
      if (k instanceof java.awt.Container) {
        AbstractButton b = button((java.awt.Container) k, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  @Test
  public void loweredDensityAsksHowToSpreadOnIniciar() throws Exception {
    LJ[] f = new LJ[1];
    SwingUtilities.invokeAndWait(() -> f[0] = new LJ(null));
    LJ lj = f[0];
    lj.start();
    try {
      SwingUtilities.invokeAndWait(() -> lj.addControls.p.densitySlider.setValue(5));
      SwingUtilities.invokeLater(() -> lj.controlPanel.startButton.doClick());
      // The notice's box is ticked and its window closed: that counts as Ok.
      JDialog alert = showing(MagAlert.class);
      SwingUtilities.invokeAndWait(() -> {
        button(alert.getContentPane(), " No muestre m\u00e1s este mensaje ").doClick();
        alert.dispatchEvent(new WindowEvent(alert, WindowEvent.WINDOW_CLOSING));
      });
      assertFalse(lj.decrDensityAlert);
      assertFalse(alert.isDisplayable());
      answer(TwoChoices.class, " distribuir Part\u00edculas instantaneamente ");
      // LJ.run reaches a lower density at once
      Wait.until("the lower density", () -> lj.param.fParam.densityCurr == 0.05f);
      SwingUtilities.invokeAndWait(() -> lj.controlPanel.pauseButton.doClick());
      Wait.idle(lj.aThread);
      assertEquals(lj.param.nAtom / 0.05, lj.param.boxSize[0] * lj.param.boxSize[1], 1);
      assertTrue(spanX(lj.param) > 0.85 * lj.param.boxSize[0]);
    } finally {
      lj.stop();
      SwingUtilities.invokeAndWait(lj::dispose);
    }
  }
}
