/*
 * Exercises SMD's saving and opening of experiments, data tables, movies, histograms and graph
 * images against one LJ instance, which is started once and shared by every test. Files are
 * written to a temporary directory. Each test starts from a box container and the default
 * configuration, then drives buttons and menu commands. Any call that blocks in a modal dialog is
 * preceded by answer, which arms a timer that either picks a file in the chooser or notes an
 * option pane's message in told and closes it. State captured before a save is compared after
 * reopening, and movie and table files are checked against their expected layouts and sizes.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** SMD's files: experiments, predefined experiments, data tables, movies and snapshots. */
public class FilesTest {
	/**
	 * Shared by all tests and never rebuilt, so only what defaults resets is restored between
	 * tests.
	 */
	static LJ lj;
	/**
	 * Temporary directory that receives every file the tests write; the tests do not delete it.
	 */
	static File dir;
	/**
	 * Message of the last option pane closed by answer; tests set it to null first, so a dialog
	 * that never appeared shows up as null in the assertion text.
	 */
	static String told;

	@BeforeClass
	public static void build() throws Exception {
		// Built with a null argument and started once; build must run before any helper touches
		// lj.
		lj = new LJ(null);
		lj.start();
		// A fresh directory per run keeps the "already exists" checks limited to files written in
		// this run.
		dir = Files.createTempDirectory("smd").toFile();
	}

	@Before
	public void defaults() {
		// The reset keeps the container, so a box is chosen first.
		lj.addControls.p.boxButton.doClick();
		lj.reset();
	}

	// The next modal dialog: a file chooser takes f, a message is noted in told and closed.
	static void answer(final File f) {
		// The timer fires on the event thread every 100 ms, so it keeps working while the test
		// thread is blocked inside a modal dialog; it must therefore be armed before the call that
		// opens the dialog.
		final Timer t = new Timer(100, null);
		t.addActionListener(e -> {
			// On ticks where Wait.modalWaits() is false, nothing is done and the timer simply
			// fires again 100 ms later.
			if (!Wait.modalWaits()) return;
			for (Window w : Window.getWindows()) {
				// Disposed or hidden dialogs still appear in Window.getWindows(), so only showing
				// JDialogs are searched.
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				JFileChooser c = find(w, JFileChooser.class);
				JOptionPane p = find(w, JOptionPane.class);
				if (c != null) { c.setSelectedFile(f); c.approveSelection(); }
				else if (p != null) { told = String.valueOf(p.getMessage()); w.dispose(); }
				else continue;
				// Once a dialog has been handled the timer stops, so later ticks do nothing; a
				// save that opens a chooser and then a question needs two armed timers.
				t.stop();
			}
		});
		t.start();
	}

	/**
	 * Depth-first search that checks c before its children and returns the first instance of k it
	 * finds, or null if the tree holds none.
	 */
	static <T> T find(Component c, Class<T> k) {
		if (k.isInstance(c)) return k.cast(c);
		if (c instanceof Container)
			for (Component x : ((Container) c).getComponents()) { T r = find(x, k); if (r != null) return r; }
		return null;
	}

	/**
	 * Clicks every AbstractButton under c whose text matches exactly, not only the first one, and
	 * does not search inside a button it has clicked.
	 */
	static void click(Container c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
		else for (Component x : c.getComponents()) if (x instanceof Container) click((Container) x, text);
	}

	static void menu(String command) {
		// Calls LJ.actionPerformed directly, bypassing the menu bar; the source is the same item
		// for every command, so only the command string differs between calls.
		lj.actionPerformed(new ActionEvent(lj.menu.resetExpItem, 0, command));
	}

	/** Runs until the simulated time has grown by the given amount, then pauses. */
	static void run(double time) throws Exception {
		// The end time is relative: from time 1.3, run(0.5) waits until the time reaches 1.8.
		// Because time advances in whole steps, the run can stop slightly past that point.
		double end = lj.param.fParam.time + time;
		lj.controlPanel.startButton.doClick();
		Wait.until("simulated time " + end, () -> lj.param.fParam.time >= end);
		pause();
	}

