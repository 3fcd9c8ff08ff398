package uk.ac.ic.doc.automed;

/**
 * Thrown when a schema, object, transformation, protocol or access method is not in the repository.
 */
public class NotFoundException extends IntegrityException
{
    public NotFoundException(String message) {
        super(message);
    }

    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
