package SyneLia;

public class CryptoApiSelector extends EnvelopeBase {

    CryptoEngine cryptoApiProvider = null;

    public CryptoApiSelector(Object cryptoApiProviderClass, Object cryptoProviderClass) {

        super(cryptoApiProviderClass, cryptoProviderClass);
        cryptoApiProvider = new CryptoEngine(cryptoApiProviderClass, cryptoProviderClass);
    }

    public void setPadding(String padding) {

        cryptoApiProvider.setPadding(padding);
    }

    @Override
    protected String configure(NameValuePair utilityCrypto) throws CryptoModeException {

        if (!utilityCrypto.isNoValue() && (utilityCrypto.matchesName("UseCryptoAPI") || utilityCrypto.matchesName("UseInternalSecurityAPI"))) {

            cryptoApiProvider.configure(utilityCrypto);

            return super.configure(utilityCrypto);
        }
        if (utilityCrypto.matchesName("UseCryptoAPI") || utilityCrypto.matchesName("UseInternalSecurityAPI") || utilityCrypto.matchesName("UsePSS")
            || utilityCrypto.matchesName("UseOAEP") || utilityCrypto.matchesName("RequirePSS") || utilityCrypto.matchesName("RequireOAEP")
            || utilityCrypto.matchesName("OAEPRSAHashAlgorithm") || utilityCrypto.matchesName("OAEPMGF1HashAlgorithm")
            || utilityCrypto.matchesName("OAEPParams") || utilityCrypto.matchesName("NormalizeMIC")) {

            return cryptoApiProvider.configure(utilityCrypto);
        }
        return super.configure(utilityCrypto);
    }
}
