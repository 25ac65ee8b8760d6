/* Stand-in for the library's buffer overflow modes. */
package unnamed;

public enum i8 {
    SUSPEND
}
