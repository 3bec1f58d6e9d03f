package SyneLia;

/** Makes the operator that reads one FROM item, joined to what comes before by joinType. */
public interface OperatorFactory {
	Operator create(SelectStatement statement, Dataset dataset, TableReference entry, JoinType joinType) throws Exception;
}
