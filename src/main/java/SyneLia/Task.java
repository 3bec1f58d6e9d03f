package SyneLia;

/** One operation of the service: it reads its inputs from the request and commits its rows there. */
public interface Task
{
	void execute(TaskRequest request) throws TaskException;

	String getName();
}
