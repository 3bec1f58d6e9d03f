/*
 * Keys of the per-connection settings that ConnectionConfig stores.
 */
package SyneLia;

public enum ConfigProperty
{
	IdentifierOpenQuote, IdentifierCloseQuote, Dialect
}
