/*
 * Gives an object's priority as an int value.
 */
package SyneLia;

public interface Prioritized {
	int getPriority();
}
