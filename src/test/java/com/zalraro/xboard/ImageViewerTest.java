/*
 * Checks the image viewer widget on real pictures written into external storage. Native graphics
 * mode makes decoding report true sizes. The first test opens a picture through the viewer's file
 * dialog, then steps back and forward through its folder; non-image files are skipped and the
 * order wraps at either end. The second fires two quick steps while a large picture is still
 * decoding and expects the title and size of the last request. The third expects an undecodable
 * file to end in an I/O error toast.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XImageViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import zalraro.CMap;
import zalraro.systems.CFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {
	@Test
	public void viewerShowsPictureAndStepsThroughFolder() throws Exception {
		File folder = new File(CFile.getExternalStoragePath(), "pics");
		folder.mkdirs();
		picture(new File(folder, "a.png"), 3, 2, Bitmap.CompressFormat.PNG);
		picture(new File(folder, "b.jpg"), 4, 5, Bitmap.CompressFormat.JPEG);
		picture(new File(folder, "c.png"), 6, 7, Bitmap.CompressFormat.PNG);
		Files.write(new File(folder, "note.txt").toPath(), new byte[] {1});
		MainActivity activity = launch();
		nextSecond();
		menu(activity, "Image Viewer");
		XImageViewer viewer = widget(activity, XImageViewer.TAG);
		assertEquals("Image Viewer", viewer.getTitle());

		click(viewer, viewer.ID_OPEN_BUTTON);
		tapRow(dialogList(), "item_title", "pics");
		tapRow(dialogList(), "item_title", "b.jpg");
		await(() -> "b.jpg".equals(viewer.getTitle()));
		TextView size = viewer.getStatus().findViewById(viewer.ID_STATE_LABEL);
		// The status label shows the decoded width by height, 4 by 5 here.
		assertEquals("(4x5)", size.getText().toString());

		click(viewer, viewer.ID_GO_BACK_BUTTON);
		await(() -> "a.png".equals(viewer.getTitle()));
		click(viewer, viewer.ID_GO_BACK_BUTTON);
		// Stepping back from "a.png" wraps to the last picture, "c.png", skipping "note.txt".
		await(() -> "c.png".equals(viewer.getTitle()));
		assertEquals("(6x7)", size.getText().toString());
		click(viewer, viewer.ID_GO_FORWARD_BUTTON);
		await(() -> "a.png".equals(viewer.getTitle()));
	}

	@Test
	public void quickStepsShowTheLastPictureUnderItsName() throws Exception {
		File folder = new File(CFile.getExternalStoragePath(), "steps");
		folder.mkdirs();
		// At 2000 by 2000 pixels, decoding is slow enough that the second forward step arrives
		// before it ends.
		picture(new File(folder, "a.png"), 2000, 2000, Bitmap.CompressFormat.PNG);
		picture(new File(folder, "b.png"), 1, 1, Bitmap.CompressFormat.PNG);
		MainActivity activity = launch();
		nextSecond();
		activity.mWidgetManager.start(new XImageViewer(activity), new CMap("params_uri", new File(folder, "b.png").getPath()));
		XImageViewer viewer = widget(activity, XImageViewer.TAG);
		await(() -> "b.png".equals(viewer.getTitle()));

		// forward twice: the large a.png is still decoding when b.png is asked for again
		click(viewer, viewer.ID_GO_FORWARD_BUTTON);
		click(viewer, viewer.ID_GO_FORWARD_BUTTON);
		// Waits until no thread runs code of the viewer's nested classes, so any late result for
		// "a.png" has already landed before the title is checked.
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(XImageViewer.class.getName() + "$"))));
		idle(100);
		assertEquals("b.png", viewer.getTitle());
		assertEquals("(1x1)", ((TextView) viewer.getStatus().findViewById(viewer.ID_STATE_LABEL)).getText().toString());
	}

	@Test
	public void undecodableFileToastsError() throws Exception {
		File bad = new File(CFile.getExternalStoragePath(), "x.png");
		Files.write(bad.toPath(), "not a picture".getBytes());
		MainActivity activity = launch();
		nextSecond();
		activity.mWidgetManager.start(new XImageViewer(activity), new CMap("params_uri", bad.getPath()));
		await(() -> "I/O Error.".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void picture(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality of 90 only affects JPEG; PNG is lossless and ignores it.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		}
	}
}
