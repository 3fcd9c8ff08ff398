package uk.ac.ic.doc.automed.reps;

import java.util.ArrayList;

/**
 * A path through the repository: the Integer sids of its schemas, in pathway order.
 */
public class Path extends ArrayList
{
}
