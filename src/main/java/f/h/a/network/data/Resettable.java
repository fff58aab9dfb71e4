/*
 * Reset contract shared by the data holders and lists of this package.
 */
package f.h.a.network.data;

public interface Resettable {
	public void clear();
}
