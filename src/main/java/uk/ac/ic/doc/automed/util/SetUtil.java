package uk.ac.ic.doc.automed.util;

import java.util.Iterator;
import java.util.Set;

import uk.ac.ic.doc.automed.InconsistentException;

/**
 * Each operation returns a new set of s1's runtime class and leaves both arguments unmodified.
 */
public class SetUtil {

	/**
	 * Returns the union of two sets.
	 * Note that s1 is not modified.
	 * @param   s1 
	 * @param   s2
	 * @return  s1 union s2
	 * @throws  InconsistentException (if the copy of s1 fails)
	 */
	public static Set setUnion(Set s1, Set s2) {
		try {
			Set s = copySet(s1);
			s.addAll(s2);
			return s;
		} // try
		catch (Exception e) {
			// Any failure, including a null argument or a set class without an accessible
			// no-argument constructor, is rethrown as InconsistentException. That exception is
			// unchecked, so callers need not declare it.
			throw new InconsistentException("Error occurred while performing set arithematics.\n"+e.getMessage());
		}
	} // setUnion

	/**
	 * Returns the intersection of two sets.
	 * Note that s1 is not modified.
	 * @param   s1 
	 * @param   s2
	 * @return  s1 intersection s2
	 * @throws  InconsistentException (if the copy of s1 fails)
	 */
	public static Set setIntersection(Set s1, Set s2) {
		try {
			Set s = copySet(s1);
			s.retainAll(s2);
			return s;
		} // try
		catch (Exception e) {
		    throw new InconsistentException("Error occurred while performing set arithematics.\n"+e.getMessage());
		}
	} // setIntersection

	/**
	 * Returns the difference between two sets.
	 * Note that s1 is not modified.
	 * @param   s1 
	 * @param   s2
	 * @return  s1 minus s2
	 * @throws  InconsistentException (if the copy of s1 fails)
	 */
	public static Set setDifference(Set s1, Set s2) {
		try {
			Set s = copySet(s1);
			s.removeAll(s2);
			return s;
		} // try
		catch (Exception e) {
		    throw new InconsistentException("Error occurred while performing set arithematics.\n"+e.getMessage());
		}
	} // setDifference

	/**
	 * Returns a copy of the set s, of the same class as s.
	 * Note that s is not modified.
	 * @param   s 
	 * @return  a copy of s
	 * @throws  InstantiationException, IllegalAccessException (if the set class cannot be instantiated)
	 */
	private static Set copySet(Set s) throws InstantiationException, IllegalAccessException {
		Iterator i = s.iterator();
		// The copy is built with the no-argument constructor, so only the elements carry over.
		// Settings passed to the original's constructor, such as a comparator, do not.
		Set sNew = (Set)s.getClass().newInstance();
	    while (i.hasNext()) sNew.add(i.next());
		return sNew;
	} // copySet

} // class SetUtil
