package SyneLia;

/** Events of a JSON parse; each value is named by its field, array items by their array, the root by the root name. */
public interface JsonCallbacks
{
	void onDocumentStart(String rootName);

	void onDocumentEnd();

	void onObjectStart(String name);

	void onField(int type, String field);

	void onFieldEnd(String field);

	void onElementStart(String name);

	void onEmptyDocument();

	void onElementEnd(String name);
}
