// Stand-in for androidx.appcompat's AppCompatActivity (an AAR Maven cannot use): a FragmentActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
