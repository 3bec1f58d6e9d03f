package SyneLia;

/** A node of a query plan that operators are built for. */
public interface Dataset {
	Dataset getChild(int index);

	int getKind();

	boolean isVisited();
}
