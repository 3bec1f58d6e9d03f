/*
 * Concrete query type that adds nothing to the BaseQuery it extends.
 */
package SyneLia;

public class DefaultQuery extends BaseQuery {
}
