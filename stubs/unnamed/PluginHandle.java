/* Stand-in for the framework's holder of one registered plugin. */
package unnamed;

public class PluginHandle {
    /** The plugin instance. */
    public final Plugin f;

    public PluginHandle(Bridge bridge, Class<?> pluginClass) {
        try {
            f = (Plugin) pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unable to create plugin " + pluginClass.getName(), e);
        }
        f.bridge = bridge;
    }
}
