package uk.ac.ic.doc.automed;

/**
 * Thrown when a repository look-up finds no row.
 */
public class STRException extends Exception
{
    public STRException(String message) {
        super(message);
    }
}
