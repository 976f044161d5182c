/*
 * Checks that a PromotionsFragment is in BenzinaiDataService's listeners only while its host is
 * started, and that stopping unbinds it. The service is built by hand and its binder registered
 * for the component, so every bind from a fragment reaches this one instance. A second host,
 * stopped before the looper runs, shows that a bind not yet answered is undone as well.
 */
package it.belneza.generic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.belneza.generic.activities.DashActivity;
import it.belneza.generic.fragments.PromotionsFragment;

/** BenzinaiDataService bound through its LocalBinder by PromotionsFragment while it is started. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	@Test
	public void promotionsFragmentListensWhileStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// create() runs the service's onCreate, and onBind(null) supplies the binder that each
		// bind to this component is given.
		BenzinaiDataService service = Robolectric.buildService(BenzinaiDataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BenzinaiDataService.class),
				service.onBind(null));

		// nothing in the app hosts the fragment: the dashboard does it here
		ActivityController<DashActivity> host = Robolectric.buildActivity(DashActivity.class).setup();
		PromotionsFragment fragment = new PromotionsFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "promotions")
				.commitNow();
		// The connection is answered on the main looper, so the fragment joins listeners only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(fragment), service.listeners);

		host.pause().stop();
		assertTrue(service.listeners.isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		host.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(fragment), service.listeners);

		// on another screen, stopped before the service answers: unbound all the same
		ActivityController<DashActivity> other = Robolectric.buildActivity(DashActivity.class).setup();
		other.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new PromotionsFragment(), "promotions").commitNow();
		other.pause().stop();
		// Only the first host's rebound connection remains; the second one was released before it
		// was answered.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}
}
