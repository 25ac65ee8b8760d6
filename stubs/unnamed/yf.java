/* Stand-in for the library's edge to edge from API 35, where the API 30 styling applies unchanged. */
package unnamed;

public class yf extends xf {
}
