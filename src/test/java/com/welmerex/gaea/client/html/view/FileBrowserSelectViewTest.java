package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Rect_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * The file browser page (OpenFileView): its bar (filebrowser) lists the folders above its path,
 * and a tap on one of them (or on a folder row of the listing) shows that folder's listing in the
 * body.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserSelectViewTest {

	private final PageHarness h_ = new PageHarness();

	@Test
	public void barListsAncestorsAndTapOpensFolderListing() throws Exception {
		// a path without dots: a listing row whose path has a dot is taken for a file
		File a = new File(java.nio.file.Files.createTempDirectory("fb").toFile(), "a");
		File c = new File(a, "b/c");
		assertTrue(c.mkdirs());
		assertTrue(new File(a, "x.txt").createNewFile());
		HtmlPage page = h_.open(OpenFileView.getPageXml(c.getPath(), "", null, false));
		FileBrowserSelectView bar = (FileBrowserSelectView) page.getElmentsByTagName("filebrowser").get(0);

		h_.draw();
		Rect_ sel = bar.selectRc_;
		h_.tap(sel.x_ + sel.width_ / 2, sel.y_ + sel.height_ / 2);
		h_.draw();
		ArrayList<String> paths = new ArrayList<String>();
		for (FileBrowserSelectView.FileBrowserSelectItem item : bar.itemList_) {
			paths.add(item.path_);
		}
		assertEquals("/", paths.get(0));
		assertEquals(a.getPath(), paths.get(paths.size() - 2));
		assertEquals(a.getPath() + "/b", paths.get(paths.size() - 1));

		Rect_ row = bar.itemList_.get(paths.size() - 2).totalRc_;
		h_.tap(row.x_ + row.width_ / 2, row.y_ + row.height_ / 2);
		h_.draw();
		ArrayList<View> rows = page.getElmentsByTagName("li");
		assertEquals(2, rows.size());
		assertEquals(a.getPath() + "/b", rows.get(0).getAttributes().getAttribute_Str(265, ""));
		assertEquals("x.txt", ((ListItemView) rows.get(1)).getCaption());
		assertEquals(a.getPath(), bar.path_);
		assertEquals(a.getPath(), OpenFileView.currentdirectory);

		// a folder row of the listing opens that folder the same way
		View folder = rows.get(0);
		h_.tap(folder.paintRc_.x_ + folder.paintRc_.width_ / 2, folder.paintRc_.y_ + folder.paintRc_.height_ / 2);
		assertEquals(a.getPath() + "/b", bar.path_);
		assertEquals("c", ((ListItemView) page.getElmentsByTagName("li").get(0)).getCaption());
	}
}
