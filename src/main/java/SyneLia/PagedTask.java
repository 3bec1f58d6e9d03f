package SyneLia;

import java.util.ArrayList;

/** A task that sees each parsed row (as the request's current item) and then the whole page. */
public interface PagedTask
{
	/** Called for each row; the task commits the row itself if it wants it. */
	void advancePage(TaskRequest request) throws TaskException;

	void onResults(ArrayList<HttpSession> rows) throws TaskException;
}
