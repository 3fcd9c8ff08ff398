package uk.ac.ic.doc.automed;

/**
 * Thrown when the settings of the repository, str.properties, are not on the classpath.
 */
public class DataSourceRepositoryException extends Exception
{
    public DataSourceRepositoryException(String message) {
        super(message);
    }
}
