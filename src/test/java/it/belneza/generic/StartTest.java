/*
 * Robolectric start-up test: it checks that the application object is PBApplication and that the
 * package's launcher intent names DashActivity. The dashboard is then built from that intent and
 * must show six tiles with non-empty labels. With native graphics, the window is drawn into a
 * bitmap and written out as a PNG.
 */
package it.belneza.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import it.belneza.generic.activities.DashActivity;
import it.belneza.pompebianche.R;

/**
 * The start: the application is created from the manifest and its launcher opens. The run
 * saves the screen to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsOnTheDashboardWithSixTiles() throws Exception {
		// The application instance is created from the manifest, so this fails if the manifest
		// names another class.
		assertTrue(RuntimeEnvironment.getApplication() instanceof PBApplication);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher intent is the one the package manager derives from the manifest's launcher
		// entry.
		assertEquals(DashActivity.class.getName(), launcher.getComponent().getClassName());

		Activity dash = Robolectric.buildActivity(DashActivity.class, launcher).setup().get();
		// The tiles are found through the parent of dash_map, so all six must sit in that one
		// container.
		ViewGroup tiles = (ViewGroup) dash.findViewById(R.id.dash_map).getParent();
		assertEquals(6, tiles.getChildCount());
		for (int id : new int[] { R.id.dash_map, R.id.dash_near, R.id.dash_fav, R.id.dash_info, R.id.dash_list,
				R.id.dash_settings }) {
			// Each of the six tiles must have a non-empty label.
			assertTrue(((TextView) dash.findViewById(id)).getText().length() > 0);
		}

		View screen = dash.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream fails if the target directory does not exist, and the quality value 100
		// has no effect on lossless PNG.
		try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
