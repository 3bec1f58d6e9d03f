package SyneLia;

/** Where a TLS engine puts its output: onRecord gets each handshake message it sends, with its encryption level. */
public interface TlsRecordHandler
{
	int receive(byte[] buffer, int offset, int length) throws SenderException;

	void onRecord(byte[] buffer, int offset, int length, int recordType, int level) throws SenderException;

	void onMessage(byte[] message);
}
