package uk.ac.ic.doc.automed.tml;

import java.util.HashSet;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Transformation;
import uk.ac.ic.doc.automed.reps.TransformationPathway;

/**
 * Represents the TML of a transformation.
 * Each TML object is associated with a transformation.
 * It has four sets: positive preconditions (pPre), negative preconditions (nPre)
 *                    positive postconditions (pPost), negative postconditions (nPost) 
 *
 */
public class TML {

	/**
	 * Each set holds Integer OBIDs. An OBID added twice, as can happen when action 6 runs both
	 * blocks below, is kept only once.
	 */
	private HashSet pPre = new HashSet();     // a HashSet of OBIDs
	private HashSet nPre = new HashSet();
	private HashSet pPost = new HashSet();
	private HashSet nPost = new HashSet();

	//Constructor
	public TML (Transformation t) throws IntegrityException {
		// determine action on s2
		int actionOnS2 = t.getActionTo(t.getSchemas()[1]);
		// only does something for actions 1, 4, 3 and 6
		if (actionOnS2==1 || actionOnS2==4 
				   || actionOnS2==3 || actionOnS2==6) {  
			// Index 1 is the schema whose action was read above. Actions 3 and 6 pass through both
			// this block and the next, so their conditions accumulate in the same sets.
			Schema s1 = t.getSchemas()[1];
			SchemaObject schObjInS1;
			// For action 3, the referenced-object loop is skipped. The object comes from the first
			// scheme object, which must exist or the array access throws.
			if (actionOnS2!=3) {
				schObjInS1 = t.getSchemaObject(s1); // this is s1 schObj
				SchemaObject[] refObjs = schObjInS1.getReferencedSchemaObjects();
				for (int j=0; j < refObjs.length; j++) {
					SchemaObject refObjInS2 = refObjs[j];
					pPre.add(new Integer(refObjInS2.getOBID()));
					pPost.add(new Integer(refObjInS2.getOBID()));
				} // for
			} else // action 3: the object is referenced by the first item in the scheme objects
				schObjInS1 = t.getSchemaObject(s1).getSchemeObjects()[0].getRefSchemaObject();
			// This object must be absent before and present after, so it goes into nPre and pPost.
			pPost.add(new Integer(schObjInS1.getOBID()));
			nPre.add(new Integer(schObjInS1.getOBID()));
		} // if action on s2 is 1, 4, 3 or 6
		// only does something for actions 2, 5, 3 and 6
		if (actionOnS2==2 || actionOnS2==5
				 || actionOnS2==3 || actionOnS2==6) {              
			Schema s0 = t.getSchemas()[0];
			SchemaObject schObjInS0;
			if (actionOnS2!=3)
				schObjInS0 = t.getSchemaObject(s0); // this is s0 schObj
			else // action 3: the object is referenced by the first item in the scheme objects
				schObjInS0 = t.getSchemaObject(s0).getSchemeObjects()[0].getRefSchemaObject();
			// Unlike the block above, referenced objects are added for action 3 too, taken from
			// the substituted object.
			SchemaObject[] refObjs = schObjInS0.getReferencedSchemaObjects();
			for (int j=0; j < refObjs.length; j++) {
				SchemaObject refObjInS0 = refObjs[j];
				pPre.add(new Integer(refObjInS0.getOBID()));
				pPost.add(new Integer(refObjInS0.getOBID()));	  
			} // for
			// This is the inverse of the first block: the object must be present before and absent
			// after.
			pPre.add(new Integer(schObjInS0.getOBID()));
			nPost.add(new Integer(schObjInS0.getOBID()));
		} // if action on s2 is 2, 5, 3 or 6
	} // constructor
	
	// Accessors for conditions
	public HashSet getPositivePreconditions() { return pPre; }
	/**
	 * These accessors return the live sets, so a caller's change alters this TML's conditions.
	 */
	public HashSet getNegativePreconditions() { return nPre; }
	public HashSet getPositivePostconditions() { return pPost; }
	public HashSet getNegativePostconditions() { return nPost; }
	
	/******  MAIN METHOD for testing *****/
	public static void main(String[] args) {
		try {
			// get the transformation pathway from er_s1 to er_s2 from the repository
			TransformationPathway pathway = TransformationPathway.findShortestPath(Schema.getSchema("er_s1"), Schema.getSchema("er_s2"));
			// A null pathway means no path exists between the two schemas.
			if (pathway==null) System.out.println("no path found from er_s1 to er_s2"); 
			else {
				// get its series of transformations
				Transformation[] transformations = pathway.getTransformations();
				//and print each one
				for (int i=0; i < transformations.length; i++) {
					System.out.println((i+1) + ": " + transformations[i]);
					
				}
				if (pathway.isWellformed()) System.out.println("tp is well-formed");
				else System.out.println("tp is not well-formed!");
			} // else path found
		} // try
		catch (Exception e) {
			System.out.println("Exception caught");
			System.out.println(e.getMessage());
			e.printStackTrace(System.out);
		} // catch
	} // main
	
} // TML
