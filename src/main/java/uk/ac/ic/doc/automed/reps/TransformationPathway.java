package uk.ac.ic.doc.automed.reps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.tml.TML;
import uk.ac.ic.doc.automed.util.SetUtil;

/**
 * This class represents a transformation pathway from one schema to another.
 * It is made up of a sequence of {@link Transformation Transformations}.
 */
public class TransformationPathway
{
// ------------------------------------------------------------------------------------------

    // trans is initialised lazily from the schemas on first use.
    private ArrayList trans = null;    // ArrayList<Transformation>
        // ^   an arraylist of the consecutive transformations which make up this TransformationPath
    
    private ArrayList schemas = new ArrayList();    // ArrayList<Schema>
        // ^   an arraylist of the schemas which are 'connected' by the transformations
    
// ------------------------------------------------------------------------------------------

    private TransformationPathway() { }

    /**
     * Only the schema list is copied, into a new list holding the same Schema objects. The copy's
     * trans is null and is rebuilt from consecutive schema pairs on first use.
     */
    TransformationPathway deepCopy()
    {
        TransformationPathway tp = new TransformationPathway();
        Schema[] schs = this.getSchemas();
        for (int i = 0; i < schs.length; i++)
        {
            tp.schemas.add(schs[i]);
        }
        return tp;
    }

    private boolean addTran(Transformation tran)
    {
        return this.trans.add(tran);
    }
    
// ------------------------------------------------------------------------------------------

    /**
     * Returns all pathways between the two named schemas, or null if none are found.
     * @throws IntegrityException 
     */
    public static TransformationPathway[] findAllPaths(String fromschema_name, String toschema_name) 
            throws IntegrityException {
        
        Path[] ps = TransformationPath.findAllPaths(fromschema_name, toschema_name);
        
        // Gives null rather than an empty array when no path exists, so callers must test for
        // null.
        if (ps == null)
            return null;
        
        ArrayList tps = new ArrayList();
        for (int i=0; i < ps.length ; i++)
        {
            Path p = ps[i];
            TransformationPathway tp = new TransformationPathway();
            tp.convertPathToTP(p);
            tps.add(tp);
        }        
        return (TransformationPathway[]) tps.toArray(new TransformationPathway[0]);
    }
        
    /**
     * Returns all pathways leading to the given target schema, or null if none are found.
     *
     * @param toschema_name the last schema of the pathway
     * @throws NotFoundException 
     */
    public static TransformationPathway[] findAllPathsToSchema(String toschema_name) 
            throws NotFoundException {
        
        Path[] ps = TransformationPath.findAllPathsToSchema(toschema_name);
        
        if (ps == null)
            return null;
        
        ArrayList tps = new ArrayList();
        for (int i=0; i < ps.length ; i++)
        {
            Path p = ps[i];
            TransformationPathway tp = new TransformationPathway();
            tp.convertPathToTP(p);
            tps.add(tp);
        }
        
        return (TransformationPathway[]) tps.toArray(new TransformationPathway[0]);
    }
        
    /**
     * Returns the pathway from the closest extensional schema to the given target schema.
     *
     * @param toschema_name the last schema of the pathway
     * @throws IntegrityException 
     * @throws NotFoundException 
     *            
     * @return the pathway, or null if none is found
     */
    public static TransformationPathway findPathFromClosestExtSchema(String toschema_name) 
            throws NotFoundException, IntegrityException {
        
        Path p = TransformationPath.findPathFromClosestExtSchema(toschema_name);
        
        if (p == null)
            return null;
        
        TransformationPathway tp = new TransformationPathway();
        tp.convertPathToTP(p);
        
        return tp;
    }
        
    /**
     * @param fromname the name of the first schema
     * @param toname the name of the last schema
     * @return the shortest path between the two specified schemas, stored in a TransformationPathway object
     * @throws NotFoundException if a schema or a pathway could not be found
     */
    public static TransformationPathway findShortestPath(String fromname, String toname) 
            throws NotFoundException 
        {
        // Both names are resolved to Schema objects before the search.
        return findShortestPath(Schema.getSchema(fromname), Schema.getSchema(toname));
    }
    
