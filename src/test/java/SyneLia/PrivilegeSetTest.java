/*
 * Checks that PrivilegeSet maps mask bits to privileges and that its copies stay independent of
 * it. One test grants by mask and then widens a copy, while the other applies each bit alone and
 * compares every Privilege value.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;
import static SyneLia.Privilege.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class PrivilegeSetTest
{
	@Test
	void grantsByMaskAndCopiesDeeply() throws Exception
	{
		PrivilegeSet s = new PrivilegeSet("bob", "local");
		// Bits 0x01 and 0x08 give Insert_priv and Select_priv only, as the table in the next test
		// lists.
		s.applyMask(0x01 | 0x08);
		assertTrue(s.hasPrivilege(Insert_priv));
		assertFalse(s.hasPrivilege(Drop_priv));
		UserPrivileges c = s.copy();
		assertEquals("bob@local", c.getUserHost());
		c.grant(All_priv);
		assertTrue(c.hasPrivilege(Drop_priv));
		// All_priv granted on the copy must not show up in the original set.
		assertFalse(s.hasPrivilege(Drop_priv));
		assertTrue(((UserPrivileges) s.clone()).hasPrivilege(Select_priv));
	}

	@Test
	void eachMaskBitSetsItsPrivileges() throws Exception
	{
		Object[][] bits = { { 0x01, Insert_priv }, { 0x02, Update_priv }, { 0x04, Delete_priv }, { 0x08, Select_priv },
				{ 0x10, Show_db_priv, Show_view_priv }, { 0x20, Create_priv, Create_user_priv }, { 0x40, Drop_priv }, { 0x80, Grant_priv } };
		for (Object[] bit : bits) {
			PrivilegeSet s = new PrivilegeSet(null, null);
			s.applyMask((Integer) bit[0]);
			// The entries after the mask are what that bit alone must grant, and every other
			// privilege must stay unset.
			List<Object> granted = List.of(bit).subList(1, bit.length);
			for (Privilege p : Privilege.values())
				assertEquals(granted.contains(p), s.hasPrivilege(p), bit[0] + " " + p);
		}
	}
}
