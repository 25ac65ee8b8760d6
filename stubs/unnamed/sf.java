/* Stand-in for the library's marker view that re-applies edge to edge when the configuration changes. */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class sf extends View {
    private final rf applier;

    public sf(rf applier, Context context) {
        super(context);
        this.applier = applier;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        applier.run();
    }
}
