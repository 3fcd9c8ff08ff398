package uk.ac.ic.doc.automed.reps;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.STR;

/**
 * Represents a scheme in AutoMed.
 */
public class Scheme
{
    // ------------------------------------------------------------------------------------------
        
    // --- components of a scheme expression:
    
    private SchemaObject obj;    
        // ^   the object this scheme component belongs to

    private int schemePos;
        // ^   the position of this component within the object's scheme
        
    private SchemaObject refObj;
        // ^    the object referenced at this position; the same object as obj for string schemes
        
    // ------------------------------------------------------------------------------------------
    
    protected Scheme(SchemaObject obj, int schemePos, SchemaObject refObj, boolean inRepository)
        throws InconsistentException {
        // Both OBIDs are read before any field is set. A null obj or refObj therefore throws
        // NullPointerException before anything is stored or recorded.
        int obid = obj.getOBID();
        int refid = refObj.getOBID();
        this.obj = obj;
        this.schemePos = schemePos;
        this.refObj = refObj;
        
        // when set, the scheme is also recorded in the repository
        if (inRepository) {
            try {
                // If the repository write fails the constructor throws, so no Scheme object is
                // handed out for an unrecorded scheme.
                STR.createScheme(obid, schemePos, refid);
            } catch (Exception e) {
                throw new InconsistentException("Error when reading Scheme from repository", e);
            }
        }
    }

    public SchemaObject getSchemaObject() { return this.obj; }
    public int getSchemePos() { return this.schemePos; }
    public SchemaObject getRefSchemaObject() { return this.refObj; }
    
    /**
     * This is reference identity. A string scheme refers back to its own object.
     */
    public boolean isString() { return refObj == obj; }
    
    
    /**
     * TYPE_MINIMUM and TYPE_MAXIMUM bound the TYPE_ constants, which run from 1 to 4 inclusive.
     */
    public static final int TYPE_MINIMUM = 1;
    
    public static final int TYPE_NAME = 1;
    public static final int TYPE_CONSTRUCT = 2;
    public static final int TYPE_ALTERNATION = 3;
    public static final int TYPE_SEQUENCE = 4;
    
    public static final int TYPE_MAXIMUM = 4;
    
    /**
     * The HDM_TYPE_ constants run from 1 to 10, but none has the value 5. A check against the
     * bounds alone would still admit 5.
     */
    public static final int HDM_TYPE_MINIMUM = 1;
    
    public static final int HDM_TYPE_N1 = 1;
    
    public static final int HDM_TYPE_N2 = 2;
    
    public static final int HDM_TYPE_P1 = 3;
    
    public static final int HDM_TYPE_P2 = 4;
    
    public static final int HDM_TYPE_N = 6;
    
    public static final int HDM_TYPE_E = 7;
    public static final int HDM_TYPE_R = 8;
    public static final int HDM_TYPE_C = 9;
    public static final int HDM_TYPE_Z = 10;
    
    public static final int HDM_TYPE_MAXIMUM = 10;    

}
