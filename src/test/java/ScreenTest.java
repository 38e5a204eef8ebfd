/*
 * Drives one shared LJ window from the test thread, the way a user would: through LJ's menus, the
 * colour combo, the edit and select windows, and synthetic mouse presses on the screen panel.
 * Every Swing call goes through edt, which blocks until the event thread has finished it. Most
 * tests step the engine themselves with run, which mirrors the run loop. The others press the
 * start button, wait for the state they need, then pause and wait until the loop thread is idle
 * before reading values. resetSystem runs before every test, so each test starts from lj.reset()
 * rather than from what the previous test left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SMD's screen driven through LJ's own menus, colour combo and mouse presses on the screen panel.
 */
public class ScreenTest {

	/**
	 * Created and started once for the class in build and disposed in close, both on the event
	 * thread.
	 */
	static LJ lj;

	@BeforeClass
	public static void build() throws Exception {
		edt(() -> { lj = new LJ(null); lj.start(); });
	}

	@AfterClass
	public static void close() throws Exception {
		edt(() -> { lj.stop(); lj.dispose(); });
	}

	@Before
	public void resetSystem() throws Exception {
		edt(() -> lj.reset());
	}

	static void pause() throws Exception {
		// Clicking pause alone is not enough: a pass already under way could still change what the
		// test reads, so the test also waits until the loop thread is idle.
		edt(() -> lj.controlPanel.pauseButton.doClick());
		Wait.idle(lj.aThread);
	}

	static boolean trailsDrawn() {
		// The >>> 24 takes the alpha byte, so any pixel a trail has touched counts, whatever its
		// colour.
		for (int x = 0; x < 250; x++)
			for (int y = 0; y < 250; y++) if ((lj.screenPanel.trajImage.getRGB(x, y) >>> 24) != 0) return true;
		return false;
	}

	/**
	 * invokeAndWait blocks until r has run on the event thread, so listeners and repaint code
	 * triggered inside r have finished when this returns.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void press(int x, int y) throws Exception {
		ScreenPanel s = lj.screenPanel;
		// A single left-button press with click count 1, dispatched straight to the panel's
		// listeners rather than through the event queue.
		edt(() -> s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false,
			MouseEvent.BUTTON1)));
	}

	static void pressAtom(int i) throws Exception {
		ScreenPanel s = lj.screenPanel;
		// Adds half of sigma to the atom's screen position s.x[i], s.y[i] so the press lands on
		// the atom rather than at its corner.
		press(s.x[i] + s.sigma / 2, s.y[i] + s.sigma / 2);
	}

	static void colour(int index) throws Exception {
		edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(index));
	}

	static int pixel(java.awt.Image im, int x, int y) {
		// The alpha byte is masked off, so comparisons use RGB only.
		return ((BufferedImage) im).getRGB(x, y) & 0xffffff;
	}

	/** A pixel at least 1.5 atom diameters from every atom. */
	static int[] emptyPoint() {
		Parameters p = lj.param;
		// coef[0] is pixels per model unit; the same factor converts both axes. For example, with
		// coef 10 the pixel (50, 50) is the model point (5, 5).
		double c = lj.screenPanel.coef[0];
		// Scans a grid with a step of 3 pixels and keeps a 20-pixel margin; it returns the first
		// point that is far enough from every atom, so the result shifts whenever atoms move or
		// are added.
		for (int x = 20; x < 230; x += 3)
			for (int y = 20; y < 230; y += 3) {
				boolean free = true;
				for (int i = 0; i < p.nAtom && free; i++)
					free = Math.hypot(p.r[0][i] - x / c, p.r[1][i] - y / c) > 1.5;
				if (free) return new int[] {x, y};
			}
		throw new AssertionError("no empty point");
	}

	/** Steps the engine as LJ.run does, redrawing the screen every 50 steps. */
	static void run(int draws, Runnable afterDraw) throws Exception {
		Parameters p = lj.param;
		for (int k = 0; k < draws; k++) {
			// 50 engine steps per redraw, run on the test thread; only the screen update goes
			// through the event thread. afterDraw runs on the test thread after each redraw.
			for (int s = 0; s < 50; s++) {
				p.ComputeForces();
				p.LeapfrogStep();
				p.ApplyBoundaryCond();
			}
			p.EvalProps(true, false, false);
			edt(() -> lj.screenPanel.updateScreen());
			afterDraw.run();
		}
	}

