/*
 * Adds nothing to HandlerBase and only gives it this package-private type.
 */
package SyneLia;

class ExtendedHandler extends HandlerBase {}
