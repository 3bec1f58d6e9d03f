package SyneLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The FROM items of one SELECT block, and what the operators built for it share. */
public class QueryBlock {
	public static class Options {
		private final int value;

		public Options(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static class Info {
		private final Object offset;
		private final Options options;
		Set<?> correlatedEntries;

		/** offset: the OFFSET expression, null without one. */
		public Info(Object offset, Options options) {
			this.offset = offset;
			this.options = options;
		}

		public Object getOffset() {
			return offset;
		}

		public Options getOptions() {
			return options;
		}

		/** The FROM items whose rows the later items can see. */
		public void setCorrelatedEntries(Set<?> entries) {
			correlatedEntries = entries;
		}
	}

	private final Info info;
	private final TableReference[] fromItems;

	public QueryBlock(Info info, TableReference... fromItems) {
		this.info = info;
		this.fromItems = fromItems;
	}

	public Info getInfo() {
		return info;
	}

	/** The tables of FROM item i, in join order. */
	public List<TableReference> getJoinEntries(int i) {
		List<TableReference> entries = new ArrayList<TableReference>();
		for (TableReference t = fromItems[i]; t != null; t = t.getJoinedTable())
			entries.add(t);
		return entries;
	}
}