	static void assertColour(Color expected, int actual) {
		int e = expected.getRGB() & 0xffffff;
		// Shifts 0, 8 and 16 check the blue, green and red bytes in turn, each allowed to differ
		// by up to 16.
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals("colour " + Integer.toHexString(actual) + " vs " + Integer.toHexString(e),
				(e >> shift) & 0xff, (actual >> shift) & 0xff, 16);
	}

	/** Colour of the spectrum window's bar at the given column. */
	static Color bar(SpecterWindow w, DialogPanel p, double column) {
		assertTrue(w.isVisible());
		// The column is clamped to 0..159, and the bar starts at pixel 25. For example, column 200
		// becomes 159 and is read at x 184, y 35.
		int c = (int) Math.max(0, Math.min(159, column));
		return new Color(pixel(p.offImage, 25 + c, 35));
	}

	@Test
	public void colourModesUseTheSpectraScales() throws Exception {
		Parameters p = lj.param;
		ScreenPanel s = lj.screenPanel;
		MyMenu m = lj.menu;
		run(4, () -> {});
		int i = p.nAtom - 1;
		while (s.x[i] < 5 || s.y[i] < 5 || s.x[i] > 235 || s.y[i] > 235) i--;
		int cx = s.x[i] + s.sigma / 2, cy = s.y[i] + s.sigma / 2;
		// Potential energy maps to column (pE/maxPotE + 1)*75. A pE of -maxPotE gives column 0,
		// zero gives 75, and +maxPotE gives 150.
		float maxPotE = 3.5f * Math.max(1f, Math.max(p.fParam.epsAB, p.fParam.epsBB));

		colour(1);
		// The atom's centre pixel must match the bar colour at the column its value maps to. For
		// example, a kinetic energy of 3 maps to column 30 in mode 1, and a kinetic energy equal
		// to the temperature maps to column 37 in mode 2.
		assertColour(bar(m.kinESpecterWin, m.kinESpecterWin.p, p.kE[i] * 10), pixel(s.offImage, cx, cy));
		colour(2);
		// Switching to another colour mode hides the spectrum window of the previous mode.
		assertFalse(m.kinESpecterWin.isVisible());
		assertColour(bar(m.kinE2SpecterWin, m.kinE2SpecterWin.p, p.kE[i] / p.temperature * 37),
			pixel(s.offImage, cx, cy));
		colour(3);
		assertColour(bar(m.potESpecterWin, m.potESpecterWin.p, (p.pE[i] / maxPotE + 1) * 75),
			pixel(s.offImage, cx, cy));
		colour(4);
		assertFalse(m.potESpecterWin.isVisible());
		// Type 0 atoms have mass 1, so they map to column 15.
		double mass = p.fParam.type[i] == 0 ? 1 : p.fParam.massB;
		assertColour(bar(m.massSpecterWin, m.massSpecterWin.p, mass * 15), pixel(s.offImage, cx, cy));
		colour(0);
		assertFalse(m.massSpecterWin.isVisible());
		assertColour(p.fParam.type[i] == 0 ? ScreenPanel.G_COLOR : ScreenPanel.B_COLOR,
			pixel(s.offImage, cx, cy));

		// Opciones > Mostrar Espectro opens all four.
		JMenu spectra = (JMenu) m.getMenu(2).getMenuComponent(2);
		edt(() -> {
			for (Component c : spectra.getMenuComponents()) ((JMenuItem) c).doClick();
		});
		SpecterWindow[] w = {m.kinESpecterWin, m.kinE2SpecterWin, m.potESpecterWin, m.massSpecterWin};
		for (SpecterWindow sw : w) assertTrue(sw.isVisible());
		edt(() -> { for (SpecterWindow sw : w) sw.Hide(); });
	}

