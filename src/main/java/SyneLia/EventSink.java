/*
 * Callback interface that receives numbered events with a text parameter, raw data, and item
 * records.
 */
package SyneLia;

public interface EventSink
{
	void onEvent(int id, String parameter);

	void onData(byte[] data);

	void onItem(int objectId, String title, int problemStepIndex, String problemStepId, String solutionStepId, String problemStepTitle, int solutionStepIndex);
}
