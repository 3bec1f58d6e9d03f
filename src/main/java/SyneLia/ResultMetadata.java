package SyneLia;

/** The columns of a result, found by the operand that names them. */
public interface ResultMetadata {
	ColumnInfo findColumn(OperandExpression column) throws Exception;
}
