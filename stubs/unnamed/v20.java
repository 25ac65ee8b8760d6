/* Stand-in for the library's permission check and context combination. */
package unnamed;

import android.content.Context;
import android.os.Process;

public class v20 {
    public static int c(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** The new job's context: the scope's context plus the added one. */
    public static gc g(gc scope, gc added, boolean unused) {
        return scope.e(added);
    }
}
