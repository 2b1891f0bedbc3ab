// Stand-in for the missing GUI toolkit, written from its callers: the absolute layout.
package a.a.b;

/**
 * Absolute layout of a container a.a.b.f: the children stay where f(int)/g(int) put them.
 */
public class a_2 {
	public a_2() {
	}
}
