/*
 * Starts the app as a phone would: the launcher activity Cates under Robolectric, with external
 * storage mounted, then prints what the screen holds. Run it with the command in README.md.
 */
package cat.es.es;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Mounted storage is set before the activity starts, since Cates makes its folder while
		// starting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() takes the activity through create, start and resume and makes it visible.
		Cates cates = Robolectric.buildActivity(Cates.class).setup().get();

		ViewGroup root = cates.findViewById(R.id.LinearLayoutMain);
		System.out.println("Screen of " + cates.getClass().getSimpleName() + ", " + root.getWidth() + "x" + root.getHeight() + " px:");
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			// Prints one line for each child of the root layout, top to bottom, with its class,
			// visibility, top edge and size.
			System.out.println("  " + v.getClass().getName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)")
					+ " at y=" + v.getTop() + ", " + v.getWidth() + "x" + v.getHeight() + " px");
		}
		Gallery g = cates.findViewById(R.id.Gallery);
		System.out.println("Gallery: " + g.getAdapter().getCount() + " slides, slide " + g.getSelectedItemPosition() + " shown");
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// A slot still marked "empty" shows its built-in drawable, so its resource name is
			// printed; otherwise the saved file path is printed.
			System.out.println("  slide " + i + ": " + (Cates.slideFileName[i].equals("empty")
					? cates.getResources().getResourceEntryName(Cates.mImageIds[i]) : Cates.slideFileName[i]));
		}
		System.out.println("Folder " + Cates.path + (Cates.path.isDirectory() ? " exists" : " is missing"));
		// The first activity Cates started, which CatesTest expects to be the splash screen.
		Intent next = shadowOf(cates).getNextStartedActivity();
		System.out.println("Opened on top: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}
}
