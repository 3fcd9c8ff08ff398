package uk.ac.ic.doc.automed.reps;

import java.util.HashMap;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;

/**
 * A schema of the repository. Schema objects are cached both by name and by sid, so while the
 * caches are not cleared each repository schema maps to one object.
 */
public class Schema
{
// ------------------------------------------------------------------------------------------

    private int sid;
    private String name;

    private static HashMap schemaNameMap = new HashMap();
    private static HashMap schemaSIDMap = new HashMap();

// ------------------------------------------------------------------------------------------

    private Schema(int sid, String name) {
        this.sid = sid;
        this.name = name;
        schemaNameMap.put(this.name, this);
        schemaSIDMap.put(new Integer(sid), this);
    }

// ------------------------------------------------------------------------------------------

    /**
     * Returns the schema with the given <var>name</var>
     * 
     * @throws NotFoundException if the repository has no such schema
     */
    public static Schema getSchema(String name) throws NotFoundException {
        if (schemaNameMap.containsKey(name))
            return (Schema)schemaNameMap.get(name);
        try {
            return new Schema(STR.getSchemaByName(name), name);
        } catch (Exception e) {
            throw new NotFoundException("Schema "+name, e);
        }
    }

    /**
     * Returns the schema with the given <var>sid</var>
     * 
     * @throws NotFoundException if the repository has no such schema
     */
    public static Schema getSchema(int sid) throws NotFoundException {
        Integer i = new Integer(sid);
        if (schemaSIDMap.containsKey(i))
            return (Schema)schemaSIDMap.get(i);
        try {
            return new Schema(sid, STR.getSchemaName(sid));
        } catch (Exception e) {
            throw new NotFoundException("Schema "+sid, e);
        }
    }

    /**
     * Returns the schema with the given <var>sid</var>, which the caller knows to be there.
     * 
     * @throws InconsistentException if the repository has no such schema
     */
    public static Schema getKnownSchema(int sid) {
        try {
            return getSchema(sid);
        } catch (NotFoundException e) {
            throw new InconsistentException("Schema "+sid+" is not in the repository", e);
        }
    }

    /// ----------------------- ACCESSORS

    public int getSID() { return sid; }

    public String getName() { return name; }

    /**
     * Returns the obids of the objects this schema holds, in ascending order.
     */
    public int[] getOBIDs() {
        try {
            return STR.getSchemaOBIDs(sid);
        } catch (Exception e) {
            throw new InconsistentException("Unable to read the objects of schema "+name, e);
        }
    }
}