    /**
     * @param fromschema the first schema
     * @param toschema the last schema
     * @return the shortest path between the two specified schemas, stored in a TransformationPathway object
     * @throws NotFoundException if no pathway could be found
     */
    public static TransformationPathway findShortestPath(Schema fromschema, Schema toschema) 
            throws NotFoundException 
    {
        Path p = TransformationPath.findShortestPath(fromschema, toschema);
        
        if (p != null)
        {
            TransformationPathway tp = new TransformationPathway();
            tp.convertPathToTP(p);
            return tp;        
        }
        else
            throw new NotFoundException("No pathway could be found between "+fromschema.getName()+" and "+toschema.getName());
    }
    
    
    /**
     * Converts a Path into a TransformationPathway by adding the schemas whose ids make up the path.
     */
    private void convertPathToTP(Path p) {
        for (int i = 0; i < p.size(); i++)
        {
            // Each Path element is an Integer schema id, in pathway order. Only schemas is filled
            // here; trans stays null until needed.
            Schema s = Schema.getKnownSchema(((Integer)p.get(i)).intValue());
            this.schemas.add(s);
        }
    }
        
    // ------------------------------------------------------------------------------------------


    /**
     * Checks whether the pre- and postconditions of the transformations in this pathway are consistent.
     * @throws IntegrityException 
     */
    public boolean isWellformed()
        throws IntegrityException {
        System.out.println("\nChecking well-formedness of "+this+"...");
        if(trans == null)
            initTrans();
        
        // The initial schema is the source schema of the first transformation. A pathway with no
        // transformations fails here with IndexOutOfBoundsException.
        return isWellformed(((Transformation)trans.get(0)).getSchemas()[0], new HashSet(), new HashSet(), 0);
    }

