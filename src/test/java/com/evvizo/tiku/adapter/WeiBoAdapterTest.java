package com.evvizo.tiku.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.model.WeiBoStatus;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeiBoAdapterTest {

    @Test
    public void statusesWithoutUserOrPictureListAreShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        WeiBoAdapter adapter = new WeiBoAdapter(activity, new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"id\":\"1\",\"text\":\"无名\",\"created_at\":\"0\",\"pics\":[]}", WeiBoStatus.class),
                gson.fromJson("{\"id\":\"2\",\"text\":\"无图\",\"created_at\":\"0\",\"user\":{\"id\":\"1\",\"screen_name\":\"小明\",\"avatar_large\":\"\"}}", WeiBoStatus.class))));
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row = adapter.getView(1, null, new ListView(activity));
        assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_one).getVisibility());
    }
}
