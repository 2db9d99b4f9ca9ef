package com.evvizo.tiku.adapter;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.model.News;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    @Test
    public void newsWithoutPicturesIsShownInEveryLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<News> news = new ArrayList<>();
        for (String type : new String[]{"2", "3", "4", "1"}) {
            news.add(new Gson().fromJson("{\"type\":\"" + type + "\",\"title\":\"无图\",\"author\":\"\",\"through\":\"1\",\"date\":\"0\",\"pic\":[]}", News.class));
        }
        NewsAdapter adapter = new NewsAdapter(activity);
        adapter.addNews(news);
        for (int i = 0; i < news.size(); i++) {
            TextView title = (TextView) adapter.getView(i, null, new ListView(activity)).findViewById(R.id.text);
            assertEquals("无图", title.getText().toString());
        }
    }
}