	/**
	 * After the pause click, the method waits for lj.aThread to go idle, so values read afterwards
	 * are not changing under the test.
	 */
	static void pause() throws Exception {
		lj.controlPanel.pauseButton.doClick();
		Wait.idle(lj.aThread);
	}

	static File saveExperiment(String name) {
		File f = new File(dir, name);
		// The chooser answer is armed first because the save command blocks in the modal chooser.
		answer(f);
		menu("Salvar Experimento...");
		return f;
	}

	/**
	 * Only the first n entries are compared, since the arrays may be longer than nAtom. Rows 0 and
	 * 1 of r and v are both checked with zero tolerance, so reopened values must match exactly.
	 */
	static void assertSameAtoms(double[][] r, double[][] v, int n) {
		assertEquals(n, lj.param.nAtom);
		for (int j = 0; j < 2; j++) {
			assertArrayEquals(java.util.Arrays.copyOf(r[j], n), java.util.Arrays.copyOf(lj.param.r[j], n), 0);
			assertArrayEquals(java.util.Arrays.copyOf(v[j], n), java.util.Arrays.copyOf(lj.param.v[j], n), 0);
		}
	}

	@Test
	public void savedPistonExperimentOpensAgain() throws Exception {
		AdditionalControlsPanel p = lj.addControls.p;
		p.pistonButton.doClick();
		p.arrestPistonBox.doClick();
		// Read back below as a piston mass of 5 and a pressure of 2, i.e. the slider values
		// divided by 10 and by 100.
		p.pistonMassSlider.setValue(50);
		p.pistonPressureSlider.setValue(200);
		lj.controlPanel.constTempBox.doClick();
		run(0.5);
		Parameters par = lj.param;
		int n = par.nAtom;
		// The arrays are cloned so that the running simulation cannot change the snapshot.
		double[][] r = {par.r[0].clone(), par.r[1].clone()}, v = {par.v[0].clone(), par.v[1].clone()};
		byte[] type = par.fParam.type.clone();
		double y = par.piston.y, pv = par.piston.v, h = par.boxSize[1];
		File f = saveExperiment("piston.smd");

		// The box and default settings are restored before reopening, so every piston setting
		// checked afterwards must come from the file.
		p.boxButton.doClick();
		menu("Restablecer Configuración Predeterminada");
		answer(f);
		menu("Abrir Experimento Grabado...");

		assertFalse(lj.readSimulation.fail);
		// The title is "SMD", three spaces, then the file name.
		assertEquals("SMD   piston.smd", lj.getTitle());
		assertSameAtoms(r, v, n);
		assertArrayEquals(java.util.Arrays.copyOf(type, n), java.util.Arrays.copyOf(par.fParam.type, n));
		assertFalse(par.sParam.box);
		assertFalse(par.sParam.arrestPiston);
		assertTrue(par.sParam.constTemp);
		assertEquals(h, par.boxSize[1], 0);
		assertEquals(y, par.piston.y, 0);
		assertEquals(pv, par.piston.v, 0);
		assertEquals(5, par.piston.mass, 0);
		assertEquals(2, par.fParam.pistonPValue, 1e-6);
		assertEquals(2 * par.boxSize[0], par.piston.g, 1e-9);
		assertTrue(lj.menu.resetExpItem.isEnabled());
	}

