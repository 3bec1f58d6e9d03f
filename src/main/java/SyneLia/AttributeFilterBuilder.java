/*
 * Translates the WHERE expression of a SelectStatement into a Hashtable of API filter parameters
 * keyed as name[operator], using column properties from a MetadataCatalog. translateExpression
 * walks the tree recursively and returns true only when the subtree it was given became
 * parameters. Many comparisons that cannot become parameters are appended to the filters list
 * instead. enhancedSqlSupported decides whether unsupported constructs give false or a
 * FilterException. The filters list and idFilterFound build up across calls, and no method here
 * clears them; getOutputColumns separately maps the selected columns to output names and collected
 * values.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AttributeFilterBuilder
{
    /**
     * Expressions that were not turned into parameters, each wrapped as a Where clause item so
     * they can be evaluated outside the parameter table.
     */
    protected ArrayList<ClauseItem> filters = new ArrayList<ClauseItem>();

    /**
     * When true, which is the default, OR, other logical operators and functions make
     * translateExpression return false instead of throwing.
     */
    private boolean enhancedSqlSupported = true;

    /**
     * Set when a comparison on the id column is translated, and stays true for the rest of this
     * builder's life.
     */
    private boolean idFilterFound = false;

    public boolean getIdFilterFound()
    {
        return idFilterFound;
    }
    public void setEnhancedSqlSupported(boolean isSupported)
    {
        enhancedSqlSupported = isSupported;
    }


    /**
     * The boolean from translateExpression is dropped here, so untranslated parts show up only in
     * filters; a null WHERE gives an empty table.
     */
    public Hashtable toQueryParameters(SelectStatement query, MetadataCatalog info) throws FilterException
    {
        Hashtable params = new Hashtable();
        translateExpression(query.getWhere(), params, info);
        return params;
    }

    // Build expression to be used in filters form attributes
    public boolean translateExpression(Expression exp, Hashtable params, MetadataCatalog info)
            throws FilterException
    {
        // If no expression, return false
        if (exp == null)
            return false;
        // If nested condition, need to break that rule up
        if (exp instanceof LogicalExpression)
        {
            // Only the two comparisons next to the AND are checked: the left side is walked to its
            // rightmost leaf and the right side to its leftmost, so for (a = 1 AND b = 2) AND a =
            // 3 the pair checked is b = 2 and a = 3.
            LogicalExpression logicalexpression = (LogicalExpression) exp;
            // Validate rule
            Expression left = logicalexpression.getLeft();
            while (left instanceof LogicalExpression)
                left = ((LogicalExpression) left).getRight();

            String leftCol = "";
            // leftCol stays empty when the leaf is not a comparison or neither of its sides is an
            // operand, which turns off the same-column check below.
            if (!(left instanceof ComparisonExpression))
                leftCol = "";
            else if (((ComparisonExpression) left).getLeft() instanceof OperandExpression)
                leftCol = ((ComparisonExpression) left).getLeftName();
            else if (((ComparisonExpression) left).getRight() instanceof OperandExpression)
                leftCol = ((ComparisonExpression) left).getRightName();

            Expression right = logicalexpression.getRight();
            while (right instanceof LogicalExpression)
                right = ((LogicalExpression) right).getLeft();
            // NOT expressions are not translated
            if (right instanceof NotExpression)
            {
                // Returning here skips both sides, so nothing from this AND subtree reaches params
                // or filters.
                return false;
            }
            String rightCol = "";
            if (!(right instanceof ComparisonExpression))
                rightCol = "";
            else if (((ComparisonExpression) right).getLeft() instanceof OperandExpression)
                rightCol = ((ComparisonExpression) right).getLeftName();
            else if (((ComparisonExpression) right).getRight() instanceof OperandExpression)
                rightCol = ((ComparisonExpression) right).getRightName();

            switch (logicalexpression.getOperator())
            {
                case And:
                    // Special case, cannot use between the same column multiple
                    // times with the same or equality-only operators.
                    // Example: a = 1 AND a = 2 --> not valid
                    // Example: a != 1 AND a != 2 --> not valid
                    if (rightCol.length() > 0 && leftCol.toLowerCase().equals(rightCol.toLowerCase()))
                    {
                        // These casts hold because a non-empty leftCol equal to rightCol can only
                        // come from two ComparisonExpression leaves.
                        String leftOp = ((ComparisonExpression) left).getOperatorText();
                        String rightOp = ((ComparisonExpression) right).getOperatorText();
                        // Example: a > 1 AND a < 5 passes, while a > 1 AND a > 2 and a = 1 AND a <
                        // 5 both throw.
                        if (leftOp.equals(rightOp) || leftOp.equals("=") || rightOp.equals("="))
                        {
                            throw new FilterException(
                                    "TwitterAttributeBuilder",
                                    "Invalid use of AND operator.  An AND cannot be performed on the same column using the specified operators: "
                                            + leftCol + " AND "
                                            + rightCol);
                        }
                    }
                    // Handle both sides independently and return true if both returned true
                    boolean leftSide = translateExpression(logicalexpression.getLeft(), params, info);
                    // Both sides are evaluated before they are combined, so the right side still
                    // adds its parameters and filters when the left side returned false.
                    boolean rightSide = translateExpression(logicalexpression.getRight(), params, info);
                    return (leftSide && rightSide);
                // Neither side of an OR is visited, so none of its comparisons is added to params
                // or filters.
                case Or:
                    // If enhanced SQL can be supported, return FALSE to the caller
                    if (enhancedSqlSupported)
                        return false;

                    throw new FilterException("TwitterAttributeBuilder", "The OR operator is not supported unless the SupportEnhancedSql option is enabled.");
                default:
                    // If enhanced SQL can be supported, return FALSE to the caller
                    if (enhancedSqlSupported)
                        return false;

                    throw new FilterException("TwitterAttributeBuilder", "Invalid logical operator.  Only the AND operator is supported unless the SupportEnhancedSql option is enabled.");
            }
        }

        // make sure this is true comparison (not function)
        if (exp instanceof ComparisonExpression)
        {
            ComparisonExpression comparison = (ComparisonExpression) exp;

            // Get left operand (must be the column name)
            OperandExpression col = null;
            Expression expr = null;
            // The column may stand on either side: for 5 < a, col is a and expr is 5, and the
            // operator text is used unchanged in the key.
            if (comparison.getLeft() instanceof OperandExpression)
            {
                col = (OperandExpression) comparison.getLeft();
                expr = comparison.getRight();
            }
            else if (comparison.getRight() instanceof OperandExpression)
            {
                col = (OperandExpression) comparison.getRight();
                expr = comparison.getLeft();
            }
            else
            {
                return false;
            }

            // Make sure not working with a function
            if (col instanceof FunctionExpression)
            {
                if (enhancedSqlSupported)
                {
                    filters.add(new ClauseItem(comparison, ClauseType.Where));
                    return false; // Return false, even though supported, because Enhanced SQL needs to handle this
                }

                throw new FilterException("TwitterAttributeBuilder",
                        "The Twitter API does not support functions in the filter.");
            }

            // Identify column name
            String column = col.getName().toLowerCase();
            // Special case: ID column
            if (column.equals("id"))
            {
                // Remember that an ID filter was found
                idFilterFound = true;

                // Get filter value
                String param_value = "";
                // The id column skips the filterable and operator checks below and is always
                // translated. Its value goes under the key id[op], so id = 5 gives id[=] with
                // value 5. An array of 1 and 2 gives "[" + quoted 1 + "," + quoted 2 + "]", and a
                // NULL literal gives an empty string.
                if (expr instanceof ArrayExpression)
                    param_value = formatList((ArrayExpression) expr, false);
                else
                {
                    try
                    {
                        if (expr.getLiteral().getType() == ValueType.NULL)
                            param_value = "";
                        else
                            param_value = expr.getLiteral().asString("");
                    }
                    catch (Exception ex)
                    {
                        // Any exception while reading the literal is rethrown as a FilterException
                        // carrying its message.
                        throw new FilterException("", ErrorUtil.getMessage(ex));
                    }
                }

                // Add filter
                addParameter(params, column + "[" + comparison.getOperatorText() + "]", param_value);
                return true;
            }

            // If current filter column is not filterable then add it to upper
            // level filter.
            boolean filterable = StringUtils.parseBoolean(
                    info.getColumnProperty(info.findColumn(column), "other:filterable"), false);
            // parseBoolean is given false as its default, and a column that is not filterable goes
            // to filters with a false result.
            if (!filterable)
            {
                filters.add(new ClauseItem(comparison, ClauseType.Where));
                return false;
            }

            // Name of the API filter parameter for this column
            String filter_name = info.getColumnProperty(info.findColumn(column), "other:filterName");

            // If the filter operator is not supported, the comparison is not translated.
            String supportedOperators = info.getColumnProperty(info.findColumn(column), "other:supportedoperators");
            // An unsupported operator returns false without adding the comparison to filters.
            if (!OperatorUtil.isSupported(supportedOperators, comparison.getOperator()))
            {
                return false;
            }

            // Check if IN operator used
            // Only upper level filter will be created.
            if (comparison.getOperator() == FilterOperator.IN && expr instanceof ListExpression)
            {
                // Only IN with a ListExpression is sent here; IN with an ArrayExpression goes on
                // to the parameter below.
                filters.add(new ClauseItem(comparison, ClauseType.Where));
                return false;
            }
            // Arrays on non-id columns use the bare form, so values x and y give x,y. When
            // filterName is blank no parameter is added, yet true is still returned.
            if (!StringUtils.isBlank(filter_name))
                addParameter(params, filter_name + "[" + comparison.getOperatorText() + "]",
                        expr instanceof ArrayExpression ? formatList((ArrayExpression) expr, true) : expr.getLiteral().asString(""));
            return true; // Retrun true, added to the filter
        }

        // Unsupported expressions, return false instead of throwing exception
        filters.add(new ClauseItem(exp, ClauseType.Where));
        return false;
    }

    /**
     * Joins the array's literals with commas. With isActivity false each value goes through
     * StringUtils.quote and the whole is wrapped in brackets; with true the trimmed values are
     * joined bare. An empty array gives "" in both modes, without brackets.
     */
    private String formatList(ArrayExpression list, boolean isActivity) throws FilterException
    {
        String formattedTerm = "";
        for (int i = 0; i < list.getElements().length; i++)
        {
            LiteralValue lit;
            try
            {
                lit = list.getElements()[i].getLiteral();
            }
            catch (Exception ex)
            {
                throw new FilterException("", ErrorUtil.getMessage(ex));
            }

            String value = "";
            // NULL literals give an empty value, which is still quoted in bracketed mode.
            if (lit.getType() == ValueType.NULL)
            {
                value = "";
            }
            else
            {
                value = lit.asString("").trim();
            }
            if (formattedTerm.equals(""))
            {
                formattedTerm += (isActivity ? "" : "[");
            }
            else
            {
                formattedTerm += ",";
            }
            formattedTerm += (!isActivity ? StringUtils.quote(value) : value);
        }
        if (!formattedTerm.equals(""))
        {
            formattedTerm += (isActivity ? "" : "]");
        }
        return formattedTerm;
    }

    /**
     * Repeated keys are merged by appending with a comma: adding 2 under id[=] when it already
     * holds 1 leaves "1,2". Existing entries are cast to String, so the table must hold only
     * String values.
     */
    private void addParameter(Hashtable table, String key, String value)
    {
        if (table.containsKey(key))
        {
            String oldFilterValue = (String) table.get(key);
            table.remove(key);
            oldFilterValue += "," + value;
            value = oldFilterValue;
            table.put(key, value);
        }
        else
            table.put(key, value);

    }

    /**
     * For each selected column, its value is collected from the column's expression node via
     * OperatorUtil.collectValues. The value is paired with the outputName property, or with the
     * display name when that property is empty. Hidden columns are left out, and the order follows
     * the select list.
     */
    public List<OutputColumn> getOutputColumns(SelectStatement query, MetadataCatalog info) throws FilterException
    {
        List<OutputColumn> outputColumns = new ArrayList<OutputColumn>();
        
        for (OperandExpression col : query.getColumns())
        {
            ValueCollector collector = new ValueCollector();
            OperatorUtil.collectValues(((Expression) col.getNode()), collector);
        	
        	ColumnInfo colInfo = info.getColumn(col.getName());

        	String value = collector.value;
            String name = StringUtils.defaultIfEmpty(colInfo.getProperty("other:outputName"), colInfo.getDisplayName());
            if (!colInfo.isHidden()) outputColumns.add(new OutputColumn(name, value));
        }
        
        return outputColumns;
    }
}
