/*
 * Translates graph names between English keys and Spanish display names: the static block fills
 * NAME_TABLE from English to Spanish and builds KEY_TABLE as its inverse. preSave turns display
 * names into English keys and postSave turns keys back into display names. Each returns a new
 * array and passes unknown names through unchanged.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class GraphNameChanger {

	private static final Hashtable NAME_TABLE = new Hashtable();
	private static final Hashtable KEY_TABLE = new Hashtable();

	static {

		NAME_TABLE.put("Temperature", "Temperatura");
		NAME_TABLE.put("Pressure", "Presión");
		NAME_TABLE.put("Number Density", "Densidad de Partículas");
		NAME_TABLE.put("Volume", "Volumen");
		NAME_TABLE.put("Potential Energy", "Energía Potencial ");
		NAME_TABLE.put("Kinetic Energy G", "Energía Cinética G");
		NAME_TABLE.put("Kinetic Energy B", "Energía Cinética B");

		Enumeration e = NAME_TABLE.keys();
		while (e.hasMoreElements()) {
			Object k = e.nextElement();
			// The inverse works only while the Spanish values are distinct; matching is exact, so
			// "Energía Potencial " needs its trailing space.
			KEY_TABLE.put(NAME_TABLE.get(k), k);
		}

	}

	public static String[] preSave(String[] names) {

		String[] newNames = new String[names.length];

		for (int i = 0; i < names.length; i++) {
			// Hashtable.get throws NullPointerException on a null element, so names must hold no
			// nulls.
			newNames[i] = (String) KEY_TABLE.get(names[i]);

			if (newNames[i] == null) {
				newNames[i] = names[i];
			}
		}

		return newNames;
	}

	public static String[] postSave(String[] names) {
		String[] newNames = new String[names.length];

		for (int i = 0; i < names.length; i++) {
			newNames[i] = (String) NAME_TABLE.get(names[i]);

			if (newNames[i] == null) {
				newNames[i] = names[i];
			}
		}

		return newNames;
	}

}
