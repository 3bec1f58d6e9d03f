/*
 * Sends each crypto setting either to an owned CryptoEngine, built with the same events and owner,
 * or to the envelope base class, depending on the setting's name.
 */
package SyneLia;

public class CryptoApiSelector extends EnvelopeBase {

    CryptoEngine cryptoApiProvider = null;

    public CryptoApiSelector(Object events, Object owner) {

        super(events, owner);
        cryptoApiProvider = new CryptoEngine(events, owner);
    }

    public void setPadding(String padding) {

        cryptoApiProvider.setPadding(padding);
    }

    @Override
    protected String configure(NameValuePair setting) throws CryptoModeException {

        // A UseCryptoAPI or UseInternalSecurityAPI setting that has a value reaches both the
        // engine and the base, and the base's result is returned. Without a value, those names and
        // the others listed go only to the engine.
        if (!setting.isNoValue() && (setting.matchesName("UseCryptoAPI") || setting.matchesName("UseInternalSecurityAPI"))) {

            cryptoApiProvider.configure(setting);

            return super.configure(setting);
        }
        if (setting.matchesName("UseCryptoAPI") || setting.matchesName("UseInternalSecurityAPI") || setting.matchesName("UsePSS")
            || setting.matchesName("UseOAEP") || setting.matchesName("RequirePSS") || setting.matchesName("RequireOAEP")
            || setting.matchesName("OAEPRSAHashAlgorithm") || setting.matchesName("OAEPMGF1HashAlgorithm")
            || setting.matchesName("OAEPParams") || setting.matchesName("NormalizeMIC")) {

            return cryptoApiProvider.configure(setting);
        }
        return super.configure(setting);
    }
}
