/*
 * Receives an adapter's events (id and parameter), raw data, and items describing problem and
 * solution steps.
 */
package SyneLia;

public interface AdapterListener
{
	void handleEvent(int id, String parameter);

	void handleData(byte[] data);

	void handleItem(int objectId, String title, int problemStepIndex, String problemStepId, String solutionStepId, String problemStepTitle, int solutionStepIndex);
}
