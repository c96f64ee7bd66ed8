package d.b.a;

import d.b.a.n.l;

import java.util.Set;

/**
 * Subclasses must implement b(), and they keep c() returning null unless overridden.
 */
abstract class a extends d.b.a.o.a
{
	abstract Set<Class<?>> b();

	// No factory by default.
	 l.b_2 c() { return null; }
}
