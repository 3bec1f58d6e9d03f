/*
 * The kinds a value can take: null, string, number, boolean.
 */
package SyneLia;

public enum ValueType {
	NULL, STRING, NUMBER, BOOLEAN
}
