/*
 * The start: runs the app under Robolectric (its host here) against the school server stand-in
 * with the sample school. Not part of the test run; the README gives the command:
 *   mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=<class>] [-Dseconds=8]
 *     [-Daccount=<username> -Dpassword=<password>]
 * With an account it first logs in through LoginActivity as a user does (a refused login prints
 * the toast's text and stops). It starts the manifest's launcher activity, the screen the login
 * opened, or -Dactivity, lets its work finish, prints the
 * texts on screen and writes a PNG of the window to target/launch.png (or -Dpng=<file>).
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavia.student.LoginActivity;
import com.garvavia.student.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch {

	@Test
	public void run() throws Exception {
		SchoolServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's native graphics abort when their first use is on a worker thread (the image
		// loaders'): decode one small picture file on this thread first, as the loaders do.
		File picture = File.createTempFile("launch", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(picture.getAbsolutePath());
		picture.delete();
		String name = System.getProperty("activity", "");
		Intent loggedIn = null;
		String account = System.getProperty("account");
		if (account != null) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.account_et)).setText(account);
			((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
			login.findViewById(R.id.login_bt).performClick();
			long end = System.currentTimeMillis() + 15000;
			while (!login.isFinishing() && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			if (!login.isFinishing()) {
				System.out.println("== login refused: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			loggedIn = shadowOf(login).getNextStartedActivity();
		}
		Intent intent = !name.isEmpty() ? new Intent().setClassName(RuntimeEnvironment.getApplication(), name)
				: loggedIn != null ? loggedIn
				: RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 8);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View window = activity.getWindow().getDecorView();
		System.out.println("== " + type.getSimpleName());
		printTexts(window);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (dialogView != null) {
			System.out.println("== dialog");
			printTexts(dialogView);
		}
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		if (dialogView != null && dialogView.getWidth() > 0) {
			canvas.drawARGB(96, 0, 0, 0);
			canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f, (window.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		File png = new File(System.getProperty("png", "target/launch.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window written to " + png);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
