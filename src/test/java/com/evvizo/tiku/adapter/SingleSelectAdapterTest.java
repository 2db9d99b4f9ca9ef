package com.evvizo.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evvizo.tiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SingleSelectAdapterTest {

    @Test
    public void aRecycledRowDropsTheAnswerIconOfItsFormerOption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SingleSelectAdapter adapter = new SingleSelectAdapter(activity, Arrays.asList("甲", "乙", "丙"));
        adapter.getAnswers().put(true, 0);
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
        adapter.getView(2, row, new ListView(activity));
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
    }
}
