/*
 * Keeps the user@host key, built from a user and a host or given whole; subclasses decide how
 * privileges are copied, masked, granted and checked.
 */
package SyneLia;

/** The privileges of one user@host of the database-protocol server. */
abstract class UserPrivileges
{
	private final String userHost;

	UserPrivileges(String user, String host)
	{
		this(user + "@" + host);
	}

	UserPrivileges(String userHost)
	{
		this.userHost = userHost;
	}

	public String getUserHost()
	{
		return userHost;
	}

	public abstract UserPrivileges copy();

	public abstract void applyMask(int privilegeMask);

	public abstract void grant(Privilege priv);

	public abstract boolean hasPrivilege(Privilege priv) throws Exception;
}
