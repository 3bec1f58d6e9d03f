package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmimeEnvelopeTest
{
	@Test
	void envelopeRoutesSettingsToItsEngine()
	{
		SmimeCryptoEnvelope envelope = new SmimeCryptoEnvelope(null, null);
		assertEquals("smime.p7m", envelope.getName());
		// UseTempFile stays with the envelope; the engine's settings go to the engine.
		assertEquals("false", envelope.config("UseTempFile"));
		assertEquals("", envelope.config("UseTempFile=yes"));
		assertEquals("true", envelope.config("UseTempFile"));
		assertThrows(SenderException.class, () -> envelope.engine.getValue("UseTempFile"));
		envelope.config("SMIMECapabilities=false");
		assertEquals("false", envelope.engine.getValue("SMIMECapabilities"));
		envelope.setKeyName("signer");
		envelope.setHashName("SHA384");
		envelope.setPssPadding(true);
		envelope.setArmored(true);
		assertEquals("signer SHA384 true true", envelope.engine.getValue("KeyName") + " " + envelope.engine.getValue("HashName")
			+ " " + envelope.engine.getValue("UsePSS") + " " + envelope.engine.getValue("Armored"));
		// An API switch goes to both, and turns the other one off; a query is answered by the engine.
		envelope.config("UseInternalSecurityAPI=true");
		assertEquals("false", envelope.getValue("UseCryptoAPI"));
		assertEquals("false", envelope.engine.getValue("UseCryptoAPI"));
		envelope.engine.config("UseCryptoAPI=true");
		assertEquals("true", envelope.config("UseCryptoAPI"));
		assertEquals("false", envelope.config("UseInternalSecurityAPI"));
	}

	@Test
	void selectorRoutesPaddingAndApiChoice()
	{
		CryptoApiSelector selector = new CryptoApiSelector(null, null);
		CryptoEngine engine = selector.cryptoApiProvider;
		selector.setPadding("PSS");
		selector.setPadding("oaep");
		assertEquals("true", selector.config("UseOAEP"));
		assertEquals("false", engine.getValue("UsePSS"));
		assertEquals("", selector.config("OAEPParams=0a0b"));
		selector.config("NormalizeMIC=true");
		assertEquals("0a0b true", engine.getValue("OAEPParams") + " " + engine.getValue("NormalizeMIC"));
		// KeyName and SMIMECapabilities are not routed to the engine: the selector keeps them.
		selector.config("KeyName=partner");
		selector.config("SMIMECapabilities=false");
		assertEquals(" true", engine.getValue("KeyName") + " " + engine.getValue("SMIMECapabilities"));
		selector.config("UseCryptoAPI=no");
		assertEquals("true true", selector.getValue("UseInternalSecurityAPI") + " " + engine.getValue("UseInternalSecurityAPI"));

		// Faults: an unknown padding leaves the padding as it was; an unknown setting cannot be queried.
		assertThrows(CryptoModeException.class, () -> selector.setPadding("NoPadding"));
		assertEquals("true", engine.getValue("UseOAEP"));
		assertThrows(SenderException.class, () -> selector.config("Padding"));
	}
}
