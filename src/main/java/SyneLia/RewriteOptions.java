/*
 * A class with no members beyond the default constructor.
 */
package SyneLia;

public class RewriteOptions {
}
