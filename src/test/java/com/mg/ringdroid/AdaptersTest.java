/*
 * Robolectric tests that put ClassifyAdapter and ContactsListAdapter in a ListView, tap the check
 * button of chosen rows, then read each row's state back. The group list must keep exactly one row
 * selected, while the number list toggles each row by itself.
 */
package com.mg.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.ringdroid.adapter.ClassifyAdapter;
import com.mg.ringdroid.adapter.ContactsListAdapter;
import com.mg.ringdroid.vo.ClassifyVO;
import com.mg.ringdroid.vo.NumberVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The two adapters that no screen uses yet, each in a ListView. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/** Clicks each given row's button and returns which rows show the checked art after. */
	static List<Boolean> click(BaseAdapter adapter, int button, int... rows) {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(adapter);
		for (int row : rows) {
			// Each click goes to a newly built row view, and each row is read back from another
			// new one, so the state checked must live in the adapter.
			adapter.getView(row, null, list).findViewById(button).performClick();
		}
		List<Boolean> checked = new ArrayList<Boolean>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View background = adapter.getView(i, null, list).findViewById(button);
			// A row counts as checked only when its button background was created from
			// checkbox_bg_p.
			checked.add(shadowOf(background.getBackground()).getCreatedFromResId() == R.drawable.checkbox_bg_p);
		}
		return checked;
	}

	@Test
	public void groupListKeepsOneSelection() {
		List<ClassifyVO> groups = new ArrayList<ClassifyVO>();
		for (String name : new String[] { "home", "work", "other" }) {
			ClassifyVO group = new ClassifyVO();
			group.setClassifyName(name);
			groups.add(group);
		}
		ClassifyAdapter adapter = new ClassifyAdapter(RuntimeEnvironment.getApplication(), groups, true);
		View row = adapter.getView(1, null, null);
		assertEquals("work", ((TextView) row.findViewById(R.id.classify_name)).getText().toString());
		assertEquals(Arrays.asList(false, false, true), click(adapter, R.id.classify_button, 2));
		// The adapter keeps row 2 from the previous call; clicking row 0 moves the single
		// selection instead of adding to it.
		assertEquals(Arrays.asList(true, false, false), click(adapter, R.id.classify_button, 0));
	}

	@Test
	public void numberListTogglesEachRowOnItsOwn() {
		List<NumberVO> numbers = Arrays.asList(new NumberVO("Ann", "100"), new NumberVO("Bob", "200"),
				new NumberVO("Cy", "300"));
		ContactsListAdapter adapter = new ContactsListAdapter(RuntimeEnvironment.getApplication(), numbers);
		View row = adapter.getView(1, null, null);
		assertEquals("200", ((TextView) row.findViewById(R.id.number_item_number)).getText().toString());
		assertEquals(Arrays.asList(true, false, true), click(adapter, R.id.number_check, 0, 2));
		// Rows 0 and 2 stay checked from the previous call; clicking row 0 again clears it and
		// leaves row 2.
		assertEquals(Arrays.asList(false, false, true), click(adapter, R.id.number_check, 0));
	}
}
