package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.welmerex.gaea.client.html.HtmlPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * An animation menu in a page: a tap on its icon slides its options out in steps, a tap on an
 * option opens the option's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationMenuViewTest {

	@Test
	public void iconTapSlidesOptionsOutAndOptionTapOpensItsLink() throws Exception {
		String twoPage = PageHarness.write("two.xhtml", "<html><body><div id=\"two\">Two</div></body></html>".getBytes("UTF-8"));
		PageHarness h = new PageHarness();
		h.open("<animationmenu id=\"am\" layout=\"lineh\">"
				+ "<option id=\"a\" text=\"One\" href=\"one.xhtml\"/><option id=\"b\" text=\"Two\" href=\"two.xhtml\"/>"
				+ "</animationmenu>");
		AnimationMenuView am = (AnimationMenuView) PageHarness.active().getElementById("am");
		Bitmap bmp = h.draw();
		AnimationMenuView.MenuOption two = am.menuList.get(1);
		int openX = two.position.x_;

		// the icon sits at the menu's top-left; a tap on it starts the slide
		h.tap(am.paintRc_.x_ + 10, am.paintRc_.y_ + 10);
		// paint, then idle: each paint posts the next step (h.draw would idle first)
		android.view.View canvas = h.main_.getPageCanvas();
		ArrayList<Integer> steps = new ArrayList<Integer>();
		for (int i = 0; i < 20 && !am.isShowSubMenu; i++) {
			steps.add(two.position.x_);
			canvas.draw(new Canvas(bmp));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(am.isShowSubMenu);
		// five steps outward from under the icon, then the option sits at its place in the line
		assertEquals(5, steps.size());
		for (int i = 1; i < steps.size(); i++) {
			assertTrue(steps.get(i) > steps.get(i - 1));
		}
		assertTrue(steps.get(4) < openX);
		assertEquals(openX, two.position.x_);

		h.draw();
		h.tap(two.position.x_ + 5, two.position.y_ + 5);
		assertFalse(am.isShowSubMenu);
		assertTrue(two.selected);
		HtmlPage opened = PageHarness.active();
		assertEquals(twoPage, opened.pageLocation_);
	}

	@Test
	public void circleWithOneOptionPutsItOnTheCircle() throws Exception {
		PageHarness h = new PageHarness();
		h.open("<animationmenu id=\"am\" layout=\"circle\"><option id=\"a\" text=\"One\" href=\"one.xhtml\"/></animationmenu>");
		h.draw();
		AnimationMenuView am = (AnimationMenuView) PageHarness.active().getElementById("am");
		// at the start angle, 0: left of the icon, on the circle's middle row
		assertEquals(am.paintRc_.x_, am.menuList.get(0).position.x_);
		assertEquals(am.paintRc_.y_ + am.distance, am.menuList.get(0).position.y_);
	}
}
