/*
 * Robolectric tests of the workspace's options menu. choose opens the menu with the Menu key and
 * runs one item; press answers the dialogs that follow. The tests then check the files in the
 * works directory, the galleries, the stored preferences and statics in Constant. setUp copies the
 * moose sample into works before building ActivityObroza and lets MediaPlayer prepare and play.
 * Work files are written on another thread, so waitForXml polls for a complete document. tearDown
 * checks that the GL renderer saw no error and restores the statics the tests change.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.GlStandIn;
import standin.ShadowGLSurfaceViewStandIn;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The options menu of the workspace, opened with the Menu key: files, settings and about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsMenuTest {

	private ActivityObroza obroza;
	private SharedPreferences settings;
	private File works;
	private String moose;
	/**
	 * Every MediaPlayer the app creates, in creation order, filled by the create listener
	 * registered in setUp.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() throws Exception {
		// the workspace's music: the raw track plays as it would on a device
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		works = new File(Environment.getExternalStorageDirectory(), "AmusingBricks/works");
		// The directory may not exist on fresh storage; mkdirs creates it so the sample copy can
		// write.
		works.mkdirs();
		Context context = RuntimeEnvironment.getApplication();
		moose = context.getString(R.string.sample_n_moose);
		// The sample is in place before the activity is built, so the works gallery starts with
		// exactly that one work.
		copySample(context, moose);
		obroza = Robolectric.buildActivity(ActivityObroza.class).setup().get();
		idle();
		settings = obroza.getSharedPreferences("SETTING_Pref", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// the GL thread drew every frame without an error; the colour and the sound flag are statics
		// of the app, so they go back to their first values
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
		Constant.COLOR_IMG_ID = R.drawable.g_color_green;
		Constant.SOUND_MEMORY = false;
	}

	/** Puts the moose sample into works/ under the given name, as ActivityMain.buildSampleFile does. */
	private void copySample(Context context, String name) {
		// Copies the raw resources byte for byte into name.xml and name.png.
		FileAli.saveRawFile(context.getResources().openRawResource(R.raw.sample_x_moose), works + "/" + name + ".xml");
		FileAli.saveRawFile(context.getResources().openRawResource(R.raw.sample_p_moose), works + "/" + name + ".png");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the options menu with the Menu key and chooses the item. */
	private void choose(int itemId) {
		View decor = obroza.getWindow().getDecorView();
		// Down and up of the Menu key on the decor view make the activity build its options menu,
		// which the shadow then hands back.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle();
		Menu menu = shadowOf(obroza).getOptionsMenu();
		MenuItem item = menu.findItem(itemId);
		// The item must be visible and the action must report it was handled, so a hidden or
		// unhandled item fails here.
		assertTrue(item.isVisible());
		assertTrue(menu.performIdentifierAction(itemId, 0));
		idle();
	}

	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private Component current() {
		return obroza.getlComponent().get(obroza.getiComponent());
	}

	private int galleryCount(int galleryId) {
		return ((Gallery) obroza.findViewById(galleryId)).getAdapter().getCount();
	}

	/** Taps a thumbnail of the brick gallery on the empty workspace: a new one-brick model. */
	private void tapBrick(int position) {
		Gallery gallery = (Gallery) obroza.findViewById(R.id.galleryBrick);
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
		idle();
	}

	/** Chooses read file, which lists every work, and opens the named one. */
	private void readWork(String name) {
		choose(R.id.read_file);
		AlertDialog list = latestDialog();
		assertEquals(obroza.getString(R.string.msg18), title(list));
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(list).getItems())
			items.add(item.toString());
		// The list must name exactly the .xml files in works, compared sorted so the order is
		// free.
		assertArrayEquals(sorted(works.list((dir, file) -> file.endsWith(".xml"))), sorted(items.toArray(new String[0])));
		// Checks the row with that file name; OK then opens it.
		shadowOf(list).clickOnItem(items.indexOf(name + ".xml"));
		press(list, AlertDialog.BUTTON_POSITIVE);
	}

	/** Chooses save file, types the name and presses OK (the click waits for the GL frame's screenshot). */
	private AlertDialog saveAs(String name) {
		choose(R.id.save_file);
		// Returned so a caller can tell this dialog apart from one the app opens again.
		AlertDialog dialog = latestDialog();
		assertEquals(obroza.getString(R.string.msg6), title(dialog));
		((EditText) dialog.findViewById(R.id.EditTextFileName)).setText(name);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	/** The XML is written on a thread: waits (at most 10 s) until the whole document is in the file. */
	private String waitForXml(File xml, String notThis) throws Exception {
		// Polls every 20 ms for at most 10 s. A file counts only once it ends with </root>, and
		// when notThis is given, only once its text differs from it, so an older file under the
		// same name is not taken for the new write.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			if (xml.exists()) {
				String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
				if (text.trim().endsWith("</root>") && !text.equals(notThis))
					return text;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("not written: " + xml);
	}

	/**
	 * The model as the work file holds it: bricks, joins, colours and camera. The camera's near and
	 * far planes are left out: the GL thread derives them from the distance whenever the surface
	 * changes (Camera.glProjection), so they depend only on when the last frame resized.
	 */
	private static String xmlOf(Component comp) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("root");
		comp.Element(root);
		comp.matElement(root, comp.getlMaterial());
		// The camera element sits under the root's first component; without it, element gives null
		// and the removal throws.
		Element camera = root.element("component").element("camera");
		camera.remove(camera.attribute("nearZplane"));
		camera.remove(camera.attribute("farZplane"));
		return doc.asXML();
	}

	private static int bricks(Component comp) {
		List<Component> lComponents = new ArrayList<Component>();
		// Counts comp plus whatever createlComponentForPick adds to a fresh list; for the moose
		// sample this gives 5.
		comp.createlComponentForPick(lComponents, comp.getlCSGs());
		return 1 + lComponents.size();
	}

	@Test
	public void saveFileWritesXmlPngAndJsonAndTheWorksGalleryShowsTheWork() throws Exception {
		readWork(moose);
		// One work, the moose, before the save; two after it.
		assertEquals(1, galleryCount(R.id.galleryWorks));
		saveAs("herd");

		waitForXml(new File(works, "herd.xml"), null);
		// The written xml parses back to all five bricks.
		assertEquals(5, bricks(FileAli.readXml(new File(works, "herd.xml"))));
		File png = new File(works, "herd.png");
		// the screenshot of the next GL frame: the centred square of the view, as glReadPixels gave it
		RendererAli rendererAli = obroza.getlRendererAli().get(obroza.getiComponent());
		// The png is the centred square of the view, so its side is the smaller size, e.g. 480 for
		// a 480 by 800 view.
		int side = Math.min(rendererAli.getViewWidth(), rendererAli.getViewHeight());
		BufferedImage image = ImageIO.read(png);
		assertEquals(side, image.getWidth());
		assertEquals(side, image.getHeight());
		byte[] rgba = GlStandIn.PIXEL_RGBA;
		// PIXEL_RGBA gives bytes in R, G, B, A order. The shifts build the 0xAARRGGBB int that
		// getRGB returns, and both opposite corners must match it.
		int argb = (rgba[3] & 0xff) << 24 | (rgba[0] & 0xff) << 16 | (rgba[1] & 0xff) << 8 | (rgba[2] & 0xff);
		assertEquals(argb, image.getRGB(0, 0));
		assertEquals(argb, image.getRGB(side - 1, side - 1));
		JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(works, "herd.json").toPath()),
				StandardCharsets.UTF_8));
		// The json records five bricks in three layers.
		assertEquals(5, json.getInt("brickAmount"));
		assertEquals(3, json.getInt("brickLayer"));
		assertEquals(2, galleryCount(R.id.galleryWorks));
	}

	@Test
	public void saveUnderAnExistingNameAsksFirstCancelReopensTheDialogAndOkOverwrites() throws Exception {
		// A one-brick model, saved under the sample's name so that the name already exists.
		tapBrick(0);
		File xml = new File(works, moose + ".xml");
		String sample = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		AlertDialog nameDialog = saveAs(moose);

		AlertDialog prompt = latestDialog();
		assertEquals(obroza.getString(R.string.msg16), shadowOf(prompt).getMessage().toString());
		// Cancel on the overwrite question brings the name dialog back with the name kept, and the
		// file stays the sample byte for byte.
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog reopened = latestDialog();
		assertNotSame(nameDialog, reopened);
		assertEquals(moose, ((EditText) reopened.findViewById(R.id.EditTextFileName)).getText().toString());
		assertEquals(sample, new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));

		press(reopened, AlertDialog.BUTTON_POSITIVE);
		// OK in the name dialog raises the question again; its OK overwrites.
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// Passing the sample's text makes the wait go on until the content has actually changed.
		waitForXml(xml, sample);
		assertEquals(1, bricks(FileAli.readXml(xml)));
		assertTrue(new File(works, moose + ".json").exists());
	}

	@Test
	public void saveWhereTheXmlCannotBeWrittenWritesNoPngOrJson() {
		tapBrick(0);
		File xml = new File(works, "blocked.xml");
		// A directory named blocked.xml takes the place of the xml, so the write cannot succeed.
		assertTrue(xml.mkdir());
		saveAs("blocked");
		// OK on the dialog that follows the name dialog lets the save go on.
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

		// With the xml not written, neither the png nor the json appears.
		assertFalse(new File(works, "blocked.png").exists());
		assertFalse(new File(works, "blocked.json").exists());
	}

	@Test
	public void saveWithAnEmptyNameReopensTheDialogAndWritesNothing() {
		tapBrick(0);
		// A name made only of spaces counts as empty.
		AlertDialog nameDialog = saveAs("  ");

		AlertDialog reopened = latestDialog();
		assertNotSame(nameDialog, reopened);
		assertEquals(obroza.getString(R.string.msg6), title(reopened));
		assertEquals("", ((EditText) reopened.findViewById(R.id.EditTextFileName)).getText().toString());
		// Only the moose sample's xml and png remain in works.
		assertEquals(2, works.list().length);
	}

	@Test
	public void readFileOpensTheChosenWorkAsItWasSaved() throws Exception {
		readWork(moose);
		assertEquals(5, bricks(current()));
		saveAs("copy");
		waitForXml(new File(works, "copy.xml"), null);
		// Serialised after the save, for comparison with the model read back.
		String saved = xmlOf(current());

		// Cleared first, since read file only shows the attention message while a model is on the
		// workspace.
		choose(R.id.clear_screen);
		readWork("copy");
		// The reread model serialises identically, apart from the near and far planes xmlOf leaves
		// out.
		assertEquals(saved, xmlOf(current()));
	}

	@Test
	public void readFileWithAModelOnTheWorkspaceShowsTheAttentionMessage() {
		tapBrick(0);
		Component model = current();
		choose(R.id.read_file);

		AlertDialog dialog = latestDialog();
		assertEquals(obroza.getString(R.string.msg_attention), title(dialog));
		assertEquals(obroza.getString(R.string.msg19), shadowOf(dialog).getMessage().toString());
		// The model on the workspace is kept as it was.
		assertEquals(model, current());
	}

	@Test
	public void deleteFileRemovesTheChosenWorksFilesAndTheGalleryFollows() throws Exception {
		// A second work with a json as well, so deleting it must remove all three of its files.
		copySample(obroza, "gone");
		Files.write(new File(works, "gone.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
		choose(R.id.delete_file);

		AlertDialog dialog = latestDialog();
		assertEquals(obroza.getString(R.string.msg7), title(dialog));
		// Items are work names without an extension; the row for gone is checked.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("gone"));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { moose + ".png", moose + ".xml" }, sorted(works.list()));
		assertEquals(1, galleryCount(R.id.galleryWorks));
	}

	private static String[] sorted(String[] names) {
		// Sorts in place and returns the same array, so the caller's array is changed too.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void clearScreenEmptiesTheWorkspace() {
		tapBrick(0);
		assertNotNull(current());
		choose(R.id.clear_screen);

		// The workspace list keeps one null entry rather than becoming empty, and the renderer at
		// index 0 holds no component.
		assertEquals(Arrays.asList((Component) null), obroza.getlComponent());
		assertNull(obroza.getlRendererAli().get(0).getComponent());
	}

	@Test
	public void musicAndSoundTogglesActAtOnceAndOkStoresThem() {
		choose(R.id.music_sound);
		AlertDialog dialog = latestDialog();
		ToggleButton music = (ToggleButton) dialog.findViewById(R.id.toggleButtonMusic);
		ToggleButton sound = (ToggleButton) dialog.findViewById(R.id.toggleButtonSound);
		// Both toggles start off, since no sound setting has been stored yet.
		assertFalse(music.isChecked());
		assertFalse(sound.isChecked());

		music.performClick();
		sound.performClick();
		// A click acts at once: the newest player is playing and the effects flag is on, yet
		// musicIndex stays 0 until OK stores the choice.
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertTrue(SoundPlayer.isSoundSt());
		assertEquals(0, settings.getInt("musicIndex", 0));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, settings.getInt("musicIndex", 0));
		assertEquals(1, settings.getInt("soundIndex", 0));
		assertTrue(Constant.SOUND_MEMORY);
	}

	@Test
	public void backgroundShowsTheChosenOneAndStoresIt() {
		choose(R.id.background);
		AlertDialog dialog = latestDialog();
		// Row 2 is the third background, bg03, and its index 2 is what gets stored.
		shadowOf(dialog).clickOnItem(2);
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		LinearLayout layout = (LinearLayout) obroza.findViewById(R.id.linearLayout);
		assertEquals(R.drawable.bg03, shadowOf(layout.getBackground()).getCreatedFromResId());
		assertEquals(2, settings.getInt("bgIndex", 0));
	}

	@Test
	public void restackSpeedStoresTheChosenNumberAndRestackUsesIt() {
		choose(R.id.restack_fast_num);
		AlertDialog dialog = latestDialog();
		// The rows are the numbers 20, 50 and 100; the stored value is the row index, 2 here, not
		// the number.
		assertArrayEquals(new CharSequence[] { "20", "50", "100" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(2);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, settings.getInt("FFnumOfRestack", 0));

		// FF_NUM is set to another value first, so restack visibly takes 100 from the stored
		// index.
		Constant.FF_NUM = 20;
		choose(R.id.restack);
		assertEquals(100, Constant.FF_NUM);
	}

	@Test
	public void backgroundAndRestackSpeedKeepTheStoredChoiceOnOkWithNoRowTouched() {
		// Choices stored before the activity starts: background index 2 and restack index 1.
		settings.edit().putInt("bgIndex", 2).putInt("FFnumOfRestack", 1).commit();
		// A new activity, so the stored settings are read at its creation.
		obroza = Robolectric.buildActivity(ActivityObroza.class).setup().get();
		idle();
		choose(R.id.background);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// FF_NUM at 20 first, so the 50 afterwards shows that OK with no row touched applied
		// stored index 1 of 20, 50, 100.
		Constant.FF_NUM = 20;
		choose(R.id.restack_fast_num);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

		LinearLayout layout = (LinearLayout) obroza.findViewById(R.id.linearLayout);
		assertEquals(R.drawable.bg03, shadowOf(layout.getBackground()).getCreatedFromResId());
		assertEquals(2, settings.getInt("bgIndex", 0));
		assertEquals(1, settings.getInt("FFnumOfRestack", 0));
		assertEquals(50, Constant.FF_NUM);
	}

	// a tall screen, so that the dialog's list shows every row, as a user scrolling would see them
	@Test
	@Config(qualifiers = "h2000dp")
	public void brickGroupChoosesTheBricksTheGalleryShows() {
		choose(R.id.brick_group);
		AlertDialog dialog = latestDialog();
		CharSequence[] names = shadowOf(dialog).getItems();
		List<String> keep = Arrays.asList("brick421", "brick111");
		// Each click toggles a row. Clicking every row except brick421 and brick111 leaves only
		// those two chosen after OK, as the gallery count of 2 shows.
		for (int i = 0; i < names.length; i++)
			if (!keep.contains(names[i].toString()))
				shadowOf(dialog).clickOnItem(i);
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		assertEquals(2, galleryCount(R.id.galleryBrick));
		// Position 1 of the reduced gallery is the 1x1, so the new model's first CSG is a 1 by 1
		// by 1 Brick.
		tapBrick(1);
		assertEquals(new Brick(1, 1, 1), current().getlCSGs().get(0).getPrimeShape());
	}

	// a tall screen, so that the dialog's list shows every row, as a user scrolling would see them
	@Test
	@Config(qualifiers = "h2000dp")
	public void colourGroupChoosesTheColoursTheColourGalleryShows() {
		choose(R.id.color_group);
		AlertDialog dialog = latestDialog();
		CharSequence[] names = shadowOf(dialog).getItems();
		// Every row except 0 and 5 is clicked, leaving two colours for the gallery.
		for (int i = 0; i < names.length; i++)
			if (i != 0 && i != 5)
				shadowOf(dialog).clickOnItem(i);
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		// a tap on the colour button opens the colour gallery
		View button = RenderPanel.getlImageButton()[0];
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
		Gallery gallery = (Gallery) obroza.getPopupSet().getPop().getContentView().findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// Gallery position 1 is the colour of row 5, so that colour's image id becomes the static
		// colour.
		gallery.performItemClick(null, 1, 1);
		assertEquals(EColor.Color.values()[5].color().getImgId(), Constant.COLOR_IMG_ID);
	}

	@Test
	public void aboutShowsTheDialogWithItsLinks() {
		choose(R.id.about);

		AlertDialog dialog = latestDialog();
		assertEquals(obroza.getString(R.string.app_name), title(dialog));
		TextView official = (TextView) dialog.findViewById(R.id.textViewWebsiteOfficial);
		TextView facebook = (TextView) dialog.findViewById(R.id.textViewWebsiteFacebook);
		// The official view holds exactly one link, equal to its website string resource; the
		// second view's first link must equal its own resource.
		URLSpan[] links = official.getUrls();
		assertEquals(1, links.length);
		assertEquals(obroza.getString(R.string.website_official), links[0].getURL());
		assertEquals(obroza.getString(R.string.website_facebook), facebook.getUrls()[0].getURL());
	}
}