    /**
    * Walks the transformations from the last to the first, collecting the objects that must exist
    * and must be absent, and finally checks them against the initial schema.
    */ 
    private boolean isWellformed(Schema initSchema, Set mustExist, Set mustAbsent, int pos)
        throws IntegrityException {
            
        // pos counts the transformations already processed from the end. When all have been
        // processed, the collected sets are checked against the initial schema.
        if(pos == trans.size())
        {   // the initial schema
            return checkInitSchemaContents(initSchema, mustExist, mustAbsent);
        }
        else
        {   // parsing the transformations
            // Walks backwards. With 3 transformations, pos 0, 1 and 2 visit indexes 2, 1 and 0.
            int index = trans.size() - 1 - pos;
            Transformation tran = (Transformation)trans.get(index);

            // The action is taken with respect to the target schema of the transformation.
            int act = tran.getActionTo((tran.getSchemas())[1]);
            
            // Extracting the pre and post conditions from the transformation in the trail.
            System.out.println("checking transformation\n  "+tran);
            
            TML tml = new TML(tran);
            HashSet postPositive = tml.getPositivePostconditions();
            HashSet postNegative = tml.getNegativePostconditions();
            HashSet prePositive = tml.getPositivePreconditions();
            HashSet preNegative = tml.getNegativePreconditions();
            
            // action 6: the required object is replaced by the one the transformation starts from
            if(act == 6)
            {	// Do the transfer
                // Only the first element of each set is used, so the transfer expects one negative
                // postcondition and one negative precondition. An empty postNegative throws
                // ArrayIndexOutOfBoundsException.
                Integer negPost[] = (Integer[]) postNegative.toArray(new Integer[0]);
                if(mustExist.contains(negPost[0]))
                {
                	Integer negPre[] = (Integer[]) preNegative.toArray(new Integer[0]);
                	// mustExist is changed in place before the conflict check. As a result, the
                	// replaced object no longer counts as a conflict with this transformation's
                	// negative postcondition.
                	mustExist.remove(negPost[0]);
                	mustExist.add(negPre[0]);
                }
            }
                
            // Checking preconditions according to the rule:
            // if no element of the positive postconditions (c+) appears in P (must be absent),
            //   and no element of the negative postconditions (c-) appears in M (must exist),
            //   then recurse with M being (M - c+) U pre+ and P being (P - c-) U pre-.
            // otherwise exit with failure.
            Set positiveConflict = SetUtil.setIntersection(postPositive, mustAbsent);
            // A conflict arises when this transformation creates an object that later ones need
            // absent, or deletes one they need present.
            Set negativeConflicts = SetUtil.setIntersection(postNegative, mustExist);

            if(!positiveConflict.isEmpty() || !negativeConflicts.isEmpty()) {
            	System.out.println("\nwf rule failed! Either (c+ int M != 0) or (d- int P != 0). Explanation:");
                if(!positiveConflict.isEmpty()) {
	                System.out.println("\nTransformation\n"+tran+"\nproduces schema object");
	                Iterator it = positiveConflict.iterator();
	                while (it.hasNext()) {
	                	int obid = ((Integer) it.next()).intValue();
	                	SchemaObject so = SchemaObject.getSchemaObjectByOBID(obid);
	                	System.out.print(so + "(obid: "+ obid +")");
	                }
                	System.out.println("\nwhose absence is required by a later transformation.");
                }
                if(!negativeConflicts.isEmpty()) {
	            	System.out.println("\nTransformation\n"+tran+"\ndeletes schema object");
	            	Iterator it = negativeConflicts.iterator();
	            	while (it.hasNext()) {
	            		int obid = ((Integer) it.next()).intValue();
	            		SchemaObject so = SchemaObject.getSchemaObjectByOBID(obid);
	            		System.out.print(so + "(obid: "+ obid +")");
	            	}
	            	System.out.println("\nwhose existence is required by a later transformation.");
                }
            	// Stops at the first failing transformation, counting from the end. Earlier
            	// transformations are not examined.
            	return false;
            }
            
            else 
            {
                // Objects this step creates are no longer required beforehand, while its
                // preconditions are. For example, M = {5}, c+ = {5} and pre+ = {3} give M = {3}.
                Set mustExistNew = SetUtil.setUnion(SetUtil.setDifference(mustExist, postPositive), prePositive);
                Set mustAbsentNew = SetUtil.setUnion(SetUtil.setDifference(mustAbsent, postNegative), preNegative);
                //Recursively checking next transformation.
                return isWellformed(initSchema, mustExistNew, mustAbsentNew, pos+1);
            }
        }
    }
    
    /**
     * Check that the schema contents are consistent with the state of mustExist and mustAbsent.
     */
    private boolean checkInitSchemaContents(Schema s, Set mustExist, Set mustAbsent) 
    	throws IntegrityException {
        
        Iterator it = mustExist.iterator();
        int[] obids = s.getOBIDs();
        while(it.hasNext()) {
            int myobid = ((Integer)it.next()).intValue();
            // binarySearch is only correct when getOBIDs returns the ids sorted in ascending
            // order.
            if(Arrays.binarySearch(obids, myobid) < 0) {
                System.out.println("\nwf rule failed at checkInitSchemaContents - 1!");
                System.out.println("Schema "+s.getName()+" does not have object obid: "+myobid+" which should exist");
                // Returns at the first missing object, so only that one is reported.
                return false;
            }
        }
        
        it = mustAbsent.iterator();
        while(it.hasNext()) {
            int myobid = ((Integer)it.next()).intValue();
            if(Arrays.binarySearch(obids, myobid) >= 0) {
                System.out.println("\nwf rule failed at checkInitSchemaContents - 2!");
                System.out.println("Schema "+s.getName()+" has object obid: "+myobid+" which shouldn't exist.");
                return false;
            }
        }
        return true;
    }
    