	@Test
	public void boxWithGravityRoundTripAndRestablecerExperimento() throws Exception {
		lj.addControls.p.gravityBox.doClick();
		// A slider value of 80 reads back as a gravity of 0.08.
		lj.addControls.p.gravitySlider.setValue(80);
		// Colour index 5 and graph index 7 are expected to be restored by the file as colorPart 5
		// and the same graph entry.
		lj.controlPanel.cpChoice.setSelectedIndex(5);
		lj.graphPanel.graphChoice.setSelectedIndex(7);
		run(0.5);
		Parameters par = lj.param;
		int n = par.nAtom;
		double[][] r = {par.r[0].clone(), par.r[1].clone()}, v = {par.v[0].clone(), par.v[1].clone()};
		File f = saveExperiment("gravedad.smd");

		menu("Restablecer Configuración Predeterminada");
		// Here the file is opened by path, without the chooser.
		lj.startNewSimulation(f.getPath());
		assertEquals("SMD   gravedad.smd", lj.getTitle());
		assertTrue(par.sParam.box && par.sParam.gravity);
		assertEquals(0.08, par.fParam.gravityValue, 1e-6);
		assertEquals(5, lj.controlPanel.colorPart);
		assertEquals(7, lj.graphPanel.graphChoice.getSelectedIndex());
		assertSameAtoms(r, v, n);

		run(0.2);
		// After running further, "Restablecer Experimento" must bring the atoms back to exactly
		// the saved state and keep the file's title.
		menu("Restablecer Experimento");
		assertSameAtoms(r, v, n);
		assertEquals("SMD   gravedad.smd", lj.getTitle());
	}

	@Test
	public void predefinedExperimentsOpenFromTheirDialog() {
		OpenFileDialog d = lj.openFileDialog;
		assertTrue(lj.menu.openAppFile.isEnabled());
		// Three predefined experiments are listed; each is opened in turn, and the title takes its
		// entry in d.args.
		assertEquals(3, d.list.getModel().getSize());
		for (int i = 0; i < 3; i++) {
			menu("Abrir Experimento Prefijado...");
			assertTrue(d.isVisible());
			d.list.setSelectedIndex(i);
			click(d.getContentPane(), "Abrir");
			assertFalse(d.isVisible());
			assertFalse(lj.readSimulation.fail);
			assertEquals("SMD   " + d.args[i], lj.getTitle());
		}
		Parameters par = lj.param;
		// These settings come from the third, and last opened, experiment.
		assertTrue(par.sParam.box && par.sParam.wallsType == 0 && lj.controlPanel.colorPart == 5);
		// The path is relative to the working directory.
		lj.startNewSimulation("SMDClasses/args/GasBajoPiston.smd");
		assertTrue(!par.sParam.box && !par.sParam.arrestPiston && par.sParam.constTemp);

		// The defaults are 144 atoms, density 0.1, an arrested piston, a bare "SMD" title and a
		// disabled reset item.
		menu("Restablecer Configuración Predeterminada");
		assertEquals("SMD", lj.getTitle());
		assertFalse(lj.menu.resetExpItem.isEnabled());
		assertEquals(144, par.nAtom);
		assertEquals(0.1f, par.density, 0);
		assertTrue(par.sParam.arrestPiston);
	}

	@Test
	public void notAnExperimentIsRefused() throws Exception {
		File junk = new File(dir, "junk.smd");
		// Plain text, not an experiment.
		Files.write(junk.toPath(), "umansim y nada más".getBytes(StandardCharsets.US_ASCII));
		byte[] good = Files.readAllBytes(new File("SMDClasses/args/GasConGravedad.smd").toPath());
		File cut = new File(dir, "cut.smd");
		// A valid experiment with its last 10 bytes cut off.
		Files.write(cut.toPath(), java.util.Arrays.copyOf(good, good.length - 10));
		for (File f : new File[] {junk, cut}) {
			// Each attempt starts from a valid experiment whose walls type is 1; after a failed
			// read that value must stay as it was and the title must lose its file name.
			lj.startNewSimulation("SMDClasses/args/MezclaTrayectorias.smd");
			told = null;
			// No chooser opens because the path is given directly, so this timer only catches the
			// error message.
			answer(null);
			lj.startNewSimulation(f.getPath());
			assertTrue(lj.readSimulation.fail);
			assertTrue(told, told.contains("no es un archivo de experimento"));
			assertEquals(1, lj.param.sParam.wallsType);
			assertEquals("SMD   ", lj.getTitle());
		}
	}

