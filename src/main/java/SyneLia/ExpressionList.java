/*
 * An ArrayList under its own type, adding no members.
 */
package SyneLia;

import java.util.ArrayList;

public class ExpressionList<T> extends ArrayList<T> {
}
