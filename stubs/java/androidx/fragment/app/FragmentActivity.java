/* Stand-in for androidx.fragment's FragmentActivity: the Activity base class that LoginActivity extends and that
 * GoogleApiClient.Builder.enableAutoManage takes. Callers use only what Activity itself offers. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
