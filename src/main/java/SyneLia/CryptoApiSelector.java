package SyneLia;

public class CryptoApiSelector extends CryptoProviderSelector {

    CryptoApiProvider cryptoApiProvider = null;

    public CryptoApiSelector(Object cryptoApiProviderClass, Object cryptoProviderClass) {

        super(cryptoApiProviderClass, cryptoProviderClass);
        cryptoApiProvider = new CryptoApiProvider(cryptoApiProviderClass, cryptoProviderClass);
    }

    public void setPadding(String padding) {

        cryptoApiProvider.setPadding(padding);
    }

    @Override
    protected String selectProvider(CryptoSettings utilityCrypto) throws CryptoModeException {

        if (!utilityCrypto.isDefault() && (utilityCrypto.has("UseCryptoAPI") || utilityCrypto.has("UseInternalSecurityAPI"))) {

            cryptoApiProvider.configure(utilityCrypto);

            return super.selectProvider(utilityCrypto);
        }
        if (utilityCrypto.has("UseCryptoAPI") || utilityCrypto.has("UseInternalSecurityAPI") || utilityCrypto.has("UsePSS")
            || utilityCrypto.has("UseOAEP") || utilityCrypto.has("RequirePSS") || utilityCrypto.has("RequireOAEP")
            || utilityCrypto.has("OAEPRSAHashAlgorithm") || utilityCrypto.has("OAEPMGF1HashAlgorithm")
            || utilityCrypto.has("OAEPParams") || utilityCrypto.has("NormalizeMIC")) {

            return cryptoApiProvider.configure(utilityCrypto);
        }
        return super.selectProvider(utilityCrypto);
    }
}
