package unnamed;

public interface Describable {

	/**
	 * @return descrierea obiectului
	 */
	public String describe();
}