	@Test
	public void dataTableIsWritten() throws Exception {
		File f = new File(dir, "datos.txt");
		lj.menu.saveDataItem.doClick();
		SaveParamDialog d = lj.menu.saveParamDialog;
		// One row every 10 steps, with the volume column turned off.
		d.stepField.setText("10");
		d.volumeBox.setSelected(false);
		answer(f);
		// "Si" opens the chooser, which the timer answers with f.
		click(d.getContentPane(), "Si");
		assertEquals("Parar de Salvar Datos", lj.menu.saveDataItem.getText());
		run(0.2);
		lj.menu.saveDataItem.doClick();
		assertEquals("Empezar a  Salvar Datos...", lj.menu.saveDataItem.getText());
		List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1);
		// Seven tab-terminated column names; volume is absent because it was turned off.
		assertEquals("Tiempo\tTemperatura\tPresión\tDensidad de Partículas\tEnergía Potencial \tEnergía Cinética G\tEnergía Cinética B\t", lines.get(0));
		assertTrue(lines.size() > 3);
		for (int i = 1; i < lines.size(); i++) {
			String[] row = lines.get(i).split("\t");
			assertEquals(7, row.length);
			// Rows are 10 steps of 0.002 apart and start at time 0, so row i holds (i-1)*0.02; for
			// example, the third row holds 0.04.
			assertEquals((i - 1) * 10 * 0.002, Double.parseDouble(row[0]), 1e-6);
		}
	}

	@Test
	public void moviesWithAndWithoutEnergiesAndALegend() throws Exception {
		for (boolean energies : new boolean[] {false, true}) {
			// Named "false.mov" and "true.mov".
			File f = new File(dir, energies + ".mov");
			lj.menu.saveMovieItem.doClick();
			SaveParamDialog d = lj.menu.saveMovieDialog;
			d.stepField.setText("10");
			d.energiesBox.setSelected(energies);
			answer(f);
			click(d.getContentPane(), "Si");
			// The legend button is only expected to be visible while a movie is being recorded.
			assertTrue(lj.controlPanel.textButton.isVisible());
			lj.controlPanel.startButton.doClick();
			Wait.until("a first frame", () -> lj.saveMovie.frameNumber > 1);
			String legend = "Leyenda " + energies;
			lj.controlPanel.textButton.doClick();
			// The button stays disabled while a legend is pending.
			assertFalse(lj.controlPanel.textButton.isEnabled());
			for (Window w : Window.getWindows())
				if (w instanceof Comments && w.isShowing()) {
					((Comments) w).textArea.setText(legend);
					click(((Comments) w).getContentPane(), "Si");
				}
			// the legend goes with the next frame
			Wait.until("the legend written", () -> lj.controlPanel.textButton.isEnabled());
			Wait.until("more frames", () -> lj.saveMovie.frameNumber > 5);
			pause();
			lj.menu.saveMovieItem.doClick();
			// The button is hidden again once recording stops.
			assertFalse(lj.controlPanel.textButton.isVisible());

			// Header, then frames of a fixed size (n atoms, all parameters) plus the one legend.
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			// The 9-byte tag tells whether per-particle energies are stored.
			byte[] b = new byte[9];
			in.readFully(b);
			assertEquals(energies ? "umansenrg" : "umansmovi", new String(b, StandardCharsets.US_ASCII));
			in.skipBytes(5);
			int frames = in.readShort();
			in.skipBytes(12);
			// The fixed header is 29 bytes: 9 for the tag, 5 skipped, 2 for the frame count, 12
			// skipped and 1 for the parameter count. Each parameter then adds a length byte plus
			// its name.
			int params = in.readByte(), header = 29 + params;
			for (int i = 0; i < params; i++) { int l = in.readByte(); in.skipBytes(l); header += l; }
			in.close();
			int n = lj.param.nAtom;
			assertTrue(frames > 5);
			// Each frame takes 56 bytes, plus 5 bytes per atom (9 with energies), plus 8 per
			// parameter; with 144 atoms and 7 parameters, a frame without energies is 56+720+56 =
			// 832 bytes. The legend adds one byte per character, and the long cast keeps the
			// product from overflowing.
			assertEquals(header + (long) frames * (56 + n * (energies ? 9 : 5) + 8 * params) + legend.length(), f.length());
			// ISO-8859-1 maps each byte to one character, so the legend is searched for directly
			// in the raw bytes.
			assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains(legend));
		}
	}

	/** Each save that finds its file existing asks before replacing it; closing that question keeps the file. */
	@Test
	public void closedOverwriteQuestionKeepsTheFile() throws Exception {
		// Paired by index with saves; the data table and the histogram both write .txt files.
		String[] names = {"viejo.smd", "viejo.txt", "viejo.mov", "viejo.txt", "viejo.bmp"};
		// In order: experiment, data table, movie, histogram and graph image.
		Runnable[] saves = {
			() -> menu("Salvar Experimento..."),
			() -> { lj.menu.saveDataItem.doClick(); click(lj.menu.saveParamDialog.getContentPane(), "Si"); },
			() -> { lj.menu.saveMovieItem.doClick(); click(lj.menu.saveMovieDialog.getContentPane(), "Si"); },
			() -> lj.getHistogramDirectoryAndName(),
			() -> { lj.menu.copyGraph.doClick(); lj.menu.desktopFrame.saveInFile(); },
		};
		for (int i = 0; i < saves.length; i++) {
			File f = new File(dir, names[i]);
			// The existing content "viejo" must survive the declined overwrite.
			Files.write(f.toPath(), "viejo".getBytes(StandardCharsets.US_ASCII));
			told = null;
			answer(f);   // the chooser
			answer(f);   // then the question, closed unanswered
			saves[i].run();
			assertTrue(told, told.contains("Este archivo ya existe."));
			assertEquals("viejo", new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII));
		}
		// Declining the overwrite must leave all three recorders off.
		assertEquals("Empezar a  Salvar Datos...", lj.menu.saveDataItem.getText());
		assertEquals("Empezar a Salvar Pel\u00edcula...", lj.menu.saveMovieItem.getText());
		assertFalse(lj.saveHistogram.saveData);
	}

	@Test
	public void savingStopsWhenTheFileFails() throws Exception {
		// a folder that does not exist: the data table and the histogram cannot be opened
		File none = new File(new File(dir, "no"), "f.txt");
		answer(none);
		lj.menu.saveDataItem.doClick();
		click(lj.menu.saveParamDialog.getContentPane(), "Si");
		// The item keeps its start label, which shows that recording never began.
		assertEquals("Empezar a  Salvar Datos...", lj.menu.saveDataItem.getText());
		assertFalse(lj.saveData.saveData);
		answer(none);
		lj.getHistogramDirectoryAndName();
		assertFalse(lj.saveHistogram.saveData);

		// a movie whose file fails while recording, as on a removed disk
		answer(new File(dir, "perdida.mov"));
		lj.menu.saveMovieItem.doClick();
		click(lj.menu.saveMovieDialog.getContentPane(), "Si");
		// The movie file is closed from outside, so the next frame write fails.
		lj.saveMovie.file.close();
		lj.controlPanel.startButton.doClick();
		// The item is expected to return to its start label during the run, once the failed write
		// has been handled.
		Wait.until("the movie item offered again",
			() -> "Empezar a Salvar Pel\u00edcula...".equals(lj.menu.saveMovieItem.getText()));
		pause();
		assertFalse(lj.saveMovie.saveMovie);
	}
}
