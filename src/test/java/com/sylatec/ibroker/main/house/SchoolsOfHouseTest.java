/*
 * Opens SchoolActivity with its "school" extra set to a JSON array string built from two rows of
 * the backend store. It then checks that the list shows one row per array element, and that the
 * second row's title and text come from that element. Only the extra is read, so the screen is
 * driven without a house detail screen.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** A house's schools, from the JSON list the house detail screen passes. */
@RunWith(RobolectricTestRunner.class)
public class SchoolsOfHouseTest {

    @Test
    public void theSchoolsOfTheHouseAreListed() {
        BackendServer server = Servers.backend();
        JsonArray schools = new JsonArray();
        // The order of add calls sets the list order: sch-01 becomes row 0 and sch-07 becomes row
        // 1, the row checked below.
        schools.add(server.store.first("schools", "id", "sch-01"));
        schools.add(server.store.first("schools", "id", "sch-07"));
        SchoolActivity activity = Robolectric.buildActivity(SchoolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class)
                        .putExtra("school", schools.toString())).setup().get();
        ListView list = activity.findViewById(R.id.school_list);
        assertEquals(2, list.getAdapter().getCount());
        // Passing null as convertView makes the adapter build a new view for position 1, the
        // sch-07 entry, so its title and text views can be read without the list ever laying out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("长春外国语学校", ((TextView) row.findViewById(R.id.school_detail_item_title)).getText().toString());
        assertEquals("小学初中九年一贯。", ((TextView) row.findViewById(R.id.school_detail_item_text)).getText().toString());
    }
}
