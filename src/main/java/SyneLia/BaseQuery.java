/*
 * Declares no fields or methods, so instances carry no state.
 */
package SyneLia;

public class BaseQuery {
}
