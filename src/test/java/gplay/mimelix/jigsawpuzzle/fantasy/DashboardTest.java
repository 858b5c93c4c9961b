package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import store.KeyedValue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.category_title);
            texts.add(title.getText().toString());
        }
        return texts;
    }

    @Test
    public void dashboardListsBundledCategoriesAndShowsCoins() {
        KeyedValue.getInstance().preferences.edit().putInt("points", 150).commit();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.idle(1000);
        assertEquals("150", ((TextView) activity.findViewById(R.id.action_bar_points_text)).getText().toString());
        RecyclerView categories = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("Navigation").getView();
        assertEquals(2, categories.getAdapter().getItemCount());
        List<String> titles = texts(categories);
        assertTrue(titles.toString(), titles.contains("castles") && titles.contains("dragons"));
    }
}
