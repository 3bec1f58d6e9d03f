/*
 * Keeps per-privilege YES flags in a PrivilegeTable and answers checks from it, with All_priv
 * overriding any single lookup. Flags are only ever set, through grant or mask bits. Copy and
 * clone wrap a new instance over a cloned table in a PrivilegeScope for the same user and host.
 */
package SyneLia;

/**
 * A set of privileges. Used to evaluate privileges.
 *
 */
final class PrivilegeSet extends UserPrivileges {

	private final PrivilegeTable privileges;

	public PrivilegeSet(final String user, final String host) {
		// The base class receives user and host through orDefault, while the table is built from
		// the user exactly as passed.
		super(StringUtils.orDefault(user, ""), StringUtils.orDefault(host, ""));
		privileges = new PrivilegeTable(user);
	}

	@Override
	public UserPrivileges copy() {
		return new PrivilegeScope(this.getUserHost(), new PrivilegeSet(
				(PrivilegeTable) privileges.clone()));
	}

	/**
	 * Called only by copy; its base user and host are null, and the enclosing PrivilegeScope
	 * carries them instead.
	 */
	private PrivilegeSet(final PrivilegeTable privileges) {
		super(null, null);
		this.privileges = privileges;
	}

	@Override
	public void applyMask(int privilegeMask) {
		// Each bit sets fixed privileges; for example, mask 0x28 sets Create_priv,
		// Create_user_priv and Select_priv.
		if ((privilegeMask & 0x20) > 0) {
			privileges.set(Privilege.Create_priv, PrivilegeFlag.YES);
			privileges.set(Privilege.Create_user_priv, PrivilegeFlag.YES);
		}

		if ((privilegeMask & 0x40) > 0)
			privileges.set(Privilege.Drop_priv, PrivilegeFlag.YES);

		if ((privilegeMask & 0x80) > 0)
			privileges.set(Privilege.Grant_priv, PrivilegeFlag.YES);

		if ((privilegeMask & 0x01) > 0)
			privileges.set(Privilege.Insert_priv, PrivilegeFlag.YES);

		if ((privilegeMask & 0x02) > 0)
			privileges.set(Privilege.Update_priv, PrivilegeFlag.YES);

		if ((privilegeMask & 0x04) > 0)
			privileges.set(Privilege.Delete_priv, PrivilegeFlag.YES);

		if ((privilegeMask & 0x08) > 0)
			privileges.set(Privilege.Select_priv, PrivilegeFlag.YES);

		if ((privilegeMask & 0x10) > 0) {
			privileges.set(Privilege.Show_db_priv, PrivilegeFlag.YES);
			privileges.set(Privilege.Show_view_priv, PrivilegeFlag.YES);
		}
	}

	@Override
	public void grant(final Privilege priv) {
		privileges.set(priv, PrivilegeFlag.YES);
	}

	@Override
	public boolean hasPrivilege(final Privilege priv) throws Exception {
		if (PrivilegeFlag.YES == privileges
				.get(Privilege.All_priv)) {
			return true;
		} else {
			return privileges.get(priv) == PrivilegeFlag.YES;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

}
