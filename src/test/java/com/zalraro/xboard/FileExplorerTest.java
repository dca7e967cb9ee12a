/*
 * Drives the file explorer widget end to end against the emulated external storage. The test seeds
 * folders and files under the storage root, launches the main activity and opens the explorer from
 * the menu. It then checks listing order, row details and icons, folder navigation, the "Open as"
 * chooser, and the add, rename and delete flows with their error toasts. Each step relies on the
 * disk and list state the previous one left, so the steps must run in the order written.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zalraro.xboard.widgets.XFileExplorer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalraro.CUri;
import zalraro.systems.CFile;
import zalraro.views.CListView;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
	@Test
	public void explorerListsEntersAddsRenamesDeletesAndOpens() throws Exception {
		String root = CFile.getExternalStoragePath();
		new File(root, "b").mkdir();
		new File(root, "a/inner").mkdirs();
		// The 2048-byte body is what the detail line later shows as "2 KBytes"; only the size
		// matters, so zero bytes are enough.
		Files.write(new File(root, "z.txt").toPath(), new byte[2048]);
		Files.write(new File(root, "c.jpg").toPath(), new byte[10]);
		MainActivity activity = launch();
		menu(activity, "File Explorer");
		XFileExplorer explorer = widget(activity, XFileExplorer.TAG);
		CListView list = find(explorer, CListView.class);
		tap(explorer.getStatus());

		assertEquals(root, explorer.getTitle());
		// ".." comes first, then folders, then files, so "c.jpg" sits at index 3 and "z.txt" at
		// index 4, which the icon checks below rely on.
		assertEquals(Arrays.asList("..", "a", "b", "c.jpg", "z.txt"), titles(list));
		// The detail is size, then modification time as year-month-day-hour:minute:second; the
		// pattern leaves the actual time free.
		assertTrue(list.getItemAtIndex(4).getString("item_detail").matches("2 KBytes / \\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(icon(R.drawable.ic_dark_collections_collection), list.getItemAtIndex(1).getString("item_icon"));
		assertEquals(icon(R.drawable.ic_dark_content_picture), list.getItemAtIndex(3).getString("item_icon"));
		// Here a ".txt" file gets the help icon, while ".jpg" gets the picture icon.
		assertEquals(icon(R.drawable.ic_dark_action_help), list.getItemAtIndex(4).getString("item_icon"));

		// a folder is entered, and ".." leads back
		tapRow(list, "item_title", "a");
		assertEquals(root + "/a", explorer.getTitle());
		assertEquals(Arrays.asList("..", "inner"), titles(list));
		tapRow(list, "item_title", "..");
		assertEquals(root, explorer.getTitle());

		// a file is offered to the six widgets
		tapRow(list, "item_title", "z.txt");
		assertEquals("Open as", shadowOf(dialog()).getTitle());
		assertEquals(6, dialog().getListView().getCount());
		press(AlertDialog.BUTTON_NEGATIVE);

		// add makes a folder and enters it; a second one of that name fails
		click(explorer, explorer.ID_ADD_BUTTON);
		type("new");
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		assertEquals("New folder successfully created.", ShadowToast.getTextOfLatestToast());
		assertEquals(root + "/new", explorer.getTitle());
		// Going back to the root makes the second add target the parent where "new" already
		// exists.
		tapRow(list, "item_title", "..");
		click(explorer, explorer.ID_ADD_BUTTON);
		type("new");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("I/O Error.", ShadowToast.getTextOfLatestToast());

		// swipe, Modify renames
		tap(text(swipe(list, 2), "Modify"));
		assertEquals(Arrays.asList("b"), fields());
		type("d");
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		// "d" stays among the folders ahead of the files, next to "new" from the add step.
		assertEquals(Arrays.asList("..", "a", "d", "new", "c.jpg", "z.txt"), titles(list));

		// swipe, Delete asks and deletes; a folder that is not empty fails
		tap(text(swipe(list, 2), "Delete"));
		assertNotNull(text(dialog().getWindow().getDecorView(), "Do you want to delete 'd'?"));
		press(AlertDialog.BUTTON_POSITIVE);
		idle(200);
		assertEquals(Arrays.asList("..", "a", "new", "c.jpg", "z.txt"), titles(list));
		// Index 1 is "a", which still holds "inner", so the delete fails and the folder stays on
		// disk.
		tap(text(swipe(list, 1), "Delete"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("I/O Error.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root, "a").exists());
	}

	/**
	 * Builds the same resource URI string that rows keep under "item_icon", so icons compare as
	 * plain strings.
	 */
	private static String icon(int resource) {
		return CUri.create(CUri.RESOURCE, String.valueOf(resource));
	}

	private static List<String> titles(CListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(list.getItemAtIndex(i).getString("item_title"));
		}
		return titles;
	}
}
