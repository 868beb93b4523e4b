/*
 * Starts the app as a launcher would and prints the home page's visible texts, as a smoke run
 * rather than an assertion test. It asks the package manager for the activity matching
 * MAIN/LAUNCHER, builds it, then builds whatever activity it starts next with that same intent.
 * print walks the home page's view tree from the window's decor view.
 */
package ff.globalpackage.timeregister;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/**
 * Starts the app as a device does: the manifest's launcher activity, then the home page it opens,
 * and prints the texts the home page shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
		// The first matching activity is taken, so with several launcher entries only that one is
		// started.
		String launcherName = launchers.get(0).activityInfo.name;
		System.out.println("Launcher: " + launcherName);

		Activity launcher = Robolectric.buildActivity(
				Class.forName(launcherName).asSubclass(Activity.class), launch).setup().get();
		// The launcher must start another activity during setup(), or next is null and the test
		// fails here.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Opens: " + next.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Home page:");
		print(home.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk that skips any view that is not VISIBLE together with its whole subtree,
	 * and prints non-blank text of every TextView, buttons included.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				System.out.println("  " + text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
