/*
 * A TypedValue preset through setTypeWithFlag(16, 3, false), with indentLevel 3.
 */
package SyneLia;

class DefaultParameterSet extends TypedValue {

	public DefaultParameterSet() {

		setTypeWithFlag(16, 3, false);
		indentLevel = 3;
	}
}
