/*
 * Receiver for the CommonEvent objects that DateSource dispatches by class name.
 */
package common.lib.com;

import java.util.EventListener;

public interface IDateListener extends EventListener {

	 public abstract void handleEvent(CommonEvent<? extends IDateListener> data);
}
