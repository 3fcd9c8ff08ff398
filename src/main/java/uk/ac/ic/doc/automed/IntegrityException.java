package uk.ac.ic.doc.automed;

/**
 * Thrown when the integrity of the repository's schemas and transformations cannot be established.
 */
public class IntegrityException extends Exception
{
    public IntegrityException(String message) {
        super(message);
    }

    public IntegrityException(String message, Throwable cause) {
        super(message, cause);
    }
}
