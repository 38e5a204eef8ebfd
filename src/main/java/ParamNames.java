/**
 * The labels of the seven saved parameters, in the order of the engine's data rows.
 */
class ParamNames {
	String[] names = { "Temperatura", "Presión", "Densidad de Partículas", "Energía Potencial ", "Volumen",
			"Energía Cinética G", "Energía Cinética B" };
}
