import java.awt.Image;

/**
 * Snapshot of the graph in the gallery: a PictureWindow that takes the graph's name as its title
 * and copies the graph at once.
 */
class GraphWindow extends PictureWindow {

	String name;

	GraphWindow(String name, int x, int y) {
		super(x, y);
		this.name = name;
	}

	void init(Image value) {
		super.init(value);
		showImage(name);
	}
}
