/*
 * Shows another privilege set under its own user@host; every check and change goes to the wrapped
 * set.
 */
package SyneLia;

/** Privileges of another set, seen under a given user@host. */
class PrivilegeScope extends UserPrivileges
{
	private final UserPrivileges inner;

	PrivilegeScope(String userHost, UserPrivileges inner)
	{
		super(userHost);
		this.inner = inner;
	}

	@Override
	public UserPrivileges copy()
	{
		// Copies through the wrapped set's own copy and keeps this user@host.
		return new PrivilegeScope(getUserHost(), inner.copy());
	}

	@Override
	public void applyMask(int privilegeMask)
	{
		inner.applyMask(privilegeMask);
	}

	@Override
	public void grant(Privilege priv)
	{
		inner.grant(priv);
	}

	@Override
	public boolean hasPrivilege(Privilege priv) throws Exception
	{
		return inner.hasPrivilege(priv);
	}
}
