/*
 * Splits a single-spec limited select whose select list is longer than the statement's limit into
 * several subqueries, each selecting at most limit columns, and joins them back on the tables'
 * primary keys. buildSlicedQuery slices the select list, collects primary keys from schema
 * metadata by following views and joins, then builds the subqueries from the last slice to the
 * first, chaining them with INNER joins on equal keys. Keys a slice does not already select are
 * added to it under internal VSPK names and recorded as extra columns of the outer query. rewrite
 * hands the base rewriter the enabled field in place of the caller's flag.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class SelfJoinRewriter extends BaseRewriter {
	private SchemaProvider schema;
	private boolean enabled = false;
	
	public SelfJoinRewriter(QueryContext cxt,
			RewriteOptions options, SchemaProvider schema) {
		super(cxt, options);
		this.schema = schema;
	}
	
	/**
	 * The suffix is the index of the slice's first column; with a limit of 3 the slices are named
	 * VST_0, VST_3, VST_6 after the internal prefix.
	 */
	private String makeAlias(int i){
		return QueryUtil.internalName("VST_") + i;
	}

	/**
	 * Base tables and views must have at least one primary key column or an exception is thrown;
	 * keys are appended in table order, and joined tables are followed recursively.
	 */
	private void addPrimaryKeys(TableReference table,
			ExpressionList<OperandExpression> primaryKeys, SchemaProvider schema) 
					throws Exception{ 
		if(table.isBaseTable() || table.isView()){
			ColumnInfo[] columns = schema.getMetadata().getColumns(table.getCatalog(), table.getSchema(), table.getTableName());
			boolean found = false;
			for(ColumnInfo c : columns)
				if(c.isPrimaryKey()){
					primaryKeys.add(new ColumnOperand(table, c.getName()));
					found = true;
				}
			if(!found) 
				throw new Exception("Primary key not found in '" +
					table.getTableName() + "' in order to calculate a self-join query.");
		}
		// A view contributes its own keys and then those of the tables its query reads.
		if(table.isView()) collectPrimaryKeys(table.getViewQuery().getTables(), primaryKeys, schema);
		if(table.hasJoin()) addPrimaryKeys(table.getJoinedTable(), primaryKeys, schema);
	}
	
	private ExpressionList<OperandExpression> collectPrimaryKeys(
			ExpressionList<TableReference> tables, 
			ExpressionList<OperandExpression> primaryKeys, SchemaProvider schema) 
					throws Exception {
		for(TableReference t:tables){
			addPrimaryKeys(t, primaryKeys, schema);
		}
		return primaryKeys;
	}
	
	/**
	 * Returns one join key for each primary key, in the same order, so the key lists of two slices
	 * line up index by index. Each key is matched to a column of this slice with the same name and
	 * the same table name, or both unqualified; if none matches, the key is added to the slice.
	 */
	private ExpressionList<OperandExpression> remapKeys(
			ExpressionList<OperandExpression> primaryKeys, 
			String alias, 
			ExpressionList<OperandExpression> selectPrimaryKeys,
			ExpressionList<OperandExpression> joinEffectedColumns) {
		Hashtable<TableReference, TableReference> existingAliases =
			new Hashtable<TableReference, TableReference>();
		ExpressionList<OperandExpression> joinKeys = 
			new ExpressionList<OperandExpression> ();
		for(OperandExpression k:primaryKeys) {
			TableReference t = k.getTable();
			TableReference alias2 = existingAliases.get(t);
			// Each distinct source table gets one reference, and all of them carry this slice's
			// alias.
			if(alias2 == null) {
				alias2 = new TableReference(alias);
				existingAliases.put(t, alias2);
			}
			ColumnOperand sk = null;
			for(OperandExpression k2:selectPrimaryKeys) 
				if(k2 instanceof ColumnOperand){
					//match the name
					if(StringUtils.namesMatch(k2.getName(), k.getName())){
						TableReference t2 = k2.getTable();
						TableReference t3 = k.getTable();
						if(t2 == null || t3 == null) {
							if(t2 == null && t3 == null) {
								sk = (ColumnOperand)k2;
								break;
							}
						}else{
							if(StringUtils.namesMatch(t2.getName(), t3.getName())){
								sk = (ColumnOperand)k2;
								break;
							}
						}
					}
				}
			if(sk == null) {
				// The suffix is the key's position, so the third key becomes VSPK2.
				sk = new ColumnOperand(t, k.getName(), QueryUtil.internalName("VSPK") + joinKeys.size());
				selectPrimaryKeys.add(sk);
				joinEffectedColumns.add(sk);
			}
			ColumnOperand jk = new ColumnOperand(alias2, sk.getAlias());
			joinKeys.add(jk);
		}
		return joinKeys;
	}

	@Override
	protected RewriteResult buildSlicedQuery(QueryContext cxt) 
			throws Exception {
		QueryOperation qo = cxt.getParseResult().getRoot().getOperation();

		// Returning null means no slicing rewrite applies.
		if(!(qo instanceof LimitedSelectStatement)) 
            return null;
		LimitedSelectStatement stmt = (LimitedSelectStatement)qo;
		List queries = stmt.getQueries();
		if(queries == null || queries.size() != 1 || !(queries.get(0) instanceof QuerySpec)) 
            return null;
		
		
		QuerySpec qe = (QuerySpec)queries.get(0);
		ExpressionList<OperandExpression> selectExpressions = qe.getSelectList();
		int columnLimit = stmt.getLimit();
		XQueryExpression nestedQuery = cxt.getNestedQuery(qe.getMainTable());
		
		
		Hashtable<String, String> existingAliases = new Hashtable<String, String>();

		List<ExpressionList<OperandExpression>> vt 
			= new ArrayList<ExpressionList<OperandExpression>> ();
		List<String> aliases = new ArrayList<String>();
		
		ExpressionList<OperandExpression> currentSelec= 
			new ExpressionList<OperandExpression>(); vt.add(currentSelec);
		String currentAlias = makeAlias(0); aliases.add(currentAlias);
		
		// A new slice starts only when the current one is full and a column still follows.
		// Example: with 7 columns and a limit of 3, the slices are columns 0-2, 3-5 and 6. With
		// exactly 3 columns, the last column arrives while only one slice exists, and the method
		// returns null.
		for(int i = 0; i < selectExpressions.size(); i++) {
			OperandExpression k = selectExpressions.get(i);
			String alias = currentAlias;
			TableReference t = null;
			t = k.getTable();
			// Unqualified columns are taken as belonging to the main table.
			if(t == null) t = qe.getMainTable();
			String name = t.getName();
			existingAliases.put(alias + name, name);
			currentSelec.add(k);
			
			if(i + 1 != selectExpressions.size()){
				if(currentSelec.size() == columnLimit){
					currentSelec = new ExpressionList<OperandExpression>(); 
					vt.add(currentSelec);
					currentAlias = makeAlias(i + 1); 
			        aliases.add(currentAlias);
				}
			}else{
				if(vt.size() == 1){//no slicing is required
					if(DebugLog.enabled){
						DebugLog.log("Slicing is not required");
					}
					return null;
				}
				break;
			}
		}
		
		// Collected after the slicing check, so a missing key fails only when slicing is really
		// needed.
		ExpressionList<OperandExpression> primaryKeys = 
			collectPrimaryKeys(qe.getTables(), 
					new ExpressionList<OperandExpression>(), schema);

		SlicedQuery oq = null; QuerySpec oq2 = null; 
		// The outer query selects all columns from the joined slices.
		QuerySpec base = new QuerySpec(qe.getSource());
		ExpressionList<OperandExpression> selec2 = new ExpressionList<OperandExpression>();
		selec2.add(new AllColumns());
		base.setSelectList(selec2);
		oq = new SlicedQuery(base, false, SlicedQuery.SliceMode.None);
		TableReference ta = null;
		
		ExpressionList<OperandExpression> previousJoinKeys = null;
		
		// Walking backwards makes the last slice the innermost table, with each earlier slice
		// joining onto it, so the first slice ends up outermost.
		for(int i = vt.size() - 1; i >= 0; i--) {
			ExpressionList<OperandExpression> selec = vt.get(i);
			String alias = aliases.get(i);
			
			// The clone keeps the original source and conditions and takes only this slice's
			// columns.
			QuerySpec qe2 = (QuerySpec)qe.clone();
			oq2 = new SlicedQuery(qe2, false, SlicedQuery.SliceMode.None);
			oq2.setSelectList(selec);
			
			if(nestedQuery != null) {
                oq2 = QueryUtil.substitute(oq2, "NESTED_QUERY", nestedQuery);
            }
		

			if(i != vt.size() - 1){//build join
				ExpressionList<OperandExpression> joinKeys = 
					remapKeys(primaryKeys, alias, selec, oq.getExtraColumns());
				
				BooleanExpression joinExpression = null;
				// Conditions are combined with AND; with two keys the result is key1 = prev1 AND
				// key0 = prev0.
				for(int j = 0; j < previousJoinKeys.size(); j++){
					OperandExpression sourceKey = 
						previousJoinKeys.get(j);
					OperandExpression destinationKey =
						joinKeys.get(j);
					ComparisonExpression q = new ComparisonExpression(
							destinationKey,
							FilterOperator.EQUAL, sourceKey);
					
					if(j == 0) {
						joinExpression = q;
						// With a single key, the one comparison is the whole condition.
						if(previousJoinKeys.size() == 1) break;
					}else
						joinExpression = new LogicalExpression(q, LogicalOperator.And, 
								joinExpression);
				}
				
				// An inner join keeps only rows found in every slice.
				Join join = new Join(JoinType.INNER, ta, joinExpression);
				ta = new TableReference(null, null, "NESTED_QUERY", alias, join,
						null, oq2, null, null, null);
				previousJoinKeys = joinKeys;
			}else{
				// The last slice has no join, and its keys seed the comparison for the slice
				// before it.
				previousJoinKeys = remapKeys(primaryKeys, alias, selec, oq.getExtraColumns());
				ta = new TableReference(oq2, alias);
			}
		}
		oq.setTable(ta);
		return oq;
	}

	@Override
	protected RewrittenQuery rewrite(QueryRequest request, QueryContext cxt,
			boolean flag) throws Exception {
		return super.rewrite(request, cxt, enabled);
	}
}
