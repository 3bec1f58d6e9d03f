/*
 * Checks the registry's static service lookup and its script lookup: script names match whatever
 * their case, an unknown or empty name gives null, and an unknown service gives a registry with no
 * scripts.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TwitterAdsSchemaRegistryTest
{
	@Test
	void looksUpScriptsByServiceAndNameIgnoringCase() throws Exception
	{
		assertTrue(TwitterAdsSchemaRegistry.hasService("twitterads"));
		assertFalse(TwitterAdsSchemaRegistry.hasService("Other"));
		TwitterAdsSchemaRegistry ads = TwitterAdsSchemaRegistry.forTwitterAds();
		assertEquals(22, ads.getScriptNames().length);
		assertTrue(ads.getScript("adaccounts.rsd").contains("title=\"AdAccounts\""));
		assertTrue(ads.hasScript("AdCampaigns.RSD"));
		assertNull(ads.getScript("Nothing.rsd"));
		assertNull(ads.getScript(""));
		assertEquals(0, TwitterAdsSchemaRegistry.forService("Other").getScriptNames().length);
	}
}
