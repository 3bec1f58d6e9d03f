package SyneLia;

/** The statement and the data set an operator tree is built for. */
public class BuildContext<T> {
	private final SelectStatement query;
	private final T dataset;

	public BuildContext(SelectStatement query, T dataset) {
		this.query = query;
		this.dataset = dataset;
	}

	public SelectStatement getQuery() {
		return query;
	}

	public T getDataset() {
		return dataset;
	}
}