	@Test
	public void clicksApplyEveryEditMode() throws Exception {
		Parameters p = lj.param;
		ControlPanel cp = lj.controlPanel;
		edt(() -> lj.menu.editParticles.doClick());
		EditSystem ew = lj.menu.editWindow;
		Map<String, JRadioButton> mode = new HashMap<>();
		// The radio buttons are looked up by their trimmed labels, so each key used below must
		// match a label exactly.
		for (Component c : ((JPanel) ew.getContentPane().getComponent(0)).getComponents())
			if (c instanceof JRadioButton) mode.put(((JRadioButton) c).getText().trim(), (JRadioButton) c);

		edt(() -> mode.get("Cambiar Partícula tipo").doClick());
		byte t = p.fParam.type[7];
		int g = p.nAtomA;
		pressAtom(7);
		// Type 0 counts in nAtomA, so flipping from 0 lowers nAtomA by one and flipping from 1
		// raises it by one.
		assertEquals(1 - t, p.fParam.type[7]);
		assertEquals(t == 0 ? g - 1 : g + 1, p.nAtomA);
		assertEquals(Integer.toString(p.nAtomA), cp.aAtomLabel.getText());

		edt(() -> mode.get("Remover Partícula(s)").doClick());
		pressAtom(20);
		// One press removes exactly the atom pressed, leaving 143 from the 144 that reset gives.
		assertEquals(143, p.nAtom);
		assertEquals("143", cp.nAtomLabel.getText());
		assertEquals(143 / (p.boxSize[0] * p.boxSize[1]), p.density, 1e-6);
		// The label shows the density to three decimals: (int)((d + 0.0005)*1000)/1000f turns
		// 0.7996 into 0.8.
		assertEquals(Float.toString((int) ((p.density + 0.0005) * 1000) / 1000f),
			lj.addControls.p.densityLabel.getText());
		int[] e = emptyPoint();
		// A press away from every atom removes nothing.
		press(e[0], e[1]);
		assertEquals(143, p.nAtom);

		edt(() -> mode.get("Agregar una G").doClick());
		g = p.nAtomA;
		// The same point is reused because it is still empty.
		press(e[0], e[1]);
		assertEquals(144, p.nAtom);
		assertEquals(g + 1, p.nAtomA);
		edt(() -> mode.get("Agregar una B").doClick());
		// A new empty point is needed, since the G just added now sits at e.
		int[] e2 = emptyPoint();
		int b = p.nAtomB;
		press(e2[0], e2[1]);
		assertEquals(b + 1, p.nAtomB);
		assertEquals("145", cp.nAtomLabel.getText());

		edt(() -> mode.get("Cambiar todas a B").doClick());
		// Change all and remove all modes act on any press, so (1, 1) is enough to trigger them.
		press(1, 1);
		assertEquals("0", cp.aAtomLabel.getText());
		edt(() -> mode.get("Cambiar todas a G").doClick());
		press(1, 1);
		assertEquals("0", cp.bAtomLabel.getText());
		// With no B atoms left, the mass slider is hidden.
		assertFalse(cp.massSlider.isVisible());

		edt(() -> mode.get("Cambiar Partícula tipo").doClick());
		// Flipping two of the 145 G atoms to B means removing all G leaves exactly those two.
		pressAtom(3);
		pressAtom(60);
		edt(() -> mode.get("Remover todas las G").doClick());
		press(1, 1);
		assertEquals("2", cp.nAtomLabel.getText());
		assertEquals("0", cp.aAtomLabel.getText());

		// Down to one atom nothing is left to remove: the remove modes are disabled and disarmed.
		edt(() -> mode.get("Cambiar Partícula tipo").doClick());
		// Atom 0 becomes G, so removing all B leaves only it.
		pressAtom(0);
		edt(() -> mode.get("Remover todas las B").doClick());
		press(1, 1);
		assertEquals(1, p.nAtom);
		assertEquals("1", cp.nAtomLabel.getText());
		assertFalse(ew.killButton.isEnabled());
		assertEquals(0, p.sParam.edit);
		edt(() -> ew.Hide());
	}

