/*
 * Checks two drawer entries of Main: item 2 opens a twelve-page help pager whose previous and next
 * buttons wrap around, with a caption that follows the page, and item 3 starts ContextPage showing
 * the about text.
 */
package yeh.webcatcherandpdfviewer.tw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

	private Main main;

	@Before
	public void setUp() throws Exception {
		TestStorage.resetWithDatabase();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private void drawerItem(int position) {
		shadowOf((ListView) main.findViewById(R.id.list_drawer)).performItemClick(position);
		// Idling runs the work the click posted, so the screen has changed before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int button) {
		main.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String helpText() {
		return ((TextView) main.findViewById(R.id.tv_manual)).getText().toString();
	}

	@Test
	public void helpStepsThroughTwelvePagesAndWrapsBothWays() {
		drawerItem(2);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_manual);
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(main.getString(R.string.s000), helpText());

		click(R.id.btn_manualnext);
		assertEquals(main.getString(R.string.s001), helpText());
		click(R.id.btn_manualprev);
		// From page 1, two steps back go to 0 and then wrap to 11.
		click(R.id.btn_manualprev);
		assertEquals(11, pager.getCurrentItem());
		assertEquals(main.getString(R.string.s011), helpText());
		// Next from the last page, 11, wraps to 0.
		click(R.id.btn_manualnext);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(main.getString(R.string.s000), helpText());

		// Moving the pager directly also updates the caption, so it follows the page, not only the
		// buttons.
		pager.setCurrentItem(5);
		assertEquals(main.getString(R.string.s005), helpText());
	}

	@Test
	public void aboutShowsTheAboutText() {
		drawerItem(3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The click only records the intent; the page is built from it next.
		assertEquals(ContextPage.class.getName(), intent.getComponent().getClassName());

		ContextPage page = Robolectric.buildActivity(ContextPage.class, intent).setup().get();
		TextView text = (TextView) page.findViewById(R.id.tv_contextpage);
		assertEquals(page.getString(R.string.aboutmessage), text.getText().toString());
	}
}
