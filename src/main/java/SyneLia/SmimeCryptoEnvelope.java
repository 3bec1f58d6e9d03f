/*
 * Pairs the envelope base with a CryptoEngine. The key, hash, armoring and PSS setters go straight
 * to the engine. configure routes each setting by name: a fixed list of crypto options goes to the
 * engine, UseTempFile is handled here, and everything else goes to the base. UseCryptoAPI or
 * UseInternalSecurityAPI given with a value goes to both the engine and the base.
 */
package SyneLia;

public class SmimeCryptoEnvelope extends EnvelopeBase {
	CryptoEngine engine;
	private String suffix = "";
	private boolean usingTempFile = false;

	public SmimeCryptoEnvelope(Object events, Object owner) {
		super(events, owner);
		engine = new CryptoEngine(events, owner);
	}

	@Override
	protected boolean usesTempFile() {
		return usingTempFile;
	}

	public void setArmored(boolean a) {
		engine.setArmored(a);
	}

	/**
	 * @param keyName the keyName to set
	 */
	public void setKeyName(String keyName) {
		engine.setKeyName(keyName);
	}

	/**
	 * @param hashName the hashName to set
	 */
	public void setHashName(String hashName) {
		engine.setHashName(hashName);
	}

	/**
	 * @param usePss the usePss to set
	 */
	public void setPssPadding(boolean usePss) {
		engine.setPssPadding(usePss);
	}

	@Override
	public String getName() {
		// A non-empty suffix is appended to the base name. Otherwise the base class's name is
		// used.
		return ((suffix.length() > 0) ? getBaseName() + suffix : super.getName());
	}

	@Override
	protected String configure(NameValuePair flags) throws CryptoModeException {
		// True when the flag has no value or is not one of the two API options. So UseCryptoAPI
		// without a value reads the engine's answer, while UseCryptoAPI with a value falls to the
		// else branch.
		if (flags.isNoValue() || (!flags.matchesName("UseCryptoAPI") && !flags.matchesName("UseInternalSecurityAPI"))) {
			if (flags.matchesName("UseCryptoAPI") || flags.matchesName("UseInternalSecurityAPI") || flags.matchesName("UsePSS") || flags.matchesName("UseOAEP") || flags.matchesName("RequirePSS") || flags.matchesName("RequireOAEP") || flags.matchesName("SMIMECapabilities") || flags.matchesName("OAEPRSAHashAlgorithm") || flags.matchesName("OAEPMGF1HashAlgorithm") || flags.matchesName("OAEPParams")) {
				// Settings handled by the engine.
				return engine.configure(flags);
			} else {
				if (flags.matchesName("UseTempFile")) {
					// Given a value, the flag is stored and "" is returned. Without a value, the
					// current setting comes back as "true" or "false".
					if (!flags.isNoValue()) {
						usingTempFile = flags.asBoolean();
						return "";
					} else {
						return "" + usingTempFile;
					}
				} else {
					return super.configure(flags);
				}
			}
		} else {
			// Setting a security API option goes to both the engine and the base.
			engine.configure(flags);
			return super.configure(flags);
		}
	}
}
