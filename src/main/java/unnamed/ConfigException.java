package unnamed;

/**
Exception carrying an error message.
*/
public class ConfigException extends Exception  {

    /** Creates a ConfigException with the given message.
	@param message  error message.
    */
    public ConfigException(String message) {
	super(message);
    }

}
