/*
 * Keeps IDateListener instances in a Vector and selects them by runtime class name, scanning the
 * whole list each time. Adding does not check for duplicates, so two registrations of one class
 * both get notifyAllEvent, removeListener drops both, and getListener returns the earlier one.
 */
package common.lib.com;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class DateSource {
	private Vector<IDateListener> vector = new Vector<IDateListener>();

	public synchronized void addListener(IDateListener dl) {
		vector.addElement(dl);
	}

	public synchronized void notifyAllEvent(CommonEvent<IDateListener> event,String className) {
		Enumeration<IDateListener> e = vector.elements();
		while (e.hasMoreElements()) {
			IDateListener dl = e.nextElement();
			if(dl.getClass().getName().equals(className)){
				dl.handleEvent(event);
			}
		}
	}

	public synchronized void removeListener(String className) {
		Iterator<IDateListener> it = vector.iterator();
		while (it.hasNext()) {
			IDateListener dl = it.next();
			if(dl.getClass().getName().equals(className)){
				// Removing through the iterator lets one pass delete several matches without a
				// ConcurrentModificationException.
				it.remove();
			}
		}
	}
	
	public IDateListener getListener(String className) {
		Enumeration<IDateListener> e = vector.elements();
		while (e.hasMoreElements()) {
			IDateListener dl = e.nextElement();
			if(dl.getClass().getName().equals(className)){
				return dl;
			}
		}
		return null;
	}
}
