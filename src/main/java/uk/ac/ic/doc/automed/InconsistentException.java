package uk.ac.ic.doc.automed;

/**
 * Thrown when the repository and the objects read from it disagree, or a repository call fails where no checked exception can be declared.
 */
public class InconsistentException extends RuntimeException
{
    public InconsistentException(String message) {
        super(message);
    }

    public InconsistentException(String message, Throwable cause) {
        super(message, cause);
    }
}
