package SyneLia;

/** An operand of a formula over the rows of a result. */
public abstract class Operand implements Expression {
	public abstract Object evaluate(ResultMetadata md, ResultIterator row) throws Exception;

	public abstract ColumnDescriptor getDescriptor(ResultMetadata md) throws Exception;
}
