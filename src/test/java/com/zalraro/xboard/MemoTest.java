/*
 * Drives the memo widget inside a Robolectric-hosted MainActivity and checks its title mark,
 * status label and file dialogs against a text file written to external storage beforehand. The
 * first test's steps run in order, and each starts from the text and title the previous step left.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XMemo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalraro.systems.CFile;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {
	@Test
	public void memoMarksOpensSavesAndQuits() throws Exception {
		File note = new File(CFile.getExternalStoragePath(), "note.txt");
		Files.write(note.toPath(), "hello\nworld".getBytes(StandardCharsets.UTF_8));
		MainActivity activity = launch();
		menu(activity, "Memo");
		XMemo memo = widget(activity, XMemo.TAG);
		EditText edit = find(memo.getWorkArea(), EditText.class);
		assertEquals("Untitled.txt", memo.getTitle());

		// typing marks the title, the cursor shows in the status, emptying unmarks it
		edit.setText("ab\ncd");
		// Offset 5 is the end of "ab\ncd", two characters into the second line, and the label
		// reports it as Ln 1, Col 2, so lines count from 0.
		edit.setSelection(5);
		assertEquals("Untitled.txt*", memo.getTitle());
		assertEquals("Ln 1, Col 2", ((TextView) memo.getStatus().findViewById(memo.ID_STATE_LABEL)).getText().toString());
		// a selection made backwards, from the end to the start
		edit.setSelection(5, 2);
		// The label keeps Ln 1, Col 2, the place of offset 5 where this selection starts; offset 2
		// would read Ln 0, Col 2.
		assertEquals("Ln 1, Col 2", ((TextView) memo.getStatus().findViewById(memo.ID_STATE_LABEL)).getText().toString());
		edit.setText("");
		assertEquals("Untitled.txt", memo.getTitle());

		// New asks before it drops changed text
		edit.setText("draft");
		click(memo, memo.ID_NEW_BUTTON);
		// The replace turns the escaped backslash-n into a real newline, so the dialog text is
		// matched as two lines.
		assertNotNull(text(dialog().getWindow().getDecorView(), "The text in the 'Untitled.txt' file has changed.\\nDo you want to save the changes?".replace("\\n", "\n")));
		// No drops the draft: the memo empties and the title loses its mark.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", memo.getText());
		assertEquals("Untitled.txt", memo.getTitle());

		// Open reads the file, and the title is its bare name
		click(memo, memo.ID_OPEN_BUTTON);
		tapRow(dialogList(), "item_path", note.getPath());
		assertEquals("hello\nworld", memo.getText());
		assertEquals("note.txt", memo.getTitle());

		// Save writes the name in the chosen folder and unmarks the title
		edit.append("!");
		assertEquals("note.txt*", memo.getTitle());
		click(memo, memo.ID_SAVE_BUTTON);
		// The save dialog's first field starts with the current name.
		assertEquals("note.txt", fields().get(0));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("hello\nworld!", new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8));
		assertEquals("note.txt", memo.getTitle());

		// Quit asks when changed, and No closes
		edit.append("?");
		click(memo, memo.ID_QUIT_BUTTON);
		// No on the quit question closes without saving, so no memo container is left.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.mWidgetManager.findContainersByTag(XMemo.TAG).isEmpty());
	}

	@Test
	public void memoOpenedAsFileIsUnchanged() throws Exception {
		File note = new File(CFile.getExternalStoragePath(), "plan.txt");
		Files.write(note.toPath(), "a plan".getBytes(StandardCharsets.UTF_8));
		MainActivity activity = launch();
		activity.mWidgetManager.open(note.getPath());
		choose("Memo");
		XMemo memo = widget(activity, XMemo.TAG);
		assertEquals("a plan", memo.getText());
		// Text loaded from a file does not mark the title.
		assertEquals("plan.txt", memo.getTitle());
		click(memo, memo.ID_QUIT_BUTTON);
		assertTrue(activity.mWidgetManager.findContainersByTag(XMemo.TAG).isEmpty());
	}
}
