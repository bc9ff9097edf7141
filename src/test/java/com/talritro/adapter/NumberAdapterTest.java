/*
 * Checks, under Robolectric, that NumberAdapter shows each number of its list as text in
 * tv_ans_item and reports a tap's adapter position only once a listener is set. The list is
 * measured and laid out by hand at 320 by 480 so its rows exist as children before they are looked
 * up.
 */
package com.talritro.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talritro.balmandir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NumberAdapterTest {

    @Test
    public void showsNumbersAsTextAndReportsTapsOnlyToAListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NumberAdapter adapter = new NumberAdapter(activity, new ArrayList<>(Arrays.asList(3, 14, 15)));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(320, 480);
        list.layout(0, 0, 320, 480);

        TextView second = list.getChildAt(1).findViewById(R.id.tv_ans_item);
        assertEquals("14", second.getText().toString());
        // A tap before any listener is set must simply do nothing; the test fails if it throws.
        second.performClick();

        final int[] tapped = {-1};
        adapter.setOnNumberClickListener(position -> tapped[0] = position);
        second.performClick();
        // 1 is the second row's position, not its value 14.
        assertEquals(1, tapped[0]);
    }
}
