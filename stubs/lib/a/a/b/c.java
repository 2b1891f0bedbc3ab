// Stand-in for the missing GUI toolkit, written from its callers: the box layout.
package a.a.b;

/**
 * Box layout of a container a.a.b.f; axis 1 = vertical: the children are stacked from the top
 * at x 0.
 */
public class c {
	/** Read by the container. */
	final int axis;

	public c(int axis) {
		this.axis = axis;
	}
}
