package SyneLia;

/**
 * The same callbacks as ProcessorEvents; it adds none of its own.
 */
public interface ProcessorListener extends ProcessorEvents
{
}