	@Test
	public void selectedTrajectoriesOnlyAndReset() throws Exception {
		Parameters p = lj.param;
		ScreenPanel s = lj.screenPanel;
		edt(() -> lj.menu.selectParticles.doClick());
		SelectParticles sw = lj.menu.selectWindow;
		edt(() -> sw.selectButton.doClick());
		pressAtom(30);
		pressAtom(90);
		assertEquals(2, p.fParam.selectCount);
		assertTrue(p.fParam.select[30] && p.fParam.select[90]);
		assertTrue(sw.unselectAllButton.isEnabled());
		edt(() -> sw.Hide());

		colour(6);
		// Each box starts as {250, 250, 0, 0} so the first position replaces it. It then grows to
		// the min x, min y, max x and max y of that atom's trail points over all draws.
		int[][] box = {{250, 250, 0, 0}, {250, 250, 0, 0}};
		int[] atom = {30, 90};
		run(30, () -> {
			for (int k = 0; k < 2; k++) {
				int x = (int) s.xT[atom[k]], y = (int) s.yT[atom[k]];
				box[k] = new int[] {Math.min(box[k][0], x), Math.min(box[k][1], y),
					Math.max(box[k][2], x), Math.max(box[k][3], y)};
			}
		});
		int drawn = 0;
		for (int x = 0; x < 250; x++)
			for (int y = 0; y < 250; y++)
				if ((s.trajImage.getRGB(x, y) >>> 24) != 0) {
					drawn++;
					boolean inside = false;
					for (int[] r : box)
						inside |= x >= r[0] - 1 && y >= r[1] - 1 && x <= r[2] + 1 && y <= r[3] + 1;
					assertTrue("trail at " + x + "," + y, inside);
				}
		assertTrue(drawn > 0);
		// Only the two selected atoms are tracked for displacement, and they have moved.
		assertTrue(lj.brMotion.selCount == 2 && lj.brMotion.dSelSq > 0);

		edt(() -> lj.menu.resetTrajectories.doClick());
		assertFalse(trailsDrawn());
		assertTrue(s.justStarted);
		assertEquals(0, lj.brMotion.dAllSq, 0);

		// Unselect all, armed while something is selected, is dropped once nothing is.
		colour(0);
		edt(() -> lj.menu.selectParticles.doClick());
		edt(() -> sw.unselectAllButton.doClick());
		// With unselect all armed, a press anywhere clears the selection.
		press(1, 1);
		assertEquals(0, p.fParam.selectCount);
		assertFalse(sw.unselectAllButton.isEnabled());
		assertEquals(0, p.sParam.edit);
		edt(() -> sw.Hide());
	}

	@Test
	public void backgroundItems() throws Exception {
		int[] e = emptyPoint();
		int[] rgb = {0x000000, 0xffffff, 0x808080};
		for (int k : new int[] {1, 2, 0}) {
			edt(() -> lj.menu.backgroundItem[k].doClick());
			assertEquals(k, lj.screenPanel.backgroundColor);
			assertEquals(rgb[k], pixel(lj.screenPanel.offImage, e[0], e[1]));
			for (int j = 0; j < 3; j++) assertEquals(j == k, lj.menu.backgroundItem[j].isSelected());
		}
	}

