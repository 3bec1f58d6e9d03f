/*
 * Holds one header record and an ordered list of child records. clone builds a new bundle: it
 * copies the header's key and value and creates a new ChildRecord with the same key and value for
 * each child.
 */
package SyneLia;

import java.util.Vector;

class QueryBundle extends BaseRecord implements Cloneable
{
  private HeaderRecord header = new HeaderRecord();
  private Vector children = new Vector();

  public QueryBundle() {
    this.header.init();
  }

  void copyHeaderFrom(HeaderRecord src)
  {
    this.header.setEntry(src.getKey(), src.getValue());
  }

  public HeaderRecord getHeader() {
    return this.header;
  }

  public void addChild(ChildRecord row) {
    this.children.add(row);
  }

  /**
   * Appends this bundle's own child objects, not copies, to the given vector, so both collections
   * refer to the same records.
   */
  public void copyChildrenTo(Vector children) {
    for (int i = 0; i < this.children.size(); i++)
      children.add(this.children.get(i));
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    QueryBundle b = new QueryBundle();
    b.copyHeaderFrom(this.header);

    for (int i = 0; i < this.children.size(); i++)
    {
      ChildRecord row = new ChildRecord();
      ChildRecord srcRow = (ChildRecord)this.children.get(i);
      row.setEntry(srcRow.getKey(), srcRow.getValue());
      b.children.add(row);
    }
    return b;
  }
}
