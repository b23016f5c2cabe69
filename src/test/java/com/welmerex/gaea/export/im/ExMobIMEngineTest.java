/*
 * Drives the IM bridge from page script. The @Before method starts GaeaMain and shows an inline
 * page that creates a JSImUtil, a got object and keep(k), whose callbacks store each answer under
 * key k. The page also saves the settings. Tests run script through js, which then idles the main
 * looper so answers arrive, and read results with value. Several tests log in as another account
 * mid-script, and later calls act as that account.
 */
package com.welmerex.gaea.export.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page script uses the IM bridge (JSImUtil, ExMobIMEngine) on the IM service stand-in: the
 * service's answers reach the script's callbacks, which keep them in `got`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExMobIMEngineTest {

	private HtmlPage page_;

	@Before
	public void openPage() {
		GaeaMain main = Robolectric.buildActivity(GaeaMain.class).setup().get();
		page_ = WinManagerModule.getInstance().showPage("file:///android_asset/page/im.xhtml",
				"<html><head><title>im</title></head><body><script>var im = new JSImUtil(); var got = {};"
						+ " function keep(k) { return function(r) { got[k] = r; }; }"
						+ " im.setSettingInfo({ip: '127.0.0.1', port: 9000, vibrate: false});</script></body></html>",
				false, main);
	}

	/** Runs script, then lets the service's answers come in. */
	private void js(String script) {
		page_.getJS().runScript(script, "test");
		// Without this idle, answers still queued on the main looper would not have reached got
		// when the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String value(String expr) {
		// Wrapping in String(...) turns the result into a JS string, so an unset value reads as
		// "undefined" or "null" instead of a Java object.
		return String.valueOf(page_.getJS().runScript("String(" + expr + ")", "test"));
	}

	@Test
	public void settingsAreSavedAndReadBack() {
		// sound and filePort were not in the saved object, so true and -1 are the defaults filled
		// in.
		assertEquals("127.0.0.1:9000:false:true:-1",
				value("(function(s) { return [s.ip, s.port, s.vibrate, s.sound, s.filePort].join(':'); })(im.getSettingInfo())"));
		String xml = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"), GaeaMain.getContext());
		// The settings also persist as XML in imsetting.xml under the sys folder.
		assertTrue(xml.contains("<ip>127.0.0.1</ip>") && xml.contains("<port>9000</port>"));
	}

	@Test
	public void loginAnswersItsCodeAndGivesTheAccount() {
		js("im.login('ann', keep('login'))");
		// A successful login reports code 0 to its callback.
		assertEquals("0", value("got.login"));
		assertEquals("ann", value("im.getAccount().voipId"));
	}

	@Test
	public void groupIsCreatedJoinedListedFoundAndDeleted() {
		js("im.login('ann', keep('login')); im.createGroup({groupName: 'Hikers', grpRule: '0'}, keep('create'))");
		assertEquals("create_status_success", value("got.create.statusCode"));
		// gid is a page global, so it survives between js calls; bob logs in and joins the group
		// ann created.
		js("var gid = got.create.groupId; im.login('bob', keep('login')); im.joinGroup(gid, keep('join'));"
				+ " im.getGroupMembers(gid, keep('members')); im.searchGroupById({grpId: gid}, keep('byId'));"
				+ " im.searchGroupByName({groupName: 'hike'}, keep('byName'))");
		assertEquals("join_status_success", value("got.join.status"));
		// Members come back with ann, the creator, first with role 2, then bob, the joiner, with
		// role 0.
		assertEquals("ann:2 bob:0", value("got.members[0].memberId + ':' + got.members[0].role + ' '"
				+ " + got.members[1].memberId + ':' + got.members[1].role"));
		// The group counts 2 members after the join, and searchGroupByName matches 'hike' against
		// 'Hikers' regardless of case.
		assertEquals("Hikers 2 Hikers", value("got.byId[0].groupName + ' ' + got.byId[0].member + ' ' + got.byName[0].groupName"));
		// ann logs back in before deleting; afterwards a search by the same id returns an empty
		// array.
		js("im.login('ann', keep('login')); im.deleteGroup(gid, keep('del')); im.searchGroupById({grpId: gid}, keep('byId'))");
		assertEquals("delete_status_success 0", value("got.del.status + ' ' + got.byId.length"));
	}

	@Test
	public void profileIsSetAndReadBack() {
		js("im.login('cat', keep('login')); im.setPersonInfo({userName: 'cat', nickName: 'Kitty', imgPath: ''}, keep('set'));"
				+ " im.getPersonInfo(keep('get'))");
		assertEquals("person_status_success Kitty", value("got.set.status + ' ' + got.get[0].nickName"));
	}

	@Test
	public void textIsSentAndTheChatCleared() {
		js("im.login('dan', keep('login')); im.sendText({voipId: 'eve', nickname: 'Eve', strText: 'hi'}, keep('send'))");
		assertEquals("send_status_success", value("got.send.status"));
		// clearMemberMessage answers with a return value, so value reads it without going through
		// a callback.
		assertEquals("true", value("im.clearMemberMessage('eve')"));
	}

	@Test
	public void joiningAMissingGroupFails() {
		js("im.login('fay', keep('login')); im.joinGroup('g999999', keep('join'))");
		// An id with no group gives the join_status_nogroupid status to the callback.
		assertEquals("join_status_nogroupid", value("got.join.status"));
	}
}