	@Test
	public void magnificationFollowsDensityChange() throws Exception {
		Parameters p = lj.param;
		edt(() -> lj.actionPerformed(new ActionEvent(lj, 0, "Deshabilitar Todas los Mensajes")));
		// A slider value of 30 asks for density 0.3.
		edt(() -> lj.addControls.p.densitySlider.setValue(30));
		edt(() -> lj.controlPanel.startButton.doClick());
		// The run loop tells that the volume was reached in a modal message.
		Wait.until("the new density and scale", () -> {
			// Dialogs are closed only while another thread is actually waiting in one, as
			// Wait.modalWaits checks.
			if (Wait.modalWaits()) SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal()) w.dispose();
			});
			// Waits until the target density is reached and sigma has moved off 7, meaning the
			// screen scale has been recomputed.
			return p.density == p.fParam.density && lj.screenPanel.sigma != 7;
		});
		pause();
		assertEquals(0.3f, p.density, 1e-6);
		// The scale fits the box height into 250 pixels: a box height of 25 gives coef 10 and
		// sigma 10.
		assertEquals(250 / p.boxSize[1], lj.screenPanel.coef[0], 1e-9);
		assertEquals(Math.round(250 / p.boxSize[1]), lj.screenPanel.sigma);

		edt(() -> lj.actionPerformed(new ActionEvent(lj, 0, "Mostrar Magnificación")));
		float mag = (float) lj.screenPanel.coef[0];
		// The magnification label rounds coef[0] to three decimals, the same way as the density
		// label.
		assertEquals(Float.toString((int) ((mag + 0.0005) * 1e3) / 1e3f),
			lj.controlPanel.magWindow.magLabel.getText());
		edt(() -> lj.controlPanel.magWindow.Hide());
	}

	@Test
	public void displacementFollowsAtomAcrossPeriodicWall() throws Exception {
		Parameters p = lj.param;
		ScreenPanel s = lj.screenPanel;
		double w = p.boxSize[0];
		edt(() -> lj.setNewBoundaryCond((byte) 0));
		// Switching to wall type 0 widens the box by one unit.
		assertEquals(w + 1, p.boxSize[0], 1e-9);
		colour(5);
		p.r[0][0] = p.boxSize[0] - 0.05;
		// Resetting the trajectories here makes displacements count from this position, 0.05
		// inside the right wall.
		edt(() -> { lj.resetTrajectories(); s.updateScreen(); });
		p.r[0][0] += 0.1;
		// Moving 0.1 takes the atom 0.05 past the wall, and the boundary step wraps it back to
		// about 0.05.
		p.ApplyBoundaryCond();
		assertTrue(p.r[0][0] < 0.1);
		edt(() -> s.updateScreen());

		BrownianMotion bm = lj.brMotion;
		double px = 0.1 * s.coef[0];
		// The displacement is measured across the wrap, as 0.1 units rather than nearly the box
		// width. Only atom 0 moved, so the mean square is px²/nAtom: with coef 10, px is 1 and
		// dAllSq is 1/nAtom.
		assertEquals(px * px / p.nAtom, bm.dAllSq, 1e-9);
		// Histogram bins are centred on zero displacement at binCount/2, so atom 0 falls
		// round(px/bin) bins to the right.
		assertEquals(1, bm.distAll[bm.binCount / 2 + (int) Math.round(px / bm.bin)]);
		int sum = 0;
		// Every atom is counted in exactly one bin, the resting ones in the centre bin.
		for (int k = 0; k < bm.binCount; k++) sum += bm.distAll[k];
		assertEquals(p.nAtom, sum);
		// No trail is drawn across the screen for the wrap (the resting atoms leave only dots).
		int row = 0;
		for (int x = 5; x < 245; x++) if ((s.trajImage.getRGB(x, (int) s.yT[0]) >>> 24) != 0) row++;
		assertTrue(row < 20);
	}

	@Test
	public void periodicWallsChosenWhileRunningShowTheNewSize() throws Exception {
		AdditionalControlsPanel a = lj.addControls.p;
		edt(() -> lj.controlPanel.startButton.doClick());
		edt(() -> a.bcChoice.setSelectedItem("Sin Paredes (peri\u00f3dicas)"));
		// LJ.run applies the change on its next pass; the sizes shown must follow while it runs.
		Wait.until("the periodic walls", () -> lj.newBoundaryCond == 10);
		String width = a.widthLabel.getText();
		pause();
		assertEquals(0, lj.param.sParam.wallsType);
		// The label shows the box width to three decimals.
		assertEquals(Float.toString((int) (1000 * (lj.param.boxSize[0] + 0.0005)) / 1000f), width);
	}

	@Test
	public void restablecerExperimentoStartsTheTrajectoriesAfresh() throws Exception {
		edt(() -> lj.startNewSimulation("SMDClasses/args/MezclaTrayectorias.smd"));
		// The loaded file starts the screen in colour mode 5.
		assertEquals(5, lj.controlPanel.colorPart);
		run(5, () -> {});
		assertTrue(trailsDrawn());
		edt(() -> lj.menu.resetExpItem.doClick());
		assertFalse(trailsDrawn());
	}
}
