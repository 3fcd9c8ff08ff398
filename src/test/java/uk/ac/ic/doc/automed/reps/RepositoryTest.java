/*
 * Exercises the repository layer on the in-memory H2 database that STR uses. It covers creating,
 * finding, renaming and removing protocols, then access methods that must read back from the
 * repository after their cache is cleared, then writing a scheme component. repository() makes STR
 * connect first, then joins the same database and loads test.sql, so a test can also query the
 * tables directly.
 */
package uk.ac.ic.doc.automed.reps;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.STRException;

public class RepositoryTest
{
    /**
     * Opens a second connection to the repository that STR has opened, and loads test.sql.
     */
    static Connection repository() throws Exception {
        // On first use this look-up goes to STR, so STR has its connection open before the second
        // connection below joins the same in-memory database.
        Schema.getSchema("er_s1");
        Connection c = DriverManager.getConnection("jdbc:h2:mem:str", "sa", "");
        // The script runs on every call, and TransformationPathwayTest's setUp calls this method
        // as well.
        c.createStatement().execute("RUNSCRIPT FROM 'classpath:test.sql'");
        return c;
    }

    @Test
    public void protocols() throws Exception {
        Protocol p = Protocol.createProtocol("jdbc");
        // Look-up by name and by pid must both return the created object itself, not an equal
        // copy.
        assertSame(p, Protocol.getProtocol("jdbc"));
        assertSame(p, Protocol.getProtocol(p.getPID()));
        assertTrue(Protocol.exists("jdbc"));

        // After the rename, the old name must be gone and the new name must find the same object.
        p.setName("odbc");
        assertFalse(Protocol.exists("jdbc"));
        assertSame(p, Protocol.getProtocol("odbc"));
        Protocol.remove("odbc");
        assertFalse(Protocol.exists("odbc"));

        int pid = Protocol.createProtocol("by_pid").getPID();
        // With the cache cleared, removal by pid must still reach the repository row.
        Protocol.clearProtocols();
        Protocol.remove(pid);
        assertFalse(Protocol.exists("by_pid"));

        Protocol.createProtocol("by_object").remove();
        assertFalse(Protocol.exists("by_object"));

        assertFalse(Protocol.exists("never"));
        try {
            // Removing a name that was never created must throw STRException rather than do
            // nothing.
            Protocol.remove("never");
            fail();
        } catch (STRException e) { }
    }

    @Test
    public void accessMethods() throws Exception {
        Connection c = repository();
        AccessMethod am = AccessMethod.createAccessMethod(Schema.getSchema("island"), "jdbc:h2:mem:data",
                Protocol.createProtocol("am"), "org.h2.Driver", "sa");
        // The new amid is read as the largest one in the table, taken to be the row just inserted.
        ResultSet rs = c.createStatement().executeQuery("SELECT MAX(amid) FROM access_methods");
        rs.next();
        int amid = rs.getInt(1);
        assertSame(am, AccessMethod.getAccessMethod(amid));

        Protocol other = Protocol.createProtocol("am_other");
        am.setSchema(Schema.getSchema("wf_rename"));
        am.setURL("jdbc:h2:mem:other");
        am.setProtocol(other);
        am.setDBDriver("other.Driver");
        am.setUsername("other");
        // Clearing the cache makes the next look-up build a new object from the repository, so
        // each assertion below checks that a setter was stored and not only held in memory.
        AccessMethod.clearAccessMethods();
        AccessMethod read = AccessMethod.getAccessMethod(amid);
        assertNotSame(am, read);
        assertSame(Schema.getSchema("wf_rename"), read.getSchema());
        assertEquals("jdbc:h2:mem:other", read.getURL());
        assertSame(other, read.getProtocol());
        assertEquals("other.Driver", read.getDBDriver());
        assertEquals("other", read.getUsername());

        // Once retracted, the access method must be gone from the repository as well.
        read.retract();
        try {
            AccessMethod.getAccessMethod(amid);
            fail();
        } catch (NotFoundException e) { }
    }

    @Test
    public void schemes() throws Exception {
        repository();
        SchemaObject employee = SchemaObject.getSchemaObjectByOBID(6);
        SchemaObject person = SchemaObject.getSchemaObjectByOBID(1);
        // The test expects STR.getSchemeRefs(6) to then read {6, 1}. Position 0 is a reference to
        // obid 6 itself, which SchemaObject reads as a string component. Writing the same position
        // a second time must throw InconsistentException.
        new Scheme(employee, 1, person, true);
        assertArrayEquals(new int[] { 6, 1 }, STR.getSchemeRefs(6));
        try {
            new Scheme(employee, 1, person, true);
            fail();
        } catch (InconsistentException e) { }
    }
}
