/* Stand-in for the library's job start modes. */
package unnamed;

public enum qc {
    DEFAULT
}
