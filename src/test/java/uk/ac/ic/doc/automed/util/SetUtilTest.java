/*
 * Checks union, intersection and difference of two overlapping Integer sets, checks that neither
 * input changes, and checks that a null first argument raises InconsistentException.
 */
package uk.ac.ic.doc.automed.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import uk.ac.ic.doc.automed.InconsistentException;

public class SetUtilTest
{
    @Test
    public void arithmetic() {
        Set s1 = new HashSet(Arrays.asList(new Integer[] { new Integer(1), new Integer(2) }));
        Set s2 = new HashSet(Arrays.asList(new Integer[] { new Integer(2), new Integer(3) }));
        // HashSets of small Integers iterate in ascending order, so the expected strings are
        // fixed.
        assertEquals("[1, 2, 3]", SetUtil.setUnion(s1, s2).toString());
        assertEquals("[2]", SetUtil.setIntersection(s1, s2).toString());
        assertEquals("[1]", SetUtil.setDifference(s1, s2).toString());
        // The operations must return new sets and leave both arguments as they were.
        assertEquals("[1, 2]", s1.toString());
        assertEquals("[2, 3]", s2.toString());
    }

    @Test(expected = InconsistentException.class)
    public void failedCopy() {
        SetUtil.setUnion(null, new HashSet());
    }
}
