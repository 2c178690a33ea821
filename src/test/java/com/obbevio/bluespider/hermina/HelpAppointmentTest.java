/*
 * Opens the appointment help from the drawer and checks that the pager and its row of dots both
 * have sixteen pages. It then steps the slides with Next and Skip until Next on the last slide
 * shows the finish label and closes the screen.
 */
package com.obbevio.bluespider.hermina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The appointment help slides, from the drawer's Help entry. */
@RunWith(RobolectricTestRunner.class)
public class HelpAppointmentTest extends AppTestSupport {

    @Test
    public void helpSlidesPageThroughAndCloseOnTheLast() throws Exception {
        MainActivity main = (MainActivity) startApp();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_help));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(Class_Help_Appointment.class, intent).setup().get();
        ViewPager pager = help.findViewById(R.id.view_pager);
        assertEquals(16, pager.getAdapter().getCount());
        // There is one dot per slide, so the dots layout has as many children as the pager has
        // pages.
        assertEquals(16, ((LinearLayout) help.findViewById(R.id.layoutDots)).getChildCount());
        ImageView first = help.findViewById(R.id.image01);
        // The first slide's image is set after setup, hence the wait.
        idleUntil(() -> first.getDrawable() != null, 10000);
        assertTrue(first.getDrawable() != null);

        Button next = help.findViewById(R.id.btn_next);
        Button prev = help.findViewById(R.id.btn_skip);
        next.performClick();
        next.performClick();
        prev.performClick();
        // Two Next clicks and one Skip click end on index 1, so btn_skip steps back one page here
        // instead of jumping ahead.
        assertEquals(1, pager.getCurrentItem());
        // Next is clicked until index 15, the last of the sixteen slides. There its label turns to
        // the finish text, and one more click finishes the activity.
        while (pager.getCurrentItem() < 15) {
            next.performClick();
        }
        assertEquals(help.getString(R.string.fnsh_tutorial), next.getText().toString());
        next.performClick();
        assertTrue(help.isFinishing());
    }
}
