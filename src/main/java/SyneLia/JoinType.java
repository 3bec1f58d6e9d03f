/*
 * The kinds of join a Join holds, NONE included.
 */
package SyneLia;

public enum JoinType {
	NONE, INNER, LEFT, RIGHT, FULL
}
