package uk.ac.ic.doc.automed.reps;

import java.util.ArrayList;
import java.util.HashMap;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;

/**
 * An object of the repository's schemas, with the components of its scheme. Objects are cached by
 * obid, so each repository object maps to one object.
 */
public class SchemaObject
{
// ------------------------------------------------------------------------------------------

    private int obid;
    private String name;
    private Scheme[] schemes;

    private static HashMap schemaObjectMap = new HashMap();

// ------------------------------------------------------------------------------------------

    private SchemaObject(int obid, String name) {
        this.obid = obid;
        this.name = name;
        schemaObjectMap.put(new Integer(obid), this);
    }

    /**
     * Returns the object with the given <var>obid</var>, loaded with its scheme components.
     * 
     * @throws NotFoundException if the object or an object its scheme references is not in the repository
     */
    public static SchemaObject getSchemaObjectByOBID(int obid) throws NotFoundException {
        Integer i = new Integer(obid);
        if (schemaObjectMap.containsKey(i))
            return (SchemaObject)schemaObjectMap.get(i);
        try {
            String name = STR.getObjectName(obid);
            int[] refs = STR.getSchemeRefs(obid);
            SchemaObject so = new SchemaObject(obid, name);
            so.schemes = new Scheme[refs.length];
            // a reference to the object itself marks a string component
            for (int pos = 0; pos < refs.length; pos++)
                so.schemes[pos] = new Scheme(so, pos,
                        refs[pos] == obid ? so : getSchemaObjectByOBID(refs[pos]), false);
            return so;
        } catch (Exception e) {
            throw new NotFoundException("SchemaObject "+obid, e);
        }
    }

    /// ----------------------- ACCESSORS

    public int getOBID() { return obid; }

    public Scheme[] getSchemeObjects() { return schemes; }

    /**
     * Returns the objects referenced by the non-string components of this object's scheme.
     */
    public SchemaObject[] getReferencedSchemaObjects() {
        ArrayList refs = new ArrayList();
        for (int i = 0; i < schemes.length; i++)
            if (!schemes[i].isString())
                refs.add(schemes[i].getRefSchemaObject());
        return (SchemaObject[]) refs.toArray(new SchemaObject[0]);
    }

    /**
     * Returns the scheme, such as <<works_in,person,dept>>.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("<<");
        for (int i = 0; i < schemes.length; i++)
            sb.append(i == 0 ? "" : ",").append(schemes[i].getRefSchemaObject().name);
        return sb.append(">>").toString();
    }
}
