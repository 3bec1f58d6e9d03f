package SyneLia;

/** A column's data type (a java.sql.Types code), size, precision and scale. */
public record ColumnDescriptor(int type, int size, int precision, int scale) {
}
