/*
 * Tests the workspace's upload dialog, using a local WorksServer for the network side. The dialog
 * is opened from the options menu. Its OK button starts an upload thread, whose outcome comes back
 * as a second AlertDialog posted to the main looper. Each test builds a fresh activity; any server
 * a test starts is stopped afterwards. The four cases are a successful post, checked field by
 * field and file by file on disk, an unreachable port, an empty works folder and a missing one.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.obroza.amusingbrick0921.server.WorksServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityObroza obroza;
	private SharedPreferences settings;
	/**
	 * Stays null in tests that start no server, so tearDown checks it.
	 */
	private WorksServer server;

	@Before
	public void setUp() {
		obroza = Robolectric.buildActivity(ActivityObroza.class).setup().get();
		// The preferences file the dialog takes its defaults from and writes the user's choices
		// back to.
		settings = obroza.getSharedPreferences("SETTING_Pref", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	/** Saves the moose sample as the app does (xml and png from the raw resources) plus a json. */
	private File saveSampleWork() throws Exception {
		// The works folder under getDirPath, whose files the dialog's file spinner lists.
		File works = new File(obroza.getDirPath(), "works");
		works.mkdirs();
		// The xml, png and json share this base path and differ only in extension; the first test
		// compares each one byte for byte with the stored copy.
		String path = works + "/" + obroza.getString(R.string.sample_n_moose);
		FileAli.saveRawFile(obroza.getResources().openRawResource(R.raw.sample_x_moose), path + ".xml");
		FileAli.saveRawFile(obroza.getResources().openRawResource(R.raw.sample_p_moose), path + ".png");
		FileOutputStream out = new FileOutputStream(path + ".json");
		out.write("{\"brickAmount\":12,\"brickLayer\":3}".getBytes(StandardCharsets.UTF_8));
		out.close();
		// The base path without extension; its name is the title the dialog offers.
		return new File(path);
	}

	/** Opens the upload dialog from the options menu. */
	private AlertDialog openUploadDialog() {
		shadowOf(obroza).clickMenuItem(R.id.upload);
		// Runs the menu handler's work so the dialog is shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK and waits (at most 10 s) for the dialog that the upload thread asks the handler for. */
	private AlertDialog pressOkAndWaitForAnswer(AlertDialog uploadDialog) throws InterruptedException {
		uploadDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer is recognised by the latest dialog changing; idling every 20 ms lets the
		// handler's message run.
		long deadline = System.currentTimeMillis() + 10000;
		AlertDialog latest = uploadDialog;
		while (latest == uploadDialog && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			latest = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotSame("no answer dialog", uploadDialog, latest);
		return latest;
	}

	private static String shownHtml(AlertDialog dialog) {
		// The answer shows its text as HTML in a WebView; the shadow keeps the data of the last
		// loadDataWithBaseURL call.
		WebView webView = (WebView) shadowOf(dialog).getView();
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void uploadPostsTheChosenWorkToTheServerAndShowsItsAnswer() throws Exception {
		File work = saveSampleWork();
		File store = tmp.newFolder("store");
		// Port 0 lets the server take any free port; getUrl gives the address the app posts to.
		server = new WorksServer(0, store);
		settings.edit().putString("upload_url", server.getUrl())
				.putString("upload_account", "amy").putString("upload_creator", "bob")
				.putString("upload_ageGroup", "3").commit();

		AlertDialog uploadDialog = openUploadDialog();
		assertEquals(obroza.getString(R.string.msg2), shadowOf(uploadDialog).getTitle().toString());
		Spinner spinnerFile = (Spinner) uploadDialog.findViewById(R.id.spinnerFile);
		Spinner spinnerAgeGroup = (Spinner) uploadDialog.findViewById(R.id.spinnerAgeGroup);
		Spinner spinnerKindGroup = (Spinner) uploadDialog.findViewById(R.id.spinnerKindGroup);
		EditText editTextAccount = (EditText) uploadDialog.findViewById(R.id.editTextAccount);
		EditText editTextCreator = (EditText) uploadDialog.findViewById(R.id.editTextCreator);
		// The dialog's defaults: the single saved work, the ageGroup setting "3" selecting
		// age_group4 of 7 entries, and the account and creator from settings.
		assertEquals(1, spinnerFile.getCount());
		assertEquals(work.getName(), spinnerFile.getItemAtPosition(0));
		assertEquals(7, spinnerAgeGroup.getCount());
		assertEquals(obroza.getString(R.string.age_group4), spinnerAgeGroup.getSelectedItem());
		assertEquals(19, spinnerKindGroup.getCount());
		assertEquals(obroza.getString(R.string.kind_group_12), spinnerKindGroup.getItemAtPosition(11));
		assertEquals("amy", editTextAccount.getText().toString());
		assertEquals("bob", editTextCreator.getText().toString());

		// Changes in the dialog: a new creator, age group index 1 and kind group index 11.
		editTextCreator.setText("carol");
		spinnerAgeGroup.setSelection(1);
		spinnerKindGroup.setSelection(11);
		AlertDialog answer = pressOkAndWaitForAnswer(uploadDialog);

		// OK writes the changed creator and the age index back to settings.
		assertEquals("carol", settings.getString("upload_creator", null));
		assertEquals("1", settings.getString("upload_ageGroup", null));
		// The server stores the first upload in a folder named 1.
		File stored = new File(store, "1");
		Properties fields = new Properties();
		Reader reader = new InputStreamReader(
				new FileInputStream(new File(stored, WorksServer.FIELDS_FILE)), StandardCharsets.UTF_8);
		fields.load(reader);
		reader.close();
		assertEquals(work.getName(), fields.getProperty("title"));
		assertEquals("amy", fields.getProperty("account"));
		assertEquals("carol", fields.getProperty("creator"));
		assertEquals("1", fields.getProperty("agegroup"));
		// Kind group index 11 is sent as "vehicle".
		assertEquals("vehicle", fields.getProperty("kindgroup"));
		// All three files must reach the server unchanged.
		for (String ext : new String[] { "xml", "png", "json" }) {
			assertArrayEquals(ext, Files.readAllBytes(new File(work.getPath() + "." + ext).toPath()),
					Files.readAllBytes(new File(stored, work.getName() + "." + ext).toPath()));
		}

		assertEquals("message", shadowOf(answer).getTitle().toString());
		String html = shownHtml(answer);
		assertTrue(html, html.contains("xml: " + work.getName() + ".xml"));
		assertTrue(html, html.contains("creator: carol"));
	}

	@Test
	public void uploadWithNoServerShowsTheFailureMessage() throws Exception {
		saveSampleWork();
		// Takes a free loopback port and closes it again, so the upload's connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		settings.edit().putString("upload_url",
				"http://127.0.0.1:" + port + WorksServer.PATH).commit();

		AlertDialog answer = pressOkAndWaitForAnswer(openUploadDialog());

		assertEquals("message :" + obroza.getString(R.string.upload_failed),
				shadowOf(answer).getTitle().toString());
		// The failure answer carries a fixed message rather than server output.
		assertEquals(obroza.getString(R.string.upload_check_network_enable), shownHtml(answer));
	}

	@Test
	public void uploadOkWithAnEmptyWorksFolderSendsNothing() {
		// An existing but empty works folder.
		new File(obroza.getDirPath(), "works").mkdirs();
		AlertDialog uploadDialog = openUploadDialog();
		assertEquals(0, ((Spinner) uploadDialog.findViewById(R.id.spinnerFile)).getCount());

		uploadDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// No answer dialog follows, so nothing was sent.
		assertSame(uploadDialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void uploadWithoutAWorksFolderShowsTheAttentionMessage() {
		// On a missing folder, delete just returns false.
		new File(obroza.getDirPath(), "works").delete();

		AlertDialog dialog = openUploadDialog();

		assertEquals(obroza.getString(R.string.msg_attention), shadowOf(dialog).getTitle().toString());
		assertEquals(obroza.getString(R.string.msg26), shadowOf(dialog).getMessage().toString());
	}
}
