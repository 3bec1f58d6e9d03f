package SyneLia;

/** The common base of the record holders (QueryBundle, PgpKeyInfo). */
abstract class BaseRecord
{
}
