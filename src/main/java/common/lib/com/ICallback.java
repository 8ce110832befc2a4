/*
 * Generic callback taking an action code, a typed value and extra arguments.
 */
package common.lib.com;

public interface ICallback<T> {
	void callback(int action, T o, Object...args);
}
