package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.melnetro.assemblage.App;

/**
 * The base of the screens behind the login: its menu logs the user out and returns to the
 * login screen.
 */
public class LogoutActivity extends Activity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Logout");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getSharedPreferences("UserInfo", 0).edit().putString("User", "").apply();
        App.currentUser = "";
        Intent intent = new Intent(this, App.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return true;
    }
}
