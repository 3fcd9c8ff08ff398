/*
 * Tests pathways built over test.sql: the output of TML.main, searches in both directions,
 * printing, failed look-ups, well-formedness checks, and the pre- and postconditions TML derives
 * for single transformations. setUp reloads the repository and sends System.out into a buffer so
 * that printed text can be asserted. tearDown puts the original stream back. The buffer keeps
 * growing through a test, so checks use contains unless it is reset first.
 */
package uk.ac.ic.doc.automed.reps;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.tml.TML;

public class TransformationPathwayTest
{
    /**
     * Holds the original stream so that tearDown can restore it after each test.
     */
    private PrintStream stdout = System.out;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        RepositoryTest.repository();
        // The stream is created with autoflush on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void main() {
        TML.main(new String[0]);
        // The first two numbered transformations are the add and the delete between er_s1 and
        // er_s2, and the run must end by reporting the pathway well-formed.
        assertTrue(out.toString().startsWith("1: add(<<works_in,person,dept>>)\n2: delete(<<person,name>>)\n"));
        assertTrue(out.toString().contains("Checking well-formedness of TP(er_s1-->er_s2)"));
        assertTrue(out.toString().endsWith("tp is well-formed\n"));
    }

    @Test
    public void searches() throws Exception {
        // Going backwards inverts each stored action. The stored delete(<<person,name>>) becomes
        // add(<<person,name>>), and the pathway's order is reversed.
        TransformationPathway back = TransformationPathway.findShortestPath("er_s2", "er_s1");
        assertEquals("add(<<person,name>>)", back.getTran(0).toString());
        assertEquals("delete(<<works_in,person,dept>>)", back.getTran(1).toString());
        assertTrue(back.isWellformed());

        assertEquals(1, TransformationPathway.findAllPaths("er_s1", "er_s2").length);
        TransformationPathway[] toS2 = TransformationPathway.findAllPathsToSchema("er_s2");
        // Two pathways end at er_s2: the one-step pathway from er_s1_1 and the two-step pathway
        // from er_s1. The shorter one is expected first.
        assertEquals(2, toS2.length);
        assertEquals("TP(er_s1_1-->er_s2)", toS2[0].toString());
        assertEquals("TP(er_s1-->er_s2)", toS2[1].toString());

        // There is no result until an access method exists. After one is created on er_s1, er_s1
        // becomes the start of the path.
        assertNull(TransformationPathway.findPathFromClosestExtSchema("er_s2"));
        AccessMethod am = AccessMethod.createAccessMethod(Schema.getSchema("er_s1"), "jdbc:h2:mem:data",
                Protocol.createProtocol("ext"), "org.h2.Driver", "sa");
        assertEquals("TP(er_s1-->er_s2)", TransformationPathway.findPathFromClosestExtSchema("er_s2").toString());
        am.remove();

        TransformationPathway tp = TransformationPathway.findShortestPath(Schema.getSchema("er_s1"), Schema.getSchema("er_s2"));
        assertEquals(2, tp.numOfTrans());
        assertEquals(1, tp.indexOfTran(TransformationPathway.findShortestPath("er_s1_1", "er_s2").getTran(0)));
        // Each direction of a transformation is cached as its own object, so the reversed
        // transformation is not found in tp.
        assertEquals(-1, tp.indexOfTran(back.getTran(0)));
        // Clears the earlier output so that only the text from write is compared.
        out.reset();
        tp.write();
        assertEquals("er_s1 -> er_s1_1: add(<<works_in,person,dept>>)\ner_s1_1 -> er_s2: delete(<<person,name>>)\n",
                out.toString());
    }

    @Test
    public void errors() throws Exception {
        try {
            Schema.getSchema("nowhere");
            fail();
        } catch (NotFoundException e) { }
        try {
            // When there is no path, findShortestPath throws but findAllPaths returns null.
            TransformationPathway.findShortestPath("er_s1", "island");
            fail();
        } catch (NotFoundException e) { }
        assertNull(TransformationPathway.findAllPaths("er_s1", "island"));
    }

    @Test
    public void wellformedness() throws Exception {
        assertFalse(TransformationPathway.findShortestPath("wf_add_held", "wf_add_held_1").isWellformed());
        // The buffer holds everything printed by the check above, so the reason for the failure is
        // matched with contains.
        assertTrue(out.toString().contains("Schema wf_add_held has object obid: 4 which shouldn't exist."));

        assertFalse(TransformationPathway.findShortestPath("wf_delete_needed", "wf_delete_needed_2").isWellformed());
        assertTrue(out.toString().contains("deletes schema object\n<<person>>(obid: 1)"));

        // the transfer puts department in the place of dept, which the later add of works_in needs
        assertTrue(TransformationPathway.findShortestPath("wf_rename", "wf_rename_2").isWellformed());
    }

    @Test
    public void conditions() throws Exception {
        // For this add, obids 1 and 3 must exist and 4 must not. Afterwards 1, 3 and 4 exist, and
        // nothing is required to be absent.
        assertConditions("er_s1", "er_s1_1", "[1, 3] [4] [1, 3, 4] []");
        assertConditions("er_s1_1", "er_s2", "[1, 2] [] [1] [2]");
        assertConditions("wf_rename", "wf_rename_1", "[3] [5] [5] [3]");
        assertConditions("action3", "action3_1", "[1] [1] [1] [1]");
    }

    /**
     * Asserts the positive and negative preconditions, then the positive and negative
     * postconditions, of the transformation between the two schemas.
     */
    private static void assertConditions(String from, String to, String expected) throws Exception {
        // The lookup is directional, so passing the schemas in the other order would give inverted
        // conditions.
        TML tml = new TML(Transformation.getTransformation(Schema.getSchema(from), Schema.getSchema(to)));
        assertEquals(expected, tml.getPositivePreconditions() + " " + tml.getNegativePreconditions() + " "
                + tml.getPositivePostconditions() + " " + tml.getNegativePostconditions());
    }
}
