/*
 * Passes each string it receives, unchanged, to the LayoutHost's restoreSize.
 */
package unnamed;

/**
 * 功能：消息接收/重定向
 */

class MessageForwarder implements StringCallback2 {
	final LayoutHost owner;

	MessageForwarder(LayoutHost layoutHost){
		owner = layoutHost;
	}

	public void accept(String arg){
		owner.restoreSize(arg);
	}
}
