package SyneLia;

class CertConstants
{
	// An expected certificate of this encoding accepts any certificate.
	static final byte[] ACCEPT_ANY = {'*'};
}
