package SyneLia;

import java.util.EnumMap;

/** A user's row of the grant table: a flag per privilege, NO where none was set. */
class PrivilegeTable
{
	private final String user;
	private final EnumMap<Privilege, PrivilegeFlag> flags = new EnumMap<Privilege, PrivilegeFlag>(Privilege.class);

	PrivilegeTable(String user)
	{
		this.user = user;
	}

	public void set(Privilege priv, PrivilegeFlag flag)
	{
		flags.put(priv, flag);
	}

	public PrivilegeFlag get(Privilege priv)
	{
		return flags.getOrDefault(priv, PrivilegeFlag.NO);
	}

	@Override
	public Object clone()
	{
		PrivilegeTable copy = new PrivilegeTable(user);
		copy.flags.putAll(flags);
		return copy;
	}
}
