/*
 * Builds the launcher activity named by the package's launch intent and prints one line each: its
 * class and database path, the current-location text, and then nine start-screen buttons, each
 * with its label, enabled state and bottom icon's resource name.
 */
package app.ElraRia.Locator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, with Robolectric as its device, and prints its start
 * screen. Not a test: README's start command runs it (mvn -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is marked as the launcher, and
        // the next statement then fails with NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist before they are read.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName() + ", database "
                + GlobalDataStore.dbWJ.getPath());
        System.out.println(((TextView) screen.findViewById(R.id.curr_location_text)).getText());
        int[] buttons = {R.id.find_near_me_button, R.id.city_search_button, R.id.specific_location_button,
                R.id.type1_button, R.id.type2_button, R.id.type3_button,
                R.id.type4_button, R.id.type5_button, R.id.type6_button};
        for (int id : buttons) {
            Button button = screen.findViewById(id);
            String line = "[" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled");
            // The four drawables are left, top, right and bottom, so index 3 is the icon under the
            // label.
            Drawable icon = button.getCompoundDrawables()[3];
            if (icon != null) {
                line += ", icon " + screen.getResources().getResourceEntryName(shadowOf(icon).getCreatedFromResId());
            }
            System.out.println(line);
        }
    }
}
