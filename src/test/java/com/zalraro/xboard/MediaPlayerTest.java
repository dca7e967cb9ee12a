/*
 * Tests the media player widget with Robolectric's fake media player, which is told the movie
 * lasts 60 seconds. The first test places a SAMI caption file beside the movie under the same base
 * name, encoded in EUC-KR, and picks that charset in the widget. It then opens the movie and
 * checks the title, time label, playback, captions at their sync times and the bookmark form. The
 * second test quits a player opened through the chooser at once and expects no container left. The
 * third parses the SAMI template directly.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XMediaPlayer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import zalraro.systems.CFile;
import zalraro.views.CTextView;
import zalraro.views.CVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
	/**
	 * Three syncs at 1000, 3000 and 5000 ms; %s fills the last caption.
	 */
	static final String SAMI = "<SAMI>\n<HEAD>\n<STYLE TYPE=\"text/css\">\n<!--\n.KRCC { Name:Korean; lang:ko-KR; }\n-->\n"
			+ "</STYLE>\n</HEAD>\n<BODY>\n<SYNC Start=1000><P Class=KRCC>\nHello\n<SYNC Start=3000><P Class=KRCC>&nbsp;\n"
			+ "<SYNC Start=5000><P Class=KRCC>%s\n</BODY>\n</SAMI>\n";

	@Test
	public void playerPlaysFileWithCaptionsBesideIt() throws Exception {
		File movie = new File(CFile.getExternalStoragePath(), "The.Movie.2012.mp4");
		Files.write(movie.toPath(), new byte[] {0});
		File captions = new File(CFile.getExternalStoragePath(), "The.Movie.2012.smi");
		// The bytes must match the charset chosen below, or the non-ASCII caption would not read
		// back.
		Files.write(captions.toPath(), String.format(SAMI, "안녕").getBytes(Charset.forName("EUC-KR")));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

		MainActivity activity = launch();
		menu(activity, "Media Player");
		XMediaPlayer player = widget(activity, XMediaPlayer.TAG);
		click(player, player.ID_CHARSET_BUTTON);
		choose("EUC-KR");
		click(player, player.ID_OPEN_BUTTON);
		tapRow(dialogList(), "item_title", movie.getName());

		// "(Caption)" in the title shows the caption file beside the movie was found.
		assertEquals("Media Player (Caption)", player.getTitle());
		TextView time = player.getStatus().findViewById(player.ID_STATE_LABEL);
		assertEquals("00:00:00 / 00:01:00 ", time.getText().toString());
		CVideoView video = find(player, CVideoView.class);
		assertTrue(video.isPlaying());

		CTextView caption = find(player.getWorkArea(), CTextView.class);
		idle(1500);
		assertEquals("Hello", caption.getText().toString());
		idle(1750);
		// the label follows the position, updated each 100 ms
		String shown = time.getText().toString(), now = video.getCurrentPositionString();
		// The label may lag the position by one 100 ms tick, so both the current and the previous
		// time are accepted.
		String before = video.convertTimeString((video.getCurrentPosition() - 100) / 1000);
		assertTrue(shown, shown.equals(now + " / 00:01:00 ") || shown.equals(before + " / 00:01:00 "));
		assertNotEquals("00:00:00 / 00:01:00 ", shown);
		idle(2000);
		// Idle time totals 1500 + 1750 + 2000 = 5250 ms, past the third sync at 5000 ms.
		assertEquals("안녕", caption.getText().toString());

		// the star offers the file as a bookmark
		click(player, player.ID_BOOKMARK_BUTTON);
		assertEquals(Arrays.asList(movie.getName(), movie.getPath()), fields());
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void playerOpenedAsFileAndQuitAtOnceStaysClosed() throws Exception {
		File movie = new File(CFile.getExternalStoragePath(), "clip.mp4");
		Files.write(movie.toPath(), new byte[] {0});
		MainActivity activity = launch();
		activity.mWidgetManager.open(movie.getPath());
		choose("Media Player");
		XMediaPlayer player = widget(activity, XMediaPlayer.TAG);
		click(player, player.ID_QUIT_BUTTON);
		idle(600);
		assertTrue(activity.mWidgetManager.findContainersByTag(XMediaPlayer.TAG).isEmpty());
	}

	@Test
	public void usualSamiGivesOneCaptionEachSync() {
		CVideoView video = new CVideoView(RuntimeEnvironment.getApplication());
		List<CVideoView.Caption> captions = video.getCaptions(String.format(SAMI, "World"));
		assertEquals(3, captions.size());
		assertEquals(1000, captions.get(0).getTime());
		// The language is the class name in lower case.
		assertEquals("krcc", captions.get(0).getLanguage());
		assertEquals("Hello", captions.get(0).getText());
		// The non-breaking space entity is kept as literal text.
		assertEquals("&nbsp;", captions.get(1).getText());
		assertEquals(5000, captions.get(2).getTime());
		assertEquals("World", captions.get(2).getText());
	}
}
