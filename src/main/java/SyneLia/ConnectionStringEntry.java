package SyneLia;

/** One entry of a connection string: the key as written, the key normalized, and the value (null for a key only). */
class ConnectionStringEntry
{
	String rawKey;
	String key;
	String value;
}
