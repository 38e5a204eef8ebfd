/*
 * Colour and cursors created once when the class loads, then reused by every window instead of
 * rebuilt.
 */
import java.awt.Color;
import java.awt.Cursor;

/**
 * Constants shared by both programs' windows.
 */
class Const {
	/**
	 * Dark blue text colour of titles, buttons, the graph choice and drawn parameter names.
	 */
	static final Color LABEL_COLOR = new Color(0, 0, 128);
	static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
}
