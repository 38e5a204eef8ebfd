/*
 * Builds each of the two programs on the test thread, starts it, and checks that its window is
 * showing with "Archivo" as the first menu. It also checks that the screen and graph panels are
 * showing and that both off-screen images exist once start has run. Each test then stops and
 * disposes its window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each program starts through its own constructor and start() and shows its window.
 */
public class StartTest {

	@Test
	public void smdShowsMenusAndPanels() {
		LJ lj = new LJ(null);
		lj.start();
		assertTrue(lj.isShowing());
		assertEquals("Archivo", lj.getJMenuBar().getMenu(0).getText());
		assertTrue(lj.screenPanel.isShowing() && lj.graphPanel.isShowing());
		assertNotNull(lj.screenPanel.offImage);
		assertNotNull(lj.graphPanel.graph.offImage);
		// Stopping before disposing ends the program's loop before its window goes away.
		lj.stop();
		lj.dispose();
	}

	@Test
	public void playerShowsMenusAndPanels() {
		MovieViewer viewer = new MovieViewer(new PlayerParameters(), null);
		viewer.start();
		assertTrue(viewer.isShowing());
		assertEquals("Archivo", viewer.getJMenuBar().getMenu(0).getText());
		assertTrue(viewer.screenPanel.isShowing() && viewer.graphPanel.isShowing());
		assertNotNull(viewer.screenPanel.offImage);
		assertNotNull(viewer.graphPanel.graph.offImage);
		viewer.stop();
		viewer.dispose();
	}
}
