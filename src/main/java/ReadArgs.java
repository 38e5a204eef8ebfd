import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads an arguments file: one entry a line, blank lines skipped. A missing or unreadable file
 * gives no entries.
 */
class ReadArgs {

	String[] getArgs(String fileName) {
		Vector lines = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			String s;
			while ((s = in.readLine()) != null)
				if (s.trim().length() != 0) lines.addElement(s.trim());
			in.close();
		} catch (IOException e) {
		}
		String[] args = new String[lines.size()];
		lines.copyInto(args);
		return args;
	}
}
