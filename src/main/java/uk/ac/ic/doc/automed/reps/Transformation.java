package uk.ac.ic.doc.automed.reps;

import java.io.PrintStream;
import java.util.HashMap;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;

/**
 * A transformation from one schema to another. A stored transformation can also be taken
 * backwards, with its sides swapped and its action inverted. Each direction is cached, so it maps
 * to one object.
 */
public class Transformation
{
// ------------------------------------------------------------------------------------------

    private Schema from;
    private Schema to;
    private int action;    // as seen going to the schema to
    private SchemaObject fromObj;
    private SchemaObject toObj;

    private static HashMap transformationMap = new HashMap();

    /**
     * The action names by code: 1 add, 2 delete, 4 extend, 5 contract and 6 rename.
     */
    private static final String[] ACTION_NAMES = { null, "add", "delete", null, "extend", "contract", "rename" };

// ------------------------------------------------------------------------------------------

    private Transformation(Schema from, Schema to, int action, SchemaObject fromObj, SchemaObject toObj) {
        this.from = from;
        this.to = to;
        this.action = action;
        this.fromObj = fromObj;
        this.toObj = toObj;
        transformationMap.put(from.getSID()+"->"+to.getSID(), this);
    }

    /**
     * Returns the transformation from <var>s1</var> to <var>s2</var>: the stored one, or the
     * stored one from s2 to s1 taken backwards.
     * 
     * @throws NotFoundException if neither is stored
     */
    public static Transformation getTransformation(Schema s1, Schema s2) throws NotFoundException {
        String key = s1.getSID()+"->"+s2.getSID();
        if (transformationMap.containsKey(key))
            return (Transformation)transformationMap.get(key);
        try {
            int[] t = STR.getTransformation(s1.getSID(), s2.getSID());
            if (t != null)
                return new Transformation(s1, s2, t[0], SchemaObject.getSchemaObjectByOBID(t[1]),
                        SchemaObject.getSchemaObjectByOBID(t[2]));
            t = STR.getTransformation(s2.getSID(), s1.getSID());
            if (t != null)
                return new Transformation(s1, s2, inverse(t[0]), SchemaObject.getSchemaObjectByOBID(t[2]),
                        SchemaObject.getSchemaObjectByOBID(t[1]));
        } catch (Exception e) {
            throw new NotFoundException("Transformation between "+s1.getName()+" and "+s2.getName(), e);
        }
        throw new NotFoundException("No transformation between "+s1.getName()+" and "+s2.getName());
    }

    /**
     * Returns the action taken the other way: add and delete swap, so do extend and contract.
     */
    private static int inverse(int action) {
        switch (action) {
            case 1: return 2;
            case 2: return 1;
            case 4: return 5;
            case 5: return 4;
            default: return action;
        }
    }

    /// ----------------------- ACCESSORS

    public Schema[] getSchemas() { return new Schema[] { from, to }; }

    /**
     * Returns the action as seen going to <var>s</var>.
     */
    public int getActionTo(Schema s) { return s == to ? action : inverse(action); }

    /**
     * Returns the object on <var>s</var>'s side.
     */
    public SchemaObject getSchemaObject(Schema s) { return s == from ? fromObj : toObj; }

    public String toString() {
        String name = action > 0 && action < ACTION_NAMES.length && ACTION_NAMES[action] != null
                ? ACTION_NAMES[action] : String.valueOf(action);
        return name + "(" + (action == 6 ? fromObj + "," : "") + toObj + ")";
    }

    public void write(PrintStream out) {
        out.println(from.getName() + " -> " + to.getName() + ": " + this);
    }
}
