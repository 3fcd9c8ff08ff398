package uk.ac.ic.doc.automed.reps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;

/**
 * The searches for paths between schemas. A path follows stored transformations in either
 * direction and visits each schema at most once.
 */
public class TransformationPath
{
    private TransformationPath() { }

    /**
     * Returns a shortest path from <var>from</var> to <var>to</var>, or null if there is none.
     */
    public static Path findShortestPath(Schema from, Schema to) {
        return search(from.getSID(), to.getSID());
    }

    /**
     * Returns every path between the two named schemas, or null if there is none.
     */
    public static Path[] findAllPaths(String fromschema_name, String toschema_name) 
            throws IntegrityException {
        Path p = new Path();
        p.add(new Integer(Schema.getSchema(fromschema_name).getSID()));
        ArrayList paths = new ArrayList();
        walk(p, Schema.getSchema(toschema_name).getSID(), paths);
        return paths.isEmpty() ? null : (Path[]) paths.toArray(new Path[0]);
    }

    /**
     * Returns every path of two or more schemas that ends at the named schema, or null if there is none.
     */
    public static Path[] findAllPathsToSchema(String toschema_name) throws NotFoundException {
        Path p = new Path();
        p.add(new Integer(Schema.getSchema(toschema_name).getSID()));
        ArrayList paths = new ArrayList();
        walk(p, -1, paths);
        // the paths were walked from the last schema
        for (int i = 0; i < paths.size(); i++)
            Collections.reverse((Path)paths.get(i));
        return paths.isEmpty() ? null : (Path[]) paths.toArray(new Path[0]);
    }

    /**
     * Returns the path to the named schema from the closest extensional schema (the named schema
     * itself counts), or null if no extensional schema can reach it.
     */
    public static Path findPathFromClosestExtSchema(String toschema_name) throws NotFoundException {
        return search(-1, Schema.getSchema(toschema_name).getSID());
    }

    /**
     * Searches breadth-first from <var>to</var> for <var>from</var>, or for the first extensional
     * schema when <var>from</var> is -1, and returns the path from the schema found to <var>to</var>.
     */
    private static Path search(int from, int to) {
        HashMap next = new HashMap();    // sid -> the sid one step nearer to "to"
        LinkedList queue = new LinkedList();
        Integer start = new Integer(to);
        next.put(start, null);
        queue.add(start);
        try {
            while (!queue.isEmpty()) {
                Integer sid = (Integer)queue.removeFirst();
                if (from == -1 ? STR.isExtensional(sid.intValue()) : sid.intValue() == from) {
                    Path p = new Path();
                    for (Integer s = sid; s != null; s = (Integer)next.get(s))
                        p.add(s);
                    return p;
                }
                int[] adjacent = STR.getAdjacentSchemas(sid.intValue());
                for (int i = 0; i < adjacent.length; i++) {
                    Integer a = new Integer(adjacent[i]);
                    if (!next.containsKey(a)) {
                        next.put(a, sid);
                        queue.add(a);
                    }
                }
            }
        } catch (Exception e) {
            throw new InconsistentException("Unable to search the repository for a path to schema "+to, e);
        }
        return null;
    }

    /**
     * Extends <var>p</var> depth-first, adding to <var>paths</var> a copy of each path that ends at
     * <var>to</var>, or of each path of two or more schemas when <var>to</var> is -1.
     */
    private static void walk(Path p, int to, ArrayList paths) {
        int last = ((Integer)p.get(p.size()-1)).intValue();
        if (to == -1 ? p.size() > 1 : last == to)
            paths.add(p.clone());
        if (last == to)
            return;
        int[] adjacent;
        try {
            adjacent = STR.getAdjacentSchemas(last);
        } catch (Exception e) {
            throw new InconsistentException("Unable to read the schemas adjacent to schema "+last, e);
        }
        for (int i = 0; i < adjacent.length; i++) {
            Integer a = new Integer(adjacent[i]);
            if (!p.contains(a)) {
                p.add(a);
                walk(p, to, paths);
                p.remove(p.size()-1);
            }
        }
    }
}
