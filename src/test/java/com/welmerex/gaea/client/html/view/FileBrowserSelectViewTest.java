package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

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

	/** The bar of a page for a new folder .../a/b/c, styled by style; the page painted. */
	private FileBrowserSelectView bar(String style) throws Exception {
		File c = new File(java.nio.file.Files.createTempDirectory("fb").toFile(), "a/b/c");
		assertTrue(c.mkdirs());
		HtmlPage page = h_.open("<html><head><title>c</title></head><div><filebrowser dirpath=\"" + c.getPath()
				+ "\" style=\"" + style + "\"/></div><body></body></html>");
		h_.draw();
		return (FileBrowserSelectView) page.getElmentsByTagName("filebrowser").get(0);
	}

	@Test
	public void upButtonOnTheLeftOpensTheParent() throws Exception {
		FileBrowserSelectView bar = bar("button-location:left");
		String c = bar.path_;
		Rect_ up = bar.upBtnRc_;
		h_.tap(up.x_ + up.width_ / 2, up.y_ + up.height_ / 2);
		assertEquals(new File(c).getParent(), bar.path_);
		assertFalse(bar.isExtend_);
	}

	@Test
	public void tapBesideBarAndButtonOpensNothing() throws Exception {
		FileBrowserSelectView bar = bar("");
		String b = new File(bar.path_).getParent();
		Rect_ up = bar.upBtnRc_;
		h_.tap(up.x_ + up.width_ / 2, up.y_ + up.height_ / 2);
		h_.draw();
		assertEquals(b, bar.path_);
		// the margin under the bar
		h_.tap(bar.viewRc.x_ + bar.viewRc.width_ / 2, bar.viewRc.y_ + bar.selectViewHeight_ - 2);
		assertEquals(b, bar.path_);
	}

	@Test
	public void smallDragStepsScrollTheListByTheFingersTravel() throws Exception {
		FileBrowserSelectView bar = bar("");
		Rect_ sel = bar.selectRc_;
		h_.tap(sel.x_ + sel.width_ / 2, sel.y_ + sel.height_ / 2);
		h_.draw();
		Rect_ row = bar.itemList_.get(1).totalRc_;
		int x = row.x_ + row.width_ / 2, y = row.y_ + row.height_ / 2;
		// steps just under the threshold: every second move passes it
		int step = bar.penMoveMinDis_ - 1;
		h_.touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			h_.touch(MotionEvent.ACTION_MOVE, x, y - step * i);
		}
		assertEquals(-4 * step, bar.moveDis_);
	}
}
