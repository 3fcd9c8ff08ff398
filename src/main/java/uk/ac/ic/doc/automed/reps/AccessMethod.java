package uk.ac.ic.doc.automed.reps;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import uk.ac.ic.doc.automed.DataSourceRepositoryException;
import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.STRException;

/**
 * This class represents an access method that is associated with a particular schema.
 */
public class AccessMethod
{
    private int amid;
    private Schema schema;
    private String url;
    private Protocol protocol;
    private String dbDriver;
    private String username;

    /**
     * Cache of loaded access methods keyed by amid, so each repository entry maps to one object.
     * The constructor fills it; remove and clearAccessMethods empty it.
     */
    private static HashMap accessMethodMap = new HashMap();
    
    private AccessMethod(int amid, Schema schema, String url, Protocol protocol,
            String dbDriver, String username) {
        this.amid = amid;
        this.schema = schema;
        this.url = url;
        this.protocol = protocol;
        this.dbDriver = dbDriver;
        this.username = username;
        // Registering in the constructor means objects from createAccessMethod and from
        // getAccessMethod are both found by later lookups.
        accessMethodMap.put(new Integer(amid), this);
    }


    /**
     * Creates a new access method for the specified schema.
     *   
     * @param schema  the schema which will get access to the data source
     * @param url     the URL of the data source to which access is given 
     * @param protocol the protocol for communicating with the data source through the access method
     * @param dbDriver the name of the class of JDBC driver to be used to communicate with the data source
     * @param username the username to be used when communicating with the data source
     * 
     * @return the newly created access method
     * 
     * @throws STRException if an error occurs in an STR-layer method
     * @throws SQLException    if an error occurs in the repository
     * @throws DataSourceRepositoryException
     *              if a nested database call raises a DataSourceRepositoryException
     */
    public static AccessMethod createAccessMethod(Schema schema, String url, Protocol protocol,
            String dbDriver, String username) 
        throws STRException, SQLException, DataSourceRepositoryException, IOException
    {
        // The repository entry is created first. The object is built and cached only after STR
        // returns its amid, so a failed insert leaves nothing in the cache.
        int amid = STR.createAccessMethod(schema.getSID(), url, protocol.getPID(), dbDriver, username);
        return new AccessMethod(amid, schema, url, protocol, dbDriver, username);
    }

    /**
     * Removes the access method from the repository and clears this object's information.
     * 
     * @throws InconsistentException if the access method could not be removed from the repository
     */
    public void remove() throws InconsistentException {
        try {
            STR.removeAccessMethod(amid);
        } catch (Exception e) {
            throw new InconsistentException("Unable to remove AccessMethod with amin="+amid, e);
        } finally {
            accessMethodMap.remove(new Integer(amid));
            amid = -1;
            schema = null;
            url = null;
            protocol = null;
            dbDriver = null;
            username = null;
        }
    }

    /**
     * @see #remove()
     */
    public void retract() throws InconsistentException {
        remove();
    }
    
    /**
     * Returns the access method associated with the given <var>amid</var>
     * 
     * @param amid the key of the access method we're interested in 
     * @throws NotFoundException if the access method could not be found
     */
    public static AccessMethod getAccessMethod(int amid) throws NotFoundException
    {
        Integer i = new Integer(amid);
        
        try {
            // A cache hit returns the same object, so every caller sees changes made through the
            // setters.
            if (accessMethodMap.containsKey(i))  {
                return (AccessMethod)accessMethodMap.get(i);
            } else {
                Schema s = Schema.getSchema(STR.getAccessMethodSID(amid));
                String accessMethodURL = STR.getAccessMethodURL(amid);
                Protocol p = Protocol.getProtocol(STR.getAccessMethodPID(amid));
                
                String accessMethodDBDriver = STR.getAccessMethodDBDriver(amid);
                String accessMethodUsername = STR.getAccessMethodUsername(amid);
                
                return new AccessMethod(amid, s, accessMethodURL, p, accessMethodDBDriver, accessMethodUsername);                
            }
        } catch (Exception e) {
            // Any failure while loading is reported as NotFoundException with the cause attached,
            // including failures from the Schema or Protocol lookups.
            throw new NotFoundException("AccessMethod "+amid, e);
        }
    }

    /// ----------------------- ACCESSORS

    /**
     * Returns the <tt>amid</tt> for this access method
     */
    private int getAMID() { return amid; }

    public Schema getSchema() { return this.schema; }

    public String getURL() { return this.url; }

    public Protocol getProtocol() { return this.protocol; }

    public String getDBDriver() { return this.dbDriver; }

    public String getUsername() { return this.username; }

    public void setSchema(Schema schema) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException {    
        // Each setter writes to the repository before the field. If STR throws, the field keeps
        // its old value.
        STR.setAccessMethodSID(amid, schema.getSID());
        this.schema = schema;
    }

    public void setURL(String url) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException {    
        STR.setAccessMethodURL(amid, url);
        this.url = url;
    }

    public void setProtocol(Protocol protocol) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException {    
        STR.setAccessMethodPID(amid, protocol.getPID());
        this.protocol = protocol;
    }

    public void setDBDriver(String dbDriver) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException {    
        STR.setAccessMethodDBDriver(amid, dbDriver);
        this.dbDriver = dbDriver;
    }

    public void setUsername(String username) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException {    
        STR.setAccessMethodUsername(amid, username);
        this.username = username;
    }

    /**
     * Only the cache is emptied and repository entries stay. Later getAccessMethod calls build new
     * objects.
     */
    protected static void clearAccessMethods() {
        accessMethodMap.clear();
    }
}
