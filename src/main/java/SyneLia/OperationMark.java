package SyneLia;

/** Marks the operation being run on the render state's marks, the innermost on top. */
public class OperationMark
{
	private final Operation operation;

	public OperationMark(Operation operation)
	{
		this.operation = operation;
	}

	public Operation getOperation()
	{
		return operation;
	}
}
