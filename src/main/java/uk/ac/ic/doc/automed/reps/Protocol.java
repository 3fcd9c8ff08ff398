package uk.ac.ic.doc.automed.reps;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import uk.ac.ic.doc.automed.DataSourceRepositoryException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.STRException;

/**
 * Protocol objects are cached both by name and by pid, so while the caches are not cleared each
 * repository protocol maps to one object.
 */
public class Protocol
{
// ------------------------------------------------------------------------------------------

    private int pid;
    private String name;

    /**
     * The two caches are kept in step. The constructor adds to both and remove() takes from both.
     */
    private static HashMap protocolNameMap = new HashMap();
    private static HashMap protocolPIDMap = new HashMap();
    
// ------------------------------------------------------------------------------------------

    private Protocol(int pid, String name) {
        this.pid = pid;
        this.name = name;
        protocolNameMap.put(this.name, this);
        protocolPIDMap.put(new Integer(pid), this);
    }

// ------------------------------------------------------------------------------------------

    /**
     * Creates a new protocol with the specified name
     * 
     * @param name the name to be given to the new protocol
     */
    public static Protocol createProtocol(String name) 
        throws STRException, SQLException, DataSourceRepositoryException, IOException
    {
        int pid = STR.createProtocol(name);
        return new Protocol(pid, name);
    }

    /**
     * Removes the protocol with the given name from the repository.
     */
    public static void remove(String name) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException {
        // A cached protocol is removed through its instance so both caches are updated. Otherwise
        // its pid is looked up and removal goes by pid.
        if (protocolNameMap.containsKey(name))
            ((Protocol)protocolNameMap.get(name)).remove();
        else remove(STR.getProtocolByName(name));
    }

    /**
     * @see #remove(String)
     */
    public static void remove(int pid) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException
    {
        Integer i = new Integer(pid);

        if (protocolPIDMap.containsKey(i)) {
            ((Protocol)protocolPIDMap.get(i)).remove();
        } else {
            // No cached object exists here, so only the repository entry is removed.
            STR.removeProtocol(pid);
        }
    }

    /**
     * @see #remove(String)
     */
    public void remove() 
            throws STRException, SQLException, DataSourceRepositoryException, IOException
    {
        STR.removeProtocol(pid);
        // The caches are cleared only after STR.removeProtocol returns. If it throws, the object
        // stays cached and unchanged.
        protocolNameMap.remove(name);
        protocolPIDMap.remove(new Integer(pid));
        pid = -1;
        name = null;
    }

    /// ----------------------- ACCESSORS

    public String getName() {
        return name;
    }

    public void setName(String name) throws STRException, SQLException, DataSourceRepositoryException, IOException {
        STR.setProtocolName(pid, name);
        protocolNameMap.remove(this.name);
        this.name = name;
        protocolNameMap.put(this.name, this);
    }

    /**
     * Returns the protocol associated with the given <var>name</var>
     * 
     * @param name the key of the protocol we're interested in
     */
    public static Protocol getProtocol(String name)
            throws NotFoundException {

        if (protocolNameMap.containsKey(name)) {
            return (Protocol)protocolNameMap.get(name);
            
        } else {  // not in ProtocolMap - see if the DB knows what it is
            try {
                int pid = STR.getProtocolByName(name);

                // The new object registers itself in both caches, so the next lookup by name or by
                // pid is served from memory.
                return new Protocol(pid, name);
                
            } catch (Exception e) {
                throw new NotFoundException("Protocol "+name, e);
            }
        }
    }

    /**
     * Checks to see if there is a protocol with the given name in the repository.
     * 
     * @param name the name of the protocol of interest
     * 
     * @return true if a protocol with the given name was there in the repository, false if not.
     */
    public static boolean exists(String name)  {
        try {
            Protocol.getProtocol(name);
        } catch (NotFoundException nfe) {    //protocol not there --- return false to indicate this
            // Only NotFoundException gives false. Any other exception is printed and the method
            // then returns true.
            return false;
        } catch (Exception e) {
            STR.debugPrintStackTrace(e, 0);    // this is an unexpected (bad) exception
        }
        return true;
    }
    
    public static Protocol getProtocol(int pid) 
            throws STRException, SQLException, DataSourceRepositoryException, IOException
    {
        Integer i = new Integer(pid);
        
        if (protocolPIDMap.containsKey(i)) {
            return (Protocol)protocolPIDMap.get(i);            
        } else {    // not in ProtocolMap - get its name from the DB
            String name = STR.getProtocolName(pid);
            return new Protocol(pid, name);
        }
    }

    /// ----------------------- ACCESSORS

    /**
     * Returns the <tt>pid</tt> for this Protocol.
     * 
     * @return the protocolid
     */
    protected int getPID() {
        return pid;
    }

    /**
     * Only the caches are emptied. Repository protocols are untouched and are reloaded on the next
     * lookup.
     */
    static void clearProtocols() {
        protocolNameMap.clear();
        protocolPIDMap.clear();
    }


}