    private void initTrans() { 
        trans = new ArrayList();
        try {
            // n schemas give n - 1 transformations, one per consecutive pair. Fewer than two
            // schemas leave trans empty.
            for (int i = 0; i < this.schemas.size()-1; i++)
            {
                Schema s1 = (Schema)this.schemas.get(i);
                Schema s2 = (Schema)this.schemas.get(i+1);
                
                if (STR.atDebugLevel(3))
                    System.out.println(
                            "TransformationPathway recovering transformation between "
                            + s1.getName() + " and " + s2.getName());
                
                Transformation t = Transformation.getTransformation(s1, s2);
    
                this.trans.add(t);
            }
        } catch (Exception e) {
            // initTrans declares no exceptions, so InconsistentException must be unchecked. It
            // reaches callers that declare only IntegrityException.
            throw new InconsistentException(
                    "Failed to initialise TransformationPathway from its internal record of schemas", e);
        }
    }

    public Transformation[] getTransformations() {
        if (trans == null)
            initTrans();
        
        // Returns a new array, so changing it does not alter the pathway.
        return (Transformation[]) this.trans.toArray(new Transformation[0]);
    }
    
    public Schema[] getSchemas() {
        return (Schema[]) this.schemas.toArray(new Schema[0]);
    }
    
    
    /**
     * Returns the number of transformations in this TransformationPathway
     * @throws IntegrityException 
     */
    public int numOfTrans() 
        throws IntegrityException {
        
        if(trans == null)
            initTrans();
        
        return this.trans.size();
    }

    /**
     * Returns the <var>pos</var>'th transformation in this {@code TransformationPathway}
     * indexed from 0 at the leftmost transformation
     * @throws IntegrityException 
     * 
     * @see TransformationPathway#indexOfTran(Transformation)
     */
    public Transformation getTran(int pos) 
        throws IntegrityException {
        if(trans == null)
            initTrans();
        
        return((Transformation)trans.get(pos));
    }
    
    /**
     * Returns the position of the given transformation <code>t</code> within the TransformationPathway
     * returns -1 if the transformation doesn't appear in the TransformationPathway
     * @param t  the transformation whose location within the TransformationPathway is being searched for
     * @return   the position of the transformation, or -1 if the transformation doesn't appear in the TransformationPathway
     * @throws IntegrityException 
     * 
     * @see TransformationPathway#getTran(int)
     */
     public int indexOfTran(Transformation t) 
        throws IntegrityException {
         if(trans == null)
            initTrans();
         
         return trans.indexOf(t);
    }


    /**
     * Inserts<var> tran</var> into this TransformationPathway at the point specified
     * by <var>pos</var>. Following the insertion, <code>(this.getTran(pos) == tran)</code> will be true.
     * 
     * @param pos index the transformation will be inserted at (must be within the range of the existing transformations)
     * @param tran the new transformation to be added
     * @throws IntegrityException 
     */
    void addTran(int pos, Transformation tran) 
        throws IntegrityException {
         if(trans == null)
            initTrans();
         
         // ArrayList accepts pos from 0 to numOfTrans(), so pos equal to numOfTrans() appends. The
         // schemas list is not updated.
         trans.add(pos, tran);
    }

    /**
     * Removes the transformation at pos (between 0 and numOfTrans()-1).
     * @param pos    index of transformation to be removed
     * @return       the transformation that this removed
     * @throws IntegrityException 
     */
    Transformation removeTran(int pos)
        throws IntegrityException {
        
        if(trans == null)
            initTrans();

        // Throws IndexOutOfBoundsException outside 0 to numOfTrans() - 1. The schemas list is not
        // updated.
        return (Transformation)trans.remove(pos);
    }
    
    
    public String toString() {
        try {
    	    // An empty schemas list throws here. The catch then falls back to Object.toString.
    	    Schema s1 = (Schema)this.schemas.get(0);
    	    Schema s2 = (Schema)this.schemas.get(this.schemas.size()-1);
            
            return "TP(" + s1.getName() + "-->" + s2.getName() + ")";
            
        } catch (Exception e) {
            System.out.println("Unexpected error in Transformation.toString()");
            e.printStackTrace();
            return super.toString();
        }
    }
    
    
    public void write() {
        // This may load the transformations from the repository on first use.
        Transformation[] ts = getTransformations();
    
        for (int i = 0; i < ts.length; i++)
        	ts[i].write(System.out);
    }
    
}
