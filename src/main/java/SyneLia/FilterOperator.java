/*
 * Comparison operators, each keeping its SQL text in the text field.
 */
package SyneLia;

public enum FilterOperator {
	EQUAL("="), NOT_EQUAL("!="), LESS_THAN("<"), LESS_OR_EQUAL("<="), GREATER_THAN(">"), GREATER_OR_EQUAL(">="), IN("IN");

	final String text;

	FilterOperator(String text) {
		this.text = text;
	}
}
