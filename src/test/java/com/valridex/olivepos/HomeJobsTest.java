package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;

import org.junit.Test;

/** The jobs of the home screen and its drawer, started from Home with a signed-in employee. */
public class HomeJobsTest extends HomeScreenTest {

    @Test
    public void tilesOpenTheOrderScreens() throws Exception {
        Home home = home(1, "1234");
        RecyclerView keys = home.findViewById(R.id.home_main_rView);
        assertEquals(3, keys.getAdapter().getItemCount());
        clickRow(keys, 1);
        Intent in = next(home);
        assertEquals(Takeawayhome.class.getName(), in.getComponent().getClassName());
        assertEquals(2, in.getIntExtra("F", 0));
    }
}
