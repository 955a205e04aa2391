package unnamed;

public interface FlagCallback {

	public void notifyState(boolean tools, int windows, boolean menu);
}
