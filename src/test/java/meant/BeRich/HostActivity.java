package meant.BeRich;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import meant.BeRich.util.AppGlobals;

// A plain host for the tabs, as MainActivity sets them up: its layout, toolbar, menu and shared
// services, and the tabs in its container, without its start (settings, cash button, back key),
// which MainActivityTest drives.
public class HostActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        AppGlobals.context = this;
        AppGlobals.firebaseAuth = FirebaseAuth.getInstance();
        AppGlobals.firebaseDB = FirebaseFirestore.getInstance();
        AppGlobals.firebaseStorage = FirebaseStorage.getInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container, MainTabFragment.newInstance(), "viewpager").commitNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
