/*
 * Robolectric tests of how the dial screen starts, each beginning from Phone.fill and launching
 * through Phone.start. A plain launch must show the keypad and a fragment tagged "dialog", and a
 * later launch in the same test must not show that fragment. A dial intent must put its tel:
 * number in the number field, and text typed there must survive recreation of the activity.
 */
package simone.cascino.multidialer;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The dial screen opens with the keypad; the changelog shows once; tel: and recreation keep the number. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Phone.fill();
	}

	@Test
	public void opensKeypadAndChangelogOnce() {
		// The first activity goes through pause, stop and destroy before another is started, so
		// the second check runs on a new activity in the same application.
		ActivityController<MainActivity> first = Phone.start(new Intent(Intent.ACTION_MAIN));
		assertNotNull(first.get().findViewById(R.id.keyboard));
		assertNotNull(first.get().getFragmentManager().findFragmentByTag("dialog"));
		first.pause().stop().destroy();
		MainActivity again = Phone.start();
		assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void telIntentFillsNumberAndRecreationKeepsIt() {
		ActivityController<MainActivity> controller = Phone.start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0612345678")));
		TextView number = controller.get().findViewById(R.id.number);
		assertEquals("0612345678", number.getText().toString());
		// The field is changed after launch, so the check after recreate shows that the edited
		// text is kept and the intent's number is not applied again.
		number.setText("333");
		controller.recreate();
		Phone.idle();
		assertEquals("333", ((TextView) controller.get().findViewById(R.id.number)).getText().toString());
		// Uri.fromParts percent-encodes the spaces and the '+', so this checks that the field
		// shows the decoded number.
		MainActivity encoded = Phone.start(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+39 06 5550 1234", null))).get();
		assertEquals("+39 06 5550 1234", ((TextView) encoded.findViewById(R.id.number)).getText().toString());
	}
}
