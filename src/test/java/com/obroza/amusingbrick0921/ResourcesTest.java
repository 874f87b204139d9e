/*
 * Checks the app's resources under Robolectric against what the activity code expects. One test
 * inflates each layout and asserts that every id the code looks up resolves to the class it is
 * cast to. Another inflates both menus and compares item ids, nesting and titles. A third parses
 * R.java from source with regular expressions and compares each id's value with the generated R
 * class by reflection. The last copies each raw sample work to a temp file, loads it with
 * FileAli.readXml and checks the component tree.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.global.EnumsMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The resources under src/main/res: each layout and menu has the views and items the code looks
 * up, every id keeps the value of the first commit's R.java, and the sample works load.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * The Robolectric application, used for inflation, resource lookups and strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Layout, then pairs of view id and the type the code casts it to. */
	private static final Object[][] LAYOUTS = {
		{ R.layout.mainlayout, R.id.menu_linear, LinearLayout.class },
		{ R.layout.loading, R.id.loading, LinearLayout.class },
		{ R.layout.dialog_show_help, R.id.imageView1, ImageView.class, R.id.imageView2, ImageView.class,
			R.id.imageView3, ImageView.class, R.id.imageView4, ImageView.class, R.id.imageView5, ImageView.class,
			R.id.imageView6, ImageView.class },
		{ R.layout.main, R.id.linearLayout, LinearLayout.class, R.id.adTest2, LinearLayout.class,
			R.id.galleryBrick, Gallery.class, R.id.galleryWorks, Gallery.class, R.id.ViewFlipper01, ViewFlipper.class,
			R.id.imageButton01, ImageButton.class, R.id.imageButton02, ImageButton.class,
			R.id.imageButton03, ImageButton.class, R.id.imageButton04, ImageButton.class,
			R.id.imageButton05, ImageButton.class, R.id.imageButton06, ImageButton.class },
		{ R.layout.dialog_save_file, R.id.EditTextFileName, EditText.class },
		{ R.layout.sound_music_setting, R.id.toggleButtonMusic, ToggleButton.class,
			R.id.toggleButtonSound, ToggleButton.class },
		{ R.layout.upload, R.id.spinnerFile, Spinner.class, R.id.spinnerAgeGroup, Spinner.class,
			R.id.spinnerKindGroup, Spinner.class, R.id.editTextAccount, EditText.class,
			R.id.editTextCreator, EditText.class },
		{ R.layout.about, R.id.textViewWebsiteOfficial, TextView.class, R.id.textViewWebsiteFacebook, TextView.class },
		{ R.layout.gallery_layout, R.id.gallery, Gallery.class },
		{ R.layout.menu_layout, R.id.menulist, ListView.class },
		{ R.layout.menu_item, R.id.menuitem_pic, ImageView.class, R.id.menuitem_title, TextView.class },
	};

	@Test
	public void layoutsInflateWithTheViewsTheCodeLooksUp() {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Object[] layout : LAYOUTS) {
			// A null parent is enough here, since only the view tree is checked.
			View root = inflater.inflate((Integer) layout[0], null);
			// Pairs start at index 1: the id, then the class expected for it.
			for (int i = 1; i < layout.length; i += 2) {
				View view = root.findViewById((Integer) layout[i]);
				// The entry name labels any failure with the id that was not found.
				String where = context.getResources().getResourceEntryName((Integer) layout[i]);
				assertNotNull(where, view);
				// isInstance also accepts subclasses of the expected class.
				assertTrue(where, ((Class<?>) layout[i + 1]).isInstance(view));
			}
		}
		// The spinners' drop-down adapters bind their text to the row's root.
		assertTrue(inflater.inflate(R.layout.small_spinner_dropdown_item, null) instanceof TextView);
	}

	@Test
	public void menusHoldTheItemsTheActivityHandlesUnderTheirGroups() {
		// In each row the first id is the top-level item and the rest are its submenu items in
		// order; a one-id row has no submenu.
		int[][] groups = {
			{ R.id.file_upload, R.id.read_file, R.id.save_file, R.id.delete_file, R.id.upload, R.id.clear_screen },
			{ R.id.setting, R.id.music_sound, R.id.background, R.id.restack_fast_num },
			{ R.id.select_brick_color, R.id.brick_group, R.id.color_group },
			{ R.id.specific_function, R.id.center, R.id.resize, R.id.transfer_upper, R.id.change_gol,
				R.id.brick_number, R.id.rotate_45_degrees },
			{ R.id.restack }, { R.id.about },
		};
		Menu menu = inflate(R.menu.options_menu);
		// Exactly one top-level item per group, with no extras.
		assertEquals(groups.length, menu.size());
		for (int g = 0; g < groups.length; g++) {
			MenuItem parent = menu.getItem(g);
			assertEquals(groups[g][0], parent.getItemId());
			assertTitledFromItsString(parent);
			for (int i = 1; i < groups[g].length; i++) {
				// Submenu item i - 1 lines up with row slot i, because slot 0 holds the parent.
				MenuItem item = parent.getSubMenu().getItem(i - 1);
				assertEquals(groups[g][i], item.getItemId());
				assertTitledFromItsString(item);
			}
		}
		Menu contextMenu = inflate(R.menu.context_menu);
		assertEquals(R.id.cCopy, contextMenu.getItem(0).getItemId());
		assertEquals(R.id.cCut, contextMenu.getItem(1).getItemId());
		assertEquals(R.id.cPaste, contextMenu.getItem(2).getItemId());
	}

	private Menu inflate(int menuId) {
		// PopupMenu supplies a Menu to inflate into without an activity.
		Menu menu = new PopupMenu(context, new View(context)).getMenu();
		new MenuInflater(context).inflate(menuId, menu);
		return menu;
	}

	private void assertTitledFromItsString(MenuItem item) {
		String name = context.getResources().getResourceEntryName(item.getItemId());
		// The title string shares its item id's entry name; if no such string exists,
		// getIdentifier returns 0 and getString then throws.
		int title = context.getResources().getIdentifier(name, "string", context.getPackageName());
		assertEquals(name, context.getString(title), item.getTitle().toString());
	}

	@Test
	public void everyIdOfTheFirstCommitsRKeepsItsValue() throws Exception {
		// The path is relative, so the test must run with the module root as the working
		// directory.
		String first = new String(Files.readAllBytes(
				Paths.get("src/main/java/com/obroza/amusingbrick0921/R.java")), "UTF-8");
		// Matches each static final class block in R.java up to its closing brace at a four-space
		// indent; group 1 is the type name and group 2 the body.
		Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(first);
		List<String> missing = new ArrayList<String>();
		int compared = 0;
		while (type.find()) {
			// Only int fields with a hex value match.
			Matcher id = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (id.find()) {
				try {
					// The generated nested class is loaded by its binary name, R$type.
					Class<?> generated = Class.forName("com.obroza.amusingbrick0921.R$" + type.group(1));
					int value = generated.getField(id.group(1)).getInt(null);
					// Long.decode parses the hex literal, and intValue keeps its 32 bits for the
					// comparison.
					assertEquals(type.group(1) + "." + id.group(1), Long.decode(id.group(2)).intValue(), value);
					compared++;
				} catch (NoSuchFieldException | ClassNotFoundException e) {
					// An absent type or field is collected instead of failing at once, so the
					// check below lists every one of them.
					missing.add(type.group(1) + "." + id.group(1));
				}
			}
		}
		// Only the numberpicker attributes, which no code uses, are left out.
		assertEquals("[attr.defaultValue, attr.endRange, attr.maxValue, attr.startRange, attr.wrap]",
				missing.toString());
		// Pins how many ids matched, so a change in how many ids are parsed or found also fails.
		assertEquals(394, compared);
	}

	@Test
	public void everySampleWorkLoadsAsAModel() throws Exception {
		// No activity is started in this test, so EnumsMap is initialized directly before readXml.
		EnumsMap.initialize();
		String[] samples = { "moose", "chameleon", "cobra", "dog", "dragon", "eagle", "horse", "lion", "macaque",
			"ox", "pug", "rabbit", "vespa", "sheep", "tiger", "tyrannosaurus", "space", "cks", "grand" };
		for (String sample : samples) {
			// Raw ids are looked up by name; a missing one gives 0, and openRawResource then
			// throws.
			int xml = context.getResources().getIdentifier("sample_x_" + sample, "raw", context.getPackageName());
			// readXml takes a File, so each raw resource is first copied to a temp file.
			File file = File.createTempFile("sample_" + sample, ".xml");
			try (InputStream in = context.getResources().openRawResource(xml)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Component comp = FileAli.readXml(file);
			assertNotNull(sample, comp);
			// Every brick but the root hangs in one slot of the tree.
			List<Component> children = new ArrayList<Component>();
			// Collects the components below the root, using the model's CSG list.
			comp.createlComponentForPick(children, comp.getlCSGs());
			// One CSG per brick, so n CSGs mean n - 1 components below the root.
			assertEquals(sample, comp.getlCSGs().size() - 1, children.size());
			assertTrue(sample, children.size() >= 2);
			assertNotNull(sample, comp.getlMaterial());
		}
	}
}
