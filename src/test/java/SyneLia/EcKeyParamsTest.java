/*
 * Checks elliptic-curve key agreement for several group ids: two parties are set up the same way,
 * each takes the other's encoded public point, and both must derive the same secret. The public
 * key and the secret have a fixed length for each group, and an unsupported group or a malformed
 * point is refused.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EcKeyParamsTest
{
	static EcKeyParams party(int group) throws Exception
	{
		EcKeyParams p = new EcKeyParams();
		p.setCurve(group, true);
		p.setEcCurve(group);
		return p;
	}

	@Test
	void twoPartiesReachTheSameSecret() throws Exception
	{
		// Each row is a group id, the expected public key length and the expected secret length;
		// for example, group 23 gives a 65-byte key and a 32-byte secret.
		int[][] groups = {{23, 65, 32}, {24, 97, 48}, {25, 133, 66}, {29, 32, 32}, {30, 56, 56}};
		for (int[] g : groups)
		{
			EcKeyParams a = party(g[0]), b = party(g[0]);
			assertEquals(g[0], a.getCurveId());
			assertEquals(g[1], a.getKeyBytes().length);
			a.setEncodedPoint(b.getKeyBytes());
			b.setEncodedPoint(a.getKeyBytes());
			byte[] secret = a.getEncoded();
			assertEquals(g[2], secret.length);
			assertArrayEquals(secret, b.getEncodedAgreement(), "group " + g[0]);
		}
	}

	@Test
	void unknownGroupsAndBadPointsAreRefused() throws Exception
	{
		assertThrows(CryptoModeException.class, () -> new EcKeyParams().setCurve(22, false));
		EcKeyParams a = party(23);
		a.setEncodedPoint(new byte[33]);
		assertThrows(EcException.class, a::getEncoded);
	}
}
