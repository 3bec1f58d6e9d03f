package SyneLia;

/** Builds the operators that evaluate one data set of a plan. */
public abstract class OperatorTreeBuilder {
	protected final Dataset dataset;

	protected OperatorTreeBuilder(Dataset dataset) {
		this.dataset = dataset;
	}

	protected abstract void visit(Object dataset);

	protected abstract Object build(BuildContext<?> context, Object dataset) throws Exception;

	protected abstract Object buildFromProvider(ProviderContext<?> context, Object dataset) throws Exception;
}
