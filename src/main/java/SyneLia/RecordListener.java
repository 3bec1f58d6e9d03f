package SyneLia;

/** Receives each record that a record parser reads. */
interface RecordListener
{
	void onRecord(int offset, String type, int className, String rawLength, String padding, String qualifier, String data, int isNull, int startOffset, int endOffset);
}
